/*
 * Uploads an image file as multipart form data through the OCR API's uploadOcrBack call and
 * reports the server's verdict to an optional listener. validateImage builds the body with
 * buildRequestBody, which adds the session id and the file part from buildImagePart. It then
 * subscribes on the IO scheduler and observes on the main thread, so listener callbacks and toasts
 * run on the UI thread. The subscriber is handed to addSubscription on the base presenter. With no
 * listener set, results are dropped except for the error toast.
 */
package jbo.DTOwner.request;

import android.content.Context;

import java.io.File;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.upload.OcrValidateBean;
import jbo.DTOwner.network.api.OcrApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.FileRequestBody;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OcrValidatePresenter extends BasePresenter
{
    public OcrValidatePresenter(Context context)
    {
        super(context);
    }

    private OcrValidateListener listener;

    /**
     * The parts go in the order sessionId, then file. The MIME type is always image/jpg whatever
     * the file's real format, and fileName becomes the part's filename instead of srcFile's own
     * name.
     */
    private RequestBody buildRequestBody(String fileName, File srcFile)
    {
        FileRequestBody fileBody = buildImagePart(srcFile, "image/jpg");

        MultipartBody.Builder parts = new MultipartBody.Builder();
        parts.setType(MultipartBody.FORM);
        parts.addFormDataPart("sessionId", UserSession.getSessionId(context));
        parts.addFormDataPart("file",fileName,fileBody);

        return parts.build();
    }

    private FileRequestBody buildImagePart(File file, String type)
    {
        // Progress reports from the upload body are received and ignored.
        return new FileRequestBody(file, type, new FileRequestBody.ProgressListener()
        {
            @Override
            public void onProgress(int progress)
            {

            }
        });
    }


    public void validateImage(String fileName, File file)
    {
        // RxJava calls onStart synchronously inside subscribe, before the request starts, so
        // startTime marks the moment of subscription. Both onNext and onCompleted log the elapsed
        // time: a start of 1000 ms and an end of 1350 ms logs 350.
        Subscriber<OcrValidateBean> subscriber = new Subscriber<OcrValidateBean>()
        {
            private long startTime;
            private long endTime;
            @Override
            public void onCompleted()
            {
                endTime =System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                if (listener != null)
                {
                    listener.onValidateFailed();
                }
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(OcrValidateBean bean)
            {
                // A response that parses but carries a non-success code counts as a failure: the
                // listener is told, and the server's message is shown as a toast.
                if (bean.code == StatusCodes.successCode)
                {
                    if (listener != null)
                    {
                        listener.onValidateSuccess(bean);
                    }
                }
                else
                {
                    if (listener != null)
                    {
                        listener.onValidateFailed();
                    }

                    CommonUtil.showToast(context, bean.message);
                }
                endTime =System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
            }

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }
        };
        OcrApi ocrApi = ServiceFactory.createDefaultService(OcrApi.class,context);
        ocrApi.uploadOcrBack(buildRequestBody(fileName, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setListener(OcrValidateListener listener)
    {
        this.listener = listener;
    }

    public interface OcrValidateListener
    {
        void onValidateSuccess(OcrValidateBean bean);

        void onValidateFailed();
    }
}

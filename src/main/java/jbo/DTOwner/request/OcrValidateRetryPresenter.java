/*
 * Sends an image as a multipart form to the OCR API's uploadOcrFront call and passes the result to
 * a listener, if one is set. validateImage assembles the body through buildRequestBody and
 * buildImagePart, runs the request on the IO scheduler and delivers every callback on the main
 * thread. The subscriber is then registered with addSubscription. Each listener call is guarded by
 * a null check, so the presenter works without a listener, though a rejected response still raises
 * a toast.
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

public class OcrValidateRetryPresenter extends BasePresenter
{
    public OcrValidateRetryPresenter(Context context)
    {
        super(context);
    }

    private OcrValidateListener listener;

    /**
     * The form carries two fields, the session id from UserSession and the file under the caller's
     * fileName. The content type is fixed at image/jpg no matter what srcFile holds.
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
        // The progress callback is required by FileRequestBody but does nothing here.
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
        // startTime is set in onStart, which runs during subscribe, and endTime is taken on each
        // of onNext and onCompleted. A normal single response therefore logs two durations, the
        // second slightly longer.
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
                // Only the success code reaches onValidateSuccess. Any other code calls
                // onValidateFailed and toasts bean.message, while errors thrown by the stream go
                // to onError without a toast.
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
        // The request goes to the OCR API's uploadOcrFront endpoint.
        ocrApi.uploadOcrFront(buildRequestBody(fileName, file))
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

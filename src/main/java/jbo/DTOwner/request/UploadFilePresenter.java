/*
 * Uploads an image or video file as multipart form data to the upload host, optionally compressing
 * it with Luban first, and reports the result to an optional listener. compressAndUpload gives the
 * path to Luban, and both its success and error paths call uploadFile. uploadFile builds the body
 * with buildRequestBody and subscribes on the IO scheduler with callbacks on the main thread.
 * uploadFile can also be called directly to skip compression. The listener is null-checked on
 * every path, but a non-success response still shows the server's message as a toast.
 */
package jbo.DTOwner.request;

import android.content.Context;

import java.io.File;

import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.upload.UploadFileBean;
import jbo.DTOwner.network.api.UploadApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.FileRequestBody;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadFilePresenter extends BasePresenter
{
    public UploadFilePresenter(Context context)
    {
        super(context);
    }

    /**
     * May stay null; every use is guarded.
     */
    private UploadFileListener listener;


    private RequestBody buildRequestBody(String fileName, File srcFile)
    {
        // The type is chosen by a substring match only: any name containing ".jpg" or ".jpeg", in
        // any case, is sent as image/jpg, and everything else as video/mp4.
        String lowerName = fileName.toLowerCase();
        // With fileName "photo.JPEG" the lowered name contains ".jpeg" and the type is image/jpg.
        // With "clip.mp4" or "scan.png" neither substring matches and the type is video/mp4. A
        // null fileName throws before any request is built.
        String mimeType = lowerName.contains(".jpg") || lowerName.contains(".jpeg") ? "image/jpg" : "video/mp4";
        FileRequestBody fileBody = buildImagePart(srcFile, mimeType);

        MultipartBody.Builder parts = new MultipartBody.Builder();
        parts.setType(MultipartBody.FORM);
        parts.addFormDataPart("sessionId", UserSession.getSessionId(context));
        // The multipart filename is fileName as given, not the name of srcFile, which may be a
        // compressed copy.
        parts.addFormDataPart("file",fileName,fileBody);

        return parts.build();
    }

    private FileRequestBody buildImagePart(File file, String type)
    {
        // Upload progress reports are received and dropped.
        return new FileRequestBody(file, type, new FileRequestBody.ProgressListener()
        {
            @Override
            public void onProgress(int progress)
            {
            }
        });
    }

    // Compresses the file first; on any failure the original file is uploaded instead.
    public void compressAndUpload(final String fileName, final String path){
        try{
            // Luban compresses asynchronously. onSuccess receives the compressed file, and
            // onError falls back to the original file.
            Luban.Builder builder= Luban.with(context);
            builder.load(new File(path));
            // Luban's ignoreBy threshold is in kilobytes, so images under 3 KB are not compressed.
            builder.ignoreBy(3);
            // fileName and path are final so that these callbacks can capture them.
            builder.setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onSuccess(File file) {
                    LogUtil.logError("压缩后的文件路径"+file.getPath());
                    // The compressed file is uploaded under the caller's fileName, so the MIME
                    // type still follows the original name.
                    uploadFile(fileName,file);
                }
                @Override
                public void onError(Throwable e) {
                   uploadFile(fileName,new File(path));
                }
            });
            // launch starts compression and returns; the upload happens later from one of the
            // callbacks.
            builder.launch();
        }catch (Exception e){
            LogUtil.logError("异常"+e);
            // Exceptions thrown while configuring or launching Luban also fall back to uploading
            // the original file.
            uploadFile(fileName,new File(path));
        }
    }

    public void uploadFile(String fileName, File file)
    {
        Subscriber<UploadFileBean> subscriber = new Subscriber<UploadFileBean>()
        {
            // startTime is taken in onStart during subscribe, and the duration is logged on both
            // onNext and onCompleted.
            private long endTime;
            private long startTime;

            @Override
            public void onCompleted()
            {
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                if (listener != null)
                {
                    listener.onUploadFailed();
                }
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(UploadFileBean bean)
            {
                if (bean.code == StatusCodes.successCode)
                {
                    if (listener != null)
                    {
                        listener.onUploadSuccess(bean);
                    }
                }
                else
                {
                    if (listener != null)
                    {
                        listener.onUploadFailed();
                    }

                    CommonUtil.showToast(context, bean.message);
                }
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
            }

            @Override
            public void onStart()
            {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }
        };
        // The service is built with createServiceWithAuth against ApiUrls.UPLOAD_BASE_URL instead
        // of the default service.
        ServiceFactory.createServiceWithAuth(UploadApi.class, context, ApiUrls.UPLOAD_BASE_URL).uploadFile(buildRequestBody(fileName, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        // The subscriber is registered with addSubscription after subscribe has already started
        // the request.
        addSubscription(subscriber);
    }

    public void setListener(UploadFileListener listener)
    {
        this.listener = listener;
    }

    public interface UploadFileListener
    {
        void onUploadSuccess(UploadFileBean bean);

        void onUploadFailed();
    }
}

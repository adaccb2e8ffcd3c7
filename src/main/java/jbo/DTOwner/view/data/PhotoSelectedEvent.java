/*
 * Carries one photo: the local path and the uploaded address are set together in the constructor
 * and only read afterwards.
 */
package jbo.DTOwner.view.data;

/**
 * EventBus事件：拍照/选图并上传完成，带本地图片路径和上传后的地址
 */
public class PhotoSelectedEvent {
    private final String imagePath;
    private final String imageUrl;

    public PhotoSelectedEvent(String imagePath, String imageUrl) {
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

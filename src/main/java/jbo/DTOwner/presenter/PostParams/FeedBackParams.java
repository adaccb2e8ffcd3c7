/*
 * Holds the feedback text; content stays null until setContent is called.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 意见反馈
 */
public class FeedBackParams extends BaseParams {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}

package jbo.DTOwner.model;

/**
 * 意见反馈
 */

public class FeedBackBean extends BaseBean{
}

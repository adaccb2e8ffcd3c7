package jbo.DTOwner.presenter.PostParams;

import jbo.DTOwner.BaseApplication;
import jbo.DTOwner.manager.UserSession;

/**
 * 请求参数基类：携带建立参数时的会话id（会话续期时由AuthInterceptor替换）
 */
public class BaseParams {

    /** 会话id */
    private String sessionId = UserSession.getSessionId(BaseApplication.getContext());
}

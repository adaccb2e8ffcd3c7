/*
 * Presenter with no requests: setView ignores the view, and DefaultView declares no callbacks.
 */
package jbo.DTOwner.request;

import android.content.Context;

/**
 *  初始Presenter
 */
public class DefaultPresenter extends BasePresenter {

    public DefaultPresenter(Context context) {
        super(context);
    }

    public void setView(DefaultView view) {

    }

    public interface DefaultView {

    }
}

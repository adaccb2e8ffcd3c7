/*
 * Passes its context to the base presenter; attachListener accepts a listener and discards it.
 */
package jbo.DTOwner.request;

import android.content.Context;

public class ListenerPresenter extends BasePresenter
{
    public ListenerPresenter(Context context)
    {
        super(context);
    }


    public void attachListener(EmptyListener listener)
    {
    }

    public interface EmptyListener
    {
    }
}

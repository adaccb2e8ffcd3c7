/*
 * Abstract item source: subclasses report how many positions exist and return a View for each one,
 * given a context and a convertView.
 */
package jbo.DTOwner.view.widget.adapter;

import android.content.Context;
import android.view.View;

public abstract class RollingAdapter {

    public abstract View getView(Context context, View convertView, int position);

    public abstract int getCount();
}

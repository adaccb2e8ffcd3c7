/*
 * Keeps the application context in a static field once onCreate runs; getContext returns null
 * before that point.
 */
package jbo.DTOwner;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}

/*
 * Keeps one shared list of live activities so that all of them can be finished at once. Callers
 * push each activity when it starts and remove it when it ends. exitApp finishes every tracked
 * activity and then ends the process.
 */
package jbo.DTOwner.manager;

import android.app.Activity;

import java.util.Stack;

// Activity 栈管理器（单例）
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Static, so every caller shares the same list no matter which instance it reaches it through.
     */
    private static final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
        
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    public void exitApp() {
        try {
            finishAll();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        // Finishes the activities in the order they were pushed and skips null entries, then
        // empties the list so a later call starts from nothing.
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public void remove(Activity activity) {
        if (activities.isEmpty()) return;
        activities.remove(activity);
    }
}

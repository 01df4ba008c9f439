/*
 * One shared instance records the opened screens and starts screens with flags that bring an
 * existing one forward.
 */
package com.evterel.component.app;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens.
 */
public class ActManager {
    private static final ActManager instance = new ActManager();
    /**
     * Weak references let a closed screen be collected even though it stays in the list.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Opens the screen, closing the screens above it if it is already open.
     */
    public void startActivityClearTop(Activity from, Class<? extends Activity> target) {
        Intent intent = new Intent(from, target);
        // CLEAR_TOP finishes the screens above an existing target in the task; SINGLE_TOP makes
        // that target receive the intent through onNewIntent instead of being rebuilt.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }
}

/*
 * Keeps the running application in a static field for code that has no Context, and gives out the
 * private "em" preferences and an editor over them; ARouter is set up at start.
 */
package com.evterel.component.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.utils.CsEditor;

/**
 * The application that the modules share: its instance and its preferences.
 */
public class XApp extends Application {

    private static XApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so getInstance and the preferences work from the earliest
        // callbacks; calling them before this point throws a NullPointerException.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }

    public static XApp getInstance() {
        return instance;
    }

    public static SharedPreferences getMyPreferences() {
        return instance.getSharedPreferences("em", Context.MODE_PRIVATE);
    }

    public static CsEditor getEditor() {
        // Each call makes a new editor, and nothing is written until its apply.
        return new CsEditor(getMyPreferences().edit());
    }
}

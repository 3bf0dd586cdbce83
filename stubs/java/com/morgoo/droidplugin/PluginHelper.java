// Stand-in for DroidPlugin's PluginHelper: the application hands it its context at start-up;
// here that only tells PluginManager which context to use and marks the plug-in host as
// connected. No plug-in code is loaded or run.
package com.morgoo.droidplugin;

import android.content.Context;

import com.morgoo.droidplugin.pm.PluginManager;

public final class PluginHelper {

    private static final PluginHelper INSTANCE = new PluginHelper();

    private PluginHelper() {
    }

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    public void applicationAttachBaseContext(Context baseContext) {
        PluginManager.getInstance().init(baseContext);
    }

    public void applicationOnCreate(Context baseContext) {
        PluginManager.getInstance().init(baseContext);
        PluginManager.getInstance().connect();
    }
}

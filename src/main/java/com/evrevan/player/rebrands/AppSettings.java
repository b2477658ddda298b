/*
 * Keeps a static reference to the running Application, set in onCreate, and builds one shared
 * PreferencesEditor on first request.
 */
package com.evrevan.player.rebrands;

import android.app.Application;

import app.event.PreferencesEditor;

/** The Application: reached anywhere through getInstance(), holding the app's settings. */
public class AppSettings extends Application {
    private static AppSettings instance;
    private PreferencesEditor preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls build only one editor.
     */
    public synchronized PreferencesEditor getPreferences() {
        if (preferences == null) {
            preferences = new PreferencesEditor(this);
        }
        return preferences;
    }
}

/*
 * Supplies Editable objects that wrap text in ChangeWatcherEditable when the platform's
 * DynamicLayout change-watcher class can be loaded by reflection, and plain editables otherwise.
 * The constructor resolves that class into a shared static field, and newEditable reads the field
 * on every call.
 */
package app.event;

import android.annotation.SuppressLint;
import android.text.Editable;

public final class EditableFactory extends Editable.Factory {
    public static Class<?> changeWatcherClass;
    public static final Object lock = new Object();
    public static volatile Editable.Factory instance = null;

    @SuppressLint("PrivateApi")
    public EditableFactory() {
        try {
            // Passing false for initialize loads the class without running its static initializer.
            changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, getClass().getClassLoader());
        } catch (Throwable th) {
            // The watcher class stays unset when it cannot be loaded
        }
    }

    @Override // android.text.Editable.Factory
    public Editable newEditable(CharSequence charSequence) {
        Class<?> watcherClass = changeWatcherClass;
        if (watcherClass != null) {
            return new ChangeWatcherEditable(watcherClass, charSequence);
        }
        return super.newEditable(charSequence);
    }
}

/*
 * Keeps one shared instance that switches language by setting the JVM default locale and rewriting
 * the locale in the Resources of the given context and of its application context.
 */
package app.event;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Switches the app's language. */
public class LocaleManager {
    private static final LocaleManager INSTANCE = new LocaleManager();

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    /** Sets the language (e.g. "fr") as default and in the context's and the app's resources. */
    public void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        Context app = context.getApplicationContext();
        // The application's Resources are updated separately only when they are a different
        // object, so passing the application context does not update them twice.
        if (app != null && app.getResources() != context.getResources()) {
            update(app.getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        // Copying the current configuration keeps its other settings; only the locale is replaced.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

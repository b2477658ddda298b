/*
 * Method annotation kept at runtime, so its single ComponentLifecycle.Phase value can be read
 * reflectively while running.
 */
package app.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
public @interface CallbackBinding {

    ComponentLifecycle.Phase value();
}

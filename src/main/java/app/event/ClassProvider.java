/*
 * Supplies PlaybackTarget as the target class through one shared instance.
 */
package app.event;

public class ClassProvider extends BaseProvider implements TargetProvider {
    public static final ClassProvider INSTANCE = new ClassProvider();

    @Override
    public Class<?> getTargetClass() {
        return PlaybackTarget.class;
    }
}

/*
 * Pairs a callback with an observable source and, on construction, adds a new BindingListener
 * pointing back to this binding to the source.
 */
package app.event;

public final class ObserverBinding {
    public ObserverRegistry.Callback callback;
    public ObservableSource source;
    public BindingListener listener;

    public ObserverBinding(ObservableSource source, ObserverRegistry.Callback callback) {
        this.callback = callback;
        this.source = source;
        BindingListener bindingListener = new BindingListener(this);
        this.listener = bindingListener;
        source.addListener(bindingListener);
    }
}

/*
 * Returns, through one shared instance, the value of the Config that ConfigHolder's supplier
 * gives, fetched anew on each get call.
 */
package app.event;

import java.util.List;

public final class SingletonSupplier implements ValueSupplier {
    public static final ValueSupplier instance = new SingletonSupplier();

    @Override
    public final Object get() {
        List list = SupplierRegistry.entries;
        return ((Config) ConfigHolder.supplier.get()).getValue();
    }
}

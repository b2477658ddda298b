/*
 * Callable that defers a record query until called: it makes the service's engine ready first,
 * then asks the engine's store for records by the repository name and the stored query and filter.
 */
package app.event;

import java.util.concurrent.Callable;

public final class DeferredQueryCall implements Callable {
    public final String query;
    public final String filter;
    public final RecordSource repository;
    public final DataService service;

    @Override
    public final Object call() {
        DataService serviceVar = service;
        serviceVar.engine.ensureReady();
        return serviceVar.engine.getStore().queryRecords(repository.name, query, filter);
    }

    public DeferredQueryCall(DataService service, RecordSource repository, String str, String str2) {
        this.service = service;
        this.repository = repository;
        this.query = str;
        this.filter = str2;
    }
}

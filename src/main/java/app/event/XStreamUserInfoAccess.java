package app.event;

/** Reads and writes table XStreamUserInfoModel (implemented by XStreamUserInfoDao). */
public interface XStreamUserInfoAccess {
    /** Inserts the account row (a uid of 0 gets a new one) and returns its uid. */
    long insert(AccountInfo info);

    /**
     * Room update queries return the number of rows changed, so 0 means the portal has no account
     * row.
     */
    int updateExpiryDate(String expDate, long portalId);

    int updateCreatedAt(String createdAt, long portalId);

    int updateMaxConnection(String maxConnections, long portalId);

    int updateIsTrial(String isTrial, long portalId);

    /** The portal's latest account row, or null. */
    AccountInfo getByPortal(long portalId);
}

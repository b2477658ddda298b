package app.event;

/** The panel's user_info of one portal, a row of table XStreamUserInfoModel. */
public class AccountInfo {
    /**
     * Row key of the XStreamUserInfoModel row; portalId, not this, ties the row to a portal.
     */
    public long uid;
    /** Column connection_id: the portal's uid. */
    public long portalId;
    public String username;
    public String status;
    public String expDate;
    public String isTrial;
    public String activeConnections;
    public String createdAt;
    public String maxConnections;
    public String allowedOutputFormats;
}

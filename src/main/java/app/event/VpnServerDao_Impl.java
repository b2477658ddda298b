package app.event;

/** VpnServerDao over the Room layer. */
public final class VpnServerDao_Impl implements VpnServerDao {
    /**
     * Kept for the Room layer; no method uses it, as the interface declares none.
     */
    public final RoomDatabase database;

    public VpnServerDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}

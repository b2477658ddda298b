package app.event;

/** Table VpnServer; nothing in the app reads or writes it yet. */
public interface VpnServerDao {
}

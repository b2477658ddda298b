package app.event;

/** An outside video player app the user can play with, a row of table ExternalPlayerModel. */
public class ExternalPlayer {
    public long uid;
    /** Column player_name. */
    public String name;
    /** Column player_package_name. */
    public String packageName;
}

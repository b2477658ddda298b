/*
 * Defines shared PathKey constants built once from fixed strings, so callers reuse the same key
 * objects for connection info paths.
 */
package app.event;

public class ConnectionPaths {
    public static final PathKey INFO_PATH = PathKey.fromString(".info");
    public static final PathKey SERVER_TIME_OFFSET_PATH = PathKey.fromString("serverTimeOffset");
    public static final PathKey AUTHENTICATED_PATH = PathKey.fromString("authenticated");
    public static final PathKey CONNECTED_PATH = PathKey.fromString("connected");
}

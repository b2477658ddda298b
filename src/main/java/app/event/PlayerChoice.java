package app.event;

import android.content.Context;

import java.util.List;

/**
 * The rows of a "play with" popup: the built-in player first, then the external players of table
 * ExternalPlayerModel by name, then Cancel.
 */
public final class PlayerChoice {
    public static final int BUILT_IN = 0;
    public static final int EXTERNAL = 1;
    public static final int CANCEL = 2;

    private PlayerChoice() {
    }

    /** Which kind of row the position is in a list built as described above. */
    public static int kind(List<String> options, int position) {
        // Position 0, and anything below it, counts as the built-in player.
        if (position <= 0) return BUILT_IN;
        // The last row and anything past it is Cancel; with 4 options: 0 built-in, 1 and 2
        // external, 3 Cancel.
        if (position >= options.size() - 1) return CANCEL;
        return EXTERNAL;
    }

    /** The package of the external player stored under this name, or null when none is stored. */
    public static String packageFor(Context context, String name) {
        List<ExternalPlayer> players = AppDatabase.getInstance(context).getExternalPlayers();
        // No stored players or no name gives null; names must match exactly and the first match
        // wins.
        if (players == null || name == null) return null;
        for (ExternalPlayer player : players) {
            if (name.equals(player.name)) return player.packageName;
        }
        return null;
    }
}

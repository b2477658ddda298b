package app.event;

/** One version's block in the changelog dialog. */
public class ChangelogEntry {
    public final String version;
    /**
     * Null or empty items are skipped when shown by ChangelogAdapter.
     */
    public final String[] changes;

    public ChangelogEntry(String version, String[] changes) {
        this.version = version;
        this.changes = changes;
    }
}

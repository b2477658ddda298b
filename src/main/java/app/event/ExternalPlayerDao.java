package app.event;

import java.util.List;

/** Reads and writes table ExternalPlayerModel. */
public interface ExternalPlayerDao {
    long insert(ExternalPlayer player);

    List<ExternalPlayer> getAll();

    int delete(long uid);
}

package core;

import java.util.ArrayList;
import java.util.List;

/** One guide row: a channel and its programmes in time order. */
public class ChannelRow {
    public EpgChannel channel;
    public List<EpgProgram> programs;

    public ChannelRow(EpgChannel channel, List<EpgProgram> programs) {
        this.channel = channel;
        this.programs = programs != null ? programs : new ArrayList<>();
    }
}

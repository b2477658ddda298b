package core;

/** A channel as the programme guide shows it: its EPG id and its name. */
public class EpgChannel {
    public String id;
    public String name;

    public EpgChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

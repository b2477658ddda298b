package core;

/** One programme cell of the guide; times in ms. */
public class EpgProgram {
    public long id;
    public String title;
    public String description;
    public long startTime;
    public long endTime;

    public EpgProgram(long id, String title, String description, long startTime, long endTime) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}

package app.event;

import com.google.gson.Gson;

/** JSON to model objects, with Gson. */
public class JsonMapper {
    private final Gson gson = new Gson();

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}

package f6;

import com.google.gson.Gson;

/**
 * Writes the app's settings as JSON. Gson is final, so it is wrapped, not extended.
 */
public class JsonSerializer {

    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}

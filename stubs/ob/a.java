// Stand-in for the JSON serializer (shrunk name); hands on to Gson.
package ob;

import com.google.gson.Gson;

public class a {
    /** Serialises to JSON. */
    public String a(Object value) {
        return new Gson().toJson(value);
    }
}

package my.com.privevel.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Read helpers for the feed's JSON. A single value must be present: a missing or malformed key
 * throws, and a JSON null gives null. A list is never null: a missing key or a null gives an
 * empty list.
 */
public class JsonParser {

    public JsonParser() {
    }

    private static boolean isNull(JSONObject json, String key) throws JSONException {
        return json.get(key) == JSONObject.NULL;
    }

    protected static Integer getJsonInteger(JSONObject json, String key) throws JSONException {
        return isNull(json, key) ? null : json.getInt(key);
    }

    protected static String getJsonString(JSONObject json, String key) throws JSONException {
        return isNull(json, key) ? null : json.getString(key);
    }

    protected static Boolean getJsonBoolean(JSONObject json, String key) throws JSONException {
        return isNull(json, key) ? null : json.getBoolean(key);
    }

    protected static JSONObject getJsonObject(JSONObject json, String key) throws JSONException {
        return isNull(json, key) ? null : json.getJSONObject(key);
    }

    /**
     * The product price, which the content object keeps under "price".
     */
    protected static Double getJsonDouble(JSONObject json) throws JSONException {
        return isNull(json, "price") ? null : json.getDouble("price");
    }

    /** Reads one item of a JSON array. */
    private interface ArrayItem<T> {
        T get(JSONArray array, int index) throws JSONException;
    }

    private static <T> List<T> getJsonList(JSONObject json, String key, ArrayItem<T> item) throws JSONException {
        JSONArray array = json.optJSONArray(key);
        List<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(item.get(array, i));
        }
        return list;
    }

    protected static List<Integer> getJsonIntegerList(JSONObject json, String key) throws JSONException {
        return getJsonList(json, key, JSONArray::getInt);
    }

    protected static List<String> getJsonStringList(JSONObject json, String key) throws JSONException {
        return getJsonList(json, key, JSONArray::getString);
    }

    protected static List<Double> getJsonDoubleList(JSONObject json, String key) throws JSONException {
        return getJsonList(json, key, JSONArray::getDouble);
    }

    protected static List<Boolean> getJsonBooleanList(JSONObject json, String key) throws JSONException {
        return getJsonList(json, key, JSONArray::getBoolean);
    }
}

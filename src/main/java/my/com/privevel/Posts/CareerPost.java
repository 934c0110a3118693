/*
 * Builds a career post from the server JSON. The base Post constructor reads the shared fields,
 * then the five text fields are taken from the post_data object and kept for the getters.
 */
package my.com.privevel.Posts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job vacancy: its title, level, employment type, specification and location.
 */
public class CareerPost extends Post {

    /**
     * These fields are set only in the constructor, and no setters exist.
     */
    private String mTitle;
    private String mLevel;
    private String mType;
    private String mSpec;
    private String mLocation;

    public CareerPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        getJsonInteger(postData, "id");
        getJsonInteger(postData, "category_id");
        this.mTitle = getJsonString(postData, "title");
        this.mLevel = getJsonString(postData, "level");
        this.mType = getJsonString(postData, "type");
        this.mSpec = getJsonString(postData, "spec");
        this.mLocation = getJsonString(postData, "location");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getType() {
        return mType;
    }

    public String getSpec() {
        return mSpec;
    }

    public String getLocation() {
        return mLocation;
    }
}

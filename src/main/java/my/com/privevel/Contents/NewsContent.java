/*
 * Builds a news item from one JSON object through the inherited JsonParser helpers. It keeps the
 * title, the description from the "descr" key and the height. The constructor declares
 * JSONException, so a failed read ends construction.
 */
package my.com.privevel.Contents;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContent extends Content {

    private String mTitle,mDescription;
    private Integer mHeight;

    public NewsContent(JSONObject jsonObjects) throws JSONException {
        super();
        mTitle = getJsonString(jsonObjects, "title");
        mDescription = getJsonString(jsonObjects, "descr");
        getJsonInteger(jsonObjects, "date");
        getJsonInteger(jsonObjects, "category_id");
        mHeight = getJsonInteger(jsonObjects, "height");
    }

    public Integer getHeight() {
        return mHeight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}

/*
 * Builds a service item from one JSON object through the inherited JsonParser helpers. It keeps
 * the integers under "extra_tag" and "height", plus the title and description. A JSONException
 * declared by the constructor ends construction.
 */
package my.com.privevel.Contents;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceContent extends Content {

    private String mTitle,mDescr;
    private Integer mExtraTag, mHeight;

    public ServiceContent(JSONObject jsonObject) throws JSONException {
        super();

        mExtraTag = getJsonInteger(jsonObject, "extra_tag");
        mTitle = getJsonString(jsonObject, "title");
        mDescr = getJsonString(jsonObject, "descr");
        getJsonString(jsonObject, "category");
        mHeight = getJsonInteger(jsonObject, "height");
    }

    public Integer getExtraTag() {
        return mExtraTag;
    }

    public Integer getHeight() {
        return mHeight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescr() {
        return mDescr;
    }
}

/*
 * Builds a product item from one JSON object through the inherited JsonParser helpers. It keeps
 * the description, the category name and id, the height and the price. Unlike the other reads, the
 * price call passes no key, so the helper alone decides which field supplies the price.
 */
package my.com.privevel.Contents;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductContent extends Content {

    private String mDescr, mCategory;
    private Integer mHeight, mCategoryId;
    private Double mPrice;

    public ProductContent(JSONObject jsonObject) throws JSONException {
        super();
        mDescr = getJsonString(jsonObject, "descr");
        mCategory = getJsonString(jsonObject, "category");
        mHeight = getJsonInteger(jsonObject, "height");
        getJsonInteger(jsonObject, "extra_img");
        mCategoryId = getJsonInteger(jsonObject, "category_id");
        mPrice = getJsonDouble(jsonObject);
    }

    public String getDescr() {
        return mDescr;
    }

    public String getCategory() {
        return mCategory;
    }

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public Integer getHeight() {
        return mHeight;
    }

    public Double getPrice() {
        return mPrice;
    }
}

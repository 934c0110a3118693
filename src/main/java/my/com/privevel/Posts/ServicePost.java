/*
 * Parses a service post: after the base constructor it reads the title and ServiceContent from
 * "post_data" and turns the "images" value, which may be a single string or a JSON array, into at
 * most one Image in the inherited mTotalImagesList. The product-only IPostDetail methods return
 * null for this type. getAllImageList logs the list before returning it.
 */
package my.com.privevel.Posts;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Contents.ServiceContent;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePost extends Post implements IPostDetail {

    private ServiceContent mContent;
    private String mTitle;
    private String mImage;
    private static final String TAG = "ServicePost";

    private List<String> mImagesList;



    public ServicePost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        getJsonInteger(postData, "category_id");
        this.mTitle = getJsonString(postData, "title");
        getJsonIntegerList(postData, "id");
        getJsonIntegerList(postData, "service_category_id");

        mImage = "";
        mImagesList = new ArrayList<>();
        // Replaces the inherited list so only the service image built here is listed.
        mTotalImagesList = new ArrayList<>();

        mContent = new ServiceContent(getJsonObject(postData, "content"));

        String SERVICE_IMAGE_LINK = this.mCdn ? "https://cdn2.portal-cdn.example/attachments/services/IMAGE" : "https://www.portal.example/attachments/services/IMAGE";

        // JSONObject.get throws JSONException when "images" is absent; a string and an array are
        // the only shapes handled, any other value adds no image.
        if (postData.get("images") instanceof String) {
            mImage = postData.getString("images");

            if (!mImage.isEmpty()) {
                // mImage now holds the full URL, so getImage and getTotalImages return the URL
                // rather than the file name.
                mImage = SERVICE_IMAGE_LINK.replace("IMAGE", this.mImage);
                mTotalImagesList.add(new Image(mContent.getTitle(), mImage));
            }
        }

        if (postData.get("images") instanceof JSONArray) {
            JSONArray arr =  postData.getJSONArray("images");

            for (int i=0;i<arr.length();i++) {
                mImagesList.add(arr.getString(i));

            }

            // Only the first array entry becomes an Image; the rest stay in mImagesList as bare
            // names, and mImage keeps its empty value.
            if (!mImagesList.isEmpty()) {
                String IMAGE = SERVICE_IMAGE_LINK.replace("IMAGE", mImagesList.get(0));
                mTotalImagesList.add(new Image(mContent.getTitle(), IMAGE));
            }
        }
    }

    public String getImage() {
        return mImage;
    }

    /**
     * Always a one-element list holding mImage, even when mImage is empty.
     */
    @Override
    public List<String> getTotalImages() {
        List<String> mTotalImages = new ArrayList<String>();
        mTotalImages.add(mImage);
        return mTotalImages;
    }

    @Override
    public List<Image> getAllImageList() {

        Log.i(TAG, "mTotalImagesList => "+mTotalImagesList.toString());

        return mTotalImagesList;
    }



    @Override
    public ServiceContent getContent() {
        return mContent;
    }

    public List<String> getImagesList() {
        return mImagesList;
    }

    public String getTitle() {
        return mTitle;
    }


    @Override
    public List<String> getTotalSubImages() {
        return null;
    }

    @Override
    public List<Double> getTotalProductPrices() {
        return null;
    }

    @Override
    public List<String> getTotalProductDescription() {
        return null;
    }

    @Override
    public List<String> getTotalSubImagesUrl() {
        return null;
    }
}

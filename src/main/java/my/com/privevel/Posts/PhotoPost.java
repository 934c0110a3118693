package my.com.privevel.Posts;

import java.util.List;

import my.com.privevel.Contents.Content;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo album post. The title is the album name, and every photo of the album is paired with
 * it in the image list.
 */
public class PhotoPost extends Post implements IPostDetail {

    private String mTitle;
    private List<String> mTotalImage;

    public PhotoPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        // The id and category_id values are read and discarded.
        getJsonInteger(postData, "id");
        getJsonInteger(postData, "category_id");
        this.mTitle = getJsonString(postData, "title");
        // Kept as raw names; only the inherited image list gets full URLs.
        this.mTotalImage = getJsonStringList(postData, "images");

        // mCdn is unboxed here, so a null "cdn" value throws.
        String PHOTO_IMAGE_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/images/photoalbum/ID-IMAGE" :
                "https://www.portal.example/images/photoalbum/ID-IMAGE";

        // "ID" is replaced before "IMAGE", so an "ID" inside an image name is never changed.
        for (int i = 0; i < mTotalImage.size(); i++) {
            String img = PHOTO_IMAGE_LINK.replace("ID", this.mCompany.getNewCompanyId().toString()).replace("IMAGE", mTotalImage.get(i));
            // The album title goes with every photo.
            mTotalImagesList.add(new Image(mTitle, img));
        }
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns raw image names, not URLs.
     */
    @Override
    public List<String> getTotalImages() {
        return mTotalImage;
    }

    @Override
    public List<Image> getAllImageList() {
        return mTotalImagesList;
    }

    /**
     * A photo post has no content object.
     */
    @Override
    public Content getContent() {
        return null;
    }
}

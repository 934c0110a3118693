package my.com.privevel.Helper.ImageDialogViewHelper.Objects;

import java.io.Serializable;

/**
 * One picture of a post, album or prize: its title and its URL.
 */
public class Image implements Serializable {
    private final String mImageTitle;
    private final String mImageUrl;

    public Image(String imageTitle, String imageUrl) {
        mImageTitle = (imageTitle == null) ? "" : imageTitle;
        mImageUrl = imageUrl;
    }

    public String getImageTitle() {
        return mImageTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}

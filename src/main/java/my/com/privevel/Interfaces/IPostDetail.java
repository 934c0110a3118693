package my.com.privevel.Interfaces;

import java.io.Serializable;
import java.util.List;

import my.com.privevel.Contents.Content;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Posts.Post;

/**
 * What the post detail screen reads from a post: its images with their titles, prices and
 * descriptions, and the company that posted it.
 */
public interface IPostDetail extends Serializable {
    List<String> getTotalImages();

    List<Image> getAllImageList();

    Content getContent();

    // The product-only members: a post without them has none (null).
    default List<String> getTotalSubImages() {
        return null;
    }

    default List<Double> getTotalProductPrices() {
        return null;
    }

    default List<String> getTotalProductDescription() {
        return null;
    }

    default List<String> getTotalSubImagesUrl() {
        return null;
    }

    Post.Company getCompany();

    String getLOGO_LINK();
}

package my.com.privevel.Interfaces;

import java.io.Serializable;
import java.util.List;

import my.com.privevel.Contents.Content;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Posts.Post;

/**
 * What the post detail screen reads from a post: its images with their titles, prices and
 * descriptions, and the company that posted it. Product-only lists may be null.
 */
public interface IPostDetail extends Serializable {
    List<String> getTotalImages();

    List<Image> getAllImageList();

    Content getContent();

    List<String> getTotalSubImages();

    List<Double> getTotalProductPrices();

    List<String> getTotalProductDescription();

    List<String> getTotalSubImagesUrl();

    Post.Company getCompany();

    String getLOGO_LINK();
}

/*
 * Parses a product post: after the base Post constructor it reads parallel lists from "post_data",
 * each in a base form and a "more_" form, and joins every pair with the base entries first. Prices
 * and descriptions fall back to a single value from the ProductContent when both of their lists
 * are empty. Main images and sub images are turned into URLs from CDN or main-host templates keyed
 * by the company's new id, and each URL is paired by index with a title to fill mAllImageList.
 * getTotalSubImagesUrl rebuilds the sub-image URLs on demand from the stored template.
 */
package my.com.privevel.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Contents.ProductContent;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPost extends Post implements IPostDetail {

    private List<String> mSubImages;
    private  List<String> mTotalImage;
    private List<String> mTotalSubImages;
    private List<Double> mTotalProductPrices;
    private List<String> mTotalProductDescription;
    private List<String> mProductTitles;


    private  ProductContent mContent;
    /**
     * Kept as a field because getTotalSubImagesUrl builds the same URLs again after construction.
     */
    private String SUB_PRODUCT_IMAGE_LINK;

    private List<Image> mAllImageList;


    public ProductPost(JSONObject postJson) throws JSONException{
        super(postJson);

        // post_data

        JSONObject postData = getJsonObject(postJson, "post_data");

        getJsonInteger(postData, "category_id");

        List<Integer> mProductIds = getJsonIntegerList(postData, "id");
        List<Integer> mMoreProductIds = getJsonIntegerList(postData, "more_id");

        List<Integer> mProdCategories = getJsonIntegerList(postData, "product_category_id");
        List<Integer> mMoreProdCategories = getJsonIntegerList(postData, "more_product_category_id");

        List<String> mImages = getJsonStringList(postData, "images");
        List<String> mMoreImages = getJsonStringList(postData, "more_images");

        this.mProductTitles = getJsonStringList(postData, "product_title");

        List<String> mMoreProductTitles = getJsonStringList(postData, "more_product_title");
        this.mSubImages =  getJsonStringList(postData, "sub_images");

        List<String> mMoreSubImages = getJsonStringList(postData, "more_product_sub_img");
        List<String> mSubImagesTitles = getJsonStringList(postData, "sub_images_title");
        List<String> mMoreSubImagesTitles = getJsonStringList(postData, "more_product_sub_img_title");

        List<Double> mProductPrices = getJsonDoubleList(postData, "product_price");
        List<Double> mMoreProductPrices = getJsonDoubleList(postData, "more_product_price");

        List<String> mProductDescription = getJsonStringList(postData, "product_description");
        List<String> mMoreProductDescription = getJsonStringList(postData, "more_product_description");

        List<Boolean> mFavourites = getJsonBooleanList(postData, "favourited");
        List<Boolean> mMoreFavourites = getJsonBooleanList(postData, "more_favourited");

        List<Boolean> mInquiries = getJsonBooleanList(postData, "inquiried"); // inquiried is correct not inquired
        List<Boolean> mMoreInquiries = getJsonBooleanList(postData, "more_inquiried");


        mContent = new ProductContent(getJsonObject(postData, "content"));

        // Prepare for images
        List<Integer> mTmpProdIds = new ArrayList<>();
        mTmpProdIds.addAll(mProductIds);
        mTmpProdIds.addAll(mMoreProductIds);

        List<String> mTmpProdTitles = new ArrayList<>();
        mTmpProdTitles.addAll(mProductTitles);
        mTmpProdTitles.addAll(mMoreProductTitles);

        // Holds bare image file names, base then "more_"; getTotalImages returns these, not URLs.
        mTotalImage = new ArrayList<String>();
        mTotalImage.addAll(mImages);
        mTotalImage.addAll(mMoreImages);

        mTotalSubImages = new ArrayList<String>();
        mTotalSubImages.addAll(mSubImages);
        mTotalSubImages.addAll(mMoreSubImages);

        List<String> mProdTitles = new ArrayList<String>();
        mProdTitles.addAll(mProductTitles);
        mProdTitles.addAll(mMoreProductTitles);

        List<String> mSubProdTitles = new ArrayList<String>();
        mSubProdTitles.addAll(mSubImagesTitles);
        mSubProdTitles.addAll(mMoreSubImagesTitles);


        mTotalProductPrices = new ArrayList<Double>();
        mTotalProductPrices.addAll(mProductPrices);
        mTotalProductPrices.addAll(mMoreProductPrices);

        // With no price in either list, one price from the content is added, so the list is never
        // empty afterwards; descriptions below follow the same rule.
        if (mTotalProductPrices.isEmpty()) {
            mTotalProductPrices.add(mContent.getPrice());
        }

        mTotalProductDescription = new ArrayList<String>();
        mTotalProductDescription.addAll(mProductDescription);
        mTotalProductDescription.addAll(mMoreProductDescription);

        if (mTotalProductDescription.isEmpty()) {
            mTotalProductDescription.add(mContent.getDescr());
        }

        List<Boolean> mTmpFavourites = new ArrayList<>();
        mTmpFavourites.addAll(mFavourites);
        mTmpFavourites.addAll(mMoreFavourites);

        List<Boolean> mTmpInquiries = new ArrayList<>();
        mTmpInquiries.addAll(mInquiries);
        mTmpInquiries.addAll(mMoreInquiries);


        // mCdn is unboxed here, so a null from the base post would throw; true picks the CDN host,
        // false the main host.
        String PRODUCT_IMAGE_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/images/product/thumb3/ID-IMAGE" :
                "https://www.portal.example/images/product/thumb3/ID-IMAGE";


        SUB_PRODUCT_IMAGE_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/images/productsub/400x400-0-0/ID-IMAGE" :
                "https://www.portal.example/images/productsub/ID-IMAGE";

        // Main image URLs go first and sub image URLs after them, matching the title order built
        // below.
        List<String> mTotalImages = new ArrayList<>();

        for (int i=0;i<mTotalImage.size();i++) {
            // String.replace is literal: company 42 and image "x.jpg" give a URL ending in
            // "thumb3/42-x.jpg".
            String img = PRODUCT_IMAGE_LINK.replace("ID", this.mCompany.getNewCompanyId().toString()).replace("IMAGE", mTotalImage.get(i));
            mTotalImages.add(img);
        }


        for (int i=0;i<mTotalSubImages.size();i++) {
            String img = SUB_PRODUCT_IMAGE_LINK.replace("ID", this.mCompany.getNewCompanyId().toString()).replace("IMAGE", mTotalSubImages.get(i));
            mTotalImages.add(img);
        }


        // Titles in the same order as mTotalImages: product titles, more product titles, sub image
        // titles, more sub image titles.
        List<String> mTmpProdTitles1 = new ArrayList<>();
        mTmpProdTitles1.addAll(mProdTitles);
        mTmpProdTitles1.addAll(mSubProdTitles);

        mAllImageList = new ArrayList<>();

        // Pairs by index, so there must be at least as many titles as image URLs; 3 main and 1 sub
        // image need 4 titles or get(i) throws IndexOutOfBoundsException, while extra titles are
        // ignored.
        for (int i=0;i<mTotalImages.size();i++) {
            String image = mTotalImages.get(i);
            String title = mTmpProdTitles1.get(i);
            mAllImageList.add(new Image(title, image));
        }

    }

    /**
     * Returns file names rather than the URLs held inside mAllImageList.
     */
    @Override
    public List<String> getTotalImages() {
        return mTotalImage;
    }

    @Override
    public List<Image> getAllImageList() {
        return mAllImageList;
    }


    @Override
    public ProductContent getContent() {
        return mContent;
    }

    /**
     * Only the base "sub_images" list, without the "more_" entries.
     */
    public List<String> getSubImages() {
        return mSubImages;
    }

    @Override
    public List<String> getTotalSubImages() {
        return mTotalSubImages;
    }

    /**
     * Only the base product titles, without the "more_" entries.
     */
    public List<String> getProductTitle() {
        return mProductTitles;
    }

    @Override
    public List<Double> getTotalProductPrices() {
        return mTotalProductPrices;
    }

    @Override
    public List<String> getTotalProductDescription() {
        return mTotalProductDescription;

    }


    /**
     * Builds a new list on each call, equal to the sub-image URLs at the tail of mAllImageList.
     */
    @Override
    public List<String> getTotalSubImagesUrl(){
        List<String> mTotalSubImagesUrl = new ArrayList<>();

        for (int i=0;i < mTotalSubImages.size();i++) {

            String subImg = getTotalSubImages().get(i);
            String subImgUrl = SUB_PRODUCT_IMAGE_LINK.replace("ID", getCompany().getNewCompanyId().toString()).replace("IMAGE", subImg);

            mTotalSubImagesUrl.add(subImgUrl);
        }

        return mTotalSubImagesUrl;
    }


}

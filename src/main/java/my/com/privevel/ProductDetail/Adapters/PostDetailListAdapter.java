/*
 * Shows a post's images in a RecyclerView with one row per entry of mData. A null entry becomes a
 * header row and any other entry a detail row. A detail row binds the post's image, price and
 * description at the row's position, plus the company website. When sub-image URLs exist, it also
 * shows up to four thumbnails and a "+N More" overlay. Each image view opens ImageDialogViewHelper
 * over mImages. The caller passes the screen size, which sets Picasso's resize: full width by a
 * quarter height for the main image, and a quarter of each for thumbnails.
 */
package my.com.privevel.ProductDetail.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;
import my.com.privevel.R;

public class PostDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<IPostDetail> mData;
    private ArrayList<Image> mImages;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the two values
     * must stay distinct.
     */
    private final int LAYOUT_HEADER = 0;
    private final int LAYOUT_CONTENT = 1;
    private int screen_width, screen_height;

    /**
     * Overwritten by every bind, so it holds the entry of whichever row was bound last.
     */
    public IPostDetail data;

    public PostDetailListAdapter (Context context, ArrayList<IPostDetail> data, ArrayList<Image> images, int screen_width, int screen_height) {
        this.mContext = context;
        this.mData = data;
        this.mImages = images;
        this.screen_width = screen_width;
        this.screen_height = screen_height;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows use the timeline layout and get a HeaderViewHolder. onBindViewHolder never
        // fills that holder's views.
        if (viewType == LAYOUT_HEADER) {
            View viewHeader = LayoutInflater.from(mContext).inflate(R.layout.timeline_common_layout, parent, false);
            return new PostDetailListAdapter.HeaderViewHolder(viewHeader);
        } else if (viewType == LAYOUT_CONTENT) {
            View viewContent = LayoutInflater.from(mContext).inflate(R.layout.post_detail_list_row, parent, false);
            return new PostDetailListAdapter.DetailViewHolder(viewContent);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null entry gives a header. PostDetail fills this list with the same non-null post
        // repeated, so every row there is a detail row.
        if (mData.get(position) == null){
            return LAYOUT_HEADER;
        }

        return LAYOUT_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private IPostDetail getItem (int position){
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        data = getItem(position);

        // Header holders keep their inflated state; only detail rows are bound.
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            // The row position indexes the post's own image list, so row 2 shows the third image.
            // That list needs at least getItemCount() entries.
            Image image = data.getAllImageList().get(position);

            // On a 1080x1920 screen the image is resized to 1080x480 (1920 / 4), and centerInside
            // keeps its aspect ratio inside that box.
            Picasso.get()
                    .load(image.getImageUrl())
                    .resize(screen_width,screen_height/4)
                    .centerInside()
                    .into(viewHolder.image);

            viewHolder.image.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick (View view){
                    // The captured position opens the dialog at this row's image in mImages.
                    ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, position);
                    dialog.show();
                }
            });

            // A null or empty sub-image list hides the whole thumbnail row. Otherwise the size
            // checks below decide how many of the four slots are filled.
            if ((data.getTotalSubImagesUrl() != null) && data.getTotalSubImagesUrl().size() > 0){

                if (data.getTotalSubImagesUrl().size() > 0){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(0))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(viewHolder.firstSubImage);

                    viewHolder.firstSubImage.setVisibility(View.VISIBLE);

                    viewHolder.firstSubImage.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick (View v){
                            // Thumbnail taps open the dialog at fixed indices 1 to 4 of mImages,
                            // whichever row was tapped.
                            ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, 1);
                            dialog.show();
                        }
                    });

                } else {
                    // Each slot is set to VISIBLE or GONE on every bind, because a recycled row
                    // may still carry the state of another position.
                    viewHolder.firstSubImage.setVisibility(View.GONE);
                }

                if (data.getTotalSubImagesUrl().size() > 1){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(1))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(viewHolder.secondSubImage);

                    viewHolder.secondSubImage.setVisibility(View.VISIBLE);

                    viewHolder.secondSubImage.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick (View v){
                            ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, 2);
                            dialog.show();
                        }

                    });

                } else {
                    viewHolder.secondSubImage.setVisibility(View.GONE);
                }

                if (data.getTotalSubImagesUrl().size() > 2){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(2))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(viewHolder.thirdSubImage);

                    viewHolder.thirdSubImage.setVisibility(View.VISIBLE);

                    viewHolder.thirdSubImage.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick (View v){
                            ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, 3);
                            dialog.show();
                        }

                    });
                } else {
                    viewHolder.thirdSubImage.setVisibility(View.GONE);
                }

                if (data.getTotalSubImagesUrl().size() > 3){
                    Picasso.get()
                            .load(data.getTotalSubImagesUrl().get(3))
                            .resize(screen_width/4,screen_height/4)
                            .centerInside()
                            .into(viewHolder.fourthSubImage);

                    viewHolder.fourthSubImage.setVisibility(View.VISIBLE);

                    viewHolder.fourthSubImage.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick (View v){
                            ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, 4);
                            dialog.show();
                        }

                    });
                } else {
                    viewHolder.fourthSubImage.setVisibility(View.GONE);
                }

                // With more than four URLs the overlay is shown. For 7 URLs the text is "+4" with
                // "More" on a second line (7 - 3).
                if (data.getTotalSubImagesUrl().size() > 4){

                    viewHolder.more_sub_image_background.setVisibility(View.VISIBLE);
                    viewHolder.more_sub_image_text.setVisibility(View.VISIBLE);
                    String more_sub_image = "+" + (data.getTotalSubImagesUrl().size() - 3) + "\nMore";
                    viewHolder.more_sub_image_text.setText(more_sub_image);

                    viewHolder.more_sub_image_background.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick (View v){
                            // The overlay opens the dialog at index 4, the same as the fourth
                            // thumbnail.
                            ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, 4);
                            dialog.show();
                        }

                    });
                } else {
                    // Views hidden here are set back to VISIBLE by the more-overlay branch when a
                    // recycled row has more than four sub-images.
                    viewHolder.more_sub_image_background.setVisibility(View.GONE);
                    viewHolder.more_sub_image_text.setVisibility(View.GONE);
                }

                viewHolder.subImageWrapper.setVisibility(View.VISIBLE);

            } else {
                viewHolder.subImageWrapper.setVisibility(View.GONE);
            }

            // getImageTitle must not return null; an empty title hides the TextView.
            if (image.getImageTitle().isEmpty()){
                // Hidden title, price and description are made visible again on rebind when a
                // later row has content.
                viewHolder.title.setVisibility(View.GONE);
            } else {
                viewHolder.title.setText(image.getImageTitle());
                viewHolder.title.setVisibility(View.VISIBLE);
            }

            // Prices are indexed by row position, like the image. A null list, an empty list or a
            // zero price hides the field. Otherwise the value is formatted to two decimals in the
            // default locale after a fixed prefix, so 12.5 appears as 12.50.
            if (data.getTotalProductPrices() == null){
                viewHolder.price.setVisibility(View.GONE);

            } else if (data.getTotalProductPrices().size() == 0){
                viewHolder.price.setVisibility(View.GONE);

            } else if (data.getTotalProductPrices().get(position) == 0){
                viewHolder.price.setVisibility(View.GONE);

            } else {
                String price = "RM " + String.format("%.2f", data.getTotalProductPrices().get(position));
                viewHolder.price.setText(price);
                viewHolder.price.setVisibility(View.VISIBLE);
            }

            // Follows the same rules as price: a null or empty list, or an empty string at this
            // position, hides the description.
            if (data.getTotalProductDescription() == null){
                viewHolder.description.setVisibility(View.GONE);

            } else if (data.getTotalProductDescription().size() == 0){
                viewHolder.description.setVisibility(View.GONE);

            } else if (data.getTotalProductDescription().get(position).isEmpty()){
                viewHolder.description.setVisibility(View.GONE);

            } else {
                viewHolder.description.setText(data.getTotalProductDescription().get(position));
                viewHolder.description.setVisibility(View.VISIBLE);
            }

            // getCompany() and its website must be non-null. The website text fills the url view,
            // and an empty website hides it.
            if (!data.getCompany().getWebsite().isEmpty()){
                viewHolder.url.setText(data.getCompany().getWebsite());
                viewHolder.url.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick (View v){

                    }
                });
                viewHolder.url.setVisibility(View.VISIBLE);
            } else {
                viewHolder.url.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Holds the views of the timeline layout used for header rows. Since nothing binds them,
     * header rows show only what the layout itself defines.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_logo_main;
        TextView textView_activity, textView_time_info;

        HeaderViewHolder (View itemView){
            super(itemView);

            imageView_logo_main = itemView.findViewById(R.id.imageView_logo_main);
            textView_activity = itemView.findViewById(R.id.textView_activity);
            textView_time_info = itemView.findViewById(R.id.textView_time_info);
        }

    }


    /**
     * Looks up every view of a detail row once, when the holder is created; the layout id "detail"
     * is stored as description.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder{
        ImageView image, firstSubImage, secondSubImage, thirdSubImage, fourthSubImage;
        TextView title, price, description, whatsapp, url, more_sub_image_text;
        TableRow subImageWrapper;
        RelativeLayout more_sub_image_background;

        DetailViewHolder (View itemView){
            super(itemView);

            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            description = itemView.findViewById(R.id.detail);
            whatsapp = itemView.findViewById(R.id.mobile_wrapper);
            url = itemView.findViewById(R.id.url);
            subImageWrapper = itemView.findViewById(R.id.sub_image_wrapper);
            firstSubImage = itemView.findViewById(R.id.first_sub_image);
            secondSubImage = itemView.findViewById(R.id.second_sub_image);
            thirdSubImage = itemView.findViewById(R.id.third_sub_image);
            fourthSubImage = itemView.findViewById(R.id.fourth_sub_image);
            more_sub_image_background = itemView.findViewById(R.id.more_sub_image_background);
            more_sub_image_text = itemView.findViewById(R.id.more_sub_image_text);

        }

    }


}

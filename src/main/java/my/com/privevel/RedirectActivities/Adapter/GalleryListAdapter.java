/*
 * Binds a list of gallery entries, each a string map, to a RecyclerView. Each real entry becomes a
 * grid cell with its picture, title and photo count, and each null entry becomes a progress-bar
 * footer. getItemViewType picks the cell kind from whether the entry is null, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the cell. When the last position is
 * bound, onBindViewHolder also asks the load-more listener for more data once. The loading_status
 * flag is shared with the caller, and row taps go to the item-click listener with only the row
 * view.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.R;

public class GalleryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys read from each entry map, so the map must use these exact strings.
     */
    public static final String TAG_GALLERY_ID="id";
    public static final String TAG_GALLERY_TITLE="title";
    public static final String TAG_GALLERY_URL="url";
    public static final String TAG_GALLERY_PICTURE="picture";
    public static final String TAG_GALLERY_TOTAL_IMG="total_photos";

    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;

    /**
     * Blocks repeated load-more calls. It is set true just before ScrollMore and never reset here,
     * so the owner must set it back to false after appending data or no further request is made.
     */
    public boolean loading_status = false;

    /**
     * Held by reference, so the caller adds entries, including null placeholders for the footer,
     * and notifies the adapter itself.
     */
    private ArrayList<HashMap<String, String>> galleryList;
    private Context context;

    public GalleryListAdapter(Context context, ArrayList<HashMap<String, String>> galleryList ){
        this.galleryList = galleryList;
        this.context = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 comes from a non-null entry; the 0 that getItemViewType gives for a null entry
        // gets the progress-bar footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_gallery_grid, parent, false);
            vh = new GalleryViewHolder(view);
            return vh;
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            vh = new LoadingFooterHolder(v);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // May be null for a footer row; it is only dereferenced inside the GalleryViewHolder
        // branch.
        HashMap<String,String> list = galleryList.get(position);

        if (holder instanceof GalleryViewHolder) {
            GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;

            // The target size is taken from the image view's layout params, and centerCrop then
            // fills that box.
            Picasso.get().load(list.get(TAG_GALLERY_PICTURE))
                    .resize(galleryHolder.imageView_gallery_folder.getLayoutParams().width,galleryHolder.imageView_gallery_folder.getLayoutParams().height)
                    .centerCrop()
                    .into(galleryHolder.imageView_gallery_folder);

            // Non-display values go into content descriptions, so the click listener, which
            // receives only the row view, can read the picture URL, id and page URL back from it.
            galleryHolder.imageView_gallery_folder.setContentDescription(list.get(TAG_GALLERY_PICTURE));

            galleryHolder.textView_gallery_title.setText(list.get(TAG_GALLERY_TITLE));
            galleryHolder.textView_gallery_title.setContentDescription(list.get(TAG_GALLERY_ID));

            // A count of 12 shows as "12 Photos", and a missing key shows "null Photos".
            galleryHolder.textView_quantity.setText(list.get(TAG_GALLERY_TOTAL_IMG)+" Photos");
            galleryHolder.textView_quantity.setContentDescription(list.get(TAG_GALLERY_URL));
        }

        // Fires when the last position is bound; with 10 items that is position 9. The flag then
        // blocks further calls until it is reset.
        if ((position >= getItemCount() - 1) && !loading_status) {
            if (onLoadMoreListener != null) {
                loading_status = true;
                onLoadMoreListener.ScrollMore();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (galleryList.get(position) != null) {
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Returns 1 for a real entry and -1 for a null placeholder, unlike getItemViewType, which
     * gives 0 for the placeholder.
     */
    public int getItem(int position) {
        int result = -1;
        if (galleryList.get(position) != null) {
            result = 1;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    /**
     * Inner class, so onClick reads whatever onItemClickListener the adapter holds at tap time.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_gallery_folder;
        TextView textView_gallery_title;
        TextView textView_quantity;

        GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_gallery_folder = itemView.findViewById(R.id.imageView_gallery_folder);
            textView_gallery_title = itemView.findViewById(R.id.textView_gallery_title);
            textView_quantity = itemView.findViewById(R.id.textView_quantity);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(itemView);
            }
        }
    }

    /**
     * Footer row shown for null entries; it binds no data.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    /**
     * Implemented by the owner to fetch more entries; it is called at most once per reset of
     * loading_status.
     */
    public interface OnLoadMoreListener{
        void ScrollMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}

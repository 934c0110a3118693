/*
 * Shows a paged photo grid in a RecyclerView built from a list of string maps. Each non-null map
 * is a photo cell and each null entry is a loading-spinner footer. onBindViewHolder loads the
 * thumbnail into the cell and stores the full picture URL for the click handler. When it reaches
 * the last position, it calls onPhotoScrollMore. loading_status is set here before that call and
 * is never cleared in this class, so the caller resets it after adding the next page. Clicks
 * report both the cell view and its adapter position.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.R;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> galleryList;
    public boolean loading_status = false;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;

    // JSON Node names
    public static final String TAG_PHOTO_ID = "id";
    /**
     * Only TAG_PHOTO_THUMBNAIL and TAG_PHOTO_PICTURE are read in this adapter. The id and title
     * keys are public for the code that fills galleryList.
     */
    public static final String TAG_PHOTO_TITLE = "title";
    public static final String TAG_PHOTO_THUMBNAIL = "thumbnail";
    public static final String TAG_PHOTO_PICTURE = "picture";

    public PhotoListAdapter(Context context, ArrayList<HashMap<String, String>> galleryList){
        this.galleryList = galleryList;
        this.context = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_photos_grid, parent, false);
            return new PhotoGridHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashMap<String, String> data = galleryList.get(position);
        if (holder instanceof PhotoGridHolder) {
            PhotoGridHolder photoGridHolder = (PhotoGridHolder) holder;

            // The thumbnail, not the full picture, is fetched. It is resized to the ImageView's
            // layout width and height and center-cropped, with a placeholder drawable shown until
            // it arrives.
            Picasso.get()
                    .load(data.get(TAG_PHOTO_THUMBNAIL))
                    .resize(photoGridHolder.imageView_photo.getLayoutParams().width, photoGridHolder.imageView_photo.getLayoutParams().height)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(photoGridHolder.imageView_photo);
            // full picture URL kept for the click handler
            photoGridHolder.imageView_photo.setContentDescription(data.get(TAG_PHOTO_PICTURE));
        }

        // Binding the final position requests the next page once. For example, with 30 entries
        // position 29 triggers it, and later binds are ignored until loading_status is false
        // again.
        if (position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null) {
            loading_status = true;
            onLoadMoreListener.onPhotoScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer and gets type 0, which onCreateViewHolder maps to the
        // progress layout.
        if (galleryList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 for a photo entry and -1 for a null footer entry. This numbering differs from
     * getItemViewType, which uses 0 for the footer.
     */
    public int getItem(int position) {
        return galleryList.get(position) !=null ? 1 : -1;
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class PhotoGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_photo;

        PhotoGridHolder(View itemView) {
            super(itemView);
            imageView_photo = itemView.findViewById(R.id.imageView_photo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the click arrives
                // while the adapter is updating. The listener should check for that before
                // indexing galleryList.
                onItemClickListener.onPhotoItemClick(itemView, getAdapterPosition());
            }
        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    public interface OnLoadMoreListener {
        void onPhotoScrollMore();
    }

    public interface OnItemClickListener{
        void onPhotoItemClick(View view, int adapterPosition);
    }
}

/*
 * Lists downloadable items in a RecyclerView from string maps keyed by the TAG constants, and
 * shows a null entry as a progress-bar footer. getItemViewType maps non-null entries to type 1 and
 * null to 0, onCreateViewHolder inflates the row or footer layout to match, and onBindViewHolder
 * fills in the title and size. Binding the last position calls ScrollMore and sets loading_status.
 * Only outside code clears that flag, so the next page is requested only after that reset. Row
 * clicks pass the row view to the same listener.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG_DOWNLOAD_ID = "id";
    public static final String TAG_DOWNLOAD_TITLE = "title";
    public static final String TAG_DOWNLOAD_URL = "url";
    public static final String TAG_DOWNLOAD_SIZE = "size";

    /**
     * Guards the ScrollMore request: it is set true when the request is raised and is never reset
     * inside the adapter.
     */
    public boolean loading_status = false;

    /**
     * The caller's list is held by reference and read live; a null element marks the footer row.
     */
    private ArrayList<HashMap<String,String>> downloadList;
    private Context context;
    private Typeface typefaceICO;
    private onPerDownloadListAction onPerDownloadListAction;

    public interface onPerDownloadListAction{
        void onDownloadItemClick(View view);
        void ScrollMore();
    }

    public void setOnPerDownloadListAction(onPerDownloadListAction onPerDownloadListAction) {
        this.onPerDownloadListAction = onPerDownloadListAction;
    }

    public DownloadListAdapter(Context context, ArrayList<HashMap<String, String>> downloadList) {
        this.downloadList = downloadList;
        this.context = context;
        this.typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder downloadListHolder;
        // Type 1 is a real entry; type 0, given for a null entry, becomes the loading footer.
        if (viewType == 1) {
            View view_download = LayoutInflater.from(context)                               //Context from Activity
                    .inflate(R.layout.layout_download_custom, parent, false);  //Layout For the items
            downloadListHolder = new DownloadListHolder(view_download);
        } else {
            View view_load = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            downloadListHolder = new LoadingFooterHolder(view_load);
        }

        return downloadListHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null for a footer row, but only dereferenced inside the DownloadListHolder branch.
        HashMap<String,String> download = downloadList.get(position);

        if (holder instanceof DownloadListHolder) {
            DownloadListHolder downloadholder = (DownloadListHolder) holder; //Find the holder

            downloadholder.textView_download_title.setText(download.get(TAG_DOWNLOAD_TITLE));
            // The URL goes in the title's content description and the id in its tag, so a listener
            // given the row view can read both from the title child.
            downloadholder.textView_download_title.setContentDescription(download.get(TAG_DOWNLOAD_URL));
            downloadholder.textView_download_title.setTag(download.get(TAG_DOWNLOAD_ID));
            // The size is wrapped in brackets, so "2 MB" shows as "(2 MB)".
            downloadholder.textView_download_size.setText("("+download.get(TAG_DOWNLOAD_SIZE)+")");
        }

        //load data
        if (position >= getItemCount() - 1 && !loading_status) { //if reach bottom
            if (this.onPerDownloadListAction != null) {
                loading_status = true;
                this.onPerDownloadListAction.ScrollMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int view = 0;
        // Null entries act as footer markers and map to type 0; any non-null map is type 1.
        if (downloadList.get(position) != null)
            view = 1;

        return view;
    }

    @Override
    public int getItemCount() {
       return downloadList.size();
    }

    class DownloadListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView_download_title, textView_download_size, textView_right_arrow;

        DownloadListHolder(@NonNull View itemView) {
            super(itemView);

            textView_download_title = itemView.findViewById(R.id.textView_download_title);
            textView_download_size = itemView.findViewById(R.id.textView_download_size);
            textView_right_arrow = itemView.findViewById(R.id.textView_right_arrow);

            // The arrow glyph never changes with the data, so its icon font is set once here
            // rather than on every bind.
            textView_right_arrow.setTypeface(typefaceICO);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onPerDownloadListAction != null) {
                onPerDownloadListAction.onDownloadItemClick(itemView);
            }
        }
    }

    /**
     * Footer row holding only a progress bar; nothing is bound into it.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

}

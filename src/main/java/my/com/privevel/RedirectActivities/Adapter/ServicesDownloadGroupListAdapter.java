/*
 * Shows service or download groups in a RecyclerView from a list of string maps. Each non-null map
 * is a group row with a title and an item total, and each null entry is a loading-spinner footer.
 * onBindViewHolder writes the title and total, stores the group id on the title's content
 * description, and calls ScrollMore when it binds the last position. A single
 * onServiceAndDownloadGroupListAction listener handles both paging and clicks. Clicks pass the row
 * view, from which the handler reads the stored id. loading_status is set before ScrollMore and
 * never cleared here, so the caller resets it to get the next page.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.R;

public class ServicesDownloadGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> serviceList;
    public boolean loading_status = false;
    /**
     * Map keys for the group id, title and total, as read in onBindViewHolder.
     */
    public static final String TAG_SERVICE_GROUP_ID = "id";
    public static final String TAG_SERVICE_GROUP_TITLE = "title";
    public static final String TAG_SERVICE_GROUP_TOTAL = "total";
    private Context context;
    private onServiceAndDownloadGroupListAction onServiceAndDownloadGroupListAction;
    private Typeface typefaceICO;

    public ServicesDownloadGroupListAdapter(Context context, ArrayList<HashMap<String, String>> serviceList){
        this.serviceList = serviceList;
        this.context = context;
        // Loaded once and applied in each row holder to draw the arrow glyph.
        typefaceICO = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public void setOnServiceAndDownloadGroupListAction(onServiceAndDownloadGroupListAction onServiceAndDownloadGroupListAction){
        this.onServiceAndDownloadGroupListAction = onServiceAndDownloadGroupListAction;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_service_n_download_group_custom, parent, false);
            return new ServiceListHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashMap<String, String> data = serviceList.get(position);
        if (holder instanceof ServiceListHolder){
            ServiceListHolder serviceListHolder = (ServiceListHolder) holder;
            serviceListHolder.textView_service_group_title.setText(data.get(TAG_SERVICE_GROUP_TITLE));
            serviceListHolder.textView_service_quantity.setText(data.get(TAG_SERVICE_GROUP_TOTAL));
            // The group id is not shown on screen. It rides on the title's content description so
            // the click handler can read it.
            serviceListHolder.textView_service_group_title.setContentDescription(data.get(TAG_SERVICE_GROUP_ID));
        }

        // For example, with 10 groups, binding position 9 calls ScrollMore, and no other call
        // follows until the caller clears loading_status.
        if (position >= getItemCount() - 1 && !loading_status && onServiceAndDownloadGroupListAction != null) {
            loading_status = true;
            onServiceAndDownloadGroupListAction.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer and gets type 0.
        if (serviceList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class ServiceListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView_service_group_title, textView_service_quantity, textView_right_arrow;

        ServiceListHolder(View itemView) {
            super(itemView);
            textView_service_group_title = itemView.findViewById(R.id.textView_service_or_download_group_title);
            textView_service_quantity = itemView.findViewById(R.id.textView_service_or_download_quantity);
            textView_right_arrow = itemView.findViewById(R.id.textView_right_arrow);
            textView_right_arrow.setTypeface(typefaceICO);

            // The quantity colour comes from MainActivity.theme_color when it is set and
            // non-blank, and otherwise from colorPrimary. Color.parseColor throws
            // IllegalArgumentException for text it cannot parse, so theme_color must be a colour
            // string such as "#FF5722". The colour is chosen when the holder is created, so
            // recycled holders keep it if theme_color changes later.
            if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
                textView_service_quantity.setTextColor(Color.parseColor(MainActivity.theme_color));
            }else {
                textView_service_quantity.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onServiceAndDownloadGroupListAction != null){
                // Hands over the row view only. The handler finds the title view and reads the
                // group id from its content description.
                onServiceAndDownloadGroupListAction.onItemClick(itemView);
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

    public interface onServiceAndDownloadGroupListAction {
        void ScrollMore();
        void onItemClick(View view);
    }
}

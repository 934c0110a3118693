/*
 * Shows a list of service entries, each a map of strings, in a RecyclerView, and asks its listener
 * for more entries when the last row is bound. A null entry in the list becomes a progress-bar
 * footer row, and every other entry becomes a service row with its title, description and extra
 * values copied onto the row's views. Service rows report taps to the listener with the whole row
 * view, so the listener reads the item's data back from the child views' tags and content
 * descriptions. The list is held by reference, so the owner adds entries or the null footer to it
 * and then notifies the adapter.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class ServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Typeface typefaceICO;
    private Context context;
    private ArrayList<HashMap<String, String>> serviceList;
    private onPerServiceListAction onPerServiceListAction;
    /**
     * Stops repeat load requests. It is set to true just before ScrollMore is called and is never
     * cleared in this class, so the owner has to set it back to false once more entries arrive, or
     * no further requests are made.
     */
    public boolean loading_status = false;
    /**
     * These are the keys looked up in each entry map. A missing key yields null, which
     * TextView.setText shows as empty text.
     */
    public static final String TAG_SERVICE_IMG = "image";
    public static final String TAG_SERVICE_TITLE = "title";
    public static final String TAG_SERVICE_URL = "url";
    public static final String TAG_SERVICE_DESC = "desc";
    public static final String TAG_SERVICE_THUMBNAIL = "thumbnail";
    public static final String TAG_SERVICE_ID = "id";

    public interface onPerServiceListAction {
        void ScrollMore();
        void onServiceItemClick(View view);
    }

    public void setOnPerServiceListAction(ServicesListAdapter.onPerServiceListAction onPerServiceListAction) {
        this.onPerServiceListAction = onPerServiceListAction;
    }

    public ServicesListAdapter(Context context, ArrayList<HashMap<String, String>> serviceList) {
        this.serviceList = serviceList;
        this.context = context;
        // The icon font is loaded once here and shared by every service row's arrow view.
        typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer
        if (serviceList.get(position) != null)
            return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // viewType 1 is a real entry and anything else is the footer, matching the values from
        // getItemViewType.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_service_custom, parent, false);
            return new ServiceListHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For the footer row this is null, but it is only read inside the ServiceListHolder
        // branch, so binding a footer never dereferences it.
        HashMap<String, String> serviceData = serviceList.get(position);

        if (holder instanceof ServiceListHolder) {
            ServiceListHolder serviceListHolder = (ServiceListHolder) holder;
            serviceListHolder.textView_service_title.setText(serviceData.get(TAG_SERVICE_TITLE));
            // The id, thumbnail, image and url travel on the title and arrow views as content
            // description and tag, because the click callback receives only the item view and not
            // the position or the map.
            serviceListHolder.textView_service_title.setContentDescription(serviceData.get(TAG_SERVICE_ID));
            serviceListHolder.textView_service_title.setTag(serviceData.get(TAG_SERVICE_THUMBNAIL));
            serviceListHolder.textView_right_arrow.setContentDescription(serviceData.get(TAG_SERVICE_IMG));
            serviceListHolder.textView_right_arrow.setTag(serviceData.get(TAG_SERVICE_URL));
            serviceListHolder.textView_desc_string.setText(serviceData.get(TAG_SERVICE_DESC));
        }

        // Binding the last position sends one load request, whether that row is the footer or not.
        // For example, with 10 items, binding position 9 calls ScrollMore once, and later binds of
        // position 9 do nothing while loading_status stays true.
        if (position >= getItemCount() - 1 && (!loading_status)) {
            // Without a listener the flag stays false, so a listener attached later can still be
            // asked when the last row is bound again.
            if (null != onPerServiceListAction) {
                loading_status = true;
                onPerServiceListAction.ScrollMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class ServiceListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_service_title;
        TextView textView_right_arrow, textView_desc_string;

        ServiceListHolder(View itemView) {
            super(itemView);
            textView_service_title = itemView.findViewById(R.id.textView_service_title);
            textView_right_arrow = itemView.findViewById(R.id.textView_right_arrow);
            textView_desc_string = itemView.findViewById(R.id.textView_desc_string);
            // The typeface is applied once per created holder rather than on every bind, because
            // recycled rows keep it.
            textView_right_arrow.setTypeface(typefaceICO);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row view is passed on, not the clicked child v.
            if (onPerServiceListAction != null)
                onPerServiceListAction.onServiceItemClick(itemView);
        }
    }

    /**
     * This is the footer row shown for a null entry. Its progressBar is looked up but never
     * changed by this adapter.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }
}

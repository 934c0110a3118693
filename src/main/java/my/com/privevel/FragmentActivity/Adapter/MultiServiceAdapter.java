/*
 * One adapter serves two lists, and mDataType decides which one getItemCount, onBindViewHolder and
 * the click lookups read. Each setter replaces its list, sets the type and calls
 * notifyDataSetChanged, so the rows always come from the most recent setter. A tap passes the row
 * view and its adapter position to the listener. The listener can then check getDataType and
 * resolve the position with getDownloadLink in link mode or getTagTitle in tag mode.
 */
package my.com.privevel.FragmentActivity.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.privevel.R;

/**
 * The short list inside a timeline card: the services of a multi-service post (tags), or the
 * downloads of a download post (links). Each setter replaces the list and its type.
 */
public class MultiServiceAdapter extends RecyclerView.Adapter<MultiServiceAdapter.ServiceItemHolder> {

    private static final int DATA_TYPE_LINK = 0;
    private static final int DATA_TYPE_TAG = 1;

    /**
     * The adapter starts in tag mode with an empty list, so the count is 0 until a setter is
     * called.
     */
    private int mDataType = DATA_TYPE_TAG;
    private List<String> mTagList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mLinkList = new ArrayList<>();
    /**
     * This may stay null; taps are then ignored.
     */
    private onServiceItemClick mOnServiceItemClick;

    public MultiServiceAdapter() {
    }

    public void onSetItemClickListener(onServiceItemClick onServiceItemClick) {
        this.mOnServiceItemClick = onServiceItemClick;
    }

    /**
     * Shows each string as one tag.
     */
    public void setData(List<String> tagList) {
        mDataType = DATA_TYPE_TAG;
        // The list is kept as passed, so later edits to it show only after another notify. The old
        // link list is left in mLinkList but is no longer read for rows.
        mTagList = tagList;
        notifyDataSetChanged();
    }

    /**
     * Shows each "video_title" and opens its "video_link" when tapped.
     */
    public void setDataLink(ArrayList<HashMap<String, String>> linkList) {
        mDataType = DATA_TYPE_LINK;
        mLinkList = linkList;
        notifyDataSetChanged();
    }

    /**
     * 0 when the list holds links, 1 when it holds tags.
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * This is only meaningful in link mode. In tag mode mLinkList may be empty or hold an earlier
     * post's links.
     */
    public String getDownloadLink(int position) {
        return mLinkList.get(position).get("video_link");
    }

    public String getTagTitle(int position) {
        return mTagList.get(position);
    }

    @NonNull
    @Override
    public ServiceItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_adapter_view, parent, false);
        return new ServiceItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceItemHolder holder, int position) {
        if (mDataType == DATA_TYPE_LINK) {
            holder.textView_service_item.setText(mLinkList.get(position).get("video_title"));
        } else {
            holder.textView_service_item.setText(mTagList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current type. For example, after setData with 5 tags and then
        // setDataLink with 3 links, the count is 3.
        return (mDataType == DATA_TYPE_LINK) ? mLinkList.size() : mTagList.size();
    }

    public class ServiceItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_service_item;

        ServiceItemHolder(View view) {
            super(view);
            textView_service_item = view.findViewById(R.id.textView_service_item);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnServiceItemClick != null) {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the list is
                // changing. getDownloadLink and getTagTitle cannot index that value.
                mOnServiceItemClick.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface onServiceItemClick {
        void onItemClick(View view, int position);
    }
}

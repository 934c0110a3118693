package my.com.privevel.FragmentActivity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.R;

/**
 * Shows one row per branch from FragmentLocate's list. The list is held by reference, so the
 * caller's changes, such as the distance text it writes under "map", show after it notifies the
 * adapter. The row views also carry the data the click handler reads back: the branch id in the
 * title's content description, the latitude and longitude in the distance view's content
 * description and tag, and the hq flag in the hq view's content description.
 */
public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

    /**
     * Held by reference, not copied; row positions follow this list directly.
     */
    private ArrayList<HashMap<String, String>> locationList;
    private Context context;
    private OnClickListener onClickListener;

    /**
     * Receives the whole row view, not a position, so the listener reads the branch data back from
     * the row's child views.
     */
    public interface OnClickListener {
        void onItemClickListener(View v);
    }

    public LocationListAdapter(Context context, ArrayList<HashMap<String, String>> locationList) {
        this.context = context;
        this.locationList = locationList;
    }

    public void setOnItemClickAction(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        HashMap<String, String> data = locationList.get(position);

        holder.textView_com_title.setText(data.get("name_en"));
        // The title shows the English name, and its content description carries the branch id for
        // the click handler.
        holder.textView_com_title.setContentDescription(data.get("branch_id"));

        holder.textView_address.setText(data.get("address"));

        // The telephone view is read back as the number itself, so it holds the bare value.
        holder.textView_telephone.setText(data.get("tel"));
        // A blank number hides the telephone line. Visibility is set both ways because a recycled
        // holder keeps the previous row's state.
        if (data.get("tel").trim().isEmpty()) {
            holder.textView_telephone.setVisibility(View.GONE);
        } else {
            holder.textView_telephone.setVisibility(View.VISIBLE);
        }

        // "map" holds "" until a location fix gives the distance text, for example "2.46 km".
        holder.textView_distance.setText(data.get("map"));
        // Latitude goes in the content description and longitude in the tag, both as strings, for
        // the click handler to read back.
        holder.textView_distance.setContentDescription(data.get("lat"));
        holder.textView_distance.setTag(data.get("long"));

        // Only the head office row shows its label; "1" marks it.
        holder.textView_hq_state.setContentDescription(data.get("hq"));
        // Compared as the string "1"; any other value, including "", hides the label. Set both
        // ways for recycled rows.
        if (data.get("hq").equals("1")) {
            holder.textView_hq_state.setVisibility(View.VISIBLE);
        } else {
            holder.textView_hq_state.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_com_title, textView_address, textView_distance, textView_telephone, textView_hq_state;

        LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_com_title = itemView.findViewById(R.id.textView_com_title);
            textView_address = itemView.findViewById(R.id.textView_address);
            textView_distance = itemView.findViewById(R.id.textView_distance);
            // FragmentLocate reads the telephone from this id, whose name is meant for another
            // screen.
            textView_telephone = itemView.findViewById(R.id.textView_bank_slip_screenshot_title);
            textView_hq_state = itemView.findViewById(R.id.textView_hq_state);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before setOnItemClickAction are ignored.
            if (onClickListener != null) {
                onClickListener.onItemClickListener(itemView);
            }
        }
    }
}

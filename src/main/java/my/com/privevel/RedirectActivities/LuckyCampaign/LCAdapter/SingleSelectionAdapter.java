/*
 * Shows a plain list of strings, one text row each, and reports taps through SingleItemClick. The
 * callback gets only the tapped row view, with no position, so a receiver has to read what it
 * needs from that view, such as the text set in onBindViewHolder.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.com.privevel.R;

public class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.VerticalHolder> {

    /**
     * The caller's list itself is kept, so edits made to it outside show up after the adapter is
     * notified.
     */
    private List<String> single_list;
    private Context context;

    public interface SingleItemClick {
        void onSingleItemClick(View v);
    }

    /**
     * Stays null until setOnSingleItemClick is called; taps before that are ignored.
     */
    private SingleItemClick onSingleItemClick;

    public void setOnSingleItemClick(SingleItemClick onSingleItemClick) {
        this.onSingleItemClick = onSingleItemClick;
    }

    public SingleSelectionAdapter(Context context, List<String> single_list) {
        this.single_list = single_list;
        this.context = context;
    }

    @Override
    public VerticalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_general_selective_items,parent,false);
        return new VerticalHolder(view);
    }

    @Override
    public void onBindViewHolder(VerticalHolder holder, int position) {
        // Each row shows the string at its position as-is; there is a single view type, so every
        // row uses the same layout.
        holder.textView_selection_item.setText(single_list.get(position));
    }

    @Override
    public int getItemCount() {
        return single_list.size();
    }

    class VerticalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_selection_item;

        VerticalHolder(View view) {
            super(view);

            textView_selection_item = view.findViewById(R.id.textView_selection_item);

            // The whole row is clickable, not just the text view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onSingleItemClick != null){
                // Sends itemView, which is the same view the listener was set on.
                onSingleItemClick.onSingleItemClick(itemView);
            }

        }
    }
}

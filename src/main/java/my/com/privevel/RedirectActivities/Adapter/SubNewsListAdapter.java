/*
 * Binds a list of news entries, each a map of strings, to rows that show a title and a thumbnail,
 * and reports row taps with the row view and its position. Thumbnails load through Picasso, which
 * falls back to a placeholder drawable when the entry's thumbnail string is blank. The picture and
 * url values are kept on the image view, so code that holds the row view can read them after a
 * tap.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.R;

public class SubNewsListAdapter extends RecyclerView.Adapter<SubNewsListAdapter.SubNewsViewHolder> {
    private ArrayList<HashMap<String, String>> sub_new_list;
    private Context context;
    /**
     * This listener is optional; without it, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int data);
    }

    public SubNewsListAdapter(Context context, ArrayList<HashMap<String, String>> sub_new_list) {
        this.sub_new_list = sub_new_list;
        this.context = context;
    }

    @Override
    public SubNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_news_list, parent, false);
        return new SubNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubNewsViewHolder holder, int position) {
        HashMap<String, String> sub_news_data = sub_new_list.get(position);
        holder.textView_sub_news.setText(sub_news_data.get("title"));

        // Trimming first means a thumbnail made only of spaces also gets the placeholder. fit()
        // scales the loaded image to the ImageView's measured size.
        if (sub_news_data.get("thumbnail").trim().isEmpty())
            Picasso.get().load(R.drawable.image_placeholder).fit().into(holder.imageView_sub_news);
        else
            Picasso.get().load(sub_news_data.get("thumbnail")).fit().into(holder.imageView_sub_news);
        // Stored as content description and tag so they can be read back from the image view once
        // a row is tapped.
        holder.imageView_sub_news.setContentDescription(sub_news_data.get("picture"));
        holder.imageView_sub_news.setTag(sub_news_data.get("url"));
    }

    @Override
    public int getItemCount() {
        return sub_new_list.size();
    }

    class SubNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_sub_news;
        TextView textView_sub_news;

        SubNewsViewHolder(View itemView) {
            super(itemView);
            imageView_sub_news = itemView.findViewById(R.id.imageView_sub_news);
            textView_sub_news = itemView.findViewById(R.id.textView_sub_news);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(itemView, getAdapterPosition());
        }
    }
}

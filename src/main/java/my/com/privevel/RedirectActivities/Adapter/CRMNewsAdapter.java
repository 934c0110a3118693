/*
 * Binds news entries, each a string map keyed by the TAG constants, into a RecyclerView, and shows
 * a null entry as a progress-bar footer row. getItemViewType picks the row kind from whether the
 * entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a
 * news card from the map. Binding the last position raises onCRMFullNewsScroll and sets
 * loading_status. The adapter never clears that flag itself, so later pages are requested only
 * after outside code sets it back to false. Row clicks and page requests both go to the one
 * listener set through setOnNewsListItemAction.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.RoundedTransformation;
import my.com.privevel.R;

public class CRMNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys read from each entry map; the maps come from the caller, so these must match the keys
     * the caller puts in.
     */
    public static final String TAG_CRM_NEWS_ID = "id";
    public static final String TAG_CRM_NEWS_TITLE = "title";
    public static final String TAG_CRM_NEWS_URL = "url";
    public static final String TAG_CRM_NEWS_POST_BY = "postby";
    public static final String TAG_CRM_NEWS_DATE = "date";
    public static final String TAG_CRM_NEWS_PICTURE = "picture";
    public static final String TAG_CRM_NEWS_THUMBNAIL = "thumbnail";
    public static final String TAG_CRM_NEWS_DESC = "desc";

    /**
     * Guards the load-more request: it is set true when the request is raised and is never reset
     * inside the adapter.
     */
    public boolean loading_status = false;
    /**
     * Applied directly as a colour value to the date card background; the default 0 is a fully
     * transparent colour int.
     */
    private int date_card_color = 0;
    /**
     * Unlike date_card_color, this is a colour resource id and is resolved through
     * ContextCompat.getColor each time a card is bound.
     */
    private int date_line_color = 0;
    /**
     * Icon font loaded once in the constructor and applied to the no-image label of each card
     * holder.
     */
    private Typeface typefaceICO;

    private Context context;
    /**
     * The caller's list is held by reference, so getItemCount and binding read it live; changes to
     * it need a matching notify call on the adapter.
     */
    private ArrayList<HashMap<String, String>> crm_news_list;

    private OnNewsListItemAction onNewsListItemAction;

    public void setOnNewsListItemAction(OnNewsListItemAction listItemAction) {
        this.onNewsListItemAction = listItemAction;
    }

    /**
     * code1 is used as a colour int and code2 as a colour resource id; both affect only cards
     * bound after the call.
     */
    public void onSetColorForDate(int code1, int code2){
        this.date_card_color = code1;
        this.date_line_color = code2;
    }

    public CRMNewsAdapter(Context context, ArrayList<HashMap<String, String>> crm_news_list) {
        this.context = context;
        this.crm_news_list = crm_news_list;
        this.typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 is a real entry; any other type, which is 0 for a null entry, becomes the loading
        // footer.
        if (viewType == 1) {
            View view_grid = LayoutInflater.from(this.context).inflate(R.layout.layout_crm_news_custom, parent, false);
            viewHolder = new CRMNewsHolder(view_grid);
        } else {
            View view_load = LayoutInflater.from(this.context).inflate(R.layout.progress_bar_load, parent, false);
            viewHolder = new LoadingFooterHolder(view_load);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a footer row this is null, but it is only dereferenced inside the CRMNewsHolder
        // branch.
        HashMap<String, String> news_list = crm_news_list.get(position);

        if (holder instanceof CRMNewsHolder) {
            CRMNewsHolder mgNewsHolder = (CRMNewsHolder) holder;

            String date = news_list.get(TAG_CRM_NEWS_DATE);
            // Drops the last eight characters and splits the rest on spaces. For example, "12 Mar
            // 2020 10:30:00" becomes "12 Mar 2020 ", which splits into "12", "Mar" and "2020"
            // because split drops the trailing empty part. These are then shown one per line. At
            // least three space-separated parts must remain.
            date = date.substring(0, date.length() - 8);
            String date_array[] = date.split(" ");

            String space_update = date_array[0] +"\n"+  date_array[1] +"\n"+  date_array[2];
            Spannable sb = new SpannableString(space_update);
            // Enlarges characters 0 to 2, so with a two-digit first part such as "12\n" that
            // number is drawn at 1.9 times the normal size.
            sb.setSpan(new RelativeSizeSpan(1.9f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            mgNewsHolder.textView_date_card.setText(sb);
            // The unformatted date string is kept as the content description.
            mgNewsHolder.textView_date_card.setContentDescription(news_list.get(TAG_CRM_NEWS_DATE));
            mgNewsHolder.textView_date_card.setBackgroundColor(date_card_color);
            mgNewsHolder.view_news_line.setBackgroundColor(
                    ContextCompat.getColor(context, date_line_color));
            mgNewsHolder.view_news_line.setAlpha(0.3f); //it will set alpha color to 30(0.3 x 100) % visible.

            mgNewsHolder.textView_crm_product_desc.setText(news_list.get(TAG_CRM_NEWS_DESC));
            // Entry values ride on content descriptions: the id on the description text, the URL
            // on the title and the picture URL on the image. Code that is given the item view can
            // read them back from its children.
            mgNewsHolder.textView_crm_product_desc.setContentDescription(news_list.get(TAG_CRM_NEWS_ID));
            mgNewsHolder.textView_crm_news_post_title.setText(news_list.get(TAG_CRM_NEWS_TITLE));

            // A blank URL sets the description to an empty string explicitly, so a recycled holder
            // does not keep the previous entry's URL.
            if (!news_list.get(TAG_CRM_NEWS_URL).trim().isEmpty()) {
                mgNewsHolder.textView_crm_news_post_title.setContentDescription(news_list.get(TAG_CRM_NEWS_URL));
            } else {
                mgNewsHolder.textView_crm_news_post_title.setContentDescription("");
            }

            // A blank author falls back to MainActivity.com_name after the same "Posted by "
            // prefix.
            if (!news_list.get(TAG_CRM_NEWS_POST_BY).trim().isEmpty()) {
                mgNewsHolder.textView_crm_news_post_author.setText("Posted by "+news_list.get(TAG_CRM_NEWS_POST_BY));
            } else {
                mgNewsHolder.textView_crm_news_post_author.setText("Posted by "+MainActivity.com_name);
            }

            if (!news_list.get(TAG_CRM_NEWS_PICTURE).trim().isEmpty()) {
                mgNewsHolder.textView_no_images.setVisibility(View.GONE);
                // Picasso decodes the picture at the image view's layout-param width and height,
                // centre-crops it, and shows the placeholder drawable until the load finishes.
                Picasso.get().load(news_list.get(TAG_CRM_NEWS_PICTURE))
                        .resize(mgNewsHolder.imageView_crm_news_image.getLayoutParams().width, mgNewsHolder.imageView_crm_news_image.getLayoutParams().height)
                        .centerCrop()
                        .placeholder(R.drawable.image_placeholder)
                        .transform(new RoundedTransformation(12, 0))
                        .into(mgNewsHolder.imageView_crm_news_image);
            } else {
                // A recycled holder may still hold an old image or a pending load, so both are
                // cleared.
                Picasso.get().cancelRequest(mgNewsHolder.imageView_crm_news_image);
                mgNewsHolder.imageView_crm_news_image.setImageDrawable(null);
                mgNewsHolder.textView_no_images.setVisibility(View.VISIBLE);
            }

            mgNewsHolder.imageView_crm_news_image.setContentDescription(news_list.get(TAG_CRM_NEWS_PICTURE));

        }

        //load data
        if (position >= getItemCount() - 1 && !loading_status) { //if reach bottom
            if (this.onNewsListItemAction != null) {
                loading_status = true;
                this.onNewsListItemAction.onCRMFullNewsScroll();
            }
        }
    }

    @Override
    public int getItemCount() {
        return crm_news_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries act as footer markers and map to type 0; any non-null map is type 1.
        int view = 0;
        if (crm_news_list.get(position) != null)
            view = 1;

        return view;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Card holder that looks up its child views once and forwards clicks on the whole row to the
     * adapter's listener.
     */
    class CRMNewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_date_card;
        TextView textView_crm_product_desc;
        TextView textView_crm_news_post_title;
        ImageView imageView_crm_news_image;
        TextView textView_crm_news_post_author;
        TextView textView_no_images;
        View view_news_line;

        CRMNewsHolder(@NonNull View itemView) {
            super(itemView);
            textView_date_card = itemView.findViewById(R.id.textView_date_card);
            textView_crm_product_desc = itemView.findViewById(R.id.textView_crm_product_desc);
            textView_crm_news_post_title = itemView.findViewById(R.id.textView_crm_news_post_title);
            imageView_crm_news_image = itemView.findViewById(R.id.imageView_crm_news_image);
            textView_crm_news_post_author = itemView.findViewById(R.id.textView_crm_news_post_author);
            textView_no_images = itemView.findViewById(R.id.textView_no_images);
            view_news_line = itemView.findViewById(R.id.view_news_line);

            textView_no_images.setTypeface(typefaceICO);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (CRMNewsAdapter.this.onNewsListItemAction != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or the data has changed since layout; the listener gets the value as is.
                CRMNewsAdapter.this.onNewsListItemAction.onCRMNewsItemClick(itemView, getAdapterPosition());
            }
        }
    }

    /**
     * Footer row holding only a progress bar; onBindViewHolder writes nothing into it.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    /**
     * onCRMFullNewsScroll fires when the last row binds with no load pending; onCRMNewsItemClick
     * receives the clicked row view and its adapter position.
     */
    public interface OnNewsListItemAction {
        void onCRMFullNewsScroll();

        void onCRMNewsItemClick(View view, int position);
    }
}

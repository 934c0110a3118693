/*
 * Binds lucky-campaign entries, each held as a string map, into RecyclerView rows, and shows null
 * entries as a loading footer. The mode passed to the constructor decides which of two sections
 * inside each row is visible, 0 for the normal list and anything else for the shake-record
 * section, and mode is also passed back to the click listener. The constructor computes a banner
 * height from the screen width once, and every bind applies that height to the gift icon. The
 * public loading_status flag is set here when the last row is bound, and the owner must clear it
 * before another load-more request can fire.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class LuckyCampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String,String>> lclList;
    private Context context;
    private onCampaignClick onCampaignClick;
    private Typeface typeface;
    /**
     * Keys read from each campaign map. TAG_LUCKY_THUMBNAILS must be present, since it is trimmed
     * on every bind. The session, chances, status and total-shake keys are optional; when one is
     * absent, its view keeps whatever text the recycled holder already had.
     */
    public static final String
            TAG_LUCKY_BANNER = "banner",
            TAG_LUCKY_TITLE = "title",
            TAG_LUCKY_DATE_START = "date_start",
            TAG_LUCKY_DATE_END = "date_end",
            TAG_CURRENT_SESSION = "current_session",
            TAG_NEXT_SESSION = "next_session",
            TAG_CURRENT_CHANCES = "current_chances",
            TAG_NEXT_CHANCES = "next_chances",
            TAG_DETAILS = "details",
            TAG_PRIZE_MODE = "prize_on_off",
            TAG_DELIVERY_OPTIONS = "delivery_options",
            TAG_CAMP_STATUS = "status",
            TAG_LUCKY_THUMBNAILS = "thumbnails",
            TAG_CAM_ID = "id",
            TAG_TOTAL_SHAKE = "total_records";

    /**
     * The banner source size of 1200 x 630 is used only for its ratio. padding is the pixel margin
     * taken off each side of the screen width.
     */
    final static double image_original_height = 630.0;
    final static double image_original_width = 1200.0;
    final static int padding = 20;
    private double height;

    public boolean loading_status = false;
    /**
     * Each entry holds a gradient's start and end colors, written as two "#rrggbb" values
     * separated by a comma. onBindViewHolder relies on this exact format for split and
     * Color.parseColor.
     */
    private String[] pairColorList = {
            "#fce38a,#f38181",
            "#f54ea2,#ff7676",
            "#17ead9,#6078ea",
            "#622774,#c53364",
            "#7117ea,#ea6060",
            "#42e695,#3bb2b8",
            "#f02fc2,#6094ea",
            "#65799b,#5e2563",
            "#184e68,#57ca85",
            "#5b247a,#1bcedf"
    };

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set only here in the constructor, so it is fixed for the adapter's lifetime and every holder
     * uses the same section.
     */
    private int mode; //0 = normal,1 = shake campaign

    public LuckyCampaignListAdapter(Context context,ArrayList<HashMap<String,String>> lclList,int mode){
        this.context = context;
        this.lclList = lclList;
        this.mode = mode;
        this.typeface = FontManager.getTypeface(context, "icofont.ttf");
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: on a screen 1080 px wide, the usable width is 1080 - 20 - 20 = 1040.
        // aspectRatio is then 1200 / 1040 ≈ 1.154, and height = 630 / 1.154 ≈ 546 px, which keeps
        // the 1200:630 shape at that width.
        double aspectRatio = image_original_width / ((double)screenWidth - padding - padding); //20 is layout padding
        this.height = image_original_height / aspectRatio;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onSetItemClickListener(final onCampaignClick onCampaignClick){
        this.onCampaignClick =onCampaignClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Type 1 comes from a non-null entry, and any other type gets the footer spinner layout.
        if(type == 1){ //normal view
            View view = LayoutInflater.from(context).inflate(R.layout.lucky_campaign_custom, viewGroup, false);
            return new LuckyListHolder(view);
        }
        else { //loading view
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is null for a footer position and is only dereferenced inside the LuckyListHolder
        // branch.
        HashMap<String,String> lucky_data = lclList.get(position);
        if(holder instanceof LuckyListHolder){
            LuckyListHolder luckyListHolder = (LuckyListHolder)holder;

            //set height
            luckyListHolder.textView_gift_icon.setHeight((int)(Math.round(height))); //make it same as image_lucky_campaign_banner

            //initialize string color
            Random random = new Random();
            // A new pair is picked at random on each bind, so the gradient behind the gift icon
            // can change when a row is rebound or recycled.
            String strColor = pairColorList[random.nextInt(pairColorList.length)];
            String[] colorPair = strColor.split(",");
            int[] colors = new int[]{
                    Color.parseColor(colorPair[0]),
                    Color.parseColor(colorPair[1])
            };

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,colors);
            gd.setCornerRadius(3f);
            //set banner online or local
            if(lucky_data.get(TAG_LUCKY_THUMBNAILS).trim().isEmpty()) {
                luckyListHolder.textView_gift_icon.setVisibility(View.VISIBLE);
                Picasso.get().cancelRequest(luckyListHolder.imageView_lucky_campaign_banner);
                luckyListHolder.imageView_lucky_campaign_banner.setImageDrawable(null);
                luckyListHolder.imageView_lucky_campaign_banner.setContentDescription(""); //tag link
            }
            else {
                luckyListHolder.textView_gift_icon.setVisibility(View.GONE);
                //add to image view
                Picasso.get().load(lucky_data.get(TAG_LUCKY_THUMBNAILS))
                        .fit()
                        .placeholder(R.drawable.image_placeholder)
                        .into(luckyListHolder.imageView_lucky_campaign_banner);
                luckyListHolder.imageView_lucky_campaign_banner.setContentDescription(lucky_data.get(TAG_LUCKY_THUMBNAILS));
            }
            luckyListHolder.textView_gift_icon.setBackground(gd);

            // The two spans below cover only index 0 to 1. The icon string resource must therefore
            // start with a single-character glyph for the icon font and the 1.2x size to apply to
            // it.
            String calendarIcon = context.getResources().getString(R.string.fa_calendar_ico) + " " + lucky_data.get(TAG_LUCKY_DATE_START);
            SpannableString spannableString = new SpannableString(calendarIcon);
            spannableString.setSpan(new CustomTypefaceSpan("", typeface),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //set first character (calendar icon) to the icon font
            spannableString.setSpan(new RelativeSizeSpan(1.2f),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Mode 0 writes into the normal-list views and any other mode writes into the shake
            // views. Both paths get the same title, id, date span, details and prize-mode tag, and
            // only the matching section is visible.
            if(mode == 0) {
                //campaign title
                luckyListHolder.textView_campaign_title.setText(lucky_data.get(TAG_LUCKY_TITLE));
                luckyListHolder.textView_campaign_title.setContentDescription(lucky_data.get(TAG_CAM_ID)); //for command pass

                //campaign starting date
                luckyListHolder.textView_campaign_date.setText(spannableString);
                luckyListHolder.textView_campaign_date.setContentDescription(lucky_data.get(TAG_DETAILS)); //for command passing
                luckyListHolder.textView_campaign_date.setTag(lucky_data.get(TAG_PRIZE_MODE));
            }
            else {
                //campaign title
                luckyListHolder.textView_cam_title.setText(lucky_data.get(TAG_LUCKY_TITLE));
                luckyListHolder.textView_cam_title.setContentDescription(lucky_data.get(TAG_CAM_ID)); //for command pass

                //shake text
                luckyListHolder.textView_cam_date.setText(spannableString);
                luckyListHolder.textView_cam_date.setContentDescription(lucky_data.get(TAG_DETAILS)); //for command pass
                luckyListHolder.textView_cam_date.setTag(lucky_data.get(TAG_PRIZE_MODE));
            }

            //current session
            if(lucky_data.containsKey(TAG_CURRENT_SESSION)){
                // "-" means there is no session, and the no_quantity string is shown in its place.
                if (lucky_data.get(TAG_CURRENT_SESSION).equals("-")) {
                    luckyListHolder.textView_current_time.setText(context.getResources().getString(R.string.no_quantity));
                } else {
                    luckyListHolder.textView_current_time.setText(lucky_data.get(TAG_CURRENT_SESSION));
                }
            }

            //next session
            if(lucky_data.containsKey(TAG_NEXT_SESSION)){
                if (lucky_data.get(TAG_NEXT_SESSION).equals("-")) {
                    luckyListHolder.textView_coming_time.setText(context.getResources().getString(R.string.no_quantity));
                } else {
                    luckyListHolder.textView_coming_time.setText(lucky_data.get(TAG_NEXT_SESSION));
                }
            }

            //current chances
            if(lucky_data.containsKey(TAG_CURRENT_CHANCES)){
                // "-" blanks the indicator; any other value gets a suffix, so "3" is shown as "3
                // chances".
                if (lucky_data.get(TAG_CURRENT_CHANCES).equals("-")) {
                    luckyListHolder.textView_chances_indicator.setText("");
                } else {
                    luckyListHolder.textView_chances_indicator.setText(lucky_data.get(TAG_CURRENT_CHANCES) + " chances");
                }
            }

            //next chances
            if(lucky_data.containsKey(TAG_NEXT_CHANCES)){
                if (lucky_data.get(TAG_NEXT_CHANCES).equals("-")) {
                    luckyListHolder.textView_coming_indicator.setText("");
                } else {
                    luckyListHolder.textView_coming_indicator.setText(lucky_data.get(TAG_NEXT_CHANCES) + " chances");
                }
            }

            //state validate ( 2 = active | 4 = expired | other = ended )
            if(lucky_data.containsKey(TAG_CAMP_STATUS)){
                // Only "2" hides the overlay. "4" shows it with "Campaign Expired", and any other
                // value, such as "3", shows it with "Campaign Ended".
                if(lucky_data.get(TAG_CAMP_STATUS).equals("2")){ //active
                    //hide overlay
                    luckyListHolder.layout_not_available.setVisibility(View.GONE);
                    luckyListHolder.textView_not_available.setVisibility(View.GONE);
                }
                else { //ended & expired
                    //message
                    if (lucky_data.get(TAG_CAMP_STATUS).equals("4")) { //expired
                        luckyListHolder.textView_not_available.setText("Campaign Expired");
                    } else { //ended
                        luckyListHolder.textView_not_available.setText("Campaign Ended");
                    }

                    //show overlay
                    luckyListHolder.layout_not_available.setVisibility(View.VISIBLE);
                    luckyListHolder.textView_not_available.setVisibility(View.VISIBLE);
                }
            }

            //shake indicator
            if(lucky_data.containsKey(TAG_TOTAL_SHAKE)){
                luckyListHolder.textView_record_indicator.setText(lucky_data.get(TAG_TOTAL_SHAKE));
            }

            //tags
            luckyListHolder.textView_campaign_title.setTag(lucky_data.get(TAG_DELIVERY_OPTIONS));
            luckyListHolder.progress_bar_processing.setTag("progress_bar_" + position); //set tag
        }

        //load more
        if (position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null) {
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer row.
        return lclList.get(position) != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return this.lclList.size();
    }

    public class LuckyListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_gift_icon,textView_campaign_title,textView_campaign_date,
                textView_chances_indicator, textView_current_time_title,textView_current_time,textView_coming_indicator,textView_coming_time,
                textView_not_available,textView_cam_title,textView_cam_date;
        AppCompatTextView button_tap_play,textView_record_indicator;
        ImageView imageView_lucky_campaign_banner;
        LinearLayout layout_campaign_normal_list,layout_shake_record;
        RelativeLayout layout_not_available;
        ProgressBar progress_bar_processing;

        /**
         * Views of both sections are looked up in every row. mode then hides one section here,
         * once per holder, because mode never changes after construction.
         */
        LuckyListHolder(@NonNull View itemView) {
            super(itemView);
            //default state
            textView_gift_icon = itemView.findViewById(R.id.textView_gift_icon);
            textView_campaign_title = itemView.findViewById(R.id.textView_campaign_title);
            textView_campaign_date = itemView.findViewById(R.id.textView_campaign_date);
            textView_chances_indicator = itemView.findViewById(R.id.textView_chances_indicator);
            textView_current_time_title = itemView.findViewById(R.id.textView_current_time_title);
            textView_current_time = itemView.findViewById(R.id.textView_current_time);
            imageView_lucky_campaign_banner = itemView.findViewById(R.id.imageView_lucky_campaign_banner);
            textView_coming_time = itemView.findViewById(R.id.textView_coming_time);
            textView_coming_indicator = itemView.findViewById(R.id.textView_coming_indicator);
            textView_not_available = itemView.findViewById(R.id.textView_not_available);
            layout_not_available = itemView.findViewById(R.id.layout_not_available);
            layout_campaign_normal_list = itemView.findViewById(R.id.layout_campaign_normal_list);

            //shake
            layout_shake_record = itemView.findViewById(R.id.layout_shake_record);
            textView_cam_title = itemView.findViewById(R.id.textView_cam_title);
            textView_cam_date = itemView.findViewById(R.id.textView_cam_date);
            textView_record_indicator = itemView.findViewById(R.id.textView_record_indicator);
            progress_bar_processing = itemView.findViewById(R.id.progress_bar_processing);
            button_tap_play = itemView.findViewById(R.id.button_tap_play);

            //set typeface
            textView_gift_icon.setTypeface(typeface);
            progress_bar_processing.setIndeterminate(true);
            // The processing spinner is made indeterminate and its drawable tinted white with
            // MULTIPLY blending.
            progress_bar_processing.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            //set visibility
            if(mode == 0) { //normal
                layout_campaign_normal_list.setVisibility(View.VISIBLE);
                layout_shake_record.setVisibility(View.GONE);
            }
            else {
                layout_campaign_normal_list.setVisibility(View.GONE);
                layout_shake_record.setVisibility(View.VISIBLE);
            }

            //set span
            String tapIcon = context.getResources().getString(R.string.fa_hand_drag_ico) + " "
                    + context.getResources().getString(R.string.tap_to_play_text);
            SpannableString tapSpannable = new SpannableString(tapIcon);
            tapSpannable.setSpan(new CustomTypefaceSpan("", typeface),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //set first character (hand icon) to the icon font
            tapSpannable.setSpan(new RelativeSizeSpan(1.3f),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button_tap_play.setText(tapSpannable);

            //click listener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onCampaignClick != null){
                // mode is passed along so one listener can tell normal clicks from shake clicks.
                // The position can be RecyclerView.NO_POSITION (-1) for a row that is being
                // removed.
                onCampaignClick.onItemClick(itemView,getAdapterPosition(),mode);
            }
        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View v) {
            super(v);
            // The footer only holds the spinner and no data is bound to it.
            progressBar = v.findViewById(R.id.progressBar_loading);
        }
    }
    
    public interface onCampaignClick {
        void onItemClick(View view, int position, int mode);
    }

    public interface OnLoadMoreListener {
        void ScrollMore();
    }
}

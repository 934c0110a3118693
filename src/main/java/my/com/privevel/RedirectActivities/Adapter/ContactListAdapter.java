/*
 * Shows a contact list in a RecyclerView from string maps, where each entry's contact_type picks
 * the row kind: "1" is a header contact row, "2" is an app contact row, and any other value is a
 * grey spacer. Both contact kinds inflate the same layout and differ only in binding. Header rows
 * show the contact value itself. App rows show a label chosen by contact_platform, with a
 * per-platform colour and icon size. The logo text is a glyph whose font, one of two loaded in the
 * constructor, is picked by comparing it with string resources. Clicks on either contact row hand
 * the row view to the listener set through onItemClickListener.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys of each entry map: TAG_TYPE selects the row kind, TAG_LOGO holds the glyph text,
     * TAG_CONTACT the contact value, and TAG_CONTACT_PLATFORM the platform key used by the switch
     * in binding.
     */
    public static final String TAG_TYPE = "contact_type";
    public static final String TAG_CONTACT = "contact_number";
    public static final String TAG_LOGO = "contact_logo";
    public static final String TAG_CONTACT_PLATFORM = "contact_platform";

    /**
     * The caller's list is held by reference; getItemCount, getItemViewType and binding all read
     * it live.
     */
    private ArrayList<HashMap<String, String>> contactList;

    private Context context;
    /**
     * This field shares its name with the interface type; inside the holders, onClickItemListener
     * refers to this field.
     */
    private onClickItemListener onClickItemListener;
    private Typeface typefaceIco;
    private Typeface typefaceFa;

    /**
     * One callback serves both contact row kinds. It receives the row view, whose logo and text
     * children carry the platform and contact value in their content descriptions.
     */
    public interface onClickItemListener {
        void onSocialAppEventClick(View view);
    }

    /**
     * Registers the click listener, replacing any earlier one; with null, clicks are not
     * forwarded.
     */
    public void onItemClickListener(onClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public ContactListAdapter(Context context, ArrayList<HashMap<String, String>> contactList) {
        this.context = context;
        this.contactList = contactList;
        // Both fonts are loaded once per adapter, and the choice between them is made again on
        // every bind, because a recycled holder may last have shown a glyph from the other font.
        this.typefaceIco = FontManager.getTypeface(context, "icofont.ttf");
        this.typefaceFa = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both contact kinds share layout contact_list_custom; only the holder class decides how
        // the row is bound. Type 0 gets the spacer layout.
        if (viewType == 1) {
            View view_grid = LayoutInflater.from(this.context).inflate(R.layout.contact_list_custom, parent, false);
            viewHolder = new HeaderContactView(view_grid);
        } else if (viewType == 2) {
            View view_grid = LayoutInflater.from(this.context).inflate(R.layout.contact_list_custom, parent, false);
            viewHolder = new AppContactView(view_grid);
        } else {
            View view_space = LayoutInflater.from(this.context).inflate(R.layout.layout_grey_space, parent, false);
            viewHolder = new SpaceView(view_space);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read for every row, but spacer rows match neither branch below and leave it unused.
        HashMap<String, String> IMList = contactList.get(position);


        if (holder instanceof HeaderContactView) {
            HeaderContactView header = (HeaderContactView) holder;
            header.textView_contact_logo.setText(IMList.get(TAG_LOGO));
            // The header shows the trimmed contact value as both its text and its description.
            header.textView_contact_mode.setText(IMList.get(TAG_CONTACT).trim());
            header.textView_contact_mode.setContentDescription(IMList.get(TAG_CONTACT).trim());
            // TextView.setTextSize(float) takes scaled pixels, so 20 here means 20sp.
            header.textView_contact_logo.setTextSize(20);
            header.textView_contact_logo.setContentDescription(IMList.get(TAG_CONTACT_PLATFORM));

            // A logo equal to the fa_globe or fa_phone string resource gets the second font; every
            // other header logo gets the icofont typeface.
            if (IMList.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_globe))
                    || IMList.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_phone))) {
                header.textView_contact_logo.setTypeface(typefaceFa);
            } else {
                header.textView_contact_logo.setTypeface(typefaceIco);
            }

        } else if (holder instanceof AppContactView) {
            AppContactView appContactView = (AppContactView) holder;
            appContactView.textView_contact_logo.setText(IMList.get(TAG_LOGO));
            // Base size of 20sp, which every branch of the switch below then overwrites.
            appContactView.textView_contact_logo.setTextSize(20);
            appContactView.textView_contact_logo.setContentDescription(IMList.get(TAG_CONTACT_PLATFORM));
            // App rows keep the contact value only in the description; the visible text comes from
            // the switch.
            appContactView.textView_contact_mode.setContentDescription(IMList.get(TAG_CONTACT).trim());

            // The Instagram and Facebook glyph strings get the second font; all other app logos
            // use icofont.
            if (IMList.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_instagram))
                    || IMList.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_facebook))) {
                appContactView.textView_contact_logo.setTypeface(typefaceFa);
            } else {
                appContactView.textView_contact_logo.setTypeface(typefaceIco);
            }

            // default is listed first but still runs only when no case matches, so any platform
            // value not listed below gets the LinkedIn colour, 22sp and the "Linkedin" label. Each
            // case sets its own colour and size, for example 24sp for twitter and 18sp for
            // instagram.
            switch (IMList.get(TAG_CONTACT_PLATFORM)) {
                default:
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.linkedin_color));
                    appContactView.textView_contact_logo.setTextSize(22);
                    appContactView.textView_contact_mode.setText("Linkedin");
                    break;
                case "twitter":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.twitter_color));
                    appContactView.textView_contact_logo.setTextSize(24);
                    appContactView.textView_contact_mode.setText("Twitter");
                    break;
                case "instagram":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.instagram_color));
                    appContactView.textView_contact_logo.setTextSize(18);
                    appContactView.textView_contact_mode.setText("Instagram");
                    break;
                case "messenger":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.fb_messenger_color));
                    appContactView.textView_contact_logo.setTextSize(22);
                    appContactView.textView_contact_mode.setText("Messenger");
                    break;
                case "facebook":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.facebook_color));
                    appContactView.textView_contact_logo.setTextSize(22);
                    appContactView.textView_contact_mode.setText("Facebook");
                    break;
                // WeChat and WhatsApp show the trimmed contact value instead of a fixed platform
                // label.
                case "wechat":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.wechat_color));
                    appContactView.textView_contact_logo.setTextSize(20);
                    appContactView.textView_contact_mode.setText(IMList.get(TAG_CONTACT).trim());
                    break;
                case "blogger":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.blogger_color));
                    appContactView.textView_contact_logo.setTextSize(19);
                    appContactView.textView_contact_mode.setText("Blogger");
                    break;
                case "wordpress":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.wordpress_color));
                    appContactView.textView_contact_logo.setTextSize(19);
                    appContactView.textView_contact_mode.setText("WordPress");
                    break;
                case "tumblr":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.tumblr_color));
                    appContactView.textView_contact_logo.setTextSize(22);
                    appContactView.textView_contact_mode.setText("Tumblr");
                    break;
                case "whatsapp":
                    appContactView.textView_contact_logo.setTextColor(
                            ContextCompat.getColor(context, R.color.whatsApp_color));
                    appContactView.textView_contact_logo.setTextSize(22);
                    appContactView.textView_contact_mode.setText(IMList.get(TAG_CONTACT).trim());
                    break;

            }

        }

    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only "1" and "2" change the type; any other value leaves 0, which onCreateViewHolder
        // turns into a spacer row.
        int view = 0;
        String type = contactList.get(position).get(TAG_TYPE);

        switch (type) {
            case "1":
                view = 1;
                break;
            case "2":
                view = 2;
                break;
        }

        return view;
    }

    /**
     * Header row holder; it binds its two text views once and forwards row clicks in the same way
     * as AppContactView.
     */
    class HeaderContactView extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_contact_mode;
        TextView textView_contact_logo;

        public HeaderContactView(@NonNull View itemView) {
            super(itemView);

            textView_contact_logo = itemView.findViewById(R.id.textView_contact_logo);
            textView_contact_mode = itemView.findViewById(R.id.textView_contact_mode);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickItemListener != null) {
                onClickItemListener.onSocialAppEventClick(itemView);
            }
        }
    }

    /**
     * App row holder with the same two views as the header; only onBindViewHolder treats it
     * differently.
     */
    class AppContactView extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_contact_mode;
        TextView textView_contact_logo;

        public AppContactView(@NonNull View itemView) {
            super(itemView);
            textView_contact_logo = itemView.findViewById(R.id.textView_contact_logo);
            textView_contact_mode = itemView.findViewById(R.id.textView_contact_mode);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickItemListener != null) {
                onClickItemListener.onSocialAppEventClick(itemView);
            }
        }
    }

    /**
     * Spacer holder with nothing to look up or bind.
     */
    class SpaceView extends RecyclerView.ViewHolder {
        public SpaceView(@NonNull View itemView) {
            super(itemView);
        }
    }


}

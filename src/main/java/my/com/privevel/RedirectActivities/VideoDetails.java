/*
 * Shows the details screen for one YouTube video. onCreate reads the video's title, category,
 * date, description and URL from the launching intent, fills the header and content views, applies
 * the theme colour, and starts an embedded player that cues the video. onClick then handles taps:
 * both back controls close the screen, one button opens the video in a YouTube app through a
 * vnd.youtube URI, and the other offers a plain-text share. The video string fields are set once
 * in onCreate and read later by the player callback and the click handler.
 */
package my.com.privevel.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;

public class VideoDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Callers put the video data into the intent under these extra keys; INTENT_VIDEO_ORIGIN
     * carries the category text shown in both the bar title and the category label.
     */
    public static final String INTENT_VIDEO_ID = "intent_video_id";
    public static final String INTENT_VIDEO_URL = "intent_video_url";
    public static final String INTENT_VIDEO_TITLE = "intent_video_title";
    public static final String INTENT_VIDEO_ORIGIN = "intent_video_category";
    public static final String INTENT_VIDEO_DATE = "intent_video_date";
    public static final String INTENT_VIDEO_DESC = "intent_video_desc";

    RelativeLayout layout_header_menu;

    TextView textView_back_action;
    TextView textView_bar_title;
    ImageView imageView_more_menu;
    TextView textView_back_to_main;

    TextView textView_youtube_video_title;
    TextView textView_youtube_video_post_date;
    TextView textView_youtube_video_desc;
    TextView logo_youtube;
    TextView textView_category_name;

    Button button_action_1;
    Button button_action_2;

    Bundle bundle;

    /**
     * The empty defaults remain only when the intent has no extras at all; if a bundle exists but
     * lacks a key, Bundle.getString returns null and replaces the default.
     */
    String video_id = "";
    String video_title = "";
    String video_category = "";
    String video_date = "";
    String video_desc = "";
    String video_url = "";

    YouTubePlayerFragment youtubePlayerView;

    Typeface typefaceFA;
    Typeface typefaceICO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_details);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            video_id = bundle.getString(INTENT_VIDEO_ID);
            video_title = bundle.getString(INTENT_VIDEO_TITLE);
            video_category = bundle.getString(INTENT_VIDEO_ORIGIN);
            video_date = bundle.getString(INTENT_VIDEO_DATE);
            video_desc = bundle.getString(INTENT_VIDEO_DESC);
            video_url = bundle.getString(INTENT_VIDEO_URL);
        }

        // ***Header Menu Bar *** //
        layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        textView_back_to_main = findViewById(R.id.textView_back_to_main);

        //Youtube Player View
        youtubePlayerView = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubePlayerView);

        // *** Content *** //
        textView_youtube_video_title = findViewById(R.id.textView_youtube_video_title);
        textView_youtube_video_post_date = findViewById(R.id.textView_youtube_video_post_date);
        textView_youtube_video_desc = findViewById(R.id.textView_youtube_video_desc);
        logo_youtube = findViewById(R.id.logo_youtube);
        textView_category_name = findViewById(R.id.textView_category_name);

        button_action_1 = findViewById(R.id.button_action_1);
        button_action_2 = findViewById(R.id.button_action_2);

        typefaceFA = FontManager.getTypeface(VideoDetails.this, "fontawesome-webfont.ttf");
        typefaceICO = FontManager.getTypeface(VideoDetails.this, "icofont.ttf");

        // A non-blank theme colour must be a string Color.parseColor accepts, such as "#3F51B5".
        // The theme branch passes a parsed colour int to Utils, while the fallback branch passes
        // the colorPrimary resource id as is.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
            Utils.darkenStatusBar(VideoDetails.this, Color.parseColor(MainActivity.theme_color));
        } else {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(VideoDetails.this, R.color.colorPrimary));
            Utils.darkStatusBar(VideoDetails.this, R.color.colorPrimary);
        }

        //Hide unused
        imageView_more_menu.setVisibility(View.GONE);

        //typeface
        textView_back_action.setTypeface(typefaceFA);
        textView_back_to_main.setTypeface(typefaceFA);
        logo_youtube.setTypeface(typefaceICO);

        textView_bar_title.setText(video_category);
        textView_youtube_video_title.setText(video_title);
        //Date: first character is rendered as an icon glyph
        SpannableString dateString = new SpannableString(video_date);
        // The span covers only index 0 up to 1, so the icon font is applied to the first character
        // alone; this needs video_date to hold at least one character.
        dateString.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_youtube_video_post_date.setText(dateString);

        textView_youtube_video_desc.setText(video_desc);
        textView_category_name.setText(video_category);

        //---- Youtube Video Setup ----//
        youtubePlayerView.initialize(getResources().getString(R.string.youtube_api_key),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        youTubePlayer.cueVideo(video_url.substring(video_url.indexOf("v=") + 2));
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });

        //---- ClickListener ----/
        textView_back_action.setOnClickListener(this);
        textView_back_to_main.setOnClickListener(this);
        button_action_1.setOnClickListener(this);
        button_action_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields assigned in onCreate, which is why one
        // listener can serve all four controls.
        if (v == textView_back_action || v == textView_back_to_main) {
            finish();
        } else if (v == button_action_1) {
            // Unlike the player setup, this reads only the value of the "v" query parameter. For
            // "...watch?v=abc123&t=10" it builds the URI "vnd.youtube:abc123", which a YouTube app
            // can handle through ACTION_VIEW.
            Uri uri = Uri.parse("vnd.youtube:" + Uri.parse(video_url).getQueryParameter("v"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v == button_action_2) {
            Intent sharingIntent = new
                    Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Check out this video: " + video_url + " (" + video_title + ")"; // Simple text and URL to share
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            // Wrapping the intent in a chooser makes the user pick a target app each time instead
            // of reusing a default.
            startActivity(Intent.createChooser(sharingIntent, "Choose an app:"));
        }
    }
}

/*
 * Shows a web page in a WebView under a header coloured from MainActivity.theme_color, with three
 * icon controls set in the Font Awesome typeface. The chrome client drives the progress bar and
 * puts the page's title in the header when the caller gave none. The hardware back key walks the
 * WebView history first and closes the screen only when no earlier page is left. The back-page
 * icon also walks the history but only shows a message at the start, and the close icon always
 * finishes.
 */
package my.com.privevel.RedirectActivities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;

/**
 * The in-app web page: loads "intent_url" under the header "intent_title" (the page's own title
 * when none is given), with back and refresh controls.
 */
public class ContentLoadWebView extends AppCompatActivity implements View.OnClickListener {
    WebView webView_main_content;
    ProgressBar progressBar_loading_web_page;
    TextView textView_bar_title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_browser);

        // It can open before MainActivity has set the theme colour; the static starts with a valid one.
        new StatusBarCustom(this);
        LinearLayout layout_header_bar = findViewById(R.id.layout_header_bar);
        // The header takes the theme colour as is, while the status bar gets the darker shade that
        // Utils computes.
        layout_header_bar.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        // All three controls use the Font Awesome typeface loaded through FontManager.
        Typeface typefaceFa = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        TextView textView_back_action = findViewById(R.id.textView_back_action);
        TextView textView_previous_page = findViewById(R.id.textView_previous_page);
        TextView textView_refresh = findViewById(R.id.textView_refresh);
        textView_back_action.setTypeface(typefaceFa);
        textView_previous_page.setTypeface(typefaceFa);
        textView_refresh.setTypeface(typefaceFa);
        textView_back_action.setOnClickListener(this);
        textView_previous_page.setOnClickListener(this);
        textView_refresh.setOnClickListener(this);

        textView_bar_title = findViewById(R.id.textView_bar_title);
        // The chrome client below captures this value. A null or blank title lets the page title
        // take its place.
        String title = getIntent().getStringExtra("intent_title");
        textView_bar_title.setText(title);

        progressBar_loading_web_page = findViewById(R.id.progressBar_loading_web_page);
        webView_main_content = findViewById(R.id.webView_main_content);
        // JavaScript and DOM storage are turned on so that script-driven pages can run.
        webView_main_content.getSettings().setJavaScriptEnabled(true);
        webView_main_content.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another browser app.
        webView_main_content.setWebViewClient(new WebViewClient());
        webView_main_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar_loading_web_page.setProgress(newProgress);
                // The bar hides at 100 and shows again when the next load reports lower progress.
                progressBar_loading_web_page.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The check is made against the extra, not the header text, so each new page keeps
                // updating the header when no title was given.
                if (title == null || title.trim().isEmpty()) {
                    textView_bar_title.setText(pageTitle);
                }
            }
        });
        webView_main_content.loadUrl(getIntent().getStringExtra("intent_url"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_back_action) {
            finish();
        } else if (id == R.id.textView_previous_page) {
            // With empty history this shows a toast and stays open, unlike the hardware back key.
            if (webView_main_content.canGoBack()) {
                webView_main_content.goBack();
            } else {
                Toast.makeText(this, R.string.no_back_websites, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.textView_refresh) {
            webView_main_content.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. Only on the first page does it fall through
        // and close the screen.
        if (webView_main_content.canGoBack()) {
            webView_main_content.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * A tab that loads one entry of MainActivity.tab_urls, chosen by the index saved in its arguments,
 * and shows a progress bar until the page finishes. onFragmentID must run before the view is
 * created, or requireArguments throws an IllegalStateException.
 */
package my.com.privevel.FragmentActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import my.com.privevel.MainActivity;
import my.com.privevel.R;

/**
 * A tab that shows a web page: the page of the tab menu entry at this tab's position.
 */
public class FragmentWebView extends Fragment {
    private static final String TAB_INDEX = "tab_index";

    /**
     * Called before the fragment is attached, so the position goes into its arguments.
     */
    public void onFragmentID(int position) {
        // The index goes into arguments, which are restored when the system recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putInt(TAB_INDEX, position);
        setArguments(args);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webpage_browser, container, false);
        final ProgressBar progressBar_loading_web_page = view.findViewById(R.id.progressBar_loading_web_page);
        WebView webView_main_content = view.findViewById(R.id.webView_main_content);
        webView_main_content.getSettings().setJavaScriptEnabled(true);
        webView_main_content.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView_main_content.setWebViewClient(new WebViewClient());
        webView_main_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar_loading_web_page.setProgress(newProgress);
                // The bar shows while loading and hides at 100. For example, 40 keeps it visible
                // and 100 hides it.
                progressBar_loading_web_page.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        int index = requireArguments().getInt(TAB_INDEX);
        // The index must be within tab_urls.
        webView_main_content.loadUrl(MainActivity.tab_urls.get(index));
        return view;
    }
}

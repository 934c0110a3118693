/*
 * Shows a company's photo albums in a two-column grid with swipe-to-refresh and page-by-page
 * loading, and opens a bottom sheet that lists the chosen album's photos in a three-column grid.
 * The first onResume calls onLoadMainContent, which starts GetGalleryTask; its result is parsed
 * into galleryFolderList and shown through a GalleryListAdapter created on the first non-empty
 * page. Album clicks arrive in onItemClick, which fills the sheet header and runs
 * onRunMainPhotoList; GetPhotoTask then fills photo_list and imagesArrayList. The refresh flags
 * and page counters are shared fields: each task reads them to decide whether to clear its list or
 * append a loading row. Views are looked up in onCreateView, so every load depends on that method
 * having run first.
 */
package my.com.privevel.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.GridDividerItemDecoration;
import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.GalleryListAdapter;
import my.com.privevel.RedirectActivities.Adapter.LatestNewsListAdapter;
import my.com.privevel.RedirectActivities.Adapter.PhotoListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and load-more listener for both adapters, so callbacks from either grid land
 * in this fragment.
 */
public class NativeGalleryList extends Fragment implements View.OnClickListener,
        LatestNewsListAdapter.onNewsListAction,SwipeRefreshLayout.OnRefreshListener,
        GalleryListAdapter.OnItemClickListener,GalleryListAdapter.OnLoadMoreListener,
        PhotoListAdapter.OnItemClickListener,PhotoListAdapter.OnLoadMoreListener{
    /**
     * Rows are string maps. Gallery rows use keys id, title, picture, total_photos and url; photo
     * rows use id, title, thumbnail and picture. A null row is appended as a loading footer while
     * the next page is fetched.
     */
    private ArrayList<HashMap<String,String>> galleryFolderList, photo_list;
    private GalleryListAdapter glAdapter;
    private PhotoListAdapter plAdapter;
    /**
     * glManager has two spans and gridPhotoManager has three. The span lookups set in the
     * scroll-more methods let footer rows fill a whole row.
     */
    private GridLayoutManager glManager,gridPhotoManager;
    /**
     * Reassigned on every paged request. It is used only to post the footer-insert notification.
     */
    Handler handler;

    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    private TextView textView_back_action;
    Button button_retry;
    Context context;
    ProgressBar progressBar_loading;

    private RelativeLayout layout_content,layout_disconnected,layout_no_data,layout_no_photo,layout_photo_view_disconnected;
    private RecyclerView recyclerView_item_list, recyclerView_photo_list;
    private SwipeRefreshLayout layout_refresh;
    private BottomSheetDialog dialog_photo;
    /**
     * Filled in the same order as photo_list, one Image per photo. An adapter position passed to
     * onPhotoItemClick therefore points at the matching Image for the full-screen viewer.
     */
    private ArrayList<Image> imagesArrayList;
    private TextView textView_album_title,textView_album_photo_quantity, textView_close_photo_list, textView_share_album;
    private CircleImageView imageView_album_preview;
    private ProgressBar progress_bar_photo_load;
    private Button button_retry_photo_list;

    /**
     * Becomes true on the first onResume. Later resumes keep the list already on screen and do not
     * reload it.
     */
    private boolean mUserSeen = false;

    //Gallery List Related
    private boolean isPageContinueLoaded = true, isPageRefresh = false;

    StatusBarCustom sbCustom;
    ContactDialog contactDialog;
    //Photo List Related
    private boolean isPhotoListContinued = true, isPhotoListRefreshed = false;

    /**
     * Argument keys. A mode of 0 hides the back action. An empty title falls back to the default
     * gallery title.
     */
    public static final String INTENT_GALLERY_MODE = "intent_frag_gallery";
    public static final String INTENT_GALLERY_TAB_TITLE = "intent_gallery_title";
    private int frag_mode = 1;
    private String tab_gallery_title = "";

    /**
     * The context stored here is used by onCreateView's inflater, the network check and every
     * Toast. The lifecycle calls onAttach before onCreateView, so it is set by then.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!mUserSeen){
            mUserSeen = true;
            onLoadMainContent();
        }

    }

    /**
     * Resets the page counter to 1 and item_limit to 0, then requests the first page. It does not
     * clear the list itself; GetGalleryTask.onPreExecute clears it only when isPageRefresh is
     * true. On the very first load the flag is false and glAdapter is null, so the central
     * progress bar is shown instead.
     */
    private void onLoadMainContent(){
        if(CheckNetworkStatus.isNetworkAvailable(context)){

            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            loadPage = 1;
            item_limit = 0;
            // Builds the album page URL from the company id and the page number.
            String url = "https://www.listings-portal.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/photo_albums/"+loadPage+"";
            new GetGalleryTask().execute(url);
        }else{
            onNoWifiLayoutVisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.plain_list, container,false);
        if(getActivity()!=null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(),context);
        }

        if(getArguments()!=null){
            // Bundle.getInt returns 0 when the key is absent, so arguments without a mode switch
            // to mode 0 and hide the back action.
            frag_mode = getArguments().getInt(INTENT_GALLERY_MODE);
            tab_gallery_title = getArguments().getString(INTENT_GALLERY_TAB_TITLE);
        }

        Typeface awe_font = FontManager.getTypeface(context,"fontawesome-webfont.ttf");
        Typeface ico_moon_font = FontManager.getTypeface(context,"icofont.ttf");

        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView tv_title = view.findViewById(R.id.textView_bar_title);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = view.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_newsletter_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_gallery_text));

        textView_back_action.setTypeface(awe_font);
        textView_font_sign.setTypeface(ico_moon_font);


        if(tab_gallery_title.trim().isEmpty()){
            tv_title.setText(getResources().getString(R.string.gallery_default_title));
        }else{
            tv_title.setText(tab_gallery_title);
        }

        // Color.parseColor throws IllegalArgumentException if theme_color is not a colour string
        // it can parse.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));


        //Gallery List Related
        layout_content = view.findViewById(R.id.layout_content);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);

        recyclerView_item_list.setHasFixedSize(true);
        // Two columns. Per-position span sizes are added later in ScrollMore.
        glManager = new GridLayoutManager(context,2,RecyclerView.VERTICAL,false);
        recyclerView_item_list.setLayoutManager(glManager);


        layout_refresh.setColorSchemeColors(Color.RED,Color.RED,Color.RED,Color.RED);
        layout_refresh.setOnRefreshListener(this);
        // These lists are created once per view and then changed in place. Every later change is
        // followed by a notify call on the matching adapter.
        galleryFolderList = new ArrayList<>();
        photo_list = new ArrayList<>();
        imagesArrayList = new ArrayList<>();

        if(frag_mode == 0){
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        //Bottom Sheet Dialog for photo album related
        dialog_photo = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_photos_from_album, null);
        dialog_photo.setContentView(sheetView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // Setting the peek height to the full screen height makes the sheet open at nearly full
        // height instead of half way.
        mBehavior.setPeekHeight(getResources().getDisplayMetrics().heightPixels);
        imageView_album_preview = dialog_photo.findViewById(R.id.imageView_album_preview);
        textView_album_title = dialog_photo.findViewById(R.id.textView_album_title);
        textView_album_photo_quantity = dialog_photo.findViewById(R.id.textView_album_photo_quantity);
        recyclerView_photo_list = dialog_photo.findViewById(R.id.recyclerView_photo_list);
        progress_bar_photo_load = dialog_photo.findViewById(R.id.progress_bar_photo_load);
        layout_photo_view_disconnected = dialog_photo.findViewById(R.id.layout_photo_view_disconnected);
        button_retry_photo_list = dialog_photo.findViewById(R.id.button_retry);
        TextView textView_icon_text = dialog_photo.findViewById(R.id.textView_icon_text);
        layout_no_photo = dialog_photo.findViewById(R.id.layout_no_photo);
        TextView textView_no_data_notice = dialog_photo.findViewById(R.id.textView_no_data_notice);
        textView_close_photo_list = dialog_photo.findViewById(R.id.textView_close_photo_list);
        textView_share_album = dialog_photo.findViewById(R.id.textView_share_album);

        textView_icon_text.setText(getResources().getString(R.string.fa_image_out_ico));
        textView_icon_text.setTypeface(ico_moon_font);
        textView_close_photo_list.setTypeface(awe_font);
        textView_share_album.setTypeface(ico_moon_font);
        textView_no_data_notice.setText("No Images");

        gridPhotoManager = new GridLayoutManager(context,3,RecyclerView.VERTICAL,false);
        recyclerView_photo_list.setLayoutManager(gridPhotoManager);


        // When the sheet is dragged to hidden, the dialog is dismissed so its window does not stay
        // open behind an invisible sheet.
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    dialog_photo.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        //set On Click Action For Views
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        button_retry_photo_list.setOnClickListener(this);
        textView_close_photo_list.setOnClickListener(this);
        textView_share_album.setOnClickListener(this);

        return view;
    }

    /**
     * Reads album data that the gallery row stores in content descriptions. The cover URL comes
     * from the image, the album id from the title and the share URL from the quantity text. The
     * preview is resized to the preview view's layout width and height before centre-cropping.
     */
    @Override
    public void onItemClick(View view) {
        ImageView imageView = view.findViewById(R.id.imageView_gallery_folder);
        TextView textView_title = view.findViewById(R.id.textView_gallery_title);
        TextView textView_quantity = view.findViewById(R.id.textView_quantity);
        Picasso.get().load(imageView.getContentDescription().toString())
                .resize(imageView_album_preview.getLayoutParams().width,imageView_album_preview.getLayoutParams().height)
                .centerCrop().into(imageView_album_preview);
        textView_album_title.setText(textView_title.getText());
        textView_album_photo_quantity.setText(textView_quantity.getText());
        // Kept in fields so the retry button can reload this album and the share action can send
        // its URL.
        album_id = textView_title.getContentDescription().toString();
        album_url = textView_quantity.getContentDescription().toString();
        onRunMainPhotoList(album_id);
        dialog_photo.show();
    }

    @Override
    public void onPhotoItemClick(View view, int position) {
        // Opens the viewer at the tapped position over imagesArrayList, which holds only the
        // albums photos loaded so far.
        new ImageDialogViewHelper(context, imagesArrayList,position).show();

    }

    /**
     * Clears the previous album's photos before loading a new one. load_photo_page goes back to 1
     * only when the adapter exists and the list had entries. The request always asks for page 1.
     * Without a network it shows the sheet's disconnected layout instead of loading.
     */
    private void onRunMainPhotoList(String album_pic_id){
        if(plAdapter!=null) {
            if (photo_list.size() > 0){
                photo_list.clear();
                plAdapter.notifyDataSetChanged();
                load_photo_page = 1;
            }
        }

        // Cleared separately because it is filled alongside photo_list and must start empty for
        // each album.
        if(imagesArrayList.size()>0){
            imagesArrayList.clear();
        }

        if(CheckNetworkStatus.isNetworkAvailable(context)){
            String url = "https://www.listings-portal.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/photo_album/"+album_pic_id+"/photos/1";
            new GetPhotoTask().execute(url);
        }else{
            layout_photo_view_disconnected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the refresh spinner for 2000 ms, then hides it and reloads with isPageRefresh set, so
     * GetGalleryTask clears the old rows first.
     */
    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;
            onLoadMainContent();

        },2000);
    }

    /**
     * loadPage is the last page requested. item_limit grows by the whole list size after each
     * non-empty page, not by that page's size.
     */
    private int loadPage = 1, item_limit = 0;
    @Override
    public void ScrollMore() {
        if(item_limit >= glAdapter.getItemCount()){
            if(isPageContinueLoaded) {
                loadPage++;
                isPageRefresh = false;
                String url = "https://www.listings-portal.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/photo_albums/"+loadPage+"";
                new GetGalleryTask().execute(url);
            } else {
                // Nothing is requested here, so the adapter's loading_status is cleared.
                glAdapter.loading_status = false;
            }
        }else{
            glAdapter.loading_status = false;
        }

        // Rows for which getItem returns -1 span every column and all other rows take one cell.
        // The lookup is reinstalled on each call.
        glManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (glAdapter.getItem(position)==-1) ? glManager.getSpanCount() : 1;
            }
        });
    }

    private int load_photo_page = 1, photo_limit = 0;
    /**
     * album_id starts as "-1" until an album is clicked. album_url is the text sent by the share
     * action.
     */
    private String album_id = "-1", album_url = "";
    @Override
    public void onPhotoScrollMore() {
        if(photo_limit >= plAdapter.getItemCount()){
            if(isPhotoListContinued) {
                load_photo_page++;
                isPhotoListRefreshed = false;
                String url = "https://www.listings-portal.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/photo_album/"+album_id+"/photos/"+load_photo_page+"";
                new GetPhotoTask().execute(url);
            } else {
                plAdapter.loading_status = false;
            }
        }else{
            plAdapter.loading_status = false;
        }

        // Footer rows, which getItem reports as -1, span all three photo columns.
        gridPhotoManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (plAdapter.getItem(position)==-1) ? gridPhotoManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == button_retry){
            if(CheckNetworkStatus.isNetworkAvailable(context)){
                // Setting isPageRefresh makes the reload clear the old rows and show the central
                // spinner.
                isPageRefresh = true;
                onLoadMainContent();
            }else{
                onNoWifiLayoutVisible();
            }

        }else if(view == textView_back_action){
            if(getActivity()!=null) {
                // Finishes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        }else if(view == imageView_more_menu){
            contactDialog.onDialogShow();

        }else if(view == button_retry_photo_list){
            if(CheckNetworkStatus.isNetworkAvailable(context)){
                // Marks the photo request as a refresh so GetPhotoTask clears the grid and shows
                // its own spinner.
                isPhotoListRefreshed = true;
                onRunMainPhotoList(album_id);
            }else{
                Toast.makeText(context,getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
            }

        }else if(view == textView_close_photo_list){
            dialog_photo.dismiss();
        }else if(view == textView_share_album){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, album_url);
            startActivity(Intent.createChooser(shareIntent, "Choose an app:"));
        }
    }

    /**
     * Called once, right after the first GalleryListAdapter is created, so listeners are
     * registered only once.
     */
    private void setOnClickAction(GalleryListAdapter adapter){
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
    }

    private void setPhotoListAction(PhotoListAdapter adapter){
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
    }

    /**
     * Fetches one page of albums. onPreExecute and onPostExecute run on the main thread and change
     * the shared list and views; doInBackground only performs the request.
     */
    private class GetGalleryTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Refresh path: hide any error or empty layout and drop the current rows so the new
            // first page replaces them.
            if(isPageRefresh){
                progressBar_loading.setVisibility(View.VISIBLE);
                if(layout_disconnected.getVisibility() == View.VISIBLE){
                    layout_disconnected.setVisibility(View.GONE);
                }

                if(layout_no_data.getVisibility() == View.VISIBLE){
                    layout_no_data.setVisibility(View.GONE);
                }

                if(glAdapter!=null) {
                    if (galleryFolderList.size() > 0) {
                        galleryFolderList.clear();
                        glAdapter.notifyDataSetChanged();
                    }
                }

            }else{
                // Paging path: when rows already exist, a null row is appended as a footer and its
                // insertion notice is posted to the main looper. An empty list or a missing
                // adapter shows the central spinner instead.
                if(glAdapter!=null) {
                    if (galleryFolderList.size() > 0) {
                        galleryFolderList.add(null);
                        handler = new Handler();
                        Runnable runnable = () -> {
                            glAdapter.notifyItemInserted(galleryFolderList.size());
                        };
                        handler.post(runnable);
                    } else {
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Builds a form body with a single payload field. Its value is the hex text of
            // MCrypt's encrypt output for the key string, URL-encoded as UTF-8.
            try {
                MCrypt mcrypt = new MCrypt();
                String encyrpted = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_APP_KEY"));
                String data = URLEncoder.encode("payload","UTF-8")
                        +"="+ URLEncoder.encode(encyrpted,"UTF-8");
                URL url = new URL(strings[0]);
                URLConnection conn;
                conn = url.openConnection();
                // Connecting and reading each fail after 15 seconds, and the failure ends up in
                // the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output makes the connection send the form body. For an HTTP connection
                // this turns the request into a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Read Server Response
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String html = sb.toString();
                // A body that is the literal text null is treated as empty, which later shows the
                // data_empty message.
                if(html.equals("null")){
                    html = "";
                }
                return html;
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If rows exist, the last one is taken to be the footer added in onPreExecute and
            // removed. Otherwise the central spinner is hidden.
            if(glAdapter!=null) {
                if (galleryFolderList.size() > 0) {
                    galleryFolderList.remove(galleryFolderList.size() - 1);
                    glAdapter.notifyItemRemoved(galleryFolderList.size());
                    glAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else{
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty body stops further paging until a refresh or retry sets the flag again.
            if(s.trim().isEmpty()){
                Toast.makeText(context,context.getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            }else if(s.startsWith("Exception")){

                // Any exception, including timeouts, shows the disconnected layout and stops
                // paging.
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            }else{

                try {
                    if(layout_content.getVisibility() == View.GONE){
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    JSONObject jObject = new JSONObject(s);
                    String str_status = jObject.getString("status");

                    // Only a status of 1 counts as success. Other values show the
                    // failed_reached_data message and leave the list as it is.
                    if(str_status.equals("1")){
                        JSONArray data_array = jObject.getJSONArray("data");
                        if(data_array.length()>0){
                            isPageContinueLoaded = true;
                            if(layout_no_data.getVisibility() == View.VISIBLE){
                                layout_no_data.setVisibility(View.GONE);
                            }

                            if(layout_refresh.getVisibility() == View.GONE){
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            // getString throws JSONException when a key is missing. The catch
                            // below then shows data_exception, and rows parsed before the failing
                            // one stay in the list.
                            for(int a = 0;a<data_array.length();a++){
                                JSONObject jObjects = data_array.getJSONObject(a);
                                HashMap<String,String> hashMap = new HashMap<>();
                                hashMap.put("id",jObjects.getString("id"));
                                hashMap.put("title",jObjects.getString("title"));
                                hashMap.put("picture",jObjects.getString("picture"));
                                hashMap.put("total_photos",jObjects.getString("total_photos"));
                                hashMap.put("url",jObjects.getString("url"));
                                galleryFolderList.add(hashMap);
                            }
                            // The first non-empty page creates the adapter and registers
                            // listeners. Later pages only notify it.
                            if(glAdapter!=null){
                                glAdapter.notifyDataSetChanged();
                            }else{
                                glAdapter = new GalleryListAdapter(context,galleryFolderList);
                                recyclerView_item_list.setAdapter(glAdapter);
                                setOnClickAction(glAdapter);
                            }
                            // Adds the whole accumulated list size, as in the ScrollMore example.
                            item_limit = item_limit + galleryFolderList.size();

                        }else{
                            // The no-data layout appears only when nothing is shown yet. Stepping
                            // loadPage back means the next scroll asks for the same page again: an
                            // empty page 3 leaves loadPage at 2, and the next ScrollMore requests
                            // 3.
                            if(galleryFolderList.size() == 0){
                                layout_no_data.setVisibility(View.VISIBLE);
                                if(layout_refresh.getVisibility() == View.VISIBLE){
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }
                            loadPage = loadPage-1;
                        }
                    }else{
                        Toast.makeText(context,context.getResources().getString(R.string.failed_reached_data),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same request and response flow as GetGalleryTask, for one page of an album's photos. It also
     * fills imagesArrayList for the full-screen viewer.
     */
    private class GetPhotoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every photo request first hides the sheet's error and no-photo layouts and shows the
            // grid again.
            if(layout_photo_view_disconnected.getVisibility() == View.VISIBLE){
                layout_photo_view_disconnected.setVisibility(View.GONE);
            }

            if(layout_no_photo.getVisibility() == View.VISIBLE){
                layout_no_photo.setVisibility(View.GONE);
            }

            if(recyclerView_photo_list.getVisibility() == View.GONE){
                recyclerView_photo_list.setVisibility(View.VISIBLE);
            }

            // Refresh path: clear existing photos and show the sheet's spinner.
            if(isPhotoListRefreshed){
                progress_bar_photo_load.setVisibility(View.VISIBLE);
                if(plAdapter!=null) {
                    if (photo_list.size() > 0) {
                        photo_list.clear();
                        plAdapter.notifyDataSetChanged();
                    }
                }

            }else{
                // Paging path: append a null footer row when photos are already listed, otherwise
                // show the sheet's spinner.
                if(plAdapter!=null) {
                    if (photo_list.size() > 0) {
                        photo_list.add(null);
                        handler = new Handler();
                        Runnable runnable = () -> {
                            plAdapter.notifyItemInserted(photo_list.size());
                        };
                        handler.post(runnable);
                    } else {
                        progress_bar_photo_load.setVisibility(View.VISIBLE);
                    }
                } else {
                    progress_bar_photo_load.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the same payload as the album request: a POST with 15-second timeouts, where
            // the literal null becomes empty and errors come back as text starting with Exception.
            try {
                MCrypt mcrypt = new MCrypt();
                String encyrpted = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_APP_KEY"));
                String data = URLEncoder.encode("payload","UTF-8")
                        +"="+ URLEncoder.encode(encyrpted,"UTF-8");
                URL url = new URL(strings[0]);
                URLConnection conn;
                conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Read Server Response
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String html = sb.toString();
                if(html.equals("null")){
                    html = "";
                }
                return html;
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Removes the footer row or hides the spinner, matching what onPreExecute showed.
            if(plAdapter!=null) {
                if (photo_list.size() > 0) {
                    photo_list.remove(photo_list.size() - 1);
                    plAdapter.notifyItemRemoved(photo_list.size());
                    plAdapter.loading_status = false;
                } else {
                    progress_bar_photo_load.setVisibility(View.GONE);
                }
            }else{
                progress_bar_photo_load.setVisibility(View.GONE);
            }

            // An empty body stops photo paging for this album until a retry or another album.
            if(s.trim().isEmpty()){
                Toast.makeText(context,context.getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();
                isPhotoListContinued = false;
            }else if(s.startsWith("Exception")){

                // A failed request shows the disconnected layout inside the sheet and stops
                // paging.
                if(layout_photo_view_disconnected.getVisibility() == View.GONE){
                    layout_photo_view_disconnected.setVisibility(View.VISIBLE);
                }

                isPhotoListContinued = false;
            }else{

                try {
                    JSONObject jObject = new JSONObject(s);
                    String str_status = jObject.getString("status");

                    if(str_status.equals("1")){
                        JSONArray data_array = jObject.getJSONArray("data");
                        if(data_array.length()>0){
                            isPhotoListContinued = true;

                            // Each photo goes into photo_list for the grid and into
                            // imagesArrayList for the viewer, in the same order.
                            for(int a = 0;a<data_array.length();a++){
                                JSONObject jObjects = data_array.getJSONObject(a);
                                HashMap<String,String> hashMap = new HashMap<>();
                                hashMap.put("id",jObjects.getString("id"));
                                hashMap.put("title",jObjects.getString("title"));
                                hashMap.put("thumbnail",jObjects.getString("thumbnail"));
                                hashMap.put("picture",jObjects.getString("picture"));
                                photo_list.add(hashMap);

                                Image image = new Image(jObjects.getString("title"),
                                        jObjects.getString("picture"));
                                imagesArrayList.add(image);
                            }

                            if(plAdapter!=null){
                                plAdapter.notifyDataSetChanged();
                            }else{
                                // The adapter is created on the first non-empty photo page of the
                                // fragment's life and then reused for later albums. The divider is
                                // added only when the grid has no decoration yet, so only one
                                // divider is added.
                                plAdapter = new PhotoListAdapter(context,photo_list);
                                recyclerView_photo_list.setAdapter(plAdapter);
                                if(recyclerView_photo_list.getItemDecorationCount()<=0) {
                                    GridDividerItemDecoration decoration = new GridDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.white_divider), 3);
                                    recyclerView_photo_list.addItemDecoration(decoration);
                                }
                                setPhotoListAction(plAdapter);
                            }

                            // Grows by the whole list size, the same way item_limit does for
                            // albums.
                            photo_limit = photo_limit + photo_list.size();
                            layout_no_photo.setVisibility(View.GONE);
                            if(recyclerView_photo_list.getVisibility() == View.GONE){
                                recyclerView_photo_list.setVisibility(View.VISIBLE);
                            }

                        }else{
                            // With no photos yet, the grid is swapped for the no-photo layout.
                            // When photos exist, the page number steps back so the next scroll
                            // asks for the same page again.
                            if(photo_list.size() <= 0){
                                layout_no_photo.setVisibility(View.VISIBLE);
                                if(recyclerView_photo_list.getVisibility() == View.VISIBLE){
                                    recyclerView_photo_list.setVisibility(View.GONE);
                                }
                            }else{
                                load_photo_page = load_photo_page-1;
                            }
                        }
                    }else{
                        // A status other than 1 shows failed_reached_data and leaves the current
                        // photos in place.
                        Toast.makeText(context,context.getResources().getString(R.string.failed_reached_data),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Swaps the album content for the disconnected layout, where the retry button lives, and shows
     * the check_connection message.
     */
    private void onNoWifiLayoutVisible(){
        if(layout_content.getVisibility() == View.VISIBLE){
            layout_content.setVisibility(View.GONE);
        }

        if(layout_disconnected.getVisibility() == View.GONE){
            layout_disconnected.setVisibility(View.VISIBLE);
        }

       Toast.makeText(context,context.getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();

    }
}

/*
 * Shows a merchant's or branch's contact screen. On the first resume it posts an encrypted payload
 * to a contact endpoint, then fills in the name, address, opening hours, a fixed map pin and a
 * list of contact and social rows from the JSON reply. Those rows feed ContactListAdapter, and
 * taps on them come back through onSocialAppEventClick to open a dialer, mail, a browser or
 * another app, or to copy the value. Three bottom sheets hang off the screen: an enquiry form
 * guarded by a four-digit code, a choice of map apps built from the stored coordinates, and share
 * options that reuse the same fields through onReturnMessageBody. Once the map is ready,
 * LocationServices hands back a listener, coarse location permission is checked, and each network
 * fix is turned into a distance to the merchant.
 */
package my.com.privevel.RedirectActivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import my.com.privevel.Helper.CalculateDistanceTime;
import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.EmailValidation;
import my.com.privevel.PublicClassCall.ExternalAppRedirect;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.ContactListAdapter;
import my.com.privevel.Services.LocationServices;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own click, map, adapter and location callback, so every listener
 * registered here routes back into one of the methods below. View fields are only bound once
 * onCreateView has run.
 */
public class ContactUsNative extends Fragment implements OnMapReadyCallback, View.OnClickListener, ContactListAdapter.onClickItemListener, LocationServices.LocationTrigger {

    /**
     * Argument key whose presence, with any value, hides the back action in onCreateView; the
     * value itself is stored in contact_mode and not read again by this class.
     */
    public static final String INTENT_LOAD_CONTACT_MODE = "contact_intent";
    /**
     * Argument key for the branch id, which is used to build the branch endpoint only when the
     * intent_mode argument is non-zero.
     */
    public static final String INTENT_BRANCH_ID = "branch_id_intent";

    private ScrollView scrollView_contact;

    Context context;
    private AppCompatEditText editText_name, editText_company_name, editText_email, editText_contact_number, editText_enquiry;
    private AppCompatButton button_submit_enquiry;
    private EditText editText_verification_code;
    private TextView textView_back_action, number_hint, textView_un_menu, textView_redirect_to_map, textView_com_full_title, textView_com_address, textView_distance, textView_call_us, textView_email_us, textView_share_apps_url, textView_send_email, textView_send_sms;
    private Button button_fill_enquiry_form, button_locate_us, button_share_cancel, button_cancel, button_retry;
    RelativeLayout layout_header_menu, layout_disconnected;
    private BottomSheetDialog dialog, gpsDialog, shareDialog;
    private EmailValidation emailValidation;
    private LinearLayout layout_operating_time, layout_redirect_more_info, layout_time_schedule;
    LinearLayoutManager llManager;
    private RecyclerView list_contact;
    private ProgressBar progressBar_contact_list_load;
    private Random random;
    private View view_line_1st;
    private ImageView imageView_close;
    private ClipboardManager clipboard;

    /**
     * Rows for ContactListAdapter, each a map with contact_type, contact_logo, contact_number and
     * contact_platform, built by onSetIconNContact in the order the reply's fields are read.
     */
    private ArrayList<HashMap<String, String>> contact_list;
    private String contact_mode;

    /**
     * Parsed merchant position; onMapReady and the distance lookup in onLocationUpdateAction both
     * read it, so both rely on the contact reply having been parsed first.
     */
    private LatLng latLng;
    /**
     * Camera moves built in onPostExecute only when Maps initialises successfully; onMapReady
     * jumps to center and then animates to zoom level 16.
     */
    private CameraUpdate center, zoom;
    private ExternalAppRedirect eaRedirect;
    private AlertDialog alertDialog;

    final String TAG_STATUS = "status";
    private final int REQUEST_CODE_LOCATION_PERMISSION_GROUP = 9020;
    private final int REQUEST_CODE_LOCATION_PERMISSION_UNDER_O = 9021;

    /**
     * Filled from the contact reply and read back when building share text and map links;
     * lat_n_lng keeps the raw "lat,lng" text so it can be dropped straight into those links.
     */
    private String com_name = "", com_address = "", com_tel = "", company_url = "", lat_n_lng = "";


    private String branch_id_value;

    /**
     * Listener handed over by LocationServices, kept so the permission result callback can reuse
     * it and onDestroy can unregister it.
     */
    private LocationListener locationListener;
    /**
     * Makes content load on the first onResume only; later loads come from the retry button, not
     * from returning to the screen.
     */
    private boolean mUserSeen = false;
    /**
     * Count of rows added before the social block, used by onSetIconNContact as the index at which
     * the separator row is inserted.
     */
    private int headerContactListAmt = 0;
    /**
     * 0 loads the company-wide contact endpoint; any other value loads the branch endpoint for
     * branch_id_value.
     */
    private int intent_mode = 0;


    @Override
    public void onAttach(@NonNull Context his_context) {
        super.onAttach(his_context);
        // The attached context is kept because view setup, dialogs, toasts and both async tasks
        // use it; onAttach runs before onCreateView, which inflates with it.
        context = his_context;
    }

    @Override
    public void onDestroy() {
        // Stops network location updates so the listener registered in
        // locationPermissionGrantedEvent stops firing once the fragment is gone; nothing is done
        // when no listener was ever handed over.
        if (locationListener != null && context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the views that onLoadMainContent toggles are
        // already bound by this point.
        if (mUserSeen) return;
        mUserSeen = true;
        onLoadMainContent();
    }

    /**
     * With a network, the disconnected panel is hidden and the header, info strip and scroll
     * content are shown before the fetch starts; without one, onNoWifiLayoutVisible swaps them the
     * other way. A failed request later lands in onNoWifiLayoutVisible too, and button_retry calls
     * this method again.
     */
    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            if (layout_disconnected.getVisibility() == View.VISIBLE) {
                layout_disconnected.setVisibility(View.GONE);
            }
            if (layout_header_menu.getVisibility() == View.GONE)
                layout_header_menu.setVisibility(View.VISIBLE);
            if (layout_redirect_more_info.getVisibility() == View.GONE)
                layout_redirect_more_info.setVisibility(View.VISIBLE);
            if (scrollView_contact.getVisibility() == View.GONE)
                scrollView_contact.setVisibility(View.VISIBLE);

            // Both endpoints return the same reply shape, so ContactUsTask parses either one the
            // same way; only the path differs.
            if (intent_mode == 0)
                new ContactUsTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/contact_us");
            else
                new ContactUsTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/branch/" + branch_id_value);

        } else {
            onNoWifiLayoutVisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_us_native, container, false);

        if (getArguments() != null) {
            // getInt returns 0 when the intent_mode key is absent, which selects the company
            // endpoint.
            intent_mode = getArguments().getInt("intent_mode");

            if (getArguments().containsKey(INTENT_BRANCH_ID))
                branch_id_value = getArguments().getString(INTENT_BRANCH_ID);
            if (getArguments().containsKey(INTENT_LOAD_CONTACT_MODE))
                contact_mode = getArguments().getString(INTENT_LOAD_CONTACT_MODE);
        }

        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_redirect_more_info = view.findViewById(R.id.layout_redirect_more_info);

        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_title = view.findViewById(R.id.textView_title);
        textView_un_menu = view.findViewById(R.id.textView_un_menu);
        button_fill_enquiry_form = view.findViewById(R.id.button_fill_enquiry_form);
        button_locate_us = view.findViewById(R.id.button_locate_us);
        scrollView_contact = view.findViewById(R.id.scrollView_contact);
        textView_redirect_to_map = view.findViewById(R.id.textView_redirect_to_map);
        textView_com_full_title = view.findViewById(R.id.textView_com_full_title);
        textView_com_address = view.findViewById(R.id.textView_com_address);
        textView_distance = view.findViewById(R.id.textView_distance);
        layout_time_schedule = view.findViewById(R.id.layout_time_schedule);
        layout_operating_time = view.findViewById(R.id.layout_operating_time);
        list_contact = view.findViewById(R.id.list_contact);
        TextView textView_logo_column = view.findViewById(R.id.textView_logo_column);
        view_line_1st = view.findViewById(R.id.view_line_1st);
        progressBar_contact_list_load = view.findViewById(R.id.progressBar_contact_list_load);

        Typeface typeface = FontManager.getTypeface(context, "icofont.ttf");
        Typeface typefaceFA = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        // The three bottom sheets are built once and reused: dialog holds the enquiry form,
        // gpsDialog the map-app choice and shareDialog the share options.
        dialog = new BottomSheetDialog(context);
        gpsDialog = new BottomSheetDialog(context);
        shareDialog = new BottomSheetDialog(context);
        emailValidation = new EmailValidation();

        View enquiryView = getLayoutInflater().inflate(R.layout.enquiry_form, null);
        dialog.setContentView(enquiryView);

        // The enquiry sheet's peek height is set to the full screen height so it opens fully
        // expanded rather than part way.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) enquiryView.getParent());
        behavior.setPeekHeight(context.getResources().getDisplayMetrics().heightPixels);

        // These views live inside the sheet content, so they are looked up through the dialog
        // after setContentView, not through the fragment's view.
        imageView_close = dialog.findViewById(R.id.imageView_close);
        TextView textView_send_main_title = dialog.findViewById(R.id.textView_send_main_title);
        number_hint = dialog.findViewById(R.id.number_hint);
        editText_name = dialog.findViewById(R.id.editText_bank_name);
        editText_company_name = dialog.findViewById(R.id.editText_bank_acc);
        editText_email = dialog.findViewById(R.id.editText_payment_ref_no);
        editText_contact_number = dialog.findViewById(R.id.editText_contact_number);
        editText_enquiry = dialog.findViewById(R.id.editText_enquiry);

        editText_verification_code = dialog.findViewById(R.id.editText_verification_code);
        button_submit_enquiry = dialog.findViewById(R.id.button_submit_enquiry);

        // The map-app sheet reuses the share_dialog layout: the row held in textView_send_email
        // gets the first map-app label and the one in textView_send_sms the second, and onClick
        // opens the matching app for each.
        View transferInfoView = getLayoutInflater().inflate(R.layout.share_dialog, null);
        gpsDialog.setContentView(transferInfoView);

        BottomSheetBehavior behaviorTransfer = BottomSheetBehavior.from((View) transferInfoView.getParent());
        behaviorTransfer.setPeekHeight(transferInfoView.getLayoutParams().height);

        textView_send_email = gpsDialog.findViewById(R.id.textView_send_email);
        button_cancel = gpsDialog.findViewById(R.id.button_cancel);
        textView_send_sms = gpsDialog.findViewById(R.id.textView_send_sms);

        textView_send_email.setText(getResources().getString(R.string.google_maps_menu_text));
        textView_send_sms.setText(getResources().getString(R.string.waze_maps_menu_text));

        View receivedShareInfo = getLayoutInflater().inflate(R.layout.contact_bottom_dialog, null);
        shareDialog.setContentView(receivedShareInfo);

        BottomSheetBehavior behaviorReceivedApps = BottomSheetBehavior.from((View) receivedShareInfo.getParent());
        // The share sheet takes its peek height from the map-app layout rather than from its own
        // content view.
        behaviorReceivedApps.setPeekHeight(transferInfoView.getLayoutParams().height);

        TextView textView_com_title = shareDialog.findViewById(R.id.textView_com_title);
        textView_call_us = shareDialog.findViewById(R.id.textView_call_us);
        textView_email_us = shareDialog.findViewById(R.id.textView_email_us);
        textView_share_apps_url = shareDialog.findViewById(R.id.textView_share_apps_url);
        button_share_cancel = shareDialog.findViewById(R.id.button_cancel);

        // The share sheet reuses contact_bottom_dialog: its title is hidden and its three rows are
        // relabelled as email, SMS and WhatsApp share actions, which onClick handles through
        // textView_call_us, textView_email_us and textView_share_apps_url.
        textView_com_title.setVisibility(View.GONE);
        textView_call_us.setText(getResources().getString(R.string.email_share_text));
        textView_email_us.setText(getResources().getString(R.string.sms_share_text));
        textView_share_apps_url.setText(getResources().getString(R.string.whatsapp_share_text));

        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Any contact_mode argument hides the back action, which otherwise finishes the host
        // activity.
        if (contact_mode != null) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        // Dragging a sheet down to hidden dismisses it: the enquiry sheet if it is showing,
        // otherwise the map-app sheet. The callback is attached to those two behaviours only, so
        // the share sheet is not handled here.
        BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    } else {
                        gpsDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };

        behavior.addBottomSheetCallback(callback);
        behaviorTransfer.addBottomSheetCallback(callback);

        contact_list = new ArrayList<>();

        // eaRedirect needs the host activity, so it is created only while one is attached; every
        // map, social and WhatsApp share redirect below goes through it.
        if (getActivity() != null)
            eaRedirect = new ExternalAppRedirect(getActivity(), context);

        layout_header_menu.setBackgroundColor(Color.WHITE);

        list_contact.setHasFixedSize(true);

        // Vertical scrolling is turned off so the list lays out all of its rows and
        // scrollView_contact does the scrolling.
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_contact.setLayoutManager(llManager);

        // Source for the four-digit enquiry verification code drawn in onSetRandomVerifiedCode.
        random = new Random();

        // The icon glyph is the last character, and all three spans cover only ss.length()-1 to
        // ss.length(), so the icon string must be a single character for the icon font, the 1.4x
        // size and the colour to land on it alone.
        SpannableString ss = new SpannableString(getResources().getString(R.string.send_us_a_message_title) + " " + getResources().getString(R.string.fa_enquiry_send_ico));
        ss.setSpan(new CustomTypefaceSpan("", typeface), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.4f), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.deep_blue_424b55)), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView_send_main_title.setText(ss);

        // Here the icon is the first character, so the spans cover index 0 to 1 and the label
        // after the space keeps the button's default font.
        SpannableString ss_submit = new SpannableString(getResources().getString(R.string.fa_plane_send_ico) + " " + getResources().getString(R.string.btn_send_message_text));
        ss_submit.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_submit.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        button_submit_enquiry.setText(ss_submit);

        SpannableString ss_fill_enq = new SpannableString(getResources().getString(R.string.fa_plane_send_ico) + " " + getResources().getString(R.string.send_enquiry_text));
        ss_fill_enq.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_fill_enq.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        button_fill_enquiry_form.setText(ss_fill_enq);

        // Same pattern as the buttons above: the icon glyph at index 0 followed by a fixed label.
        SpannableString ss3 = new SpannableString(getResources().getString(R.string.fa_location_pin_ico) + " Locations");
        ss3.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        button_locate_us.setText(ss3);

        textView_logo_column.setTypeface(typeface);
        textView_back_action.setTypeface(typefaceFA);
        textView_title.setText(getResources().getString(R.string.contact_us_title));
        textView_un_menu.setText(getResources().getString(R.string.fa_share_post_ico));
        textView_un_menu.setTypeface(typeface);
        textView_un_menu.setTextSize(20);

        // Set color of back icon and title etc...
        textView_back_action.setTextColor(ContextCompat.getColor(context, R.color.grey_4a4a4a));
        textView_title.setTextColor(ContextCompat.getColor(context, R.color.grey_4a4a4a));
        textView_un_menu.setTextColor(ContextCompat.getColor(context, R.color.grey_4a4a4a));

        // Every clickable view routes to onClick, which tells them apart by reference.
        textView_back_action.setOnClickListener(this);
        textView_un_menu.setOnClickListener(this);
        textView_redirect_to_map.setOnClickListener(this);
        button_fill_enquiry_form.setOnClickListener(this);
        button_submit_enquiry.setOnClickListener(this);
        button_locate_us.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        textView_send_email.setOnClickListener(this);
        textView_send_sms.setOnClickListener(this);
        button_share_cancel.setOnClickListener(this);
        textView_call_us.setOnClickListener(this);
        textView_email_us.setOnClickListener(this);
        textView_share_apps_url.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        // The location-settings alert is built once here and shown later from
        // onRequestPermissionsResult.
        onBuildDialogUI();

        return view;
    }

    /**
     * Counterpart to the connected branch of onLoadMainContent: it shows the disconnected panel
     * with its retry button, hides the content and shows a connection toast. ContactUsTask also
     * calls it when the request fails, so a server error looks the same as lost connectivity.
     */
    public void onNoWifiLayoutVisible() {
        if (layout_disconnected.getVisibility() == View.GONE) {
            layout_disconnected.setVisibility(View.VISIBLE);
        }

        if (layout_header_menu.getVisibility() == View.VISIBLE)
            layout_header_menu.setVisibility(View.GONE);
        if (layout_redirect_more_info.getVisibility() == View.VISIBLE)
            layout_redirect_more_info.setVisibility(View.GONE);
        if (scrollView_contact.getVisibility() == View.VISIBLE)
            scrollView_contact.setVisibility(View.GONE);
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * The positive button opens this app's system details page, where permissions can be switched
     * on by hand, and adds FLAG_ACTIVITY_NEW_TASK for that settings screen. The negative button
     * only dismisses the alert and repeats the permission notice.
     */
    private void onBuildDialogUI() {

        AlertDialog.Builder locationAlertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.location_notice_title))
                .setMessage(getResources().getString(R.string.location_rationale_prompting))
                .setPositiveButton(getResources().getString(R.string.open_location_settings), (dialogInterface, i) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.location_permission_notice), Toast.LENGTH_SHORT).show();
                });
        alertDialog = locationAlertDialog.create();
    }

    /**
     * Called through getMapAsync from onCallMapSync after the contact reply is parsed, so latLng,
     * center and zoom are expected to be set. Gestures and the my-location button are off, which
     * makes the map a fixed preview with one non-draggable marker. LocationServices is started
     * only once the map is ready, and it leads on to onLocationListenerAction.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.addMarker(new MarkerOptions().position(latLng).title(MainActivity.com_name)).setDraggable(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);

        new LocationServices().onSetLocationAction(this);
    }

    /**
     * Both SDK branches do the same thing and differ only in the request code, which
     * onRequestPermissionsResult handles identically. Without coarse location the permission is
     * requested, and this method runs again from the result callback. With it, network updates are
     * requested with a minimum time and distance of 0, so every fix reaches the listener.
     */
    private void locationPermissionGrantedEvent(LocationListener location) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION_GROUP);
            } else {
                // Only the network provider is used
                if (locationManager != null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, location);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION_UNDER_O);
            } else {
                // Only the network provider is used
                if (locationManager != null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, location);
                }
            }
        }
    }

    /**
     * On grant, the stored listener is registered through locationPermissionGrantedEvent. An empty
     * grantResults array counts as a denial. On denial, a toast explains the need when the system
     * says a rationale should be shown; otherwise the alert offering the app settings page
     * appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION_GROUP:
            case REQUEST_CODE_LOCATION_PERMISSION_UNDER_O:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGrantedEvent(locationListener);
                } else {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Toast.makeText(context, getResources().getString(R.string.location_permission_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        onRequestPermissionDialog();
                    }
                }

        }
    }

    /**
     * Entry point from LocationServices once the map is ready: the listener is stored for
     * onDestroy and for the permission callback, and then registration is attempted.
     */
    @Override
    public void onLocationListenerAction(LocationListener location) {
        locationListener = location;
        locationPermissionGrantedEvent(locationListener);
    }

    /**
     * Each fix becomes the origin of a directions lookup to the merchant's latLng, and the first
     * string that lookup returns is shown as the distance text. Updates are requested with no
     * minimum interval, so this can run on every fix, each time with a new CalculateDistanceTime.
     */
    @Override
    public void onLocationUpdateAction(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        CalculateDistanceTime calculateDistanceTime = new CalculateDistanceTime(context);

        calculateDistanceTime.getDirectionsUrl(new LatLng(lat, lng), latLng);

        calculateDistanceTime.setLoadListener(stringArray -> textView_distance.setText(stringArray[0]));

    }

    private void onRequestPermissionDialog() {
        alertDialog.show();
    }

    /**
     * Dispatches on view identity. The enquiry submit, map-app, share and retry branches hold the
     * logic; the rest only show or dismiss sheets or finish the activity.
     */
    @Override
    public void onClick(View view) {
        if (view == textView_back_action) {
            if (getActivity() != null) getActivity().finish();
        } else if (view == textView_un_menu) {
            shareDialog.show();
        } else if (view == textView_redirect_to_map) {
            gpsDialog.show();
        } else if (view == button_fill_enquiry_form) {
            // Each opening of the enquiry sheet draws a fresh code and clears the one entered
            // before.
            dialog.show();
            onSetRandomVerifiedCode();
        } else if (view == button_submit_enquiry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                // Every empty field is flagged before the decision is made, so the user sees all
                // missing inputs at once rather than only the first.
                boolean prompt_user_unfill = false;
                if (editText_contact_number.getText().toString().trim().isEmpty()) {
                    editText_contact_number.setError("Please fill in the contact number");
                }
                if (editText_email.getText().toString().trim().isEmpty()) {
                    editText_email.setError("Please fill in email address");
                }
                if (editText_enquiry.getText().toString().trim().isEmpty()) {
                    editText_enquiry.setError("Please fill in your enquiry");
                }
                if (editText_company_name.getText().toString().trim().isEmpty()) {
                    editText_company_name.setError("Please fill in company name");
                }
                if (editText_name.getText().toString().trim().isEmpty()) {
                    editText_name.setError("Please fill in name");
                }

                if (editText_contact_number.getText().toString().trim().isEmpty() || editText_email.getText().toString().trim().isEmpty() ||
                        editText_enquiry.getText().toString().trim().isEmpty() || editText_company_name.getText().toString().trim().isEmpty() || editText_name.getText().toString().trim().isEmpty()) {
                    prompt_user_unfill = true;
                }

                // The checks run in order: all fields filled, then email format, then the typed
                // code against the one shown. A wrong code gets a toast and a new code; only a
                // match starts the request.
                if (!prompt_user_unfill) {
                    if (emailValidation.onCheckEmailValid(editText_email.getText().toString().trim())) {
                        if (!editText_verification_code.getText().toString().trim().equals(number_hint.getText().toString())) {
                            Toast.makeText(context, "Verification Code is incorrect, please retry", Toast.LENGTH_SHORT).show();
                            onSetRandomVerifiedCode();
                        } else {
                            // Argument order matters: EnquiryNativeTask reads the URL, device id,
                            // contact number, email, enquiry, company name and name as strings[0]
                            // to strings[6].
                            new EnquiryNativeTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/enquiry/send", UniversalVariable.android_device_id, editText_contact_number.getText().toString().trim(),
                                    editText_email.getText().toString().trim(), editText_enquiry.getText().toString().trim(), editText_company_name.getText().toString().trim(), editText_name.getText().toString().trim());
                        }
                    } else {
                        editText_email.setError(getResources().getString(R.string.email_in_no_valid_notice));
                    }
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (view == button_locate_us) {
            // Opens the location screen hosted by IntentFragActivity with mode 2 and a fixed
            // title; no coordinates are passed from this fragment.
            Intent intent = new Intent(context, IntentFragActivity.class);
            intent.putExtra("data_type", "location_intent");
            intent.putExtra("intent_mode", 2);
            intent.putExtra("locate_us_title_intent", "Our Location");
            startActivity(intent);
        } else if (view == imageView_close) {
            dialog.dismiss();
        } else if (view == button_cancel) {
            gpsDialog.dismiss();
        } else if (view == textView_send_sms) {
            if (lat_n_lng != null) {
                String wazeLink = "waze://?ll=lat,lng&navigate=yes".replace("lat,lng", lat_n_lng);
                eaRedirect.onExternalAppRedirect(wazeLink, "com.waze", "market://details?id=com.waze");
                gpsDialog.dismiss();
            }
        } else if (view == textView_send_email) {
            if (lat_n_lng != null) {
                String googleMapLink = "https://maps.google.com.my/maps?q=lat,lng".replace("lat,lng", lat_n_lng);
                eaRedirect.onExternalAppRedirect(googleMapLink, "com.google.android.apps.maps", "market://details?id=com.google.android.apps.maps");
                gpsDialog.dismiss();
            }
        } else if (view == button_share_cancel) {
            shareDialog.dismiss();
        } else if (view == textView_call_us) {
            // The email share uses ACTION_SENDTO with a bare mailto URI, so only mail apps match.
            // The subject names the company and the body is the text from onReturnMessageBody.
            String returnMsg = onReturnMessageBody();

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Find me at " + com_name);
            emailIntent.putExtra(Intent.EXTRA_TEXT, returnMsg);
            startActivity(emailIntent);
        } else if (view == textView_email_us) {
            String returnMsg = onReturnMessageBody();
            // The SMS share uses the sms_body extra with the vnd.android-dir/mms-sms type to
            // prefill a messaging app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", returnMsg);
            intent.setType("vnd.android-dir/mms-sms");
            startActivity(intent);
        } else if (view == textView_share_apps_url) {
            String returnMsg = onReturnMessageBody();
            String url = "whatsapp://send?text=Find me at " + returnMsg;
            String finalContactNo = url.replaceAll("&", "%26");
            eaRedirect.onExternalAppRedirect(finalContactNo, "com.whatsapp", "market://details?id=com.whatsapp");
        } else if (view == button_retry) {
            onLoadMainContent();
        }
    }

    /**
     * nextInt(9999) gives 0 to 9998 and %04d pads to four digits, so 42 shows as 0042. The entered
     * code is cleared so an old guess cannot match the new number.
     */
    private void onSetRandomVerifiedCode() {
        editText_verification_code.setText("");
        String formatted = String.format("%04d", random.nextInt(9999));
        number_hint.setText(formatted);
    }

    /**
     * Builds the share text line by line from the stored contact fields and skips blank ones. When
     * a website is present, every ')' is removed and the closing bracket is added back after the
     * phone line if there is one. Example: name N, address A, coordinates 3.15,101.71, tel 123 and
     * url U give N, A, Latitude and Longitude: 3.15,101.71, (Tel: 123) and U on separate lines.
     */
    private String onReturnMessageBody() {
        String returnMsg = "";

        if (com_name != null && !com_name.trim().isEmpty()) {
            returnMsg += com_name;
        }

        if (com_address != null && !com_address.trim().isEmpty()) {
            returnMsg += "\n" + com_address;
        }

        if (lat_n_lng != null) {
            returnMsg += "\nLatitude and Longitude: " + lat_n_lng;
        }

        if (com_tel != null && !com_tel.trim().isEmpty()) {
            returnMsg += "\n(Tel: " + com_tel + ")";
        }

        if (company_url != null && !company_url.trim().isEmpty()) {
            returnMsg = returnMsg.replace(")", "");
            if (com_tel != null && !com_tel.trim().isEmpty()) {
                returnMsg += ")\n" + company_url;
            } else {
                returnMsg += "\n" + company_url;
            }
        }

        return returnMsg;
    }

    /**
     * Called for a tapped list row. The row's logo view carries the routing key in its content
     * description and the mode view carries the value in its own. The local contact_mode shadows
     * the field of the same name.
     */
    @Override
    public void onSocialAppEventClick(View view) {
        TextView textView_contact_logo = view.findViewById(R.id.textView_contact_logo);
        TextView textView_contact_mode = view.findViewById(R.id.textView_contact_mode);
        String logo = textView_contact_logo.getContentDescription().toString();
        String contact_mode = textView_contact_mode.getContentDescription().toString();

        switch (logo) {
            case "messenger":
                eaRedirect.onExternalAppRedirect(contact_mode.replace("www.facebook.com", "m.me"), "com.facebook.orca", "market://details?id=com.facebook.orca");
                break;
            case "facebook":
                eaRedirect.onExternalAppRedirect(contact_mode, "com.facebook.katana", "market://details?id=com.facebook");
                break;
            case "instagram":
                eaRedirect.onExternalAppRedirect(contact_mode, "com.instagram.android", "market://details?id=com.instagram.android");
                break;
            case "whatsapp":
                // Every non-digit is stripped to build a wa.me link, so "+60 12-345 6789" becomes
                // wa.me/60123456789, with a fixed greeting as the prefilled text.
                String contactNo = "https://wa.me/" + contact_mode.replaceAll("[^\\d]", "") + "?text=Hello, I'm interested in your products and services on your business app.";
                eaRedirect.onExternalAppRedirect(contactNo, "com.whatsapp", "market://details?id=com.whatsapp");
                break;
            case "twitter":
                eaRedirect.onExternalAppRedirect(contact_mode, "com.twitter.android", "market://details?id=com.twitter");
                break;
            case "tumblr":
                eaRedirect.onExternalAppRedirect(contact_mode, "com.tumblr", "market://details?id=com.tumblr");
                break;
            case "wordpress":
            case "blogger":
            case "linkedin":
                // These open the stored URL directly with ACTION_VIEW rather than through
                // eaRedirect.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(contact_mode));
                startActivity(intent);
                break;
            case "tel":
            case "direct_call":
                // ACTION_DIAL only prefills the dialer, so no call permission is involved. A
                // leading plus is kept and every other non-digit is dropped: "+60 3-1234" gives
                // tel:+6031234 and "03-1234" gives tel:031234.
                Intent intent_call = new Intent(Intent.ACTION_DIAL);
                if (contact_mode.startsWith("+")) {
                    intent_call.setData(Uri.parse("tel:+" + contact_mode.replaceAll("[^\\d]", "")));
                } else {
                    intent_call.setData(Uri.parse("tel:" + contact_mode.replaceAll("[^\\d]", "")));
                }
                context.startActivity(intent_call);
                break;
            case "email":
                // The address goes into the mailto URI, so only mail apps answer ACTION_SENDTO.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + contact_mode));
                context.startActivity(emailIntent);
                break;
            // Any key without its own case copies the row's value to the clipboard and confirms
            // with a toast.
            default:

                ClipData clip = ClipData.newPlainText("copied_text", contact_mode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Fetches and renders the contact details. onPreExecute and onPostExecute run on the main
     * thread and touch views; doInBackground only does network I/O and returns the body, an empty
     * string or an Exception-prefixed message, and onPostExecute branches on which one it got.
     */
    private class ContactUsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_contact_list_load.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();
                String d_key = "YOUR_PAYLOAD_KEY";
                // The form body carries a single field, payload, holding the encrypted key as hex;
                // the name and the value are both URL-encoded.
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt(d_key)), "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Turning output on makes the HTTP connection send a POST; the 15-second timeouts
                // apply to connecting and to each read.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // Lines are joined with no separators, which is harmless for a JSON reply. A body
                // that is literally null becomes an empty string and so is reported as no data.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * There are three outcomes: an empty body gives a no-data toast, Exception text shows the
         * disconnected layout, and anything else is parsed as JSON.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_contact_list_load.setVisibility(View.GONE);
            Log.i("result", result);
            if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String status = jsonObject.getString(TAG_STATUS);
                    // Only status 1 fills the screen. Any other status leaves the views as they
                    // are, and the adapter step further down still runs for rows already in the
                    // list.
                    if (status.equals("1")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");

                        // Html.fromHtml strips markup and decodes entities in the name and
                        // address; API 24 and above take the mode flag, and older versions use the
                        // one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            com_name = Html.fromHtml(jsonData.getString("company_name"), Html.FROM_HTML_MODE_LEGACY).toString();
                            com_address = Html.fromHtml(jsonData.getString("address"), Html.FROM_HTML_MODE_LEGACY).toString();
                        } else {
                            com_name = Html.fromHtml(jsonData.getString("company_name")).toString();
                            com_address = Html.fromHtml(jsonData.getString("address")).toString();
                        }

                        JSONArray jsonArray = jsonData.getJSONArray("open_days");

                        // Each open_days entry inflates one business_hour_custom row and appends
                        // it to layout_operating_time, and an empty array hides the whole schedule
                        // block. Rows are only ever added here, never removed.
                        if (jsonArray.length() > 0) {
                            layout_time_schedule.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LayoutInflater inflaterLayoutHours = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View viewLayoutHours = inflaterLayoutHours.inflate(R.layout.business_hour_custom, null, false);

                                TextView textView_working_days = viewLayoutHours.findViewById(R.id.textView_working_days);
                                TextView textView_working_time = viewLayoutHours.findViewById(R.id.textView_working_time);
                                JSONObject jsonObjectHours = jsonArray.getJSONObject(i);

                                textView_working_days.setText(jsonObjectHours.getString("business_day"));

                                // Only the exact text Closed is shown in red; any other period is
                                // grey.
                                if (jsonObjectHours.getString("business_period").equals("Closed")) {
                                    textView_working_time.setTextColor(ContextCompat.getColor(context, R.color.red_d54e43));
                                } else {
                                    textView_working_time.setTextColor(ContextCompat.getColor(context, R.color.grey_7b8184));
                                }
                                textView_working_time.setText(jsonObjectHours.getString("business_period"));

                                layout_operating_time.addView(viewLayoutHours);

                            }
                        } else {
                            layout_time_schedule.setVisibility(View.GONE);
                        }

                        // latLong must look like "lat,lng", for example "3.15,101.71". A value
                        // with no comma makes index 1 throw ArrayIndexOutOfBoundsException, and a
                        // non-numeric part makes parseDouble throw NumberFormatException. Both
                        // are caught below.
                        String latNlng = jsonData.getString("latLong");
                        // The raw string is stored for the share and map-app links before it is
                        // parsed, so it stays set even if the parse below throws.
                        lat_n_lng = jsonData.getString("latLong");
                        String[] seperateLatNlng = latNlng.split(",");
                        latLng = new LatLng(Double.parseDouble(seperateLatNlng[0]), Double.parseDouble(seperateLatNlng[1]));

                        // center and zoom are prepared only when the Maps SDK initialises;
                        // otherwise a toast reports that Play services are missing.
                        if (MapsInitializer.initialize(context) == ConnectionResult.SUCCESS) {
                            center = CameraUpdateFactory.newLatLng(latLng);
                            zoom = CameraUpdateFactory.zoomTo(16);
                        } else {
                            Toast.makeText(context, "Google Play service not available", Toast.LENGTH_SHORT).show();
                        }

                        // The map sync is requested whether or not initialisation succeeded, and
                        // onMapReady then uses center and zoom.
                        onCallMapSync();

                        textView_com_full_title.setText(com_name);
                        textView_com_address.setText(com_address);

                        // Contact rows use category 1 and are added first, in the order tel, fax,
                        // direct call, email and website, which fixes their order in the list. A
                        // value holding commas is split into one row per piece by
                        // onSetIconNContact.
                        if (!jsonData.getString("tel").trim().isEmpty()) {
                            onSetIconNContact("1", jsonData.getString("tel"), context.getResources().getString(R.string.fa_phone), "tel");
                            com_tel = jsonData.getString("tel");
                        }
                        if (!jsonData.getString("fax").trim().isEmpty())
                            onSetIconNContact("1", jsonData.getString("fax"), context.getResources().getString(R.string.fa_fax_ico), "fax");

                        if (!jsonData.getString("directcall").trim().isEmpty())
                            onSetIconNContact("1", jsonData.getString("directcall"), context.getResources().getString(R.string.fa_phone_call_ico), "direct_call");

                        if (!jsonData.getString("email").trim().isEmpty())
                            onSetIconNContact("1", jsonData.getString("email"), context.getResources().getString(R.string.fa_envelop_ico), "email");

                        if (!jsonData.getString("website_url").trim().isEmpty()) {
                            onSetIconNContact("1", jsonData.getString("website_url"), context.getResources().getString(R.string.fa_globe), "web_url");
                            company_url = jsonData.getString("website_url");
                        }

                        // Social rows use category 2 and are appended after all the category 1
                        // rows, while available_social_amt counts the non-empty keys. Every key
                        // read here must exist in social_link, or getString throws and the rest of
                        // the parse stops.
                        JSONObject jsonSocialObj = jsonData.getJSONObject("social_link");

                        int available_social_amt = 0;

                        if (!jsonSocialObj.getString("whatsapp").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("whatsapp"), context.getResources().getString(R.string.fa_whatsapp_ico), "whatsapp");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("wechat").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("wechat"), context.getResources().getString(R.string.fa_wechat_ico), "wechat");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("facebook").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("facebook"), context.getResources().getString(R.string.fa_facebook), "facebook");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("messenger").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("messenger"), context.getResources().getString(R.string.fa_messenger_ico), "messenger");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("instagram").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("instagram"), context.getResources().getString(R.string.fa_instagram), "instagram");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("twitter").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("twitter"), context.getResources().getString(R.string.fa_twitter_ico), "twitter");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("tumblr").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("tumblr"), context.getResources().getString(R.string.fa_tumblr_ico), "tumblr");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("linkedin").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("linkedin"), context.getResources().getString(R.string.fa_linkedin_ico), "linkedin");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("wordpress").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("wordpress"), context.getResources().getString(R.string.fa_wordpress_ico), "wordpress");
                            available_social_amt++;
                        }

                        if (!jsonSocialObj.getString("blogger").trim().isEmpty()) {
                            onSetIconNContact("2", jsonSocialObj.getString("blogger"), context.getResources().getString(R.string.fa_blogger_ico), "blogger");
                            available_social_amt++;
                        }

                        // When any social link exists, the divider is shown and a category 0 row
                        // with empty values is inserted at headerContactListAmt, which places it
                        // between the contact rows and the social rows.
                        if (available_social_amt > 0) {
                            view_line_1st.setVisibility(View.VISIBLE);
                            onSetIconNContact("0", "", "", "");
                        } else {
                            view_line_1st.setVisibility(View.GONE);
                        }

                    }

                    // The adapter is only created when there are rows, and onClickEventTrigger
                    // registers this fragment as its click listener.
                    if (contact_list.size() > 0) {
                        ContactListAdapter listAdapter = new ContactListAdapter(context, contact_list);
                        list_contact.setAdapter(listAdapter);
                        onClickEventTrigger(listAdapter);
                    }

                } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    // A missing key, a latLong without a comma or a non-numeric coordinate
                    // abandons the rest of the parse and leaves whatever was set before that point
                    // on screen.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds one row per contact value. A value with commas becomes one untrimmed row per piece, and
     * each piece advances headerContactListAmt. A single value is appended and counts toward
     * headerContactListAmt only for category 1, while category 0 is inserted at that count instead
     * of appended. Example: tel "111,222" and email "a@b" bring the count to 3, a single whatsapp
     * row is appended at index 3, and then the separator is inserted at index 3, just before it.
     */
    private void onSetIconNContact(String contact_category, String contact_mode, String contact_logo, String contact_platform) {
        if (contact_mode.contains(",")) {
            String[] splitMode = contact_mode.split(",");

            for (String contact : splitMode) {
                HashMap<String, String> stringHashMap = new HashMap<>();

                stringHashMap.put("contact_type", contact_category);
                stringHashMap.put("contact_logo", contact_logo);
                stringHashMap.put("contact_number", contact);
                stringHashMap.put("contact_platform", contact_platform);
                contact_list.add(stringHashMap);

                headerContactListAmt++;
            }
        } else {
            HashMap<String, String> stringHashMap = new HashMap<>();

            stringHashMap.put("contact_type", contact_category);
            stringHashMap.put("contact_logo", contact_logo);
            stringHashMap.put("contact_number", contact_mode);
            stringHashMap.put("contact_platform", contact_platform);

            if (contact_category.equals("0")) {
                contact_list.add(headerContactListAmt, stringHashMap);
            } else {
                contact_list.add(stringHashMap);
                if (contact_category.equals("1")) {
                    headerContactListAmt++;
                }
            }
        }
    }

    /**
     * Registers this fragment with the adapter, so row taps come back through the
     * onClickItemListener interface it implements.
     */
    private void onClickEventTrigger(ContactListAdapter contactListAdapter) {
        contactListAdapter.onItemClickListener(this);
    }

    /**
     * The map fragment is looked up by id in the host activity's fragment manager, not among this
     * fragment's children, so the activity layout has to contain map_fragment. getMapAsync later
     * calls onMapReady.
     */
    private void onCallMapSync() {
        if (getActivity() != null) {
            ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(this);
        }
    }

    /**
     * Posts the enquiry form. The body holds the same encrypted payload field as the contact
     * request plus device_id, contact_no, email, message, company_name and name, each URL-encoded
     * and taken from strings[1] to strings[6].
     */
    private class EnquiryNativeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_contact_list_load.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                MCrypt mCrypt = new MCrypt();
                String d_key = "YOUR_PAYLOAD_KEY";

                URL url = new URL(strings[0]);

                String urlStrings = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt(d_key)), "UTF-8");
                urlStrings += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                urlStrings += "&" + URLEncoder.encode("contact_no", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");
                urlStrings += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(strings[3], "UTF-8");
                urlStrings += "&" + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(strings[4], "UTF-8");
                urlStrings += "&" + URLEncoder.encode("company_name", "UTF-8") + "=" + URLEncoder.encode(strings[5], "UTF-8");
                urlStrings += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(strings[6], "UTF-8");

                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

                writer.write(urlStrings);
                writer.flush();

                BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = buffer.readLine()) != null) {
                    sb.append(line);
                }

                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Has the same three outcomes as the contact task, but a request failure only shows a
         * toast rather than switching to the disconnected layout.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_contact_list_load.setVisibility(View.GONE);

            if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            } else {
                Log.i("enquiry", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 clears the five text fields; any other status shows the server's
                    // data text as the message.
                    if (jsonObject.getString(TAG_STATUS).equals("1")) {

                        editText_contact_number.setText("");
                        editText_email.setText("");
                        editText_name.setText("");
                        editText_enquiry.setText("");
                        editText_company_name.setText("");

                        Toast.makeText(context, "Enquiry is submitted successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }

            // Whatever the outcome, a new code is drawn and the sheet closes, so a failed send
            // needs the form reopened; the typed fields are cleared only on success, so they are
            // still there for that retry.
            onSetRandomVerifiedCode();
            dialog.dismiss();
        }
    }

}

/*
 * Shows the company's branches, fetched from a server, and once the device reports a position,
 * each branch's distance in kilometres. On first resume, onLoadMainContent checks the network,
 * records whether the network location provider is on and registers this fragment with
 * LocationServices. The listener then delivered to onLocationListenerAction drives the permission
 * check, the location updates and the POST that fetches the branch list. Parsed rows live in
 * all_location_list as string maps shown by LocationListAdapter, and each position update rewrites
 * their distance text in place. Row taps open a map screen, open a contact screen or close the
 * host activity, depending on the intent_mode argument.
 */
package my.com.privevel.FragmentActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.FragmentActivity.Adapter.LocationListAdapter;
import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.MapAndLocation;
import my.com.privevel.Services.LocationServices;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLocate extends Fragment implements View.OnClickListener, LocationListAdapter.OnClickListener, LocationServices.LocationTrigger {
    /**
     * These two swap visibility. onSetNoWifiNotice shows the first and hides the second, and a
     * successfully parsed list makes the content visible again.
     */
    private RelativeLayout layout_disconnected,layout_content;
    private Button button_retry;
    private TextView textView_back_action;
    private ImageView imageView_more_menu;

    /**
     * Set in onAttach and used by nearly every method, so none of them may run before the fragment
     * is attached.
     */
    private Context context;
    /**
     * Created only when a host activity exists during onCreateView; the more-menu tap shows it.
     */
    private ContactDialog contactDialog;

    /**
     * One map per branch, keyed by the TAG_ constants. GetLocationListTask fills this same list
     * object, which is passed to LocationListAdapter when the adapter is first built.
     */
    private ArrayList<HashMap<String, String>> all_location_list;
    private LocationListAdapter llAdapter;
    /**
     * Stays null until onLoadMainContent runs with a network connection; the null checks in
     * onDestroy and onLocationListenerAction depend on that.
     */
    private LocationManager lm;
    /**
     * Records only the network provider's state. It is read in onLoadMainContent and reread in
     * onActivityResult after the location settings screen returns.
     */
    private boolean isLocationEnabled = false;

    /**
     * Permission request codes. The first is used from SDK 26 up and the second below it;
     * onRequestPermissionsResult treats both the same way.
     */
    private final int RESULT_LOCATION_MEASURE = 1750;
    private final int RESULT_LOCATION_REQUEST_UNDER_O = 1850;

    /**
     * Stays empty unless the arguments carry INTENT_LOCATE_US_ALT_TITLE. A blank value falls back
     * to the default title string.
     */
    private String title = "";

    /**
     * -1.1 means "no fix yet". getCalculateDistance returns 0 while either coordinate still equals
     * it.
     */
    private double currentLat = -1.1, currentLng = -1.1;

    private ProgressBar progressBar_loading;
    private LocationListener locationListener;
    private RecyclerView recyclerView_all_location;

    /**
     * Makes onLoadMainContent run only on the first onResume of this instance; later resumes reuse
     * the loaded list.
     */
    private boolean mUserSeen = false;

    /**
     * Read from the arguments. Mode 0 hides the back and more buttons; any other value shows them.
     * In onItemClickListener, mode 2 leads to the contact screen or closes the activity, and every
     * other mode opens the map.
     */
    private int intent_mode = 0;

    //respective tags for json data
    public static final String TAG_NAME_EN = "name_en";
    public static final String TAG_ADDRESS = "address";
    public static final String TAG_TELEPHONE = "tel";
    public static final String TAG_HQ_STATE = "hq";
    /**
     * The server sends this key as "lat:long". After parsing, the same key holds the row's
     * distance text, which is "" until a distance is computed.
     */
    public static final String TAG_LOCATION = "map";
    public static final String TAG_TITLE = "title";
    public static final String TAG_BRANCH_ID = "branch_id";
    /**
     * These two keys exist only for rows whose map value was not blank; onDetermineLocation skips
     * rows that lack them.
     */
    public static final String TAG_LATITUDE = "lat";
    public static final String TAG_LONGITUDE = "long";

    /**
     * Keys shared with other screens. INTENT_MODE is an int argument and extra,
     * INTENT_LOCATE_US_ALT_TITLE is an optional title argument, and the latitude and longitude
     * keys carry doubles on the map intent.
     */
    public static final String INTENT_MODE = "intent_mode";
    public static final String INTENT_LATITUDE = "latitude_value";
    public static final String INTENT_LONGITUDE = "longitude_value";
    public static final String INTENT_LOCATE_US_ALT_TITLE = "intent_locate_alt_name";


    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so
     * configuration comes only through getArguments().
     */
    public FragmentLocate(){

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // Stops the location manager from calling the stored listener once the fragment is gone.
        if (lm != null && locationListener != null) lm.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mUserSeen){
            mUserSeen = true;

            onLoadMainContent();
        }
    }

    /**
     * Without a network it only shows the disconnected notice. With one, it reads the provider
     * state once and asks LocationServices for a listener; the fetch itself starts later from
     * onCheckLocationPermission.
     */
    public void onLoadMainContent(){
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            //check location is enable or not
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Only the network provider is checked, matching the provider that
            // requestLocationUpdates uses later.
            if (lm != null) isLocationEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Each call makes a new LocationServices. A retry can therefore deliver a fresh
            // listener, and onLocationListenerAction unregisters the old one.
            new LocationServices().onSetLocationAction(this);
        }else{
            onSetNoWifiNotice();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locate, container, false);

        if (getArguments() != null){
            // Bundle.getInt returns 0 when the key is absent, so a missing mode behaves as mode 0.
            intent_mode = getArguments().getInt(INTENT_MODE);

            if (getArguments().containsKey(INTENT_LOCATE_US_ALT_TITLE)){
                title = getArguments().getString(INTENT_LOCATE_US_ALT_TITLE);
            }
        }

        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_content = view.findViewById(R.id.layout_content);

        RelativeLayout layout_header_menu = view.findViewById(R.id.layout_header_menu);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);

        recyclerView_all_location = view.findViewById(R.id.recyclerView_all_location);

        //set theme color for header
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_all_location.setLayoutManager(layoutManager);

        // The back button's text is drawn with this icon font, so its glyph comes from the font
        // file rather than from a drawable.
        Typeface tf_icon = FontManager.getTypeface(context, "fontawesome-webfont.ttf");

        if (title.trim().isEmpty()){ //default locate us title
            textView_bar_title.setText(getResources().getString(R.string.locate_us_page_title));
        }else{
            textView_bar_title.setText(title);
        }

        textView_back_action.setTypeface(tf_icon);

        if (intent_mode == 0){
            textView_back_action.setVisibility(View.GONE);
            imageView_more_menu.setVisibility(View.GONE);
        }else{
            textView_back_action.setVisibility(View.VISIBLE);
            imageView_more_menu.setVisibility(View.VISIBLE);
        }

        // The list must exist before GetLocationListTask runs. That holds because the task starts
        // from onResume, which follows onCreateView.
        all_location_list = new ArrayList<HashMap<String, String>>();

        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);

        // ContactDialog needs the hosting activity, so it is built only when one is present.
        if (getActivity() != null){
            contactDialog = new ContactDialog(getActivity(), context);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry){
            if (CheckNetworkStatus.isNetworkAvailable(context)){
                layout_disconnected.setVisibility(View.GONE);
                // Retry sets up the location manager and listener again.
                onLoadMainContent();
            }else{
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }else if (v == textView_back_action){
            if (getActivity() != null) getActivity().finish();
        }else if(v == imageView_more_menu){
            contactDialog.onDialogShow();
        }
    }

    @Override
    public void onItemClickListener(View v) {
        // Row data is read back from the tapped row's views instead of from all_location_list. The
        // distance view's content description and tag are parsed as latitude and longitude, the
        // title's content description is passed on as the branch id, and the HQ view's content
        // description is compared with "1".
        TextView textView_com_title = v.findViewById(R.id.textView_com_title);
        TextView textView_address = v.findViewById(R.id.textView_address);
        TextView textView_distance = v.findViewById(R.id.textView_distance);
        TextView textView_telephone = v.findViewById(R.id.textView_bank_slip_screenshot_title);
        TextView textView_hq_state = v.findViewById(R.id.textView_hq_state);

        // A branch without a map position has no map to open.
        if (intent_mode != 2 && textView_distance.getContentDescription() == null) return;
        // Mode 0 and every mode other than 2 build the same map intent; only mode 2 takes a
        // different path.
        if (intent_mode == 0){
            Intent mapLocIntent = new Intent(context, MapAndLocation.class);
            mapLocIntent.putExtra(TAG_TITLE, textView_com_title.getText().toString());
            mapLocIntent.putExtra(TAG_ADDRESS, textView_address.getText().toString());
            mapLocIntent.putExtra(INTENT_LATITUDE, Double.parseDouble(textView_distance.getContentDescription().toString()));
            mapLocIntent.putExtra(INTENT_LONGITUDE, Double.parseDouble(textView_distance.getTag().toString()));

            // The telephone extra is added only when the number is not blank, so the map screen
            // gets no TAG_TELEPHONE for branches without one.
            if (!textView_telephone.getText().toString().trim().isEmpty()) mapLocIntent.putExtra(TAG_TELEPHONE, textView_telephone.getText().toString());

            startActivity(mapLocIntent);
        }else if (intent_mode == 2){
            // Tapping the headquarters row closes the activity. Any other branch opens the contact
            // screen in mode 1 for that branch id.
            if (textView_hq_state.getContentDescription().toString().equals("1")){
                if (getActivity() != null) getActivity().finish();
            }else{
                Intent dialogIntent = new Intent(context, IntentFragActivity.class);
                dialogIntent.putExtra("data_type","contact_us");
                dialogIntent.putExtra(INTENT_MODE, 1);
                dialogIntent.putExtra("branch_id_intent", textView_com_title.getContentDescription().toString());
                startActivity(dialogIntent);
            }
        } else {
            Intent mapLocIntent = new Intent(context, MapAndLocation.class);
            mapLocIntent.putExtra(TAG_TITLE, textView_com_title.getText().toString());
            mapLocIntent.putExtra(TAG_ADDRESS, textView_address.getText().toString());
            mapLocIntent.putExtra(INTENT_LATITUDE, Double.parseDouble(textView_distance.getContentDescription().toString()));
            mapLocIntent.putExtra(INTENT_LONGITUDE, Double.parseDouble(textView_distance.getTag().toString()));

            if (!textView_telephone.getText().toString().trim().isEmpty()) mapLocIntent.putExtra(TAG_TELEPHONE, textView_telephone.getText().toString());

            startActivity(mapLocIntent);
        }
    }

    @Override
    public void onLocationListenerAction(LocationListener locationListener) {
        // A different listener replaces the stored one, and the old one is unregistered first so
        // it stops receiving updates. Passing the same listener again skips the removal.
        if (lm != null && this.locationListener != null && this.locationListener != locationListener) lm.removeUpdates(this.locationListener);
        this.locationListener = locationListener;
        // onCheckLocationPermission also starts the branch fetch, so every listener delivered here
        // triggers a fresh download.
        onCheckLocationPermission(locationListener);
    }

    @Override
    public void onLocationUpdateAction(Location location) {
        if (location != null) {
            currentLat = location.getLatitude();
            currentLng = location.getLongitude();

            onDetermineLocation();
        } else {
            currentLat = -1.1;
            currentLng = -1.1;
        }
    }

    /**
     * Downloads and parses the branch list. doInBackground runs off the main thread, and the pre
     * and post steps run on it, where they touch the views and the shared list.
     */
    private class GetLocationListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading.setVisibility(ProgressBar.VISIBLE);

            // On later runs, the old rows are cleared and the adapter told before the refill, so
            // stale rows do not show during the download. On the first run there is no adapter
            // yet.
            if (llAdapter != null){
                all_location_list.clear();
                llAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mcript = new MCrypt();
                // The form body is the single field payload, set to the hex text of the
                // MCrypt-encrypted value, with both name and value URL-encoded.
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcript.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");

                // Defined URL where to send data
                URL url = new URL(params[0]);
                // Send POST data request
                URLConnection conn = url.openConnection();
                // Connecting and reading each wait up to 15000 ms. A timeout lands in the catch,
                // and onPostExecute then shows the disconnected notice.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Asking for output makes the HTTP connection send the form as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();

                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("location",result);

            progressBar_loading.setVisibility(ProgressBar.GONE);

            // An empty result shows only a toast, so the list stays as onPreExecute cleared it.
            if (result.trim().isEmpty()){
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }else if (result.startsWith("Exception")){
                onSetNoWifiNotice();
            }else{
                try {
                    // Restores the content area after an earlier onSetNoWifiNotice hid it.
                    if (layout_content.getVisibility() == View.GONE){
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    // The body must be a top-level JSON array. Each object needs all six keys read
                    // below, or getString throws; then the catch shows a toast, and rows added
                    // before the failing object stay in the list.
                    JSONArray jArr = new JSONArray(result);

                    for (int i = 0; i < jArr.length(); i++){
                        JSONObject json = jArr.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_NAME_EN, json.getString(TAG_NAME_EN));

                        // Both branches remove newlines and turn the HTML address into plain text.
                        // Above SDK 24, the overload that takes a mode flag is used.
                        if (Build.VERSION.SDK_INT <= 24){
                            map.put(TAG_ADDRESS, String.valueOf(Html.fromHtml(json.getString(TAG_ADDRESS).replaceAll("\n", ""))));
                        }else{
                            map.put(TAG_ADDRESS, String.valueOf(Html.fromHtml(json.getString(TAG_ADDRESS).replaceAll("\n",""),Html.FROM_HTML_MODE_LEGACY)));
                        }

                        map.put(TAG_TELEPHONE, json.getString(TAG_TELEPHONE));
                        map.put(TAG_HQ_STATE, json.getString(TAG_HQ_STATE));
                        map.put(TAG_BRANCH_ID, json.getString(TAG_BRANCH_ID));

                        // A map value such as "3.1390:101.6869" splits into latitude "3.1390" and
                        // longitude "101.6869", and the distance text starts as "". A blank value
                        // adds none of these keys.
                        if (!json.getString(TAG_LOCATION).trim().isEmpty()){
                            String[] coordinate = json.getString(TAG_LOCATION).split(":");

                            map.put(TAG_LATITUDE, coordinate[0]);
                            map.put(TAG_LONGITUDE, coordinate[1]);
                            map.put(TAG_LOCATION, "");
                        }

                        all_location_list.add(map);
                    }

                    // The first successful parse builds the adapter, adds the divider once and
                    // registers the click listener. Later parses only notify, so dividers do not
                    // stack up.
                    if (llAdapter != null){
                        llAdapter.notifyDataSetChanged();
                    }else{
                        //adapter setup
                        llAdapter = new LocationListAdapter(context, all_location_list);
                        recyclerView_all_location.setAdapter(llAdapter);

                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                        recyclerView_all_location.addItemDecoration(dividerItemDecoration);

                        //set data for adapter click listener
                        onSetAdapterClickAction(llAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reuses the two Location objects the caller passes in, rather than allocating two per row.
     * distanceTo gives metres as a float, so 2345.6 m becomes 2.3456 km. A result of 0 also means
     * "no fix".
     */
    private double getCalculateDistance(Location location_one, Location location_two, String dest_lat, String dest_long){
        Log.i("coordinate","lat: "+ currentLat +" long: "+currentLng);
        // The fields hold the device's position; the arguments are the destination.
        if(currentLat != -1.1 && currentLng != -1.1) {
            location_one.setLatitude(currentLat);
            location_one.setLongitude(currentLng);

            location_two.setLatitude(Double.parseDouble(dest_lat));
            location_two.setLongitude(Double.parseDouble(dest_long));

            return location_one.distanceTo(location_two) / 1000.0F;
        } else {
            return 0;
        }
    }

    /**
     * Makes onItemClickListener the handler for row taps.
     */
    private void onSetAdapterClickAction(LocationListAdapter locAdapter){
        locAdapter.setOnItemClickAction(this);
    }

    private void onSetNoWifiNotice(){
        layout_disconnected.setVisibility(View.VISIBLE);
        layout_content.setVisibility(View.GONE);
    }

    /**
     * Both SDK branches act the same apart from the request code. Without permission, it requests
     * it and returns here later through onRequestPermissionsResult. With permission, it starts
     * updates or prompts for location settings. In every case, the fetch at the end runs, so the
     * list loads even without a position.
     */
    private void onCheckLocationPermission(LocationListener listener){
        if (Build.VERSION.SDK_INT >= 26) {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Fragment.requestPermissions delivers its answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, RESULT_LOCATION_MEASURE);
            }else{
                if (isLocationEnabled){
                    // The check and the updates both use the network provider, with no minimum
                    // time or distance.
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                    // A working provider clears any disconnected notice left from an earlier
                    // failure.
                    layout_disconnected.setVisibility(View.GONE);
                }else{
                    onPromptChangeLocationSetting(0);
                }
            }
        }else{
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, RESULT_LOCATION_REQUEST_UNDER_O);
            }else{
                if (isLocationEnabled){
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                    layout_disconnected.setVisibility(View.GONE);
                }else{
                    onPromptChangeLocationSetting(0);
                }
            }
        }

        // The network is checked again here because this method is also re-entered after a
        // permission prompt, when the connection may have dropped.
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            new GetLocationListTask().execute("https://apps.branches.example/menu/location.php?company_id=" + UniversalVariable.company_id);
        }else{
            onSetNoWifiNotice();
        }
    }

    /**
     * Rows without coordinates are skipped. A 0 distance leaves a row's previous text, so a branch
     * at exactly the device's position shows nothing new. For example, 2.3456 is formatted as
     * "2.35 km", with the decimal separator from the default locale.
     */
    private void onDetermineLocation(){
        Location location_one = new Location("");//user current location
        Location location_two = new Location("");//destination location

        for (int i = 0; i < all_location_list.size(); i++){
            if (all_location_list.get(i).get(TAG_LATITUDE) == null) continue;
            double distance = getCalculateDistance(location_one, location_two, all_location_list.get(i).get(TAG_LATITUDE), all_location_list.get(i).get(TAG_LONGITUDE));

            if (distance != 0){
                all_location_list.get(i).put(TAG_LOCATION, String.format("%.2f km", distance));
                llAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RESULT_LOCATION_MEASURE || requestCode == RESULT_LOCATION_REQUEST_UNDER_O){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCheckLocationPermission(locationListener);
            }else{
                onPromptChangeLocationSetting(1);
            }
        }
    }

    /**
     * Mode 0 means the location provider is off. It shows that notice and opens the location
     * source settings with request code 4000, which returns to onActivityResult. Any other mode
     * shows the permission rationale and opens this app's details settings in a new task.
     */
    private void onPromptChangeLocationSetting(int mode){
        String message = "";

        if (mode == 0){
            message = context.getResources().getString(R.string.location_disable_notice);
        }else{
            message = context.getResources().getString(R.string.location_rationale_prompting);
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setMessage(message);

        builderSingle.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mode == 0){
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4000);
                }else{
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        builderSingle.setNegativeButton(context.getResources().getString(R.string.cancel_changing_setting_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining only dismisses and shows a toast, so the list stays without distances
                // until a later position update.
                Toast.makeText(context, getResources().getString(R.string.decline_enabling_gps), Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog dialog = builderSingle.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_CANCELED return for request code 4000 rechecks the provider.
        if (requestCode == 4000 && resultCode == Activity.RESULT_CANCELED){
            isLocationEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isLocationEnabled){
                if (locationListener != null) lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                // The Handler is made on the main thread, so onDetermineLocation runs there 2000
                // ms later. It uses whatever position the fields hold at that moment; without a
                // fix, every row keeps its text.
                new Handler().postDelayed(this::onDetermineLocation, 2000);
            }
        }
    }
}

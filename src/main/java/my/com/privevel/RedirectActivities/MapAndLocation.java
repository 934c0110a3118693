/*
 * Shows one branch's place on a map. onCreate copies the title, address, coordinates and telephone
 * from the starting intent into fields, fills the header and address views, and asks the map
 * fragment for its map. onMapReady later reads the same fields to drop a marker and centre the
 * camera. onClick serves both the back arrow and the call row, and the call row only gets its
 * listeners when a number is present.
 */
package my.com.privevel.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import my.com.privevel.FragmentActivity.FragmentLocate;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.R;

/**
 * Shows one branch from FragmentLocate on a map: a marker at its coordinates, its name in the
 * header, its address below the map, and a call row when a telephone number was passed in.
 */
public class MapAndLocation extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private TextView textView_back_action, textView_logo_call, text_tap_call;

    private String title = "", address = "", telephone = "";
    /**
     * These stay 0.0 when the intent has no extras or lacks a coordinate key, because
     * Bundle.getDouble falls back to 0.0; the map then centres on 0,0.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_maps_n_location);

        // The keys are FragmentLocate's; "tel" is only there when the branch has a number.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString(FragmentLocate.TAG_TITLE, "");
            address = extras.getString(FragmentLocate.TAG_ADDRESS, "");
            latitude = extras.getDouble(FragmentLocate.INTENT_LATITUDE);
            longitude = extras.getDouble(FragmentLocate.INTENT_LONGITUDE);
            telephone = extras.getString(FragmentLocate.TAG_TELEPHONE, "");
        }

        RelativeLayout layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        TextView textView_bar_title = findViewById(R.id.textView_bar_title);
        TextView textView_full_address = findViewById(R.id.textView_full_address);
        textView_logo_call = findViewById(R.id.textView_logo_call);
        text_tap_call = findViewById(R.id.text_tap_call);

        // Loaded once here and shared by the back arrow and, when a number exists, the call icon.
        Typeface typefaceFa = FontManager.getTypeface(this, "fontawesome-webfont.ttf");

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and that
        // would stop onCreate at this point.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        textView_back_action.setTypeface(typefaceFa);
        textView_bar_title.setText(title);
        textView_full_address.setText(address);

        // A number made only of spaces counts as none. Both call views are then hidden and get no
        // click listener, so onClick's dialling branch only runs when there is a non-blank number.
        if (telephone.trim().isEmpty()) {
            textView_logo_call.setVisibility(View.GONE);
            text_tap_call.setVisibility(View.GONE);
        } else {
            textView_logo_call.setTypeface(typefaceFa);
            text_tap_call.setText(telephone);

            textView_logo_call.setOnClickListener(this);
            text_tap_call.setOnClickListener(this);
        }

        textView_back_action.setOnClickListener(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.layout_map)).getMapAsync(this);
    }

    /**
     * Runs after the getMapAsync call in onCreate hands over the map, so the fields read here
     * already hold the intent's values.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(latitude, longitude);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.addMarker(new MarkerOptions().position(latLng).title(title));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity, against the fields kept from onCreate.
        if (view == textView_back_action) {
            finish();
        } else if (view == textView_logo_call || view == text_tap_call) {
            // Same dialling rule as the contact page: a leading "+" is kept and every other
            // non-digit is dropped, so "+60 3-1234" dials "+6031234".
            Intent intent_call = new Intent(Intent.ACTION_DIAL);
            // Only the first character is tested for the plus, so a number that starts with a
            // space loses its plus. ACTION_DIAL opens the dialler with the number filled in and
            // places no call itself.
            if (telephone.startsWith("+")) {
                intent_call.setData(Uri.parse("tel:+" + telephone.replaceAll("[^\\d]", "")));
            } else {
                intent_call.setData(Uri.parse("tel:" + telephone.replaceAll("[^\\d]", "")));
            }
            startActivity(intent_call);
        }
    }
}

/*
 * Shows one lucky-draw campaign as a tabbed pager of fragments: campaign details, game sessions,
 * an optional prize list, winners and shake records. onCreate reads the campaign fields from the
 * intent extras, gives each fragment its own argument bundle, and hands the fragment and title
 * lists to an adapter that the tab layout follows. onPageSelected reloads a tab's list on every
 * selection after its first and sets the campaign fragment's shaking flag. onResume and
 * onActivityResult handle coming back from other screens: they close the campaign's result dialog,
 * or pass a redeem outcome from the lucky-moment list back to the caller before finishing.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.LCTabAdapter;

public class LuckyCampAllEvents extends AppCompatActivity implements View.OnClickListener, FragCampaign.onSwitchTab, ViewPager.OnPageChangeListener {

    /**
     * Result code compared in onActivityResult; when the lucky-moment list returns it, this
     * activity finishes with result 999.
     */
    public static final int RESULT_PRIZE_REDEEM_FAILED = 2999;
    /**
     * Used as the request code when starting LuckyMomentList. Unlike its neighbours it is an
     * instance field, not static.
     */
    public final int RESULT_PRIZE_CLAIM_VERIFIED = 1999;
    public static final String INTENT_LC_ID = "lc_id"; //INTENT CAMPAIGN.
    /**
     * Key for the theme colour in the campaign fragment's arguments. The incoming intent and the
     * intent to LuckyMomentList use INTENT_LC_COLOR_CODE instead.
     */
    public static final String INTENT_THEME_COLOR = "all_frag_color"; //INTENT THEME COLOR.
    public static final String INTENT_LC_FULL_DATE = "lc_full_date";
    public static final String INTENT_LC_PIC_URL = "lc_pic";
    public static final String INTENT_LC_TITLE = "lc_title";
    public static final String INTENT_LC_DETAILS = "lc_details";
    public static final String INTENT_LC_COLOR_CODE = "theme_color";
    public static final String INTENT_LC_DELIVERY_OPTIONS = "delivery_options_intent";
    /**
     * The value "1" adds a "Campaign Prizes" tab, which shifts the winners and shake tabs one
     * position right.
     */
    public static final String INTENT_LC_PRIZE_MODE = "prize_list_mode";

    Typeface typefaceFa,typefaceIco;

    //headers
    RelativeLayout layout_header_menu;
    TextView textView_back_action, textView_title, textView_un_menu;
    StatusBarCustom sbCustom;

    //bundle intent
    Bundle bundle;
    String lc_id,lc_pic_url,lc_title,lc_full_date,lc_details,theme_color_value;
    /**
     * Keeps "" only when the intent has no extras at all. Otherwise onCreate replaces it with the
     * extra's value, which may be null.
     */
    String delivery_option_string = "";

    //xml.
    ViewPager viewPager_lucky_campaign;
    TabLayout tab_layout;

    //frag & adapter & list
    FragCampaign fragCampaign; //VIEWPAGER 0
    GameSessionList gsList; //VIEWPAGER 1
    FragWinner fragPrizeList; //VIEWPAGER 2
    FragWinner fragWinner; //VIEWPAGER 3
    FragShakeList fragShakeList; //VIEWPAGER 4: shake list.
    /**
     * fragList and tab_title are parallel lists: index i of each describes pager position i.
     */
    List<Fragment> fragList;
    LCTabAdapter lcTabAdapter;
    List<String> tab_title;

    //diff list types to choose.
    String prize_list_mode = "0";


    //first-selection flags per tab: skip the reload the first time a tab is shown.
    boolean isFragSession1stSeen = true;
    /**
     * Winner and shake flags are read at different pager positions depending on prize_list_mode.
     * The mode is fixed per activity, so each flag still tracks exactly one page.
     */
    boolean isFragPrize1stSeen = true;
    boolean isFragWinner1stSeen = true;
    boolean isFragShake1stSeen = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_campaign_details);

        bundle = getIntent().getExtras();
        if(bundle != null) {
            lc_id = bundle.getString(INTENT_LC_ID);
            lc_pic_url = bundle.getString(INTENT_LC_PIC_URL);
            lc_title = bundle.getString(INTENT_LC_TITLE);
            lc_full_date = bundle.getString(INTENT_LC_FULL_DATE);
            lc_details = bundle.getString(INTENT_LC_DETAILS);
            theme_color_value = bundle.getString(INTENT_LC_COLOR_CODE);
            delivery_option_string = bundle.getString(INTENT_LC_DELIVERY_OPTIONS); //optional.
            // The two-argument getString returns the default "0" when the key is absent.
            prize_list_mode = bundle.getString(INTENT_LC_PRIZE_MODE, prize_list_mode);
        }

        // Only null or blank values are skipped. Color.parseColor below throws
        // IllegalArgumentException on any other string it cannot parse.
        if (theme_color_value != null && !theme_color_value.trim().isEmpty() ) {
            //change status bar color.
            sbCustom = new StatusBarCustom(this, theme_color_value);
        }

        layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_title = findViewById(R.id.textView_title);
        textView_un_menu = findViewById(R.id.textView_un_menu);
        tab_layout = findViewById(R.id.tab_layout);
        viewPager_lucky_campaign = findViewById(R.id.viewPager_lucky_campaign);

        if (theme_color_value != null && !theme_color_value.trim().isEmpty() ) {
            layout_header_menu.setBackgroundColor( Color.parseColor( theme_color_value ) );
        }

        typefaceFa = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this, "icofont.ttf");
        textView_back_action.setTypeface(typefaceFa);

        textView_title.setTextSize(15f);
        textView_title.setText(lc_title);

        textView_un_menu.setText(getResources().getString(R.string.fa_gift_ico));
        textView_un_menu.setTextSize(20f);
        textView_un_menu.setTypeface(typefaceIco);

        //FOR VIEWPAGE
        fragList = new ArrayList<>();
        tab_title = new ArrayList<>();

        //viewpager & tab 1:campaign.
        fragCampaign = new FragCampaign();
        Bundle bundLC = new Bundle();
        bundLC.putString("lc_details_pic", lc_pic_url);
        bundLC.putString("lc_details_title", lc_title);
        bundLC.putString("lc_details_date", lc_full_date);
        bundLC.putString("lc_details_desc", lc_details);
        bundLC.putString(INTENT_LC_ID, lc_id);
        bundLC.putString(INTENT_THEME_COLOR, theme_color_value);
        bundLC.putString("delivery_list_intent", delivery_option_string);
        fragCampaign.setArguments(bundLC);
        fragList.add(fragCampaign);
        tab_title.add("Campaign");

        //viewpager & tab 2:game sessions.
        gsList = new GameSessionList();
        Bundle bundGL = new Bundle();
        bundGL.putString("campaign_id", lc_id);
        gsList.setArguments(bundGL);
        fragList.add(gsList);
        tab_title.add("Game Sessions");

        //viewpager & tab 3 & 4:(condition) campaign prizes.
        if( prize_list_mode.equals("1") ){ //campaign prizes.
            // The prize list and the winner list share the FragWinner class. Only this instance
            // gets "list_mode" = "1"; the winners bundle has no list_mode at all.
            fragPrizeList = new FragWinner();
            Bundle bundFW = new Bundle();
            bundFW.putString("cam_id", lc_id);
            bundFW.putString("list_mode", "1");
            fragPrizeList.setArguments(bundFW);
            fragList.add(fragPrizeList);
            tab_title.add("Campaign Prizes");
        }

        //viewpager & tab 3 & 4:(condition) campaign winners.
        fragWinner = new FragWinner();
        Bundle bundle = new Bundle();
        bundle.putString("cam_id", lc_id);
        fragWinner.setArguments(bundle);
        fragList.add(fragWinner);
        tab_title.add("Campaign Winners");


        //viewpager & tab 5: shake records.
        fragShakeList = new FragShakeList();
        Bundle bundleSR = new Bundle();
        bundleSR.putString("intent_shake", lc_id);
        bundleSR.putString("intent_record_cam_title", "-1");
        fragShakeList.setArguments(bundleSR);
        fragList.add(fragShakeList);
        tab_title.add("Shake Records");

        // Resulting positions with mode "1": 0 campaign, 1 sessions, 2 prizes, 3 winners, 4 shake.
        // With any other mode: 0 campaign, 1 sessions, 2 winners, 3 shake.
        lcTabAdapter = new LCTabAdapter(getSupportFragmentManager(), fragList, tab_title);
        viewPager_lucky_campaign.setAdapter(lcTabAdapter);
        tab_layout.setupWithViewPager(viewPager_lucky_campaign);

        //**** LISTENER
        textView_back_action.setOnClickListener(this);
        textView_un_menu.setOnClickListener(this);
        // Registers this activity as the callback, so the campaign fragment can trigger
        // onSwitchToGameSession.
        fragCampaign.onSetSwitchAction(this);
        viewPager_lucky_campaign.addOnPageChangeListener(this);
        // A limit of four keeps every page alive, whether there are four or five. The fragments'
        // views and fields touched in onPageSelected and onResume therefore stay created while the
        // user moves between tabs.
        viewPager_lucky_campaign.setOffscreenPageLimit(4);

    }

    /**
     * Finishes with result 999 and an empty intent; called when the lucky-moment list reports a
     * failed redeem.
     */
    public void onReturnIntent() {

        Intent intent = new Intent();
        setResult(999,intent);
        finish();

    }

    /**
     * Finishes with result 9999, passing a successful redeem on to this activity's caller.
     */
    public void onReturnIntentFromRedeem(){

        Intent intent = new Intent();
        setResult(9999,intent);
        finish();

    }

    @Override
    public void onClick(View view) {

        if( view == textView_back_action ){
            finish();
        }
        else if( view == textView_un_menu){ //LUCKY MOMENTS.
            Intent intent = new Intent(this, LuckyMomentList.class);
            intent.putExtra(INTENT_LC_COLOR_CODE, theme_color_value);
            // The theme colour is forwarded under the same key this activity reads it from. The
            // outcome arrives in onActivityResult.
            startActivityForResult(intent, RESULT_PRIZE_CLAIM_VERIFIED);
        }

    }

    @Override
    public void onSwitchToGameSession() {
        // Index 1 is the game-sessions tab in both prize modes.
        viewPager_lucky_campaign.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The fragment behind positions 2 and 3 depends on prize_list_mode, as laid out at the
        // adapter setup.
        switch (position){

            case 0:

                fragCampaign.onLoadChancesInfo(); // reload play chances credit for shaking needed.

                // Shaking is re-enabled only when the play button shows exactly this literal text.
                // Any other label leaves isShaking unchanged.
                if(fragCampaign.button_play_lucky_draw.getText().toString().equals("Just Keep Shaking!")){ //shake state.
                    fragCampaign.isShaking = true;
                }

                break;

            case 1:

                // The first selection only clears the flag. Every later selection calls
                // onRestartAction to reload the list.
                if(isFragSession1stSeen){
                    isFragSession1stSeen = false;
                }else {
                    gsList.onRestartAction();
                }

                // Moving to any tab other than the campaign turns shaking off.
                fragCampaign.isShaking = false;

                break;

            case 2:

                // Position 2 is the prize list in mode "1" and the winner list otherwise.
                if(prize_list_mode.equals("1")){ //mode: campaign prize

                    if(isFragPrize1stSeen){
                        isFragPrize1stSeen = false;
                    }else {
                        fragPrizeList.onRestartAction();
                    }
                    fragCampaign.isShaking = false;

                }else { //mode: campaign winner.
                    //refresh - fragment switching , reload winner list.
                    if(isFragWinner1stSeen){
                        isFragWinner1stSeen = false;
                    }else {
                        fragWinner.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }

                break;

            case 3:

                if(prize_list_mode.equals("1")){ //mode: campaign prize
                    // In mode "1" the winners sit at position 3. In the other mode position 3 is
                    // the shake list.
                    if(isFragWinner1stSeen){
                        isFragWinner1stSeen = false;
                    }else {
                        fragWinner.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }else{ //mode: campaign winner.
                    if(isFragShake1stSeen){
                        isFragShake1stSeen = false;
                    }else {
                        fragShakeList.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }

                break;

            case 4:

                // Only reachable in mode "1", since only that mode creates a fifth page.
                if(isFragShake1stSeen){
                    isFragShake1stSeen = false;
                }else {
                    fragShakeList.onRestartAction();
                }
                fragCampaign.isShaking = false;

                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acts only when the campaign tab is the current page.
        if (viewPager_lucky_campaign.getCurrentItem() == 0 ){ //only for viewpager 1st (0:campaign UI)

            // isFirstSeen is a static field on FragCampaign, shared by all its instances. The
            // first resume only consumes it, so the dialog handling runs from the second resume
            // on.
            if(FragCampaign.isFirstSeen){
                FragCampaign.isFirstSeen = false;
            }else {
                // On a later resume, an open result dialog is dismissed and the shake prompt
                // replaces the result layout.
                if(fragCampaign.dialog != null && fragCampaign.dialog.isShowing()){ //force close dialog!

                    fragCampaign.dialog.dismiss(); // dismiss dialog(result shown.)
                    fragCampaign.layout_shake_phone.setVisibility( View.VISIBLE );
                    fragCampaign.layout_shake_result.setVisibility( View.GONE );


                    //shaking only allowed with known chances and play credit left.
                    if( fragCampaign.remained_chances.equals("-")  ){ //no chances info: no shaking.
                        fragCampaign.isShaking = false;
                    }else {

                        // prac_chances is the remaining play credit. Zero or below disables
                        // shaking; for example 0 gives false and 2 gives true.
                        if( fragCampaign.prac_chances <= 0 ){ //play credit 0:
                            //no need shake.
                            fragCampaign.isShaking = false;
                        }
                        else { //play credit having

                            //able to shake.
                            fragCampaign.isShaking = true;
                        }
                    }

                }

            }

        }

    }



    //RESULT LISTENER
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from LuckyMomentList, started with request code 1999, are handled.
        if(requestCode == RESULT_PRIZE_CLAIM_VERIFIED){

            // A result of 2999 finishes this activity with 999, and a result of 9999 finishes it
            // with 9999. Any other result code leaves the activity open.
            if( resultCode == RESULT_PRIZE_REDEEM_FAILED ){ //redeem error.
                onReturnIntent();
            }
            else if( resultCode == 9999 ){ //success
                onReturnIntentFromRedeem();
            }

        }

    }


}

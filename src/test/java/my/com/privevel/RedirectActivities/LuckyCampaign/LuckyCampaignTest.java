/*
 * Drives the shake-to-win campaign screens from end to end under Robolectric against Backend. It
 * covers joining with SMS phone verification, drawing a prize by shaking, refusing play when no
 * chances are left, the two redemption methods, and the member profile. setUp resets Backend and
 * the static member and phone fields the screens read, so each test starts as a device that has
 * not joined. joined() and won() seed Backend before any screen opens, and the helpers open each
 * screen as the app does: a click in the previous activity, then building the activity from the
 * intent Robolectric recorded. Backend.waitFor holds each step until the asynchronous load it
 * needs has landed.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.ShakeAccVerifyPage;
import my.com.privevel.UniversalVariable;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class LuckyCampaignTest {
    /**
     * The Robolectric application. Its services, package manager and shadow are used below,
     * including activities started through the application context rather than an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test rewrites these statics, because the join flow sets the member status to "1"
        // and joined() sets the verified state to "1".
        Backend.start();
        // What Splashscreen reads from the settings of a device that has not joined.
        UniversalVariable.phone_prefix = "60,65,";
        UniversalVariable.shake_account = "1";
        UniversalVariable.phone_verified_state = "0";
        // Both member flags start at "0", so the list opens on its join sheet, which
        // joinVerifiesThePhoneWithTheSmsCodeAndRegisters expects as the latest dialog.
        MainActivity.member_status = "0";
        LuckyCampaignList.member_status = "0";
        // The phone's accelerometer, and the shake sound it can play.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Robolectric's MediaPlayer shadow needs media info for every data source it is given;
        // this provider answers each source with a default one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Waits for the NoticeDialog the app shows, closes it with its button, and returns its message. */
    private String closeNotice() {
        // Both checks are needed because another dialog, such as the code dialog, can still be the
        // latest while the notice is being created.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // The text is read before the dismiss click closes the dialog.
        String message = ((TextView) notice.findViewById(R.id.textView_dialog_message)).getText().toString();
        notice.findViewById(R.id.button_dismiss_notice_dialog).performClick();
        return message;
    }

    /** The campaign list as the sc_1 menu item opens it (MoreMenuIntent). */
    private IntentFragActivity openList() {
        // setup() takes the activity through create, start and resume, so the list fragment starts
        // its load here.
        IntentFragActivity activity = Robolectric.buildActivity(IntentFragActivity.class,
                new Intent(app, IntentFragActivity.class).putExtra("data_type", "shake_cam_list")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_item_list);
        // Callers click getChildAt(0), so this waits until at least one row is laid out, not just
        // until the adapter is set.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    /** A device that has joined: the stand-in knows its member, and the splash read its verified phone. */
    private void joined() throws Exception {
        // Replaces the members with a single active, verified one whose device_id is this
        // device's, so Backend recognises the device as joined.
        Backend.put("shake_members", new JSONArray().put(new JSONObject().put("device_id", UniversalVariable.android_device_id)
                .put("handphone", "60123456789").put("active", "1").put("phone_verified", "1").put("banned_phone", "")
                .put("name", "Mei Ling").put("email", "mei@mail.example").put("address", "3 Jalan Roti, Ipoh")));
        UniversalVariable.phone_verified_state = "1";
    }

    /** The device has won a cake and not yet given its details. */
    private void won() throws Exception {
        // Appends to the existing winners, so redeemStatus(), which reads the last entry, reads
        // this record. Status "0" and an empty address leave the method and address for RedeemPage
        // to ask for.
        Backend.put("shake_winners", Backend.data().getJSONArray("shake_winners").put(new JSONObject().put("id", "9002")
                .put("campaign_id", "7").put("prize_id", "701").put("device_id", UniversalVariable.android_device_id)
                .put("user_name", "Mei Ling").put("user_email", "mei@mail.example").put("user_phone", "60123456789")
                .put("user_address", "").put("redeem_status", "0").put("user_redeem_method", "0")
                .put("date", "12 Dec 2025, 10:30 AM").put("date_redeem", "-")));
    }

    /**
     * The tests expect "2" after a self-collect choice, "1" after the prize is handed over, and
     * "3" after a delivery with an address.
     */
    private String redeemStatus() throws Exception {
        JSONArray winners = Backend.data().getJSONArray("shake_winners");
        return winners.getJSONObject(winners.length() - 1).getString("redeem_status");
    }

    /** My prizes, opened by a tap on the list's prize icon. */
    private LuckyMomentList openPrizes() {
        IntentFragActivity list = openList();
        View icon = list.findViewById(R.id.imageView_prize);
        // A tap made of two raw touch events, DOWN then UP, at the same point and uptime.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // getNextStartedActivity removes the intent from the queue, so a later lookup on the list
        // will not see it again.
        LuckyMomentList prizes = Robolectric.buildActivity(LuckyMomentList.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = prizes.findViewById(R.id.recyclerView_item_list);
        Backend.waitFor(() -> rows.getChildCount() > 0);
        return prizes;
    }

    /**
     * The first row is the only winner that won() adds for this device.
     */
    private RedeemPage openPrize(LuckyMomentList prizes) {
        ((RecyclerView) prizes.findViewById(R.id.recyclerView_item_list)).getChildAt(0).performClick();
        // peek leaves the intent queued; selfCollectIsPendingUntilThePrizeIsRedeemed later takes
        // it with getNextStartedActivity to hand the page's result back to the list.
        return Robolectric.buildActivity(RedeemPage.class, shadowOf(prizes).peekNextStartedActivity()).setup().get();
    }

    /**
     * index is the picker value. The tests use 1 for self-collect, answered with status "2", and 0
     * for delivery, which needs an address and gives "3".
     */
    private void chooseMethod(RedeemPage page, int index) {
        page.findViewById(R.id.textView_collect_method).performClick();
        android.app.Dialog methods = ShadowDialog.getLatestDialog();
        ((NumberPicker) methods.findViewById(R.id.method_picker)).setValue(index);
        methods.findViewById(R.id.button_ok).performClick();
    }

    /** The campaign's page, opened from its row in the list. */
    private LuckyCampAllEvents openCampaign() {
        IntentFragActivity list = openList();
        ((RecyclerView) list.findViewById(R.id.recyclerView_item_list)).getChildAt(0).performClick();
        LuckyCampAllEvents events = Robolectric.buildActivity(LuckyCampAllEvents.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView chances = events.findViewById(R.id.textView_chances_availability);
        // The chances text reads as "left/total", for example "3/3", only once the campaign data
        // has loaded.
        Backend.waitFor(() -> chances.getText().toString().contains("/"));
        return events;
    }

    /** Three hard jolts of the accelerometer, further apart than ShakeDetector's 500 ms on the clock it reads. */
    private void shake() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // last is 0 on the first pass, so the first jolt goes out at once. After each jolt, the
        // update sets last to the clock.
        for (long i = 0, last = 0; i < 3; i++, last = System.currentTimeMillis()) {
            long next = last + 510;
            Backend.waitFor(() -> System.currentTimeMillis() >= next);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        }
    }

    @Test
    public void joinVerifiesThePhoneWithTheSmsCodeAndRegisters() throws Exception {
        IntentFragActivity list = openList();
        // A non-member's list opens with the join sheet already showing.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.editText_participant_name)).setText("Mei Ling");
        ((EditText) sheet.findViewById(R.id.editText_participant_email)).setText("mei@mail.example");
        ((EditText) sheet.findViewById(R.id.editText_participant_address)).setText("3 Jalan Roti, Ipoh");
        sheet.findViewById(R.id.button_submit).performClick();

        // The request code is kept so the result can be sent back to the list by that code further
        // down.
        ShadowActivity.IntentForResult verifyIntent = shadowOf(list).getNextStartedActivityForResult();
        // The controller is kept so the receiver's intent can be delivered to this same page with
        // newIntent.
        ActivityController<ShakeAccVerifyPage> controller = Robolectric.buildActivity(ShakeAccVerifyPage.class, verifyIntent.intent).setup();
        ShakeAccVerifyPage verify = controller.get();
        ((EditText) verify.findViewById(R.id.editText_phone_input)).setText("0123456789");
        verify.findViewById(R.id.button_next).performClick();
        // The next dialog after the join sheet is the one that takes the verification code.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();

        // The SMS arrives: the SMS Retriever broadcasts it and MySMSBroadcastReceiver opens the page.
        JSONObject sms = Backend.kept("sms").getJSONObject(0);
        assertEquals("60123456789", sms.getString("handphone"));
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.getString("text")));
        // The receiver starts the page through the application, so the intent is looked for on the
        // application's shadow.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        // The code field was filled from the SMS text without being typed.
        assertEquals(sms.getString("code"), ((EditText) codeDialog.findViewById(R.id.editText_verification_code)).getText().toString());

        codeDialog.findViewById(R.id.button_submit).performClick();
        assertEquals("Thank you, your phone number has been verified", closeNotice());
        assertTrue(verify.isFinishing());
        // By its request code: the receiver's intent for the same page took its place in receiveResult's lookup.
        shadowOf(list).internalCallDispatchActivityResult(null, verifyIntent.requestCode, Activity.RESULT_OK, shadowOf(verify).getResultIntent());

        // Registration runs after the list gets the result, and it ends by setting the list's
        // member flag to "1".
        Backend.waitFor(() -> LuckyCampaignList.member_status.equals("1"));
        JSONObject member = Backend.data().getJSONArray("shake_members").getJSONObject(0);
        assertEquals("Mei Ling", member.getString("name"));
        assertEquals("60123456789", member.getString("handphone"));
        // The list loads again from page 1, each campaign once; now a member, the device is let in.
        RecyclerView rows = list.findViewById(R.id.recyclerView_item_list);
        int campaigns = Backend.data().getJSONArray("shake_campaigns").length();
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == campaigns && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // As a member, the device goes from a row to the campaign page instead of back to the join
        // sheet.
        assertEquals(LuckyCampAllEvents.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortOrWrongCodeIsRefused() throws Exception {
        // Opened on its own, so no join sheet exists and the first dialog shown is the code
        // dialog.
        ShakeAccVerifyPage verify = Robolectric.buildActivity(ShakeAccVerifyPage.class,
                new Intent(app, ShakeAccVerifyPage.class)).setup().get();
        ((EditText) verify.findViewById(R.id.editText_phone_input)).setText("0123456789");
        verify.findViewById(R.id.button_next).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();
        EditText code = codeDialog.findViewById(R.id.editText_verification_code);

        // Five digits are refused locally with a notice, before any code is checked.
        code.setText("12345");
        codeDialog.findViewById(R.id.button_submit).performClick();
        assertEquals("Please enter the 6-digit verification code", closeNotice());

        int sent = Integer.parseInt(Backend.kept("sms").getJSONObject(0).getString("code"));
        // Gives a six-digit code that always differs from the sent one. 123456 becomes 123457, and
        // 999999 wraps to 000000.
        code.setText(String.format("%06d", (sent + 1) % 1000000));
        codeDialog.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> "The verification code is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code changes nothing: the phone stays unverified, no member is created, and the
        // page stays open.
        assertEquals("0", UniversalVariable.phone_verified_state);
        assertEquals(0, Backend.data().getJSONArray("shake_members").length());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aShakeDrawsFromThePoolAndSpendsAChance() throws Exception {
        joined();
        LuckyCampAllEvents events = openCampaign();
        FragCampaign campaign = events.fragCampaign;
        // All three of the campaign's chances are still unused.
        assertEquals("3/3", ((TextView) events.findViewById(R.id.textView_chances_availability)).getText().toString());

        campaign.button_play_lucky_draw.performClick();
        shake();
        // The result layout shows only after Backend has answered the draw.
        Backend.waitFor(() -> campaign.layout_shake_result.getVisibility() == View.VISIBLE);
        assertEquals("Chocolate Birthday Cake", ((TextView) campaign.dialog.findViewById(R.id.textView_prize_name)).getText().toString());
        assertEquals("2/3", ((TextView) events.findViewById(R.id.textView_chances_availability)).getText().toString());
        // Backend keeps each shake with the id of the prize drawn, here the cake's 701.
        assertEquals("701", Backend.kept("shakes").getJSONObject(0).getString("shake_results"));

        campaign.dialog.findViewById(R.id.button_redeem).performClick();
        Intent redeem = shadowOf(events).getNextStartedActivity();
        assertEquals(RedeemPage.class.getName(), redeem.getComponent().getClassName());
        // won() is not called in this test, so 9002 is the id of the winner record this shake
        // created.
        assertEquals("9002", redeem.getStringExtra("intent_id"));

        events.findViewById(R.id.button_share).performClick();
        // The app-link option opens a chooser, and the shared text sits in the intent the chooser
        // wraps.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_share_app_url).performClick();
        Intent chooser = shadowOf(events).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Get the Privevel app and shake to win prizes!"));

        // With the story app installed, its story gets the picture as a URI that another app can read.
        PackageInfo storyApp = new PackageInfo();
        storyApp.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(storyApp);
        ComponentName story = new ComponentName(storyApp.packageName, storyApp.packageName + ".Story");
        IntentFilter filter = new IntentFilter("com.instagram.share.ADD_TO_STORY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(story);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(story, filter);
        events.findViewById(R.id.button_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_instagram_story_intent).performClick();
        Uri picture = shadowOf(events).getNextStartedActivity().getParcelableExtra("interactive_asset_uri");
        assertEquals("content", picture.getScheme());
        // openInputStream fails when no provider serves the URI, so reaching close() shows the
        // picture can be read.
        app.getContentResolver().openInputStream(picture).close();
    }

    @Test
    public void noChancesLeftRefusesToPlay() throws Exception {
        joined();
        JSONArray campaigns = Backend.data().getJSONArray("shake_campaigns");
        // put(0, ...) replaces the first campaign with the same object now holding no chances, and
        // Backend.put stores the changed array.
        Backend.put("shake_campaigns", campaigns.put(0, campaigns.getJSONObject(0).put("current_chances", "0")));
        LuckyCampAllEvents events = openCampaign();
        assertEquals("0/0", ((TextView) events.findViewById(R.id.textView_chances_availability)).getText().toString());

        // Past the play button's 5-second toast throttle, as on a phone that has been on a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The refusal happens at the click, before any shake.
        events.fragCampaign.button_play_lucky_draw.performClick();
        assertEquals("You have used up all your chances.", ShadowToast.getTextOfLatestToast());
        shake();
        // Shaking after the refusal sends no draw to Backend.
        assertEquals(0, Backend.kept("shakes").length());
    }

    @Test
    public void selfCollectIsPendingUntilThePrizeIsRedeemed() throws Exception {
        joined();
        won();
        LuckyMomentList prizes = openPrizes();
        RedeemPage page = openPrize(prizes);
        chooseMethod(page, 1);
        page.findViewById(R.id.btn_confirm).performClick();
        // The page finishes only after Backend has saved the method.
        Backend.waitFor(page::isFinishing);
        assertEquals("Please collect your prize at our shop", ShadowToast.getTextOfLatestToast());
        assertEquals("2", redeemStatus());

        // Sends the page's RESULT_OK back to the list so that it reloads and shows the new status.
        shadowOf(prizes).receiveResult(shadowOf(prizes).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The null check covers the moment while the rows are being rebuilt.
        Backend.waitFor(() -> prizes.findViewById(R.id.textView_redeem_status) != null
                && ((TextView) prizes.findViewById(R.id.textView_redeem_status)).getText().toString().equals("Pending"));
        page = openPrize(prizes);
        // Redeeming needs the confirmation dialog's button as well; only then is status "1" saved.
        page.findViewById(R.id.btn_redeem_prize).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_redeem_confirmation).performClick();
        Backend.waitFor(page::isFinishing);
        assertEquals("1", redeemStatus());
    }

    @Test
    public void deliveryNeedsAnAddress() throws Exception {
        joined();
        won();
        RedeemPage page = openPrize(openPrizes());
        chooseMethod(page, 0);
        page.findViewById(R.id.btn_confirm).performClick();
        // Without an address the page stays open, and the status stays at "0".
        assertEquals("Please fill in the address", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.editText_address)).setText("3 Jalan Roti, Ipoh");
        page.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(page::isFinishing);
        assertEquals("3", redeemStatus());
    }

    @Test
    public void profileSavesChangesShowsShakeRecordsAndLogsOut() throws Exception {
        joined();
        IntentFragActivity list = openList();
        // For a member, the login text opens the profile page.
        list.findViewById(R.id.textView_login).performClick();
        Intent infoIntent = shadowOf(list).getNextStartedActivity();
        UpdateInfo info = Robolectric.buildActivity(UpdateInfo.class, infoIntent).setup().get();
        // The profile reuses this field id for the member's name.
        EditText name = info.findViewById(R.id.editText_bank_name);
        Backend.waitFor(() -> name.getText().toString().equals("Mei Ling"));
        name.setText("Mei Ling Tan");
        info.findViewById(R.id.button_update).performClick();
        assertEquals("Your user information has been updated", closeNotice());
        assertEquals("Mei Ling Tan", Backend.data().getJSONArray("shake_members").getJSONObject(0).getString("name"));

        info.findViewById(R.id.button_shake_records).performClick();
        IntentFragActivity records = Robolectric.buildActivity(IntentFragActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> records.findViewById(R.id.textView_record_indicator) != null);
        // The indicator counts this device's shakes, and none were made in this test.
        assertEquals("0", ((TextView) records.findViewById(R.id.textView_record_indicator)).getText().toString());

        info.findViewById(R.id.button_log_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closeNotice();
        // Logging out removes the member from Backend.
        assertEquals(0, Backend.data().getJSONArray("shake_members").length());
        // Hands the list the result code the profile page set; the list then treats the device as
        // not joined and shows the join sheet again.
        shadowOf(list).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText_participant_name) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

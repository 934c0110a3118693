package my.com.privevel.RedirectActivities.LuckyCampaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.ShakeAccVerifyPage;
import my.com.privevel.UniversalVariable;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class LuckyCampaignTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // What Splashscreen reads from the settings of a device that has not joined.
        UniversalVariable.phone_prefix = "60,65,";
        UniversalVariable.shake_account = "1";
        UniversalVariable.phone_verified_state = "0";
        MainActivity.member_status = "0";
        LuckyCampaignList.member_status = "0";
        // The phone's accelerometer, and the shake sound it can play.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The campaign list as the sc_1 menu item opens it (MoreMenuIntent). */
    private IntentFragActivity openList() {
        IntentFragActivity activity = Robolectric.buildActivity(IntentFragActivity.class,
                new Intent(app, IntentFragActivity.class).putExtra("data_type", "shake_cam_list")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_item_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    /** A device that has joined: the stand-in knows its member, and the splash read its verified phone. */
    private void joined() throws Exception {
        Backend.put("shake_members", new JSONArray().put(new JSONObject().put("device_id", UniversalVariable.android_device_id)
                .put("handphone", "60123456789").put("active", "1").put("phone_verified", "1").put("banned_phone", "")
                .put("name", "Mei Ling").put("email", "mei@mail.example").put("address", "3 Jalan Roti, Ipoh")));
        UniversalVariable.phone_verified_state = "1";
    }

    /** The campaign's page, opened from its row in the list. */
    private LuckyCampAllEvents openCampaign() {
        IntentFragActivity list = openList();
        ((RecyclerView) list.findViewById(R.id.recyclerView_item_list)).getChildAt(0).performClick();
        LuckyCampAllEvents events = Robolectric.buildActivity(LuckyCampAllEvents.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView chances = events.findViewById(R.id.textView_chances_availability);
        Backend.waitFor(() -> chances.getText().toString().contains("/"));
        return events;
    }

    /** Three hard jolts of the accelerometer, further apart than ShakeDetector's 500 ms on the clock it reads. */
    private void shake() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (long i = 0, last = 0; i < 3; i++, last = System.currentTimeMillis()) {
            long next = last + 510;
            Backend.waitFor(() -> System.currentTimeMillis() >= next);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        }
    }

    @Test
    public void aShakeDrawsFromThePoolAndSpendsAChance() throws Exception {
        joined();
        LuckyCampAllEvents events = openCampaign();
        FragCampaign campaign = events.fragCampaign;
        assertEquals("3/3", ((TextView) events.findViewById(R.id.textView_chances_availability)).getText().toString());

        campaign.button_play_lucky_draw.performClick();
        shake();
        Backend.waitFor(() -> campaign.layout_shake_result.getVisibility() == View.VISIBLE);
        assertEquals("Chocolate Birthday Cake", ((TextView) campaign.dialog.findViewById(R.id.textView_prize_name)).getText().toString());
        assertEquals("2/3", ((TextView) events.findViewById(R.id.textView_chances_availability)).getText().toString());
        assertEquals("701", Backend.kept("shakes").getJSONObject(0).getString("shake_results"));

        campaign.dialog.findViewById(R.id.button_redeem).performClick();
        Intent redeem = shadowOf(events).getNextStartedActivity();
        assertEquals(RedeemPage.class.getName(), redeem.getComponent().getClassName());
        assertEquals("9002", redeem.getStringExtra("intent_id"));
    }

    @Test
    public void joinVerifiesThePhoneWithTheSmsCodeAndRegisters() throws Exception {
        IntentFragActivity list = openList();
        LuckyCampaignList fragment = (LuckyCampaignList) list.getSupportFragmentManager().findFragmentByTag("lucky_frag");
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.editText_participant_name)).setText("Mei Ling");
        ((EditText) sheet.findViewById(R.id.editText_participant_email)).setText("mei@mail.example");
        ((EditText) sheet.findViewById(R.id.editText_participant_address)).setText("3 Jalan Roti, Ipoh");
        sheet.findViewById(R.id.button_submit).performClick();

        ShadowActivity.IntentForResult verifyIntent = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<ShakeAccVerifyPage> controller = Robolectric.buildActivity(ShakeAccVerifyPage.class, verifyIntent.intent).setup();
        ShakeAccVerifyPage verify = controller.get();
        ((EditText) verify.findViewById(R.id.editText_phone_input)).setText("0123456789");
        verify.findViewById(R.id.button_next).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();

        // The SMS arrives: the SMS Retriever broadcasts it and MySMSBroadcastReceiver opens the page.
        JSONObject sms = Backend.kept("sms").getJSONObject(0);
        assertEquals("60123456789", sms.getString("handphone"));
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.getString("text")));
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(sms.getString("code"), ((EditText) codeDialog.findViewById(R.id.editText_verification_code)).getText().toString());

        codeDialog.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != codeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dismiss_notice_dialog).performClick();
        assertTrue(verify.isFinishing());
        // By its request code: the receiver's intent for the same page took its place in receiveResult's lookup.
        shadowOf(list).internalCallDispatchActivityResult(null, verifyIntent.requestCode, Activity.RESULT_OK, shadowOf(verify).getResultIntent());

        Backend.waitFor(() -> LuckyCampaignList.member_status.equals("1"));
        JSONObject member = Backend.data().getJSONArray("shake_members").getJSONObject(0);
        assertEquals("Mei Ling", member.getString("name"));
        assertEquals("60123456789", member.getString("handphone"));
    }
}

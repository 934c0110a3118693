/*
 * Handles SMS Retriever broadcasts and pulls a six-digit code out of a retrieved message. On
 * success the code goes to the callback set through onSetSMSRetrieval, if any. ShakeAccVerifyPage
 * is then started with the code as the "verification_code" extra. A timeout is only logged, and
 * other status codes are ignored.
 */
package my.com.privevel.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.com.privevel.RedirectActivities.ShakeAccVerifyPage;

public class MySMSBroadcastReceiver extends BroadcastReceiver {
    onReceivingSMSInterface orSMSInterface;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Other actions are ignored. A broadcast without extras leaves status null, so nothing
        // happens.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = null;
            if (extras != null) {
                status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            }

            if (status != null) {
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // find() takes the first six digits in a row anywhere in the text, so
                        // "Code 1234567" yields "123456". A message with no such run is only
                        // logged.
                        Pattern pattern = Pattern.compile("\\d{6}");
                        try{
                            if(message!=null){
                                Matcher matcher = pattern.matcher(message);
                                if (matcher.find()) {
                                    if(orSMSInterface != null){
                                        orSMSInterface.onOTPReceive(matcher.group(0));
                                    }

                                    // NEW_TASK is needed to start an activity from a receiver's
                                    // non-activity context. SINGLE_TOP makes an already-top page
                                    // receive the code through onNewIntent instead of being
                                    // recreated.
                                    Intent verify_page = new Intent(context, ShakeAccVerifyPage.class);
                                    verify_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    verify_page.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    verify_page.putExtra("verification_code", matcher.group(0));
                                    context.startActivity(verify_page);
                                    Log.i("msg_status", "otp_received");
                                }
                                else{
                                    Log.i("msg_status", "no_msg");
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // Waiting for SMS timed out
                        Log.i("msg_status", "timeout");
                        break;
                }
            }
        }
    }

    /**
     * Only one callback is held; a later call replaces it, and null stops the callback from being
     * invoked.
     */
    public void onSetSMSRetrieval(onReceivingSMSInterface SMSRetrieval){
        this.orSMSInterface = SMSRetrieval;
    }

    public interface onReceivingSMSInterface {
        public void onOTPReceive(String OTPNo);
    }
}

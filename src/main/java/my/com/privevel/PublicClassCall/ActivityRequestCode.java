/*
 * Finishes a calling activity with a fixed result code, so that whichever activity started it can
 * branch on the outcome. Each method creates an empty Intent, sets it as the result along with one
 * code, and calls finish(), so the call should be the last thing the activity does. Only the JSON
 * method decides whether to finish, based on the response.
 */
package my.com.privevel.PublicClassCall;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRequestCode {
    /**
     * The codes are public, static and not final, so any code can reassign them. The caller and
     * the callee both read the current value.
     */
    public static int CRM_RETURN_TOKEN_FAILED   = 202;
    public static int CRM_RETURN_CHANGE_PASS_SUCCESSFUL = 203;
    public static int CRM_RETURN_CANCELLED      = 201;
    public static int REQUEST_CRM_NEXT_PAGE     = 600;
    public static int REQUEST_CRM_GO_TO_ORDER_LIST  = 601;

    public static int RETURN_FROM_PAYPAL        = 300;

    public void onReturnJSONForTokenFailed(Activity activity, JSONObject jsonObject){

        try {
            // A missing "data" object or "token_expired" key throws JSONException, which is logged
            // below, and the activity keeps running.
            String token_expired = jsonObject.getJSONObject("data").getString("token_expired");

            // The activity finishes only when the flag is exactly the string "1". Any other value
            // leaves the activity open.
            if(token_expired.equals("1")){
                Intent intent = new Intent();
                activity.setResult(CRM_RETURN_TOKEN_FAILED,intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onReturnActivityForTokenFailed(Activity activity){
        Intent intent = new Intent();
        activity.setResult(CRM_RETURN_TOKEN_FAILED,intent);
        activity.finish();
    }

    public void onReturnActivityForTokenUpdated(Activity activity){
        Intent intent = new Intent();
        activity.setResult(CRM_RETURN_CHANGE_PASS_SUCCESSFUL,intent);
        activity.finish();
    }

    public void onReturnActivityForCancelledOnly(Activity activity){
        Intent intent = new Intent();
        activity.setResult(CRM_RETURN_CANCELLED,intent);
        activity.finish();
    }

    public void onReturnActivityForViewOrderList(Activity activity){
        Intent intent = new Intent();
        activity.setResult(REQUEST_CRM_GO_TO_ORDER_LIST,intent);
        activity.finish();
    }

    public void onReturnActivityForBackToDashBoard(Activity activity){
        Intent intent = new Intent();
        // Uses the platform's Activity.RESULT_CANCELED, which is a different code from
        // CRM_RETURN_CANCELLED (201).
        activity.setResult(Activity.RESULT_CANCELED,intent);
        activity.finish();
    }

    public void onReturnBackFromPayPal(Activity activity){
        Intent intent = new Intent();
        activity.setResult(RETURN_FROM_PAYPAL,intent);
        activity.finish();
    }
}

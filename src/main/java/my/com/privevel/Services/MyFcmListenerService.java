/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * reads the data payload (text, link, push id, picture, type), fills in defaults and calls
 * sendNotification. sendNotification picks the activity a tap opens, based on whether the app is
 * in the foreground and on the type. It then builds the notification, creating a channel on
 * Android O and later and optionally adding a picture fetched by Picasso, and posts it under the
 * push id. Parsed values are kept in fields that the two methods share.
 */
package my.com.privevel.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.NotificationDetail;
import my.com.privevel.Splashscreen;
import my.com.privevel.UniversalVariable;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * These three keys name the extras put on the Splashscreen intent when the app is not in the
     * foreground.
     */
    public static String INTENT_PUSH_ID = "intent_push_id";
    public static String INTENT_DATA_TYPE = "intent_data_type";
    public static String INTENT_PUSH_URL = "intent_url";
    Intent intent_msgNotification;
    NotificationManager mNotificationManager;
    PendingIntent pendingIntent;
    /**
     * Because this is a field, it keeps an earlier message's id when a later message has no usable
     * push_id. It serves both as the PendingIntent request code and as the notification id.
     */
    int NOTIFICATION_ID = 0;
    String nullValue = null;
    String msg_Title="";
    String url_link="";
    String msg_ID="";
    String picture="";
    String pic;
    String data_type="";
    CharSequence name;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        //onNewToken() 函数可获取更新后的令牌
        Log.i("new_token", "received");

    }
    @Override
    public void onMessageReceived(RemoteMessage msg) {
        super.onMessageReceived(msg);
//Get Firebase data
        if (msg.getNotification() != null) {
            Log.i("title", "" + msg.getNotification().getTitle()); //此处即是推送通知的标题
            Log.i("body", "" + msg.getNotification().getBody()); //此处即是推送通知的内容
        } else {
            Log.i("notification", "empty");
        }

        // Both parts are only logged here. The shown notification is built from the data payload
        // alone.
        if (msg.getData().size() > 0) {
            Log.i("payload", "" + msg.getData());
        } else {
            Log.i("data", "empty");
        }

        if (msg.getData().size() > 0) {
            Map<String, String> data = msg.getData();
            // The shown text is chosen in this order: msg_data, then body, then the app's full
            // name. For example, data {body: "Sale"} gives "Sale".
            if (data.containsKey("msg_data")) {
                msg_Title = data.get("msg_data");
            } else {
                if (data.containsKey("body")) {
                    // 如果 body 存在, 将 body 的内容发送 push notification
                    msg_Title = data.get("body");
                } else {
                    // 如果 body 不存在, 使用 app name 作为 push notification 的内容
                    msg_Title = getResources().getString(R.string.app_full_name);
                }
            }
            // A missing key gives null. Only picture and type get defaults below, so url_link and
            // msg_ID can pass on as null.
            url_link = data.get("url_link");
            msg_ID = data.get("push_id");
            picture = data.get("picture");
            data_type = data.get("type");

            /*push id*/
            if (msg_ID != null && !msg_ID.trim().isEmpty()) {
                //Convert String to int
                NOTIFICATION_ID = Integer.parseInt(msg_ID);
            }

            // "0" is the no-picture marker that sendNotification checks, so a null or empty
            // picture both become "0".
            if (picture != null) {
                if (picture.equals("") || picture.equals(nullValue)) {
                    pic = "0";
                } else {
                    pic = picture;
                }
            } else {
                pic = "0";
            }

            // A missing type becomes "2", which in the foreground opens ContentLoadWebView with
            // url_link.
            if (data_type == null) {
                data_type = "2";
            }
            sendNotification(data_type, msg_ID, msg_Title, url_link, NOTIFICATION_ID, pic);
        } else {
            // With no data payload, a fixed type "0" and id -1 are used; the tap opens the app as a
            // launch does.
            sendNotification("0", "-1", getResources().getString(R.string.app_name), "https://m.shop.example", -1, "0");
        }
    }

    // 显示由 FCM 发送的推送通知.
    private void sendNotification(String type, String push_id, String title, String url, int push_id_int, String picture) {
        // 默认通知相关信息
        name = getResources().getString(R.string.app_name);
        // This importance applies only to the channel created on O and later.
        int importance=NotificationManager.IMPORTANCE_HIGH;
        String CHANNEL_ID = "kee_app";
        long[] vibrate = new long[]{0, 100, 200, 300};
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // 创建 Intent
        if (!((UniversalVariable) getApplication()).isAppForeground()) {
            // 如果应用在后台, 或 不活动, 或 被销毁
            intent_msgNotification = new Intent(this, Splashscreen.class);
            // In the background no page is chosen here; Splashscreen receives the id, type and url
            // as extras instead.
            intent_msgNotification.putExtra(INTENT_PUSH_ID, push_id);
            intent_msgNotification.putExtra(INTENT_DATA_TYPE, type);
            intent_msgNotification.putExtra(INTENT_PUSH_URL, url);
        } else {
            // A type outside "1" to "3" opens the app as a launch does.
            switch (type) {
                // NotificationDetail reads the id under the key "push_id", not INTENT_PUSH_ID.
                case "1":
                    intent_msgNotification = new Intent(this, NotificationDetail.class);
                    intent_msgNotification.putExtra("push_id", push_id);
                    break;
                case "2":
                    intent_msgNotification = new Intent(this, ContentLoadWebView.class);
                    intent_msgNotification.putExtra("intent_url", url);
                    break;
                case "3":
                    intent_msgNotification = new Intent(this, IntentFragActivity.class);
                    /*Go to shake cam list*/
                    intent_msgNotification.putExtra("data_type", "shake_cam_list");
                    break;
                default:
                    intent_msgNotification = new Intent(this, Splashscreen.class);
            }
        }
        // With FLAG_UPDATE_CURRENT and push_id_int as the request code, each push id gets its own
        // PendingIntent. A repeated id updates the extras of the earlier one, and FLAG_IMMUTABLE
        // keeps the receiving app from altering the intent.
        intent_msgNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 创建执行对应页面跳转的 PendingIntent
        pendingIntent = PendingIntent.getActivity(this, push_id_int, intent_msgNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 创建要显示的通知
        NotificationCompat.Builder mNotificationBuilder;
        // Creating a channel whose id already exists does not reset its settings, so this runs on
        // every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // The title is always the app name; the payload text appears as the content text.
            mNotificationBuilder = new NotificationCompat.Builder(this, "default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setVibrate(vibrate)
                    .setChannelId(CHANNEL_ID)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            mNotificationBuilder = new NotificationCompat.Builder(this, "default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setVibrate(vibrate)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        //显示图内图功能
        if (!picture.equals("0")) {
            // Picasso's get() loads synchronously and scales the image to fit screen width by 30%
            // of screen height, keeping its aspect ratio. For example, a 1080x2340 screen gives a
            // 1080x702 box. On IOException the notification is posted without the picture.
            try {
                mNotificationBuilder.setStyle(new NotificationCompat.BigPictureStyle() //BigPictureStyle()方法展现图内图，也有分展前后，推送我们可以使用其后展开功能
                        .bigPicture(Picasso.get()
                                .load(picture)
                                .resize(getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels * 0.3))
                                .centerInside()
                                .get())
                        .setSummaryText(title)
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Link the created notification to an action (starting an activity)
        mNotificationBuilder.setContentIntent(pendingIntent);
        // Pass the notification to the NotificationManager.
        mNotificationManager.notify(push_id_int, mNotificationBuilder.build());
    }

}

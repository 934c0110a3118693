/*
 * Opens a link or contact in a specific app chosen by package name, or sends the user to a store
 * page when that package is not installed. onExternalAppRedirect first checks the package with
 * onCheckAppInstalled. It then builds an intent specific to each known package inside a switch. A
 * package that matches no case launches nothing. Any exception thrown while launching inside the
 * switch is logged and turned into a toast. The not-installed path checks whether something can
 * handle the store URI before starting it.
 */
package my.com.privevel.PublicClassCall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import my.com.privevel.R;

public class ExternalAppRedirect {
    private Context context;
    private Activity activity;

    public ExternalAppRedirect(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    /**
     * uri is the target link or number, target_app_url is the package name, and store_app_url is
     * the URI opened when the package is missing.
     */
    public void onExternalAppRedirect(String uri,String target_app_url,String store_app_url){
        if(onCheckAppInstalled(target_app_url)){
            try{

                switch (target_app_url){
                    case "com.whatsapp":{
                        // A value starting with "+" is treated as a phone number. For example,
                        // "+<digits>" becomes smsto:+<digits> and is sent only to WhatsApp via
                        // setPackage. Any other value is opened as a link by whichever app handles
                        // it.
                        if(uri.startsWith("+")){
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("smsto:"+uri));
                            intent.setPackage(target_app_url);
                            context.startActivity(intent);
                        }else{
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            context.startActivity(intent);
                        }

                        break;
                    }
                    case "com.twitter.android":
                    case "com.facebook.katana":
                    case "com.lazada.android":
                    case "com.shopee.my":
                    case "com.thecarousell.Carousell":
                    case "com.tumblr":
                    case "com.instagram.android":
                    case "com.waze":{
                        // No package is set, so the system picks the handler for the link, which
                        // may be the installed app or a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        context.startActivity(intent);
                        break;
                    }
                    case "com.facebook.orca":{

                        Intent facebookintent = new Intent(Intent.ACTION_VIEW);
                        facebookintent.setPackage(target_app_url);
                        facebookintent.setType("text/plain");
                        facebookintent.setData(Uri.parse(uri));
                        // This case alone starts the intent through the activity rather than the
                        // context.
                        activity.startActivity(facebookintent);


                        break;
                    }
                    case "com.google.android.apps.maps":{
                        //open google map
                        Uri gmmIntentUri = Uri.parse(uri);

                        // The inner catch handles ActivityNotFoundException, which is reached only
                        // when Maps is installed but cannot handle the URI. It then opens the Maps
                        // store page instead.
                        try{
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                            mapIntent.setPackage(target_app_url);
                            mapIntent.setData(gmmIntentUri);
                            context.startActivity(mapIntent);

                        }catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            //Open the google map app in playstore
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                            mapIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                            context.startActivity(mapIntent);

                        }
                        break;
                    }
                    case "com.google.android.youtube":{
                        // The video id comes from the link's "v" query parameter. For example,
                        // ".../watch?v=abc" becomes vnd.youtube:abc. A link with no "v" gives
                        // "vnd.youtube:null".
                        Uri vnd_uri = Uri.parse("vnd.youtube:" + Uri.parse(uri).getQueryParameter("v"));
                        Intent youtubeintent = new Intent(Intent.ACTION_VIEW, vnd_uri);
                        context.startActivity(youtubeintent);
                        break;
                    }
                }
            }catch (Exception e){
                Log.i("exception","Error/n"+e.toString());
                Toast.makeText(context,context.getResources().getString(R.string.redirect_app_invalid_text),Toast.LENGTH_SHORT).show();
            }

        }else{
            Uri uri_des = Uri.parse(store_app_url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri_des);
            // resolveActivity returns null when nothing can open the store URI, so the toast
            // replaces an ActivityNotFoundException.
            if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(goToMarket);
            } else {
                Toast.makeText(context, "Google Play Not found on this Device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false. From
     * Android 11 on, packages hidden from this app also read as not installed.
     */
    private boolean onCheckAppInstalled(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}

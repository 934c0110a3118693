package my.com.privevel.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system whether a network connection is up before a request is sent.
 */
public class CheckNetworkStatus {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // The active network is null when there is no default network. isConnected says the
        // network can carry data, not that a server is reachable.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

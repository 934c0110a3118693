/*
 * Builds an alert that asks the user to grant storage permission on this app's settings page, and
 * shows it on request. onPromptPermissionUI must run first, because it creates the builder that
 * onPromptReadNWriteStoragePermission shows.
 */
package my.com.privevel.PublicClassCall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import my.com.privevel.R;

public class StoragePermissionDialog {
    private AlertDialog.Builder dialog;
    private Context context;

    public StoragePermissionDialog(Context context){
        this.context = context;
    }

    public void onPromptPermissionUI (){
        String reminder_message = context.getResources().getString(R.string.storage_permissions_reminder);
        dialog = new AlertDialog.Builder(context);
        dialog.setMessage(reminder_message);
        // Opens this app's system settings page so the permission can be granted there
        dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), (di, i) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            // Needed when context is not an Activity, because starting an activity from any other
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        dialog.setNegativeButton(context.getResources().getString(R.string.cancel_changing_setting_text), (di, i) -> {
            di.dismiss();
            // The toast repeats the reminder text after the dialog closes.
            Toast.makeText(context, context.getResources().getString(R.string.storage_permissions_reminder),Toast.LENGTH_SHORT).show();
        });
        dialog.create();
    }

    public void onPromptReadNWriteStoragePermission() {
        // Throws NullPointerException if onPromptPermissionUI has not been called; each call
        // creates and shows a new dialog from the builder.
        dialog.show();
    }
}

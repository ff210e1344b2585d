// Stand-in for Google Play services (no registry serves this generation): whether the services are installed on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks that the package is installed, unlike the library, which also checks
            // version.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("This app needs Google Play services, which are missing (error " + errorCode + ").").create();
    }
}

/*
 * Stand-in for the maker's shared library (not served): compares the app's versionCode with the
 * minimum and newest versions and the bad ones, and shows its dialog: a required update below the
 * minimum or on a bad version, an optional one below the newest.
 */
package shared.core.updates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Arrays;

public class UpdateChecker {
    private int minVersion;
    private int newVersion;
    private String badVersions = "";
    private String changeLog = "";
    private boolean hasChangeLog;

    public UpdateChecker withVersions(int minVersion, int newVersion) {
        this.minVersion = minVersion;
        this.newVersion = newVersion;
        return this;
    }

    public UpdateChecker withBadVersions(String badVersions) {
        this.badVersions = badVersions == null ? "" : badVersions;
        return this;
    }

    public UpdateChecker withChangeLog(String changeLog, boolean hasChangeLog) {
        this.changeLog = changeLog;
        this.hasChangeLog = hasChangeLog;
        return this;
    }

    public void check(Context context) {
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        boolean bad = Arrays.asList(badVersions.split(",")).contains(String.valueOf(version));
        boolean required = version < minVersion || bad;
        if (!required && version >= newVersion) return;
        if (!(context instanceof Activity)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(required ? "Update required" : "Update available")
                .setMessage(hasChangeLog ? changeLog : "A new version of the app is available.")
                .setCancelable(!required)
                .setPositiveButton("Update", (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()))));
        if (!required) builder.setNegativeButton("Later", null);
        builder.show();
    }
}

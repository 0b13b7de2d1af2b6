/*
 * Stand-in for the maker's shared library (not served): the maker's other apps, given by package
 * name, shown as a row of buttons to those not installed, and the maker's store page.
 */
package shared.core.ourapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import shared.core.apps.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class OurAppsManager {
    private final Activity activity;
    private final String developerId;
    private final List<String> packages;
    private final List<String> notInstalled = new ArrayList<>();
    private OurAppsListener listener;
    private boolean loaded;

    public OurAppsManager(Activity activity, String developerId, List<String> packages) {
        this.activity = activity;
        this.developerId = developerId;
        this.packages = packages;
        refresh();
    }

    /** Checks again which of the apps are installed. */
    public void refresh() {
        notInstalled.clear();
        for (String packageName : packages) {
            if (!PackageUtils.isInstalled(activity, packageName)) notInstalled.add(packageName);
        }
        loaded = true;
        if (listener != null) listener.appsLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setListener(OurAppsListener listener) {
        this.listener = listener;
    }

    public boolean shouldShow() {
        return !developerId.isEmpty();
    }

    public void attachWidget(ViewGroup widget) {
        widget.removeAllViews();
        for (String packageName : notInstalled) {
            Button button = new Button(activity);
            button.setText(packageName.substring(packageName.lastIndexOf('.') + 1));
            button.setOnClickListener(v -> open("market://details?id=" + packageName));
            widget.addView(button);
        }
    }

    public void openStore() {
        open("market://dev?id=" + developerId);
    }

    private void open(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

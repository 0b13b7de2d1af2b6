/*
 * Stand-in for the maker's shared library (not served): asks for a rating on the app's store page,
 * until the player has gone there once.
 */
package shared.core.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class RateHelper {
    private static final String PREF_FILE = "RateHelper";
    private static final String RATED = "rated";

    public interface RateListener {
        void closePopUp(boolean success);
    }

    private final Activity activity;
    private final SharedPreferences pref;
    private RateListener listener;

    public RateHelper(Activity activity) {
        this.activity = activity;
        this.pref = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static void trackRateClicked() {
        Log.i("RateHelper", "rate clicked");
    }

    public boolean canShow() {
        return !pref.getBoolean(RATED, false);
    }

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    /** Opens the store page; having gone there counts as rated. */
    public void rateNow() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        pref.edit().putBoolean(RATED, true).apply();
        if (listener != null) listener.closePopUp(true);
    }
}

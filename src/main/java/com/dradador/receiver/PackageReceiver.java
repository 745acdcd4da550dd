/*
 * Starts MainService from two entry points: the outer receiver does so on any broadcast, and the
 * nested LegacyUpdateReceiver only when the broadcast's data names this app's package. Both go
 * through startServiceIfEnabled, which starts the service only when a saved point container exists
 * in the ObjectStore and service_enabled is true. Preferences are reloaded into a static field on
 * every check.
 */
package com.dradador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradador.main.main.MainService;
import com.dradador.pattern.CloudPrefKeys;
import com.dradador.pattern.ObjectStore;
import com.dradador.pattern.PointContainer;
import com.dradador.widget.Point;

import java.util.List;

public class PackageReceiver extends BroadcastReceiver {
    static int prefsMode = Context.MODE_PRIVATE;
    /**
     * Static and reassigned on each check, so it simply holds the most recently loaded instance.
     */
    private static SharedPreferences prefs;
    public static String prefsName = "hpv.main.preferences";
    public static String cacheName = "MY_PREFS";

    private static void startMainService(Context context) { // start service
        Intent intent = new Intent(context, MainService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        startServiceIfEnabled(context);
    }

    private static void startServiceIfEnabled(Context context) {

        prefs = context.getSharedPreferences(prefsName, prefsMode);

        // A missing container yields null and blocks the start; a stored container with an empty
        // list still lets it through.
        List<Point> points = loadPointList(context);

        if (points != null) {
            if (prefs.getBoolean("service_enabled", false))
            {
                startMainService(context);
            }
        }
    }

    public static class LegacyUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Package broadcasts carry a package: URI whose scheme-specific part is the
                // package name, so this matches only events about this app.
                if (intent.getData() != null
                        && context.getPackageName().equals(
                        intent.getData().getSchemeSpecificPart())) {
                    // intent relates to this package
                    startServiceIfEnabled(context);
                }
            }
        }
    }

    /**
     * Returns the stored container's points, or null when store.get finds no PointContainer under
     * CLOUD_FILE_VALUE.
     */
    private static List<Point> loadPointList(Context context) {
        ObjectStore store = ObjectStore.open(context, CloudPrefKeys.CLOUD_FILE_KEY,
                Context.MODE_PRIVATE);

        PointContainer points = store.get(CloudPrefKeys.CLOUD_FILE_VALUE,
                PointContainer.class);

        return (points == null ? null : points.getPoints());
    }

}

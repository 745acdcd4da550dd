/*
 * Keeps a long-running service that forwards screen on and off events to UnLockScreenService as
 * "SCREEN_ON" and "SCREEN_OFF" start commands. onCreate registers the inner receiver only when the
 * "service_enabled" preference is true. It also schedules a repeating alarm that restarts this
 * service every minute, and onStartCommand returns START_STICKY so the system recreates it after
 * it is killed. onDestroy undoes both the receiver and the alarm.
 */
package com.dradador.main.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import com.dradador.pattern.UnLockScreenService;

public class MainService extends Service {
    public static String preferencesName = "hpv.main.preferences";
    public static String lockPrefsName = "MY_PREFS";
    public boolean serviceEnabled;
    int prefsMode = Context.MODE_PRIVATE;
    private SharedPreferences preferences, lockPreferences;
    AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    BroadcastReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(preferencesName, prefsMode);
        lockPreferences = getSharedPreferences(lockPrefsName, prefsMode);
        serviceEnabled = preferences.getBoolean("service_enabled", false);
        if (serviceEnabled) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // The IntentFilter registered here lists only the screen on and screen off actions.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 200);
            screenReceiver = new ReceiverUnLockScreen(MainService.this);
            registerReceiver(screenReceiver, filter);
        }

        Intent alarmIntent = new Intent(getApplicationContext(), MainService.class);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Targets this same service, so each alarm firing calls onStartCommand, which also brings
        // the service back if it was stopped.
        pendingIntent = PendingIntent.getService(this, 0, alarmIntent, 0);

        // Uses ELAPSED_REALTIME, so the first firing is immediate and the next ones come every
        // 60,000 ms; changes to the wall clock do not shift them.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                1000 * 60, pendingIntent);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // screenReceiver is null when the service was created disabled, and unregisterReceiver
        // then throws; the alarm is cancelled either way.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public class ReceiverUnLockScreen extends BroadcastReceiver {
        private MainService service;
        public String prefsName = "MY_PREFS";
        int prefsMode = Context.MODE_PRIVATE;
        private SharedPreferences statePreferences, bootPreferences;

        private ReceiverUnLockScreen(MainService service) {
            this.service = service;
        }

        /**
         * The two screen branches are suppressed while "incomming_state" is true, or within 2000
         * ms after the "incomming_recent" timestamp.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            statePreferences = context.getSharedPreferences(preferencesName, prefsMode);
            Boolean incomingState = statePreferences.getBoolean("incomming_state", false);

            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (!incomingState) {
                    long incommingRecent = statePreferences.getLong("incomming_recent", 0);
                    long currentTime = System.currentTimeMillis();
                    // The test currentTime < incommingRecent still lets the event through if the
                    // wall clock was set back before the stored time. Without it, the difference
                    // would be negative and events would be blocked until the clock caught up.
                    if (((currentTime - incommingRecent) >= 2000 || currentTime < incommingRecent)) {
                        //Starting the service
                        sendScreenOn(context);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (!incomingState) {
                    long incomingRecent = statePreferences.getLong("incomming_recent", 0);
                    long currentTime = System.currentTimeMillis();
                    if (((currentTime - incomingRecent) >= 2000 || currentTime < incomingRecent)) {
                        //Starting the service
                        sendScreenOff(context);
                    }
                }
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // Reads the same preferences file as statePreferences, so both fields refer to the
                // same stored settings.
                bootPreferences = context.getSharedPreferences(preferencesName, prefsMode);
                if (bootPreferences.getBoolean("service_enabled", false)) {
                    Intent serviceIntent = new Intent(context, MainService.class);
                    // FLAG_ACTIVITY_NEW_TASK is added to a service intent here. After the service
                    // is started, an immediate SCREEN_ON is sent so that UnLockScreenService runs
                    // right away.
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(serviceIntent);
                    sendScreenOn(context);
                }
            } else if (intent.getAction().equals("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT")) {
                sendScreenOn(context);
            }
        }

        /**
         * Each event starts UnLockScreenService with an action string rather than binding, so the
         * event reaches that service's start handler.
         */
        private void sendScreenOff(Context context) {
            Intent serviceIntent = new Intent(context, UnLockScreenService.class);
            serviceIntent.setAction("SCREEN_OFF");
            context.startService(serviceIntent);
        }

        private void sendScreenOn(Context context) {
            Intent serviceIntent = new Intent(context, UnLockScreenService.class);
            serviceIntent.setAction("SCREEN_ON");
            context.startService(serviceIntent);
        }
    }
}

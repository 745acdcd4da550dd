package com.dradador.keypad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dradador.pattern.UnLockScreenService;
import com.dradador.pattern.UnlockPreferences;

public class MyOutgoingCallHandler extends BroadcastReceiver
{
	public static String 		preferencesName = "hpv.main.preferences";
	private SharedPreferences 	preferences;
	int 						preferenceMode = Context.MODE_PRIVATE;
	Boolean 					incomingState;
     
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// --- These are some initializations
    	this.preferences = context.getSharedPreferences(preferencesName, preferenceMode);
   
    	// --- This is the entry point
        String state 	= intent.getExtras().getString("state");
        long recent 	= System.currentTimeMillis();
        SharedPreferences.Editor editor; 
        
        editor = preferences.edit();
        // The outgoing-call action is tested before any call state, so outgoing calls take this
        // branch whatever state value they carry.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
        	// --- This is outgoing call 
        	incomingState = true;
        	// The key is spelled "incomming" and must match that spelling wherever it is read.
        	// Ringing, off-hook and outgoing all store true with the time of the event.
        	editor.putBoolean("incomming_state", incomingState);
        	editor.putLong("incomming_recent", recent);
        	// commit writes synchronously, so readers see the flag as soon as onReceive returns.
        	editor.commit();
        }
        else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING))
        { 
        	// --- This is incoming call ---
        	incomingState = true;
        	editor.putBoolean("incomming_state", incomingState);
        	editor.putLong("incomming_recent", recent);
        	editor.commit();
        }
        else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
        {
        	// --- Calling start ---
        	incomingState = true;
        	editor.putBoolean("incomming_state", incomingState);
        	editor.putLong("incomming_recent", recent);
        	editor.commit();
        }
        else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
        {
       		// --- Calling end ---
       		incomingState = false;
        	// Only idle clears the flag, marking the end of the call.
        	editor.putBoolean("incomming_state", incomingState);
        	editor.putLong("incomming_recent", recent);
        	editor.commit();
        	
        	// --- This is what we need to relock the phone after phone call!!!
        	Boolean 	enabled = preferences.getBoolean("service_enabled", false); // can service in general turned on
       		// The lock screen is restarted only when the phone was locked and the service is
       		// enabled. Both conditions must hold.
       		if (UnlockPreferences.loadLockedState(context) && enabled) {   // check if the state is locked and can service be turned on
       			Intent launchIntent = new Intent(context, UnLockScreenService.class);
       			// The SCREEN_ON action tells UnLockScreenService to show the lock screen again.
       			launchIntent.setAction("SCREEN_ON");
       			context.startService(launchIntent);
       		}
        }  
    }
}

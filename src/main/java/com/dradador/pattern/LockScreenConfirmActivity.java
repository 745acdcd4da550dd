/*
 * Second step of setting a new unlock pattern: the user redraws the draft that
 * LockScreenEditActivity stored under CLOUD_FILE_CONFIRM_KEY. When a drawing matches the draft,
 * the pattern field is written to CLOUD_FILE_KEY, which is the store LockOldPasswordActivity
 * checks. MainService is then restarted, service_enabled is set, and the user returns to
 * MainActivity. A mismatch shows pass_not_match. Both the back button and the system back key
 * return to the editor.
 */
package com.dradador.pattern;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;
import com.dradador.widget.LockPatternView;
import com.dradador.widget.Point;

import gueei.binding.Binder;
import gueei.binding.Observable;

import java.util.List;

public class LockScreenConfirmActivity extends Activity implements LockPatternView.PatternListener {

	/**
	 * Name of the preferences file that enableService writes service_enabled into; it is public,
	 * static and not final.
	 */
	public static String PREFERENCES_NAME = "hpv.main.preferences";

	public Observable<Drawable> wallpaper = new Observable(Drawable.class);
	private LockPatternView patternView;
	/**
	 * Mode used when enableService opens the PREFERENCES_NAME file.
	 */
	int mode = Context.MODE_PRIVATE;
	private TextView resultText;
	private Button saveButton,backButton;
	private PatternStore patternStore;
	/**
	 * Opened on the MainActivity preferences file in onCreate. enableService reassigns it to
	 * PREFERENCES_NAME, so any onResume after that reads and writes the display and tactile keys
	 * in that file instead.
	 */
	private SharedPreferences prefs;
	public List<Point> pattern;
	Context context;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		wallpaper.set(WallpaperManager.getInstance(this).getFastDrawable());
 		Binder.setAndBindContentView(this, R.layout.main_confirm, this);
 		setTitle(R.string.lockpattern_confirm_button_text);
 		
 		// Kept so the back button's anonymous listener can build its Intent from this activity.
 		context = this;
 		patternView = (LockPatternView) findViewById(R.id.patternconfirm);
 		patternView.setPracticeMode(true);
 		resultText = (TextView) findViewById(R.id.resultconfirm);
 		saveButton = (Button) findViewById(R.id.btn_save_confirm);
 		backButton = (Button) findViewById(R.id.btn_save_confirm_back);
 		patternStore = new PatternStore();
 		patternView.setOnPatternListener(this);
 		// Keeps the view's pattern list. Both the save button and a successful match store this
 		// field, not the callback argument; the save button only once it matches the draft.
 		pattern = patternView.getPattern();
 		onPatternCleared();
 		prefs = getSharedPreferences(MainActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE);
 		saveButton.setOnClickListener(new View.OnClickListener() {

 			public void onClick(View v) {
 				// This path enables the service after saving but, unlike a matched drawing, stays
 				// on this screen.
 				if (pattern != null && patternMatches(pattern, getApplicationContext())) {
 					savePattern(getApplicationContext(), pattern);
					enableService();
 				}
 			}

 		});
 		
 		backButton.setOnClickListener(new View.OnClickListener() {

 			public void onClick(View v) {
 				Intent activity1Intent = new Intent(context, LockScreenEditActivity.class);
				startActivity(activity1Intent);
				LockScreenConfirmActivity.this.finish();
 			}

 		});

 
	}

	private void enableService() {
		// Stopping first means an already running instance is stopped before the new start
		// request.
		stopService(new Intent(this, MainService.class));
		startService(new Intent(this, MainService.class));
		prefs = getSharedPreferences(LockScreenConfirmActivity.PREFERENCES_NAME, mode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("service_enabled", true).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both settings default to true when absent and are written back unchanged; only tactile
		// feedback reaches the view.
		saveDisplayPattern(prefs.getBoolean("displayPattern", true));
		saveTactileFeedback(prefs.getBoolean("tactileFeedback", true));
	}
	

	private void saveTactileFeedback(boolean isEnabled) {
		patternView.setTactileFeedbackEnabled(isEnabled);
		prefs.edit().putBoolean("tactileFeedback", isEnabled).commit();
	}

	private void saveDisplayPattern(boolean isEnabled) {
		prefs.edit().putBoolean("displayPattern", isEnabled).commit();
	}

	@Override
	public void onPatternStart() {
		// Hides both buttons and the message when a drawing begins; in this class only the message
		// is shown again, and only on a mismatch.
		saveButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
	}

	@Override
	public void onPatternDetected(List<Point> pattern) {
		rememberPattern(pattern);
		verifyPattern(pattern,  getApplicationContext());
	}

	@Override
	public void onPatternCleared() {
	}

	private void rememberPattern(List<Point> pattern) {
		patternStore.setPattern(pattern);
	}
	private void verifyPattern(List<Point> pattern, Context context) {

		if (patternMatches(pattern, context)) {
			backButton.setVisibility(View.GONE);
			// While the field is null nothing is saved or enabled and the screen stays open,
			// though the back button has already been hidden.
			if (this.pattern != null) {
				// The service is restarted before the pattern is written; the order does not
				// affect the save, because savePattern opens its own ObjectStore instead of using
				// the prefs field.
				enableService();
				savePattern(getApplicationContext(), this.pattern);
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				this.finish();
			}
		} else {
			resultText.setVisibility(View.VISIBLE);
			resultText.setText(R.string.pass_not_match);
		}
	}

	/**
	 * Wraps the list in a PointContainer and commits it under CLOUD_FILE_VALUE, replacing whatever
	 * pattern LockOldPasswordActivity would compare against.
	 */
	private void savePattern(Context mContext, List<Point> pattern) {
		final PointContainer container = new PointContainer();
		container.points = pattern;
		ObjectStore prefs = ObjectStore.open(mContext, CloudPrefKeys.CLOUD_FILE_KEY, Context.MODE_PRIVATE);
		prefs.put(CloudPrefKeys.CLOUD_FILE_VALUE, container);
		prefs.commit();
	}

	/**
	 * Reads the draft saved by LockScreenEditActivity; returns null when there is none.
	 */
	private List<Point> loadSavedPattern(Context context) {
		ObjectStore prefs = ObjectStore.open(context,
				CloudPrefKeys.CLOUD_FILE_CONFIRM_KEY, Context.MODE_PRIVATE);
		final PointContainer result = prefs.get(CloudPrefKeys.CLOUD_FILE_CONFIRM_VALUE,
				PointContainer.class);
		return result == null ? null : result.getPoints();
	}

	/**
	 * Reloads the draft on every call, then requires equal length and equal x and y at each index.
	 * Example: a 4-point draft against a 5-point drawing returns false without entering the loop.
	 */
	private Boolean patternMatches(List<Point> pattern, Context context) {
		List<Point> localResult = loadSavedPattern(context);
		if (pattern.size() == localResult.size()) {
			boolean isOk = true;
			for (int i = 0; i < localResult.size(); i++) {
				if (localResult.get(i).x != pattern.get(i).x
						|| localResult.get(i).y != pattern.get(i).y)
					isOk = false;
			}
			return isOk;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back leads to the editor rather than to MainActivity, so the user can draw a new draft.
		Intent activity1Intent = new Intent(this, LockScreenEditActivity.class);
		startActivity(activity1Intent);
		this.finish();
	}
}

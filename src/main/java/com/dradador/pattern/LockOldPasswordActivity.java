/*
 * Asks the user to redraw the currently stored unlock pattern before it can be changed. Each
 * finished drawing reaches onPatternDetected, which reads the stored pattern through ObjectStore
 * under CLOUD_FILE_KEY. Only if one exists does it compare the two point by point. A match opens
 * LockScreenEditActivity and closes this screen, and a mismatch shows pass_not_match. Display and
 * tactile settings are read from the MainActivity preferences file on every resume.
 */
package com.dradador.pattern;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;
import com.dradador.widget.LockPatternView;
import com.dradador.widget.Point;

import gueei.binding.Binder;
import gueei.binding.Observable;

import java.util.List;

public class LockOldPasswordActivity extends Activity implements LockPatternView.PatternListener
{
	/**
	 * Holds the current wallpaper for the binding framework; it is filled in onCreate before the
	 * layout is bound.
	 */
	public Observable<Drawable> wallpaper = new Observable(Drawable.class);

	private LockPatternView patternView;
	private TextView resultText;
	private PatternStore patternStore;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.d("LockScreenEditActivity", "onCreate");
		wallpaper.set(WallpaperManager.getInstance(this).getFastDrawable());
		Binder.setAndBindContentView(this, R.layout.main_passwords, this);
		setTitle(R.string.old_title);
		
		patternView = (LockPatternView) findViewById(R.id.patternss);
		patternView.setPracticeMode(true);
		resultText = (TextView) findViewById(R.id.resultss);
		patternStore = new PatternStore();
		prefs = getSharedPreferences(MainActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE);
		patternView.setOnPatternListener(this);
		// Runs the clear handler once, so the result text starts empty and has no background.
		onPatternCleared();
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each setting is read with a default of true and written straight back, so a missing key
		// ends up stored as true; only tactile feedback is also applied to the view.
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
		resultText.setText("");
	}

	@Override
	public void onPatternDetected(List<Point> pattern) {
		savePattern(pattern);
		// When nothing has been stored yet the drawing is ignored: no message appears and the
		// screen stays open. The stored pattern is loaded here and again inside patternMatches.
		if (loadSavedPattern(getApplicationContext()) != null) {
			checkPattern(pattern,  getApplicationContext());
		}
	}

	@Override
	public void onPatternCleared() {
		resultText.setText("");
		resultText.setBackgroundResource(0);
	}

	
	private void savePattern(List<Point> pattern) {
		patternStore.setPattern(pattern);
	}

	@Override
	public void onBackPressed() {
		Intent activity1Intent = new Intent(this, MainActivity.class);
		startActivity(activity1Intent);
		this.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	private void checkPattern(List<Point> pattern, Context mContext) {
		if (patternMatches(pattern, mContext)) {
			Log.d("LockScreenEditActivity", "LockScreenEditActivity");
			Intent i = new Intent(this, LockScreenEditActivity.class);
			startActivity(i);
			// finish() drops this check from the back stack once the editor has been started.
			this.finish();
		} else {
			resultText.setVisibility(View.VISIBLE);
			resultText.setText(R.string.pass_not_match);
		}
	}

	/**
	 * Returns null when the store has no entry under CLOUD_FILE_VALUE; that entry is what
	 * LockScreenConfirmActivity writes once a new pattern is confirmed.
	 */
	private List<Point> loadSavedPattern(Context mContext) {
		ObjectStore prefs = ObjectStore.open(mContext, CloudPrefKeys.CLOUD_FILE_KEY, Context.MODE_PRIVATE);
		final PointContainer result = prefs.get(CloudPrefKeys.CLOUD_FILE_VALUE, PointContainer.class);
		return result == null ? null : result.getPoints();
	}

	/**
	 * Two patterns match only when they have the same length and equal x and y at every index, so
	 * the drawing order counts. Example: stored (0,0),(1,1),(2,2) against drawn (0,0),(1,1),(2,1)
	 * passes the size test at 3, but y differs at index 2, so the result is false. A drawn list of
	 * size 2 fails the size test without looping.
	 */
	private Boolean patternMatches(List<Point> pattern, Context mContext) {
		List<Point> localResult = loadSavedPattern(mContext);
		if (pattern.size() == localResult.size()) {
			boolean isOk = true;
			for (int i = 0; i < localResult.size(); i++) {
				if (localResult.get(i).x != pattern.get(i).x || localResult.get(i).y != pattern.get(i).y) {
					// The loop keeps going after a mismatch; isOk only records that one occurred.
					isOk = false;
				}
			}
			return isOk;
		}
		return false;
	}

}

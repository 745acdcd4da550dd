/*
 * First step of setting a new unlock pattern: the save button appears only after a drawing
 * finishes. Pressing it stores the pattern field as a draft under CLOUD_FILE_CONFIRM_KEY and moves
 * on to LockScreenConfirmActivity. The draft store is separate from CLOUD_FILE_KEY, so the active
 * pattern stays unchanged until the confirm screen matches it. Back leaves for MainActivity
 * without saving anything.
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
import com.dradador.widget.LockPatternView;
import com.dradador.widget.Point;

import gueei.binding.Binder;
import gueei.binding.Observable;

import java.util.List;

public class LockScreenEditActivity extends Activity implements LockPatternView.PatternListener {
	public final Observable<Drawable> wallpaper = new Observable(Drawable.class);

	private LockPatternView patternView;
	private TextView resultText;
	private Button saveButton;
	private PatternStore patternStore;
	private SharedPreferences prefs;
	public List<Point> pattern;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		wallpaper.set(WallpaperManager.getInstance(this).getFastDrawable());
		Binder.setAndBindContentView(this, R.layout.main_edit, this);
		setTitle(R.string.change_password);
		
		patternView = (LockPatternView) findViewById(R.id.patternedit);
		patternView.setPracticeMode(true);
		resultText = (TextView) findViewById(R.id.resultedit);
		saveButton = (Button) findViewById(R.id.btn_save);
		patternStore = new PatternStore();
		prefs = getSharedPreferences(MainActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE);
		patternView.setOnPatternListener(this);
		// Read once from the view and never reassigned; the save button stores this list, while
		// the drawings passed to onPatternDetected go only to patternStore.
		pattern = patternView.getPattern();
		onPatternCleared();
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With a null list nothing is saved and the screen stays open.
				if (pattern != null) {
					savePattern(getApplicationContext(), pattern);
					goToConfirm();
				}
			}

		});
	}

	private void goToConfirm() {
		Intent activity1Intent = new Intent(this, LockScreenConfirmActivity.class);
		startActivity(activity1Intent);
		// The editor leaves the back stack; the confirm screen starts a fresh editor if the user
		// goes back from it.
		this.finish();
	}

	@Override
	public void onBackPressed() {
		Intent activity1Intent = new Intent(this, MainActivity.class);
		startActivity(activity1Intent);
		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Absent settings are stored as true; tactile feedback is the only one pushed to the
		// pattern view.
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
		// Hidden while drawing and shown again in onPatternDetected, so saving is offered only
		// after a completed pattern.
		saveButton.setVisibility(View.GONE);
	}

	@Override
	public void onPatternDetected(List<Point> pattern) {
		rememberPattern(pattern);
		saveButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPatternCleared() {
		resultText.setText("");
	}

	private void rememberPattern(List<Point> pattern) {
		patternStore.setPattern(pattern);
	}
	/**
	 * Overwrites any earlier draft and commits it before goToConfirm opens the screen that reads
	 * it.
	 */
	private void savePattern(Context mContext, List<Point> pattern) {
		final PointContainer container = new PointContainer();
		container.points = pattern;
		ObjectStore prefs = ObjectStore.open(mContext,
				CloudPrefKeys.CLOUD_FILE_CONFIRM_KEY, Context.MODE_PRIVATE);
		prefs.put(CloudPrefKeys.CLOUD_FILE_CONFIRM_VALUE, container);
		prefs.commit();
	}
}

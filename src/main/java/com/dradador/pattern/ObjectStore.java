package com.dradador.pattern;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects as JSON text in one SharedPreferences file.
 */
public class ObjectStore {
	private static final Gson gson = new Gson();
	private final SharedPreferences prefs;
	/**
	 * One editor lasts for the store's life: put only stages values, and nothing reaches the file
	 * until commit.
	 */
	private final SharedPreferences.Editor editor;

	private ObjectStore(SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	public static ObjectStore open(Context context, String name, int mode) {
		return new ObjectStore(context.getSharedPreferences(name, mode));
	}

	public void put(String key, Object object) {
		editor.putString(key, gson.toJson(object));
	}

	/**
	 * Writes synchronously and returns whether the write succeeded.
	 */
	public boolean commit() {
		return editor.commit();
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public <T> T get(String key, Class<T> type) {
		String json = prefs.getString(key, null);
		return json == null ? null : gson.fromJson(json, type);
	}
}

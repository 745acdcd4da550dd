package com.dradador.pattern;

/**
 * Names of the preference files and keys that hold patterns: the saved lock pattern and the
 * draft waiting for confirmation.
 */
public final class CloudPrefKeys {
	/**
	 * Saved and draft entries use different names, so storing a draft leaves the saved pattern
	 * untouched.
	 */
	public static final String CLOUD_FILE_KEY = "pattern.saved";
	public static final String CLOUD_FILE_VALUE = "saved_pattern";
	public static final String CLOUD_FILE_CONFIRM_KEY = "pattern.draft";
	public static final String CLOUD_FILE_CONFIRM_VALUE = "draft_pattern";
}

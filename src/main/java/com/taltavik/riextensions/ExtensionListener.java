/*
 * Callbacks that ExtensionManager passes on to each listener in its listeners list.
 */
package com.taltavik.riextensions;

public interface ExtensionListener {

	void onActivityResult(int requestCode, int resultCode, Object info);

	void onResume(Object info);
	void onPause(Object info);
	void onStart();
	void onStop();
	void onBackKey(Object info);
	void onExit(Object info);
}

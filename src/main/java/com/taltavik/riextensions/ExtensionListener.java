package com.taltavik.riextensions;

public interface ExtensionListener {

	void onActivityResult(int requestCode, int resultCode, Object info);

	void onResume3(Object info);
	void onPause(Object info);
	void onStart3();
	void onStop3();
	void onBackKey(Object info);
	void onExit3(Object info);
}

/*
 * Base for interstitial ads. show and dismiss first record the new state in AdManager, then call
 * the subclass's onShow or onDismiss hook.
 */
package com.taltavik.riextensions.admanager;

public abstract class InterstitialAd extends BaseAd {

	public void dismiss(){
		AdManager.setState(AdManager.AdStates.notshowing);
		onDismiss();
	}

	public void show(float width,float height,float x,float y){

		AdManager.setState(AdManager.AdStates.showing);
		onShow(width,height,x,y);
	}

	public abstract void onShow(float width,float height,float x,float y);
	public abstract void onDismiss();
	

}

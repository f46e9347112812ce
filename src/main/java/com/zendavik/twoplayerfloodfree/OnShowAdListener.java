/*
 * Two ad hooks: load a new ad, and show one.
 */
package com.zendavik.twoplayerfloodfree;

public interface OnShowAdListener {
	public void onShowAd();
	public void addNewAdRequest();
}

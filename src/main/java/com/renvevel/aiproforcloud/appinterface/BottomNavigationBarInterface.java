/*
 * Single callback reporting which bottom navigation button was clicked, by index.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface BottomNavigationBarInterface {
	public void onClickNavigationBtn(int index);
}

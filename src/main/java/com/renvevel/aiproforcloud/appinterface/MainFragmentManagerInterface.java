/*
 * Single callback for passing a title string to its implementer.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface MainFragmentManagerInterface {
	public void setTitle(String title);
}

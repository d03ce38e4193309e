/*
 * Callback pair for a floating player window popping up and being dismissed.
 */
package com.talrolio.moboplayer.android.nil.library;

public interface FloatPlayerListener {
	public void onFloatPlayerPop();

	public void onFloatPlayerDismiss();
}

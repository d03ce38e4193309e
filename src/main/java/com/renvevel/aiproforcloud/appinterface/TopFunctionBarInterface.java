/*
 * Top bar callbacks for back, function and text buttons, and a more toggle with its show flag.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface TopFunctionBarInterface {
	public void onClickBack();
	public void onClickFunctionBtn();
	public void onClickTextBtn();
	public void onClickMore(boolean show_up);
}

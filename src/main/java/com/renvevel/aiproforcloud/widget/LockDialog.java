/*
 * Shows a short tip message in a translucent, centred, titleless dialog that the back key can
 * dismiss.
 */
package com.renvevel.aiproforcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;

public class LockDialog extends Dialog {

	private Window window = null; // 初始化窗口
	private TextView tv_tip;
	private Button button;
	/**
	 * The layout is set in the constructor, so tv_tip exists right away and setDisplay can be
	 * called straight after construction.
	 */
	public LockDialog(Context context) {
		super(context);
		this.requestWindowFeature(1); // 设置对话框无标题栏
		this.setCancelable(true); // 返回键可中断
		this.setContentView(R.layout.dialog_lock);// 设置主布局
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	/**
	 * Sets the text, applies the window attributes and then shows the dialog, so a single call
	 * fully displays it.
	 */
	public void setDisplay(String string) {
		tv_tip.setText(string);
		setProperty();
		show();
	}

	/**
	 * 作用：初始化参数加载效果
	 */
	public void setProperty() {
		window = this.getWindow();
		// 获得窗口属性
		WindowManager.LayoutParams wl = window.getAttributes();
		// With centre gravity, x and y are offsets from the centre, so zero keeps the dialog
		// exactly centred.
		wl.x = 0;
		wl.y = 0;
		// 设置透明度为0.6
		wl.alpha = 0.6f;
		// 设置窗口的重心
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

}

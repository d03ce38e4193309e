/*
 * Title bar with back, text, function and "more" toggle buttons, whose clicks are forwarded to the
 * TopFunctionBarInterface given to setResponse. initAttributeSet reads the XML attributes that
 * decide the title, the colors and which right-hand control is shown. initWidget applies them to
 * views that findWidget must already have bound. One shared TopFunctionBarBtnListener dispatches
 * clicks by view id; with no interface set, clicks are logged and dropped and the toggle does
 * nothing.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;

public class TopFunctionBar extends CustomGroupWidget
{
	
  private ImageButton imageBtnBack;
  private Button btnText;
  private TextView titleText;
  private ToggleButtonEx toggleBtnMore;
  private ImageButton imageBtnFunction;
  private TopFunctionBarInterface topUserBarInterface;
  private TopFunctionBarBtnListener topFunctionBarBtnListener;
  private FrameLayout notificationFrameLayout;
  private RelativeLayout rl_root;

  /**
	 * 右上角按钮的文字
	 */
  String textBtnString;
  /**
   * 0 means no text color was given, and initWidget then keeps the layout's own color.
   */
  int textColor;
  /**
	 * 背景
	 */
  int bgColor;
  /**
	 * 设置标题
	 */

  String title;
  /**
	 * 是否有more按钮
	 */
  boolean bHaveMore;
  /**
	 * 右上角的按钮
	 */
  Drawable drawable;


	@Override
	public Object getClassInstance() {
		return this;
	}
	

	
	@Override
	protected void initAttributeSet(Context context, AttributeSet attrs) {
		// Indices: 0 title, 1 button text, 2 drawable, 3 more flag, 4 text color, 5 background
		// color. The background defaults to 1 as a "not set" marker that initWidget checks.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TopFunctionBar);
		title = typedArray.getString(0);
		textBtnString = typedArray.getString(1);
		bHaveMore = typedArray.getBoolean(3, false);
		drawable = typedArray.getDrawable(2);
		textColor=typedArray.getColor(4, 0);
		bgColor=typedArray.getColor(5, 1);
		typedArray.recycle();
	}
	
	
	
	public void setResponse(TopFunctionBarInterface topUserBarInterface)
	{
		this.topUserBarInterface = topUserBarInterface;
	}

	
	@Override
	protected int getViewsId()
	{
		return R.layout.top_function_bar;
	}
	
	@Override
	protected void initWidget()
	{
		this.titleText.setText(title);
		// Size 22sp and white are fixed regardless of attributes.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		titleText.setTextColor(Color.WHITE);
		// With the more toggle kept, no right-hand setup runs. Otherwise a drawable wins, then a
		// missing text hides the text button, and otherwise the text and optional color are
		// applied.
		if (!bHaveMore)
		{
			toggleBtnMore.setVisibility(View.GONE);
			if (drawable != null)
				imageBtnFunction.setImageDrawable(drawable);
			else if (textBtnString == null)
				btnText.setVisibility(View.GONE);
			else
			{
			  if(textColor!=0)
			  {
			    btnText.setTextColor(textColor);
			  }
				btnText.setText(textBtnString);
			}
		}
		// 1 is the "not set" default from initAttributeSet, so the layout's background stays.
		if(bgColor!=1)
		{
		  rl_root.setBackgroundColor(bgColor);
		}
	}
	
	@Override
	protected void findWidget()
	{
		imageBtnBack=(ImageButton) findViewById(R.id.topfunctionbar_imagebtn_back);
		btnText=(Button) findViewById(R.id.topfunctionbar_btn_register);
		titleText=(TextView)findViewById(R.id.topfunctionbar_tv_title);
		toggleBtnMore=(ToggleButtonEx)findViewById(R.id.topfunctionbar_togglebtnex_more);
		imageBtnFunction=(ImageButton) findViewById(R.id.topfunctionbar_imagebtn_function);
		notificationFrameLayout=(FrameLayout)findViewById(R.id.topfunctionbar_flayout_notification);
		rl_root=(RelativeLayout) findViewById(R.id.rl_root);
	}
	
	@Override
	protected void initMember()
	{
		// setBtnOnListener registers this one instance on three buttons, so it must exist before
		// that call.
		topFunctionBarBtnListener = new TopFunctionBarBtnListener();
		super.initMember();
	}
	
	@Override
	protected void setBtnOnListener()
	{
		imageBtnBack.setOnClickListener(topFunctionBarBtnListener);
		btnText.setOnClickListener(topFunctionBarBtnListener);
		imageBtnFunction.setOnClickListener(topFunctionBarBtnListener);
		// The checked state is passed straight to onClickMore, if an interface is set.
		toggleBtnMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (topUserBarInterface != null)
					topUserBarInterface.onClickMore(isChecked);
			}
		});
	}
	
	public TextView getTitleView()
	{
	  return titleText;
	}
	
	/**
	 * Changes only the text; the size and color set in initWidget remain.
	 */
	public void SetTitle(String strTitle)
	{
		titleText.setText(strTitle);
	}
	
	class TopFunctionBarBtnListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (topUserBarInterface == null)
			{
				Loge("TopFunctionBar not set response interface");
				return;
			}
			// Dispatch is by view id, so only the three ids bound in findWidget reach the
			// interface.
			switch (v.getId())
			{
				case R.id.topfunctionbar_imagebtn_back:
				   Logd("141117 - topUserBarInterface");
					topUserBarInterface.onClickBack();
					break;
				case R.id.topfunctionbar_btn_register:
					topUserBarInterface.onClickTextBtn();
					break;
				case R.id.topfunctionbar_imagebtn_function:
					topUserBarInterface.onClickFunctionBtn();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 
	 * @Description 隐藏TopFunctionBar 的 文本按钮
	 * 
	 */
	public void hideBtnText()
	{
		// Throws if findWidget has not yet bound btnText.
		this.btnText.setVisibility(View.GONE);
	}

  public TopFunctionBar(Context context) {
    super(context);
  }

  public TopFunctionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

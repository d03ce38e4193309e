/*
 * Shows a tip made of an image and a text, chosen from up to seven steps declared in XML
 * attributes. Each step has a tip text, a bitmap and an optional "executing" text. setTipType
 * picks the current step. Tapping the image toggles between the tip and executing texts, starting
 * or stopping an endless rotation. It also reports the step index to MultiImageTextResponse when a
 * step is entered. initAttribution must fill tipContentArray before initCtrl reads entry 0, so the
 * attribute constructor runs them in that order.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;

public class MultiImageTextTipView extends TipView {
    static final String TAG = "Aipro-MultiImageTextTipView";
    public void Logd(String messString) {
		Application.Logd(TAG, messString);
	}
    
    /**
     * Marks a missing step count and serves as the lower bound, so a valid step index is at least
     * 0.
     */
    static final int INT_INVALID = -1;
    ImageView mImageView;
    TextView mTextView;    
    int mTipTypeNum;
    int textColor;
    /**
     * Index of the step the click handler acts on. It is set by setTipType even when out of range,
     * and stays 0 until then.
     */
    int mTipCurrentNo;
    TipContent[] tipContentArray;
    MultiImageTextResponse multiImageTextResponse;
    
    public MultiImageTextTipView(Context context, AttributeSet set) {
        super(context, set);

        initAttribution(set);
        setViews();
        findWidget();
        initCtrl();
    }
    
    @Override
    public void hideTip() {
    	// Clears the rotation first so a hidden tip is not left spinning.
    	stopAnimal();
    	super.hideTip();
    }
    
    /**
     * Skips attribute parsing and initCtrl, so mTipTypeNum stays 0, tipContentArray stays null and
     * no click listener is attached. The index-checked setters then do nothing, since no index is
     * below 0.
     */
    public MultiImageTextTipView(Context context) {
        super(context);

        setViews();
        findWidget();
    }

    void initAttribution(AttributeSet set) {
        TypedArray typedArray = getContext().
                obtainStyledAttributes(set, R.styleable.MultiImageTextTipView);
        // Attribute index 0 holds the step count. Each step i then takes three consecutive
        // indices, 3i+1 to 3i+3, for tip text, drawable and executing text, and index 22 holds the
        // text colour.
        mTipTypeNum = typedArray.getInt(0, INT_INVALID);
        if(mTipTypeNum == INT_INVALID) return;

        tipContentArray = new TipContent[mTipTypeNum];
        
        textColor = typedArray.getColor(22, Color.TRANSPARENT);
        
        // The cases fall through on purpose: a count of n fills slot n-1 and then every lower slot
        // down to 0. For example, 3 reads indices 7–9 into slot 2, 4–6 into slot 1 and 1–3 into
        // slot 0. Each drawable is cast to BitmapDrawable, so step images must be bitmaps.
        switch(mTipTypeNum) {
        case 7: {
            String textTip = typedArray.getString(19);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(20));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(21);
            tipContentArray[6] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        case 6: {
            String textTip = typedArray.getString(16);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(17));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(18);
            tipContentArray[5] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        case 5: {
            String textTip = typedArray.getString(13);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(14));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(15);
            tipContentArray[4] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        case 4: {
            String textTip = typedArray.getString(10);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(11));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(12);
            tipContentArray[3] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        case 3: {
            String textTip = typedArray.getString(7);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(8));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(9);
            tipContentArray[2] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        case 2: {
            String textTip = typedArray.getString(4);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(5));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(6);
            tipContentArray[1] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        case 1: {
            String textTip = typedArray.getString(1);
            BitmapDrawable bitmapDrawable1 = (BitmapDrawable) (typedArray.getDrawable(2));
            Bitmap iamgeTip = bitmapDrawable1.getBitmap();
            String textExecute = typedArray.getString(3);
            tipContentArray[0] =
            		new TipContent(textTip, iamgeTip, textExecute);
        }
        // A count of 0 or above 7 creates the array but fills no slots.
        default: break;
        }

        typedArray.recycle();
    }

    void setViews() {
        View view = LayoutInflater.from(getContext()).
                inflate(R.layout.view_imagetext_tipview_layout, null);
        this.addView(view);
    }

    void findWidget() {
        mImageView = (ImageView) findViewById(R.id.view_imagetext_tipview_iv_image);
        mTextView = (TextView) findViewById(R.id.view_imagetext_tipview_tv_texttip);
    }

    void initCtrl() {
        // Shows step 0 at startup. This needs at least one parsed step, which any count from 1 to
        // 7 provides.
        if(mTipTypeNum != INT_INVALID) {
            mImageView.setImageBitmap(tipContentArray[0].imageTip);
            mTextView.setText(tipContentArray[0].textTip);
        }
        mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tipContentArray == null) return;
				// If the executing text is already shown, the click cancels it: the rotation stops
				// and the tip text returns, and the listener is not called.
				if((tipContentArray[mTipCurrentNo].textExecute != null) &&
						mTextView.getText().equals(tipContentArray[mTipCurrentNo].textExecute)) {
					stopAnimal();
					mTextView.setText(tipContentArray[mTipCurrentNo].textTip);
				}
				else {
					// Otherwise the click starts the executing state if the step has an executing
					// text. The listener then gets the current index even for steps without one.
					if(tipContentArray[mTipCurrentNo].textExecute != null) {
						startAnimal();
						mTextView.setText(tipContentArray[mTipCurrentNo].textExecute);
					}
					if(multiImageTextResponse != null) {
						Logd("141129 - clickImage - mTipCurrentNo = " + mTipCurrentNo);
						multiImageTextResponse.clickImage(mTipCurrentNo);
					}
				}
			}
		});
        mTextView.setTextColor(textColor);
    }
    
    /**
     * Returning false leaves touches unconsumed by this container; clicks are handled by the image
     * view's own listener.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
    
    /**
	 * 图标点击回调
	 */
    public interface MultiImageTextResponse {
		void clickImage(int mCurrentStep);
	}
	
	public void setResponse(MultiImageTextResponse response) {
		multiImageTextResponse = response;
	}
    
    public class TipContent {
        String textTip;
        Bitmap imageTip;
        String textExecute;

        public TipContent(String textTip,Bitmap imageTip) {
            this.textTip = textTip;
            this.imageTip = imageTip;
        }

        public TipContent(String textTip,Bitmap imageTip,String textExecute) {
            this.textTip = textTip;
            this.imageTip = imageTip;
            this.textExecute = textExecute;
        }
    }

    public void setImageResource(Bitmap bitmap,int stepIndex) {
        // Accepts 0 to mTipTypeNum-1, so with 3 steps only 0, 1 and 2 are stored. The new bitmap
        // is shown at once even when stepIndex is not the current step.
        if((stepIndex > INT_INVALID)&&(stepIndex < mTipTypeNum)) {
            tipContentArray[stepIndex].imageTip = bitmap;
            mImageView.setImageBitmap(bitmap);
        }
        return;
    }

    public void setText(String strTip,int stepIndex) {
        if((stepIndex > INT_INVALID)&&(stepIndex < mTipTypeNum)) {
            tipContentArray[stepIndex].textTip = strTip;
            mTextView.setText(strTip);
        }
        return;
    }
    
    /**
	 * 功能：根据输入点不同展示不同数据
	 */
    public void setTipType(int stepIndex) {
    	Logd("150401 -- setTipType -- index = " + stepIndex);
    	// Stops any rotation before showing the new step, so it always starts out in its idle tip
    	// state.
    	mTipCurrentNo = stepIndex;
    	showTip();
    	stopAnimal();
        if((stepIndex > INT_INVALID)&&(stepIndex < mTipTypeNum)) {
            mImageView.setImageBitmap(tipContentArray[stepIndex].imageTip);
            mTextView.setText(tipContentArray[stepIndex].textTip);
        }
        return;
    }
    
    /**
	 * 启动动画(设置图标旋转)
	 */
    public void startAnimal() {
    	Logd("141114 - startAnimal");
    	Animation mRotateAnimation;
    	
    	// Spins one full turn about the image's centre (0.5 of its own width and height). Each
    	// turn takes 1000 ms and repeats until stopAnimal clears it.
    	mRotateAnimation = new RotateAnimation(0, 360,
    			Animation.RELATIVE_TO_SELF, 0.5f,
    			Animation.RELATIVE_TO_SELF, 0.5f);
    	mRotateAnimation.setDuration(1000); //设置动画持续时间
    	mRotateAnimation.setRepeatCount(Animation.INFINITE); //Animation.INFINITE为无限循环

		mImageView.startAnimation(mRotateAnimation);
    }
    
    /**
	 * 停止动画
	 */
	public void stopAnimal() {
		mImageView.clearAnimation();
    }

}

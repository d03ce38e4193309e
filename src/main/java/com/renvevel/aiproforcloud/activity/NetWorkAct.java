/*
 * Lets the user enter a network name and password and turns them into a QR code shown on screen.
 * grenerQR joins both fields into one query-style string, and generateQRCode encodes it as a 500
 * by 500 QR matrix. bitMatrix2Bitmap then paints that matrix black on white into a bitmap. A
 * checkbox toggles whether the password is masked, and hidePopupWindow closes the popup built in
 * initPopupWindow.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class NetWorkAct extends BaseActivity implements TopFunctionBarInterface{

	TopFunctionBar topFunctionBar;
	private PopupWindow pwMyPopWindow;

	/**
	 * Only the flush button id is handled, and it just closes the popup.
	 */
	private class PopupWindowBtnListener implements View.OnClickListener {		
		@Override
		public void onClick(View arg0) {
			Logd("150121 - onClick - arg0.getId() = " + arg0.getId());
			
			
			 switch (arg0.getId()) {
			case R.id.popupwindows_btn_flush:
				pwMyPopWindow.dismiss();
				break;
			}			
		}	
    }
    public void initPopupWindow(){
		 
		 //获取LayoutInflater实例
		 LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 //这里必须要填入你之前创建的弹出式窗口的layout  
		 View layout =inflater.inflate(R.layout.list_item_popupwindow_devices,null);
		 //实例化PopupWindowBtnListener  

		 PopupWindowBtnListener popupWindowBtnListener = new PopupWindowBtnListener();
		 
		 // The popup sizes itself to its inflated layout, and the background plus outside touch
		 // let it close when the user taps elsewhere.
		 pwMyPopWindow = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 pwMyPopWindow.setBackgroundDrawable(UtilAssist.getDrawable());
		 pwMyPopWindow.setOutsideTouchable(true);
	 }
	 
	
	@Override
	public void onClickFunctionBtn() {
		 

		
		
	}

	@Override
	public void onClickTextBtn() {
		
		
		
	}

	@Override
	public Object getClassInstance() {
		 
		return this;
	}

	@Override
	protected int getContentViewId() {
		 
		return R.layout.set_network;
	}

	@Override
	protected void initMember() {
		 
		super.initMember();
		
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_network_topfunctionbar);
		iv_qrcode=(ImageView)findViewById(R.id.iv_qrcode);
		et_name=(EditText)findViewById(R.id.et_name);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		cb_showPWD=(CheckBox)findViewById(R.id.cb_showPWD);
		// Checked shows the password as plain text; unchecked masks it again.
		cb_showPWD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
		});
		
		super.findWidget();
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		
		initPopupWindow();
		
		super.initWidget();
		
	}
	
	
	

	@Override
	public void onClickBack() {
		finish();
		
	};
	
	
	
	
	  
	   /**
	    * Bound in findWidget; grenerQR reads the two text fields and fills iv_qrcode.
	    */
	   ImageView iv_qrcode;
	   EditText et_name;
	   EditText et_pwd;
	   CheckBox cb_showPWD;
 	   /**
 	    * Returns null if encoding throws WriterException, and setImageBitmap then shows no image.
 	    */
 	   private Bitmap generateQRCode(String content) {  
            Bitmap bitmap = null; 
         
            try {  
                  
                QRCodeWriter writer = new QRCodeWriter();  
                
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                // Without this hint the writer uses its default character set; UTF-8 keeps
                // non-Latin names and passwords intact.
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // The matrix, and so the bitmap, comes out at the requested 500 by 500 size.
                BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500, hints);  
          
                bitmap = bitMatrix2Bitmap(martix);  
            } catch (WriterException e) {  
                e.printStackTrace();  
            }  
            return bitmap;  
        } 
   
   	public void grenerQR(View view)
   	{
   		// Example: name home and password 1234 give name=home&pwd=1234; the text of both fields is
   		// appended as typed.
   		String qr="name="+et_name.getText()+"&pwd="+et_pwd.getText();

   		   Bitmap QR_bitmap=generateQRCode(qr);
		   iv_qrcode.setImageBitmap(QR_bitmap);
		   iv_qrcode.setVisibility(View.VISIBLE);
		   //隐藏键盘，通过输入法工具将生成二维码后的输入法隐藏起来
		   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		   // Uses the password field's window token to hide the keyboard, so it does not cover the
		   // new code.
		   imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
   	} 
   	
   	/*将BitMatrix转换为黑白Bitmap*/
    private Bitmap bitMatrix2Bitmap(BitMatrix martix) {  
        // Pixels are stored row by row at index y*width+x, so x=3, y=2 in a 500-wide matrix lands
        // at 1003; set modules become opaque black and unset ones opaque white.
        int width = martix.getWidth();  
        int height = martix.getHeight();  
        int[] pixels = new int[width * height];  
        for(int x = 0; x < width; x++) {  
            for(int y = 0; y < height; y++) {  
                if(martix.get(x, y) == true) {  
                    pixels[y * width + x] = 0xff000000;  
                } else {  
                    pixels[y * width + x] = 0xffffffff;  
                }  
            }  
              
        }  
              
        // RGB_565 drops alpha, which these fully opaque colours do not need; setPixels takes width
        // as its stride to match the array layout.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);  
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
        return bitmap;  
    } 
	public void hidePopupWindow()
	{
		// Dismisses only when the popup is showing, so it can be called at any time after
		// initPopupWindow.
		if(pwMyPopWindow.isShowing())
		{
			pwMyPopWindow.dismiss();
		}
		
		
	}

	@Override
	public void onClickMore(boolean bState) {
		 
	}

}

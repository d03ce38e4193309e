/*
 * Lists the user's bound products, lets the user add one by typed or scanned serial number, and
 * unbinds an entry after confirmation. Adding is a chain of asynchronous requests: the serial is
 * resolved to a product id, that id's bound-user count is checked, and only a count of "0" leads
 * to a bind request, whose success reloads the product list. ItemAdapter shows the list held by
 * UserInfoRecord. After a reload, a broadcast with action aiproforcloud_get_product_completely
 * reaches ProductListBroadcastReceiver, which refreshes the adapter. Every successful reply is
 * first checked for an expired session, and the current-device label is re-read from RemoteManager
 * after changes.
 */
package com.renvevel.aiproforcloud.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CaptureActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;
import com.renvevel.aiproforcloud.factory.IntentFilterFactory;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.BindingProductReturn;
import com.renvevel.aiproforcloud.httpreturn.GetProductListReturn;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class ProductFragment extends MainFragment {
	Button btn_CodeScan;
	Button btn_AddProduct;
	EditText edit_Product;
	ListView lv_ProductList;
	/**
	 * Registered in initMember and unregistered in onDestroy; the two calls must stay paired on
	 * the same activity.
	 */
	ProductListBroadcastReceiver mBroadcastReceiver;// 产品列表广播接收者

	/**
	 * Wraps the product list that UserInfoRecord returns at initMember time.
	 */
	ItemAdapter mItemAdapter;

	/**
	 * Shows the current device's strDevID, or an empty string when RemoteManager has no current
	 * device.
	 */
	TextView mTvCurrentDvice;

	public ProductFragment() {
		super(Application.getInstance().getAppString(R.string.aipro_title_vehiclerecord));
	}

	@Override
	public void initMember() {
		mItemAdapter = new ItemAdapter(getActivity(), UserInfoRecord.getInstance().getProductInfoList());
		mBroadcastReceiver = new ProductListBroadcastReceiver();
		// The receiver acts only on the two actions tested in onReceive; any other action it gets
		// does nothing.
		getActivity().registerReceiver(mBroadcastReceiver, IntentFilterFactory.getIntentFilter(1));
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_product;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void findWidget() {
		Logd("150302 -- findWidget -- btn_CodeScan");
		btn_CodeScan = (Button) mView.findViewById(R.id.fragment_product_btn_codeadd);
		btn_AddProduct = (Button) mView.findViewById(R.id.fragment_product_btn_add);
		edit_Product = (EditText) mView.findViewById(R.id.fragment_product_et_productnumber);
		lv_ProductList = (ListView) mView.findViewById(R.id.fragment_product_lv_productlist);
		mTvCurrentDvice = (TextView) mView.findViewById(R.id.tv_currentDevice_showName);
	}

	@Override
	public void initWidget() {
		Logd("150302 -- initWidget -- btn_CodeScan = " + btn_CodeScan);
		btn_CodeScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent int_CallCodeScan = new Intent(getActivity(), CaptureActivity.class);
				// The request is started on the activity, so the scan result with request code 1
				// arrives in the host activity's onActivityResult, not in this fragment.
				getActivity().startActivityForResult(int_CallCodeScan, 1);
			}
		});
		btn_AddProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Logd("150316 -btn_AddProduct- text = " + edit_Product.getText().toString());
				// The field's text is sent as typed, with no trimming.
				addProduct(edit_Product.getText().toString());
			}
		});
		lv_ProductList.setAdapter(mItemAdapter);

		// A null status means no current device, so the label is cleared rather than left stale.
		if (RemoteManager.getInstance().getCurrentDeviceStatusInfo2() != null) {
			mTvCurrentDvice.setText(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
		} else {
			mTvCurrentDvice.setText("");
		}
	}

	@Override
	public void initOther() {
	}

	/**
	 * The resource id passed to ArrayAdapter is 0 because getView inflates its own row layout, so
	 * the adapter's default view creation is never used.
	 */
	public class ItemAdapter extends ArrayAdapter<ProductInfoReturn> {
		public ItemAdapter(Context context) {
			super(context, 0);
		}

		public ItemAdapter(Context context, List<ProductInfoReturn> objects) {
			super(context, 0, objects);
		}

		@Override
		public int getCount() {
			int count = super.getCount();
			Logd("14928 - count = " + count);
			return super.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Logd("14928 - position = " + position + ",id:" + getItem(position).getId() + ",name:"
					+ getItem(position).getNumber());
			ViewHolder viewHolder;
			OnClick listener;
			// A new row gets a holder and one OnClick listener. A recycled row reuses both from
			// its tags, so each row view keeps a single listener for its whole life.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.product_lv_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.product_item_layout_tv_number);
				viewHolder.btnUnbinding = (Button) convertView.findViewById(R.id.product_item_layout_btn_unbinding);
				listener = new OnClick();
				viewHolder.btnUnbinding.setOnClickListener(listener);
				convertView.setTag(viewHolder);
				// The key is the button's id from R.id; setTag(int, Object) requires an
				// application resource id as its key.
				convertView.setTag(viewHolder.btnUnbinding.getId(), listener);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				listener = (OnClick) convertView.getTag(viewHolder.btnUnbinding.getId());

			}
			viewHolder.text.setText(getItem(position).getNumber());
			// The position is refreshed on every bind, so a row first shown at position 0 and
			// reused for position 7 unbinds item 7 when clicked.
			listener.setPosition(position);

			return convertView;

		}

		class ViewHolder {
			public TextView text;
			public Button btnUnbinding;
		}

		class OnClick implements View.OnClickListener {

			/**
			 * The list position of the row this listener currently serves; getView sets it on
			 * every bind.
			 */
			int position;

			public void setPosition(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled by back or outside touch; only the positive
				// button leads to unbindDevice, and the negative one just dismisses.
				new AlertDialog.Builder(getActivity()).setCancelable(false).setIcon(R.drawable.ic_launcher)
						.setTitle(R.string.productAct_dialog_title).setMessage(R.string.productAct_dialog_message)
						.setNegativeButton(R.string.common_dialog_negative, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.common_dialog_positive, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								unbindDevice(position);
							}

						}).create().show();

			}
		}

		/**
		 * 解绑设备
		 * 
		 * @param position
		 */
		private void unbindDevice(final int position) {

			// The serial number is read once here and used both for the request and for removing
			// the entry when the reply succeeds.
			final String productNumber = getItem(position).getNumber();
			AiproInternet.unbindDevice(productNumber, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					if (HandleSessionStatus.isSessionTimeOut(arg2)) {
						HandleSessionStatus handleSessionStatus = new HandleSessionStatus() {
							@Override
							public void callPreviousRequest() {
								// The retry passes the same position, so it reads the item at that
								// position again when it runs.
								unbindDevice(position);
							}
						};
						handleSessionStatus.handleSessionTimeOut();
					} else {
						NormalReturn normalReturn = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
						Logd("unBind:" + normalReturn.getErrorMessage() + " ," + normalReturn.getData());
						/**
						 * 解绑成功后，需要修改用户设备号列表
						 */
						if (normalReturn.isSuccess()) {
							// The item's number was taken when the request was sent.
							// Removing it from the shared list, then calling notifyDataSetChanged,
							// keeps the adapter in step with it.
							UserInfoRecord.getInstance().removeProductInfo(productNumber);
							ItemAdapter.this.notifyDataSetChanged();
							if (RemoteManager.getInstance().getCurrentDeviceStatusInfo2() != null) {
								mTvCurrentDvice.setText(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
							} else {
								mTvCurrentDvice.setText("");
							}
						}
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					// A network failure is only logged; the list and the label are left unchanged.
					Logd("150317 -- onFailure -解绑失败- arg2 = " + arg2);
				}
			});
		}
	}

	/**
	 * Each failure along the chain shows the bind-failure toast, except an already-bound product,
	 * which gets its own toast. Only the final bind request changes any state.
	 */
	public void addProduct(final String productNumber) {

		AiproInternet.getProductIdByProductSerial(productNumber, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				// 检查session是否过期
				if (HandleSessionStatus.isSessionTimeOut(arg2)) {
					// callPreviousRequest is empty, so the add is not retried after the session is
					// handled; the user sees the failure toast and must add again.
					HandleSessionStatus handleSessionStatus = new HandleSessionStatus() {
						@Override
						public void callPreviousRequest() {
						}
					};
					handleSessionStatus.handleSessionTimeOut();
					// 本次添加失败
					Application.showToast(R.string.productFragment_tip_bind_failure);
				} else {
					NormalReturn normalReturn = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
					/**
					 * 若成功获取序列号对应的productId，继续检查绑定情况
					 */
					if (normalReturn.isSuccess()) {

						// 获取该产品的绑定情况，判断序列号是否重复绑定
						AiproInternet.getUserNumberOfProduct(normalReturn.getData(), new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, String arg2) {

								// 检查session是否过期
								if (HandleSessionStatus.isSessionTimeOut(arg2)) {
									HandleSessionStatus handleSessionStatus = new HandleSessionStatus() {
										@Override
										public void callPreviousRequest() {
										}
									};
									handleSessionStatus.handleSessionTimeOut();
									// 本次添加失败
									Application.showToast(R.string.productFragment_tip_bind_failure);
								} else {
									// 判断产品是否已绑定
									NormalReturn normalReturn = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
									/**
									 * 若该序列号未被绑定，则绑定产品
									 */
									if (normalReturn.isSuccess()) {
										// Example: data "0" continues to
										// bindDevice(productNumber); data "2" shows the
										// already-bound toast and sends no bind request.
										if (normalReturn.getData().equals("0")) {// 数据为0，未绑定，继续绑定产品
											bindDevice(productNumber);
										} else {// 否则已绑定
											// 提示用户该设备已绑定
											Application.showToast(R.string.productFragment_tip_bind_already);
										}
									} else {
										Application.showToast(R.string.productFragment_tip_bind_failure);
									}

								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
								Application.showToast(R.string.productFragment_tip_bind_failure);
							}
						});
					} else {// 序列号不匹配，输入错误或不存在等.
						Application.showToast(R.string.productFragment_tip_bind_failure);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Application.showToast(R.string.productFragment_tip_bind_failure);
			}
		});
	}

	/**
	 * Sends the bind request and maps the outcome. On success it toasts and reloads the list
	 * through getProductList, which also makes this product current. The other outcomes are picked
	 * by the exact error-message text.
	 */
	private void bindDevice(final String productNumber) {

		AiproInternet.bindDevice(productNumber, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// 检查session是否过期
				if (HandleSessionStatus.isSessionTimeOut(arg2)) {
					HandleSessionStatus handleSessionStatus = new HandleSessionStatus() {
						@Override
						public void callPreviousRequest() {
						}
					};
					handleSessionStatus.handleSessionTimeOut();
					// 本次添加失败
					Application.showToast(R.string.productFragment_tip_bind_failure);
				} else {

					Logd("150317 -- productFragment -- onsuccess - arg2 = " + arg2);
					// 解析绑定结果
					BindingProductReturn bindingProductReturn = GsonDeal.jsonObjectFromString(arg2,
							BindingProductReturn.class);

					// Only on success does the reload also store productNumber as the current
					// device; the failure branches below do not touch the list.
					if (bindingProductReturn.isSuccess()) {
						Application.showToast(R.string.dialog_tip_bindingproductsuccess);
						getProductList(productNumber);
					} else if (bindingProductReturn.getErrorMessage().equals("绑定失败")) {
						Application.showToast(R.string.dialog_tip_bindingfail);
					} else if (bindingProductReturn.getErrorMessage().equals("产品已经绑定")) {
						// Here the label is set directly from productNumber, and the number is
						// stored as current before the list reload, which does not touch the
						// label.
						mTvCurrentDvice.setText(productNumber);
						Application.showToast(R.string.dialog_tip_bindingfailisexist);
						RemoteManager.getInstance().setCurrentDeviceNum2(productNumber); // 将当前所绑定的设备号进行本地保存

						// 重新获取产品列表
						getProductList2();
					} else if (bindingProductReturn.getErrorMessage().equals("产品不存在")) {
						Application.showToast(R.string.dialog_tip_bindingproductnoexist);
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("150317 -- onFailure -添加失败- arg2 = " + arg2);
				Application.showToast(R.string.common_tip_internet_exception);
			}

			// 获取产品列表
			private void getProductList2() {
				AiproInternet.getProductList(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						// 检查session是否过期
						if (HandleSessionStatus.isSessionTimeOut(arg2)) {
							HandleSessionStatus handleSessionStatus = new HandleSessionStatus() {
								@Override
								public void callPreviousRequest() {
									getProductList2();
								}
							};
							handleSessionStatus.handleSessionTimeOut();
						} else {
							GetProductListReturn bindingProductReturn = GsonDeal.jsonObjectFromString(arg2,
									GetProductListReturn.class);
							Logd("150316 -onSuccess- arg2 = " + arg2 + "bindingProductReturn.data = "
									+ bindingProductReturn.getData());
							Logd("150316 - size = " + bindingProductReturn.getData().length);
							for (ProductInfoReturn productInfoReturn : bindingProductReturn.getData()) {
								Logd("150316 -- name = " + productInfoReturn.getNumber());
							}
							// The list is stored before the broadcast is sent, so the receiver's
							// notifyDataSetChanged sees the updated data.
							UserInfoRecord.getInstance().setProductInfoList(bindingProductReturn.getData(), true);
							UtilAssist.Util_SendBroadCast("aiproforcloud_get_product_completely");
							
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						Logd("150316 -onFailure- arg2 = " + arg2);
					}

				});
			}

			// 获取产品列表
			private void getProductList(final String productNumber) {
				// Order matters: store the list, broadcast, then store the new current device
				// number before reading the status for the label.
				AiproInternet.getProductList(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						// 检查session是否过期
						if (HandleSessionStatus.isSessionTimeOut(arg2)) {
							HandleSessionStatus handleSessionStatus = new HandleSessionStatus() {
								@Override
								public void callPreviousRequest() {
									getProductList(productNumber);
								}
							};
							handleSessionStatus.handleSessionTimeOut();
						} else {
							GetProductListReturn bindingProductReturn = GsonDeal.jsonObjectFromString(arg2,
									GetProductListReturn.class);
							UserInfoRecord.getInstance().setProductInfoList(bindingProductReturn.getData(), true);
							UtilAssist.Util_SendBroadCast("aiproforcloud_get_product_completely");
							RemoteManager.getInstance().setCurrentDeviceNum2(productNumber); // 当前连接设备信息录入本地
							if (RemoteManager.getInstance().getCurrentDeviceStatusInfo2() != null) {
								mTvCurrentDvice.setText(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
							} else {
								mTvCurrentDvice.setText("");
							}
						}

					}

					// A failure is ignored here, so after a successful bind the list and the label
					// stay as they were until the next refresh.
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

					}

				});
			}

		});

	}

	/**
	 * Refreshes the adapter for both actions; only the remove action also re-reads the
	 * current-device label, since a removal can change it.
	 */
	class ProductListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("aiproforcloud_get_product_completely")) {
				mItemAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("aiproforcloud_remove_product")) {
				mItemAdapter.notifyDataSetChanged();

				if (RemoteManager.getInstance().getCurrentDeviceStatusInfo2() != null) {
					mTvCurrentDvice.setText(RemoteManager.getInstance().getCurrentDeviceStatusInfo2().strDevID);
				} else {
					mTvCurrentDvice.setText("");
				}
			}

		}

	}
}

/*
 * Shows one order's details from a JSON object handed over by the previous page, and lets the user
 * cancel the order, enter courier details, or open related pages. onCreate reads the order into
 * JsonObject and caseid, picks the title bar's right button from the order state, and builds a
 * two-row list whose ItemAdapter draws a shipping row and an order summary row from JsonObject.
 * Cancelling goes from a confirm dialog (request 888886) to getPageResult, then to a server call
 * with sendCancelInfo, and then to resultData, which marks the order cancelled and redraws the
 * list. Courier entry opens LS2OrderNumber under request 888002, and its result replaces
 * JsonObject and redraws the list.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class LS2OrderInfo extends LSTitleBar {
	
	/**
	 * The order being shown. The adapter, the cancel flow and the courier flow all read it, and it
	 * is replaced wholesale when the courier page returns a result.
	 */
	JSONObject JsonObject;
	/**
	 * Kept as a field so that both result handlers can call notifyDataSetChanged after changing
	 * JsonObject.
	 */
	ItemAdapter adapter;
	/**
	 * The order kind, 1, 2 or 3, read once in onCreate. It selects the head fields, the title icon
	 * and the detail rows, and only kind 1 makes list taps open gift info.
	 */
	int caseid;
	
	@Override
	protected void resultData(JSONObject jsonObject) {
		
		// This local caseid comes from the server response and shadows the field, so here it
		// identifies which request answered, not the order kind.
		int caseid = Integer.parseInt(LSSendData.getJSONString
				(jsonObject, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case sendCancelInfo:
			// A response state of "1" means success. The order is then marked with the cancelled
			// string so row 1 shows it, and the title bar is rebuilt with no right-button label,
			// matching onCreate's cancelled branch.
			if (LSSendData.getJSONString(jsonObject, "state").equals("1")) {
				LSSendData.putJSONObject(JsonObject, "state", "已取消");
				setTitleBar("订单详情", "返回", "ls_titleicon1", "", "");
				adapter.notifyDataSetChanged();
			} else {
				alert("提交失败" + jsonObject);
			}
			break;

		default:
			break;
		}
		
	}
	@Override
	public void back_button() {
		// Hands the current order object, including any state or courier changes made on this
		// page, to pushOut.
		pushOut(JsonObject);
	}
	@Override
	public void right_button(View v) {
		// On a completed order the right button opens the coupon list. In any other state it asks
		// for confirmation, and 888886 is the request code that getPageResult answers with the
		// cancel request.
		if (LSSendData.getJSONString(JsonObject, "state").equals("已完成")) {
			Log("我的券");
			pushIn(LS2MyGiftList.class);
		} else {
			alert("确定取消订单?", true, 888886);			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.ls1_giftlist);
		// This must run before the state and caseid reads and before setListView, because the
		// adapter draws from JsonObject.
		JsonObject = pushDataJsonObject();
		String state = LSSendData.getJSONString(JsonObject, "state");
		// Three title-bar variants: cancelled gets no right-button label, completed gets "我的券",
		// and every other state gets "取消订单".
		if (state.equals("已取消")) {
			setTitleBar("订单详情", "返回", "ls_titleicon1", "", "");
		} else if (state.equals("已完成")) {
			setTitleBar("订单详情", "返回", "ls_titleicon1", "我的券", "");			
		} else {
			setTitleBar("订单详情", "返回", "ls_titleicon1", "取消订单", "");			
		}
		caseid = intValue(LSSendData.getJSONString
				(JsonObject, "caseid"));
		setListView();
	}
			@SuppressLint("InflateParams")
			public void setListView() {
				
				ListView listView = (ListView) findViewById(R.id.GiftListView);
				adapter = new ItemAdapter();
				listView.setAdapter(adapter);
				// The tapped position is passed on, but startImagePagerActivity ignores it.
				listView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startImagePagerActivity(position);
					}
				});
			}
			
			public void submit_button(View v) {
				pushIn(LS1GiftChange.class, JsonObject);
			}
			
			@Override
			public void onBackPressed() {
				
				// Empties the static displayed-images set held by AnimateFirstDisplayListener
				// before the default back handling runs.
				AnimateFirstDisplayListener.displayedImages.clear();
				super.onBackPressed();
			}
			
			private void startImagePagerActivity(int position) {
				// Only kind-1 orders open LS1GiftInfo on a tap. For kinds 2 and 3 a tap does
				// nothing.
				if (caseid == 1) {
					pushIn(LS1GiftInfo.class, JsonObject);
				}
			}

			/**
			 * Always shows two rows: row 0 for shipping and row 1 for the order summary. getItem
			 * and getItemId just return the position.
			 */
			@SuppressLint({ "ViewHolder", "InflateParams" })
			class ItemAdapter extends BaseAdapter {
				@Override
				public int getCount() {
					return 2;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@SuppressLint("InflateParams")
				public View getView(int position, View convertView, ViewGroup parent) {
					// The three lists are shared fields filled by an index that starts at 0 in
					// each branch. Clearing them first keeps get(i) pointing at the rows inflated
					// in this call.
					gift_text_icon.clear();
					gift_text_title.clear();
					gift_text_content.clear();
					switch (position) {
					case 0:
						if (LSSendData.getJSONString(JsonObject,"courier_model").equals("快递邮寄")) {
									// A fresh layout is inflated on every call, so the incoming
									// convertView is never reused.
									View layout_mail_view = convertView = getLayoutInflater().inflate(R.layout.ls_user_login, null);
									RelativeLayout layout_mail = (RelativeLayout) layout_mail_view
											.findViewById(R.id.ls_mail_image);
									layout_mail.setVisibility(View.VISIBLE);
									RelativeLayout layout_head = (RelativeLayout) layout_mail_view
											.findViewById(R.id.ls_user_head);
									TextView title = (TextView) layout_head
											.findViewById(R.id.ls_user_title);
									title.setText("收件信息");
									Button edit = (Button) layout_head
											.findViewById(R.id.ls_user_edit);
									edit.setVisibility(View.GONE);
									
									LinearLayout layout = (LinearLayout) layout_mail_view
											.findViewById(R.id.ls_user_cell);
									int i = 0;
									// Each entry holds a drawable name for the icon in [0], a
									// label in [1], and in [2] a key that is looked up in
									// mailInfo() rather than in JsonObject.
									for (String[] text : getMailInfoArrayString()) {
										View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
										gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
										gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
										gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
										layout.addView(ls_dan_text);
										
										gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
										gift_text_title.get(i).setText(text[1]);
										gift_text_content.get(i).setText
										(LSSendData.getJSONString(mailInfo(),text[2]));
										i ++;
									}
									LinearLayout layout_bottom = (LinearLayout) layout_mail_view
											.findViewById(R.id.ls_user_bottom);
									// The bottom area is emptied and refilled in a fixed order:
									// middle line, button view, text view, bottom line.
									layout_bottom.removeAllViews();
									ImageView line_mind = new ImageView(LS2OrderInfo.this);
									line_mind.setBackgroundResource(R.drawable.ls_dan_line_middle);
									layout_bottom.addView(line_mind);
									
									View ls_dan_button = getLayoutInflater()
											.inflate(R.layout.order_quan_button, null);
									layout_bottom.addView(ls_dan_button);
									final View order_button_view = ls_dan_button;
									
									View ls_dan_text = getLayoutInflater()
											.inflate(R.layout.order_quan_text, null);
									layout_bottom.addView(ls_dan_text);
									final View order_text_view = ls_dan_text;
									
									TextView order_model_title = (TextView) 
											ls_dan_text.findViewById(R.id.ls_order_text1_title);
									TextView order_model_content = (TextView) 
											ls_dan_text.findViewById(R.id.ls_order_text1_info);
									
									TextView order_time_title = (TextView) 
											ls_dan_text.findViewById(R.id.ls_order_text2_title);
									TextView order_time_content = (TextView) 
											ls_dan_text.findViewById(R.id.ls_order_text2_info);

									order_model_content.
									setText(LSSendData.getJSONString
											(JsonObject, "courier_name"));
									order_time_content.
									setText(LSSendData.getJSONString
											(JsonObject, "courier"));

									if (LSSendData.getJSONString
											(JsonObject,"courier_model").equals("快递邮寄")) {
										// An empty courier_name means no courier has been entered
										// yet, so the submit button is shown and opens setCourier.
										// Otherwise the courier company and tracking number are
										// shown.
										if (LSSendData.getJSONString
												(JsonObject, "courier_name").equals("")) {
											order_button_view.setVisibility(View.VISIBLE);
											order_text_view.setVisibility(View.GONE);
											order_button_view.findViewById(R.id.submit_button)
											.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												setCourier();
											}
										});
										} else {
											order_model_title.setText("快递公司 : ");
											order_time_title.setText("快递单号 : ");
											order_text_view.setVisibility(View.VISIBLE);
											order_button_view.setVisibility(View.GONE);
										// Completed orders show the courier info read-only. In any
										// other state, tapping the text reopens courier entry.
										if (!LSSendData.getJSONString
												(JsonObject, "state").equals("已完成")) {
											order_text_view.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													setCourier();
												}
											});						
										}
										}
									} else {
										order_model_title.setText("回收方式 : ");
										order_time_title.setText("上门时间 : ");
										order_text_view.setVisibility(View.VISIBLE);
										order_button_view.setVisibility(View.GONE);
									}
									
									ImageView line_bottom = new ImageView(LS2OrderInfo.this);
									line_bottom.setBackgroundResource(R.drawable.ls_dan_line_bottom);
									layout_bottom.addView(line_bottom);
							break;
						}
						// Reached only when courier_model is not mail delivery, which leaves row 0
						// as a plain body cell.
						convertView = getLayoutInflater().inflate(R.layout.ls_cell_body, null);
						break;
					case 1:
						convertView = getLayoutInflater().inflate(R.layout.body_quan, null);
						
						LinearLayout layout_head = (LinearLayout) convertView.findViewById(R.id.ls_dan_head);
						View ls_dan_head = getLayoutInflater().inflate(R.layout.order_quan_head, null);
						final TextView order_title = (TextView) ls_dan_head.findViewById(R.id.ls_order_title);
						final TextView order_price = (TextView) ls_dan_head.findViewById(R.id.ls_order_price);
						final TextView order_state = (TextView) ls_dan_head.findViewById(R.id.ls_order_state);
						// Puts the ls_dan_icon_2 drawable beside the price text.
						drawTextViewImage(0, "ls_dan_icon_2", order_price);
						setTitleIcon(order_title);
						layout_head.addView(ls_dan_head);
						// The head fields depend on caseid: 1 uses gift_name/gift_price, 2 uses
						// model/price and 3 uses kind/price. Any other value sets no title or
						// price.
						if (caseid == 1) {
							order_title.setText(LSSendData.getJSONString
									(JsonObject, "gift_name"));
							order_price.setText(LSSendData.getJSONString
									(JsonObject, "gift_price"));
						} else if (caseid == 2) {
							order_title.setText(LSSendData.getJSONString
									(JsonObject, "model"));
							order_price.setText(LSSendData.getJSONString
									(JsonObject, "price"));
						} else if (caseid == 3) {
							order_title.setText(LSSendData.getJSONString
									(JsonObject, "kind"));
							order_price.setText(LSSendData.getJSONString
									(JsonObject, "price"));
						}
						order_state.setText(LSSendData.getJSONString
								(JsonObject, "state"));
						
						LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ls_dan_text);
						// The rows are built in two passes: the first inflates and registers one
						// row per entry, and the second fills them by index. Both calls to the
						// array getter must yield the same number of entries, or get(i) fails.
						int i = 0;
						switch (caseid) {
						case 1:
							for (String[] text : getScrapInfoArrayString()) {
								LoggObject(text);
								View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
								gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
								gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
								gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
								layout.addView(ls_dan_text);
							}
							for (String[] text : getScrapInfoArrayString()) {
								gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
								gift_text_title.get(i).setText(text[1]);
								gift_text_content.get(i).setText
								(LSSendData.getJSONString(JsonObject, text[2]));
								// Kind-1 overrides: row 1 is shown as a formatted time. Row 2
								// shows its value followed by recycle_num and "台", so a value "A"
								// with recycle_num "2" becomes "A2台".
								if (i == 1) {
									gift_text_content.get(i).setText
									(MethodClass.getStrTime
											(LSSendData.getJSONString(JsonObject, text[2]),
											"yyyy-MM-dd HH:mm:ss"));
								}
								if (i == 2) {
									gift_text_content.get(i).setText
									(LSSendData.getJSONString(JsonObject, text[2])+
									LSSendData.getJSONString(JsonObject, "recycle_num")+"台");
								}
								i ++;
							}
							return convertView;
						case 2:
							for (String[] text : getUsedInfoArrayString()) {
								LoggObject(text);
								View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
								gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
								gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
								gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
								layout.addView(ls_dan_text);
							}
							for (String[] text : getUsedInfoArrayString()) {
								gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
								gift_text_title.get(i).setText(text[1]);
								gift_text_content.get(i).setText
								(LSSendData.getJSONString(JsonObject, text[2]));
								// Kind-2 override: row 0 is shown as a formatted time.
								if (i == 0) {
									gift_text_content.get(i).setText
									(MethodClass.getStrTime
											(LSSendData.getJSONString(JsonObject, text[2]),
											"yyyy-MM-dd HH:mm:ss"));
								}
								i ++;
							}
							return convertView;
						case 3:
							for (String[] text : getLebaoInfoArrayString()) {
								LoggObject(text);
								View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
								gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
								gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
								gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
								layout.addView(ls_dan_text);
							}
							for (String[] text : getLebaoInfoArrayString()) {
								gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
								gift_text_title.get(i).setText(text[1]);
								gift_text_content.get(i).setText
								(LSSendData.getJSONString(JsonObject, text[2]));
								// Kind-3 overrides: row 0's label becomes the ident value plus " :
								// ", and row 1 is shown as a formatted time.
								if (i == 0) {
									gift_text_title.get(i).setText
									(LSSendData.getJSONString
											(JsonObject, "ident") + " : ");
								}
								if (i == 1) {
									gift_text_content.get(i).setText
									(MethodClass.getStrTime
											(LSSendData.getJSONString(JsonObject, text[2]),
											"yyyy-MM-dd HH:mm:ss"));
								}
								i ++;
							}
							return convertView;
						// For any other caseid, row 1 keeps only its head with no detail rows.
						default:
							break;
						}
						break;

					default:
						break;
					}
					
					return convertView;
				}
				}

			/**
			 * Maps caseid to a title-icon drawable name. For any other caseid the name stays ""
			 * and is still passed to drawTextViewImage.
			 */
			public void setTitleIcon(TextView title) {
				String image = "";
				switch (caseid) {
				case 1:
					image = "ls_dan_icon_0";
					break;
				case 2:
					image = "ls_dan_icon_1";
					break;
				case 3:
					image = "ls_dan_icon_9";
					break;
				}
				drawTextViewImage(0, image, title);
			}
			
			public void setCourier() {
				// The order and its caseid are packed into the inherited data object, and request
				// code 888002 lets getPageResult recognise the return.
				LSSendData.putJSONObject(data, "data", JsonObject);
				LSSendData.putJSONObject(data, "caseid", caseid);
				pushIn(LS2OrderNumber.class, data, 888002);
			}

			/**
			 * code is the request code and state 1 means confirmed or success.
			 */
			public void getPageResult(int code, String result, int state) {
				// For 888002 with state 1, the returned string is parsed as the new order,
				// replacing JsonObject so the list shows the updated courier info. For 888886 with
				// state 1, the cancel request is sent, and its response arrives in resultData.
				switch (code) {
				case 888002:
					if (state == 1) {
						JsonObject = LSSendData.formatJSONObject(result);
						adapter.notifyDataSetChanged();
					} 
					break;
				case 888886:
					if (state == 1) {
						LSSendData.putJSONObject
						(data, "id", LSSendData.getJSONString
								(JsonObject, "id"));
						LSSendData.putJSONObject
						(data, "lebao_id", LSSendData.getJSONString
								(JsonObject, "lebao_id"));
						// caseid is sent under the key "state", not the order's state string.
						LSSendData.putJSONObject(data, "state", caseid);
						LSSendData.serverData
						(handler, LSSendData.LSState.sendCancelInfo, data);
					} 
					break;

				default:
					break;
				}
			}

}

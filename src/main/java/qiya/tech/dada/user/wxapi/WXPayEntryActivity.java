/*
 * Receives WeChat Pay results and shows a pay-result screen. onCreate fills the layout from the
 * launching intent's title, desc and orderNo, then hands that intent to the WeChat API, which
 * calls back onResp on this handler. onNewIntent repeats that handoff when the activity is reused.
 * On a successful pay response, onResp turns the JSON extData into a Bundle, and payBackHandler
 * marks the order paid, opens a follow-up screen chosen by its activityName key and broadcasts
 * "close.activity". The back-home button restarts MainActivity in a fresh task.
 */
package qiya.tech.dada.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.Map;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.conversation.PaySuccessActivity;
import qiya.tech.dada.user.conversation.PayUtil;
import qiya.tech.dada.user.main.MainActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler , View.OnClickListener{

	private static final String TAG = "dsy";
	private IWXAPI api;
	private TitleBarLayout mTitleBar;
	private String title;
	private String desc;
	private String orderNo;
	private TextView title_textView;
	private TextView desc_textView;
	private ImageButton back_home_btn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		title = intent.getStringExtra("title");
		desc = intent.getStringExtra("desc");
		orderNo = intent.getStringExtra("orderNo");
		setContentView(R.layout.activity_pay_success);

		mTitleBar = findViewById(R.id.group_list_titlebar);
		mTitleBar.setLeftIcon(R.drawable.gray_left);
		mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.getRightIcon().setVisibility(View.GONE);

		// api must exist before handleIntent runs, and onNewIntent reuses this field, so it
		// depends on onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);

		title_textView=findViewById(R.id.title_textView);
		desc_textView=findViewById(R.id.desc_textView);
		title_textView.setText(title);
		desc_textView.setText(desc);
		back_home_btn = findViewById(R.id.back_home_btn);
		back_home_btn.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return the latest one rather than the
		// launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Any code other than 0 (success) or -2 (user cancel) sets the failure label with the code
		// appended; for example, errCode -1 gives the failed label followed by "-1". For pay
		// responses, the branch below then overwrites title again.
		if(resp.errCode == 0||resp.errCode == -2){}else{title = "支付失败"+resp.errCode;}

		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if (resp.errCode == 0) {
				title = "支付成功";
				PayResp payResp = (PayResp) resp;
				// extData is the JSON string carried through the pay request, read as a flat
				// string map; payBackHandler uses its activityName, orderNo, title, desc and
				// lawyerId keys, and a missing key reads back as null.
				Map<String, String> extData = new Gson().fromJson(payResp.extData, new TypeToken<Map<String, String>>() {}.getType());
				Bundle bundle = new Bundle();
				for (String key : extData.keySet()) bundle.putString(key, extData.get(key));
				String activityName = bundle.getString("activityName");
				// This local orderNo shadows the field, so the value from extData is used, not the
				// intent extra.
				String orderNo = bundle.getString("orderNo");
				payBackHandler(orderNo, bundle.getString("title"), bundle.getString("desc"), bundle.getString("lawyerId"), activityName);
				PayUtil.updateOrderSuccess(this, orderNo);
			}else if(resp.errCode == -2){
				title = "取消支付";
			}else{
				title = "支付失败";
			}
		}
	}

	/**
	 * A null or empty activityName opens PaySuccessActivity with title, desc and orderNo;
	 * otherwise the named class is loaded by reflection. FLAG_ACTIVITY_NEW_TASK is needed because
	 * each start goes through the application context rather than an Activity.
	 */
	private void payBackHandler(String orderNo,String title,String desc, String lawyerId, String activityName){
		PayUtil.updateOrderSuccess(TUIKit.getAppContext(), orderNo);
		if (TextUtils.isEmpty(activityName)){
			Intent intent = new Intent(TUIKit.getAppContext(), PaySuccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title",title);
			intent.putExtra("desc",desc);
			intent.putExtra("orderNo",orderNo);
			TUIKit.getAppContext().startActivity(intent);
		}else {
			PayUtil.updateOrderSuccess(TUIKit.getAppContext(), orderNo);
			Class<?> clazz = null;
			try {
				// The chat and voice targets get a C2C ChatInfo whose id is lawyerId and which
				// carries orderNo, so the opened screen targets that conversation; any other class
				// name receives only orderNo.
				if ("qiya.tech.dada.user.chat.ChatActivity".equals(activityName)){
					clazz = Class.forName(activityName);
					Intent intent = new Intent(TUIKit.getAppContext(), clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderNo",orderNo);
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setType(V2TIMConversation.V2TIM_C2C);
					chatInfo.setId(lawyerId);
					chatInfo.setOrderNo(orderNo);
					intent.putExtra("chatInfo", chatInfo);
					TUIKit.getAppContext().startActivity(intent);
				}else if ("qiya.tech.dada.user.conversation.LawerVoicveActivity".equals(activityName)) {
					clazz = Class.forName(activityName);
					Intent intent = new Intent(TUIKit.getAppContext(), clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderNo", orderNo);
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setType(V2TIMConversation.V2TIM_C2C);
					chatInfo.setId(lawyerId);
					chatInfo.setOrderNo(orderNo);
					intent.putExtra("chatInfo", chatInfo);
					TUIKit.getAppContext().startActivity(intent);
				}else {
					clazz = Class.forName(activityName);
					Intent intent = new Intent(TUIKit.getAppContext(), clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderNo",orderNo);
					TUIKit.getAppContext().startActivity(intent);
				}

				// This activity finishes only after a start succeeds; if Class.forName throws, the
				// catch leaves it open and no screen is started.
				finish();
			} catch (ClassNotFoundException e) {
			}
		}
		// This broadcast is sent on every path, including after a class-not-found failure.
		Intent intent=new Intent();
		intent.setAction("close.activity");
		TUIKit.getAppContext().sendBroadcast(intent);
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_home_btn){
			// CLEAR_TASK together with NEW_TASK clears the existing task, so MainActivity becomes
			// its only activity.
			Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
}

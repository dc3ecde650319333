/*
 * Handles broadcasts from the JPush SDK. onReceive logs every broadcast's extras through
 * printBundle, then branches on the action, and only a tapped notification leads to anything
 * beyond logging. For that case the JSON in the push extra is read for "type" and "id", and
 * skipType maps that pair onto an activity to start. showDialog builds a confirm dialog that ends
 * in the same skipType call, and processCustomMessage posts a local notification that opens
 * BaseActivity. The only state kept is the notification manager field, and only
 * processCustomMessage sets it.
 */
package com.zalmelor.gjegou.receiver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.main.AbroadActivity;
import com.zalmelor.gjegou.main.AdvertActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.JoinActivity;
import com.zalmelor.gjegou.main.MainSortActivity;
import com.zalmelor.gjegou.main.MarketActivity;
import com.zalmelor.gjegou.main.MultiActivity;
import com.zalmelor.gjegou.main.SecKillActivity;
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;
import com.zalmelor.gjegou.tools.DialogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final int PRINT = 0;
	private static final String TAG = "JPush";
	/**
	 * Assigned in processCustomMessage and used right after; no other method reads it.
	 */
	private NotificationManager notifyManager;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Every branch below and printBundle read from this bundle directly, so the code expects
		// each incoming broadcast to carry extras.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));
		// Each branch compares the action against a JPush constant; an action matching none of
		// them is only logged above.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("this is alia","this is alia");
			// Custom messages are only logged in this branch; processCustomMessage is not called
			// from here.
			String extra=bundle.getString("cn.jpush.android.EXTRA");
			
			Log.d(TAG,extra+"fasdfasdf"+bundle.toString()+"message"+bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("this is notification receiver","this is notification receiver");
			// The notification id is read but its value is discarded, so this branch only logs.
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
			Log.d(TAG,bundle.getString("cn.jpush.android.EXTRA")+"fasdfasdf"+bundle.toString());
			
			String type=null;
			String id=null;
			// The extra is expected to be a JSON object such as {"type":"SY","id":"9"}, which
			// skipType turns into MainSortActivity with pos "1".
			String jsonstr=bundle.getString("cn.jpush.android.EXTRA");
			bundle.getString("cn.jpush.android.TITLE");
			bundle.getString("cn.jpush.android.MESSAGE");
			
			// Any parse failure, including a null or malformed extra or a missing "type" or "id",
			// is swallowed here, so type stays null and skipType does nothing.
			try {
				JSONObject json=new JSONObject(jsonstr);
				type=json.getString("type");
				id=json.getString("id");
			} catch (Exception e) {
			}
			
			skipType(type,id,context);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// rich push callbacks are not handled

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection state is read and discarded, so this branch has no effect.
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each extra becomes a "\nkey:..., value:..." line; the notification id and connection
		// flag use typed getters because getString returns null for values that are not Strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals(JPushInterface.EXTRA_EXTRA)){
				// An empty extra produces no lines for this key; only a note is logged.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					// Each JSON field becomes its own line under the same outer key, e.g.
					// {"type":"D","id":"42"} gives "[type - D]" and "[id - 42]" lines.
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON drops this key's lines, but the loop goes on with the
					// remaining extras.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} 
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// posts a notification that opens BaseActivity with the push extras
	private void processCustomMessage(Context context, Bundle bundle) {
		
		Log.d("this is process","this is process");
		notifyManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent i = new Intent(context, BaseActivity.class);
		// This writes into the caller's bundle, which then becomes the activity's extras, so
		// BaseActivity gets the "push" flag alongside every JPush extra.
		bundle.putBoolean("push", true);
		i.putExtras(bundle);
		// With the fixed request code 1000 and FLAG_UPDATE_CURRENT, each call reuses one
		// PendingIntent and replaces its extras, so an older notification would open with the
		// newest push's data.
		PendingIntent pi = PendingIntent.getActivity(context, 1000, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setContentIntent(pi);
		// Auto-cancel removes the notification once it is tapped.
		builder.setAutoCancel(true);
		// The fixed id 1 makes each new notification replace the previous one rather than stack.
		notifyManager.notify(1, builder.mNotification);

	}

	private void setVoice(Bundle bundle,Context context) {
		// The extra is parsed and the result discarded; only a parse failure has a visible effect,
		// a printed stack trace.
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		try {
			new JSONObject(extra);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Parsing mirrors the notification-opened branch: on failure type stays null, so Confirm only
	 * closes the dialog.
	 */
	private void showDialog(final Context context,Bundle bundle){
		String type=null;
		String id=null;
		String jsonstr=bundle.getString("cn.jpush.android.EXTRA");
		String title=bundle.getString("cn.jpush.android.TITLE");
		String content=bundle.getString("cn.jpush.android.MESSAGE");
		
		try {
			JSONObject json=new JSONObject(jsonstr);
			type=json.getString("type");
			id=json.getString("id");
		} catch (Exception e) {
		}
		
		final Dialog dialog=new Dialog(context,R.style.selectdialog);
		View contentView=DialogUtil.initDialog(context, dialog);
		TextView tvCancle=(TextView) contentView.findViewById(R.id.tv_cancle);
		TextView tvComfirm=(TextView) contentView.findViewById(R.id.tv_comfirm);
		TextView tvName=(TextView) contentView.findViewById(R.id.tv_villagename);
		TextView tvContent=(TextView) contentView.findViewById(R.id.tv_content);
		
		tvName.setText(title);
		tvContent.setText(content);
		
		tvCancle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
			
		});
		
		// Final copies are needed because the anonymous listener can capture only final locals,
		// and type and id are reassigned inside the try block.
		final String ftype=type;
		final String fid=id;
		tvComfirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancel runs first, then skipType starts the screen matching the parsed values.
				dialog.cancel();
				
				skipType(ftype,fid,context);
				
			}
			
		});
		
	}
	// opens the screen that matches the push type and id
	private void skipType(String type,String id,Context context){
		// A switch on a null String throws NullPointerException, so a missing type returns before
		// the switch.
		if (type == null) {
			return;
		}
		
		switch (type) {
		// The id is passed on as "message" for "G", "goodsId" for "D" and "orderid" for "DD"; it
		// is not checked for null here.
		case "G":
			// Intents are built on the application context and carry FLAG_ACTIVITY_NEW_TASK, which
			// Android requires when starting an activity from a context that is not an activity,
			// such as this receiver's; CLEAR_TOP removes activities above an existing instance of
			// the target.
			Intent intentWeb=new Intent(ThisApplication.getInstance(), AdvertActivity.class);
			intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentWeb.putExtra("message", id);
			context.startActivity(intentWeb);
			break;
		case "D":
			Intent intent1=new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("goodsId", id);
			context.startActivity(intent1);
			break;
		case "DD":
			Intent intentOrder=new Intent(ThisApplication.getInstance(), ClothesOrderDetailActivity.class);
			intentOrder.putExtra("orderid", id);
			intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentOrder);
			break;
		case "SY":
			// The same null rule applies to the nested switch on id; an "SY" push with no id
			// opens nothing.
			if (id == null) {
				break;
			}
			// Ids "1" to "12" select fixed screens; pos is sent as a String, and for MultiActivity
			// it is one less than the id ("1"→"0", "2"→"1", "5"→"4").
			switch (id) {
			case "1":
				Intent intent2=new Intent(ThisApplication.getInstance(), MultiActivity.class);
				intent2.putExtra("pos", "0");
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent2);
				
				break;
			case "2":
				Intent intent3=new Intent(ThisApplication.getInstance(), MultiActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent3.putExtra("pos", "1");
				context.startActivity(intent3);
				
				break;
			case "3":
				Intent intent4=new Intent(ThisApplication.getInstance(), JoinActivity.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent4);
				
				break;
			case "4":
				Intent intent5=new Intent(ThisApplication.getInstance(), AbroadActivity.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent5);
				
				break;
			case "5":
				Intent intent6=new Intent(ThisApplication.getInstance(), MultiActivity.class);
				intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent6.putExtra("pos", "4");
				context.startActivity(intent6);
				
				break;
			case "6":
				Intent intent7=new Intent(ThisApplication.getInstance(), SecKillActivity.class);
				intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent7);
				
				break;
				
			case "7":
				// Id "7" opens MultiActivity without any pos extra, unlike ids "1", "2" and "5".
				Intent intent8=new Intent(ThisApplication.getInstance(), MultiActivity.class);
				intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent8);
				break;
			case "8":
				Intent intent9=new Intent(ThisApplication.getInstance(), MarketActivity.class);
				intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent9);
				break;
			case "9":
				// Ids "9" to "12" open MainSortActivity with pos equal to the id minus 8, e.g.
				// "10" gives "2".
				Intent inten10=new Intent(ThisApplication.getInstance(), MainSortActivity.class);
				inten10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inten10.putExtra("pos", "1");
				context.startActivity(inten10);
				break;
			case "10":
				Intent inten11=new Intent(ThisApplication.getInstance(), MainSortActivity.class);
				inten11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inten11.putExtra("pos", "2");
				context.startActivity(inten11);
				break;
			case "11":
				Intent inten12=new Intent(ThisApplication.getInstance(), MainSortActivity.class);
				inten12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inten12.putExtra("pos", "3");
				context.startActivity(inten12);
				break;
			case "12":
				Intent inten13=new Intent(ThisApplication.getInstance(), MainSortActivity.class);
				inten13.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inten13.putExtra("pos", "4");
				context.startActivity(inten13);
				break;
				
			// Unknown ids, like unknown types below, start nothing.
			default:
				break;
			}
			break;
			
		default:
			break;
		}
		
	}
}

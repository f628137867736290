/*
 * Connects a web page's JavaScript to native app actions. The page calls do_command with a JSON
 * string, and its "Action" field picks a branch. That branch parses the remaining fields and
 * either answers at once with a JSON string or posts a Message to MessageHandler, which runs on a
 * private background looper. The handler opens reader or web screens, stores the logged-in user,
 * shows toasts and a progress dialog, confirms SMS sending, and starts Alipay, WeChat pay or
 * WeChat login. Chapter fetches run on extra threads that receive this instance and a message
 * code, and mBookEntity and mChpId carry the current book and chapter from do_command to later
 * handler work.
 */
package com.privatra.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.privatra.OnlineActivity;
import com.privatra.R;
import com.privatra.ShowContent;
import com.privatra.UserActivity;
import com.privatra.WebDialogActivity;
import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.pay.alipay.AlipayHelper;
import com.privatra.pay.wx.WxPayConfig;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookUtil;
import com.privatra.util.EmbeddedBookImporter;
import com.privatra.util.HongLog;
import com.privatra.util.ServiceApi;
import com.privatra.util.SystemUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JSHandler {
	/**
	 * Book parsed by the latest onlineRead, download or salesOk command; handler cases read its ID
	 * and image URL later, so a newer command replaces it even while earlier messages are still
	 * queued.
	 */
	BookEntity mBookEntity;
	private ChapterEntity mChapterEntity;
	private static GsonBuilder mGsonBuilder = new GsonBuilder();
	private static com.google.gson.Gson mGson = mGsonBuilder.create();
	private static Type mChapterEntityType = new ChapterEntityTypeToken().getType();
	/**
	 * Gson needs a Type token to turn the "Data" string into a BookEntity; one instance is created
	 * once per class and shared by all handlers.
	 */
	private static Type mBookEntityType = new BookEntityTypeToken().getType();
	private static final String Book_PATH = "book/";
	/**
	 * JSON keys and action names read from page commands; do_command compares actions with
	 * equalsIgnoreCase, so "ONLINEREAD" and "onlineRead" both match.
	 */
	private static final String JSON_KEY_ACTION = "Action";
	private static final String JSON_ACTIAON_ONLINEREAD = "onlineRead";
	private static final String JSON_ACTIAON_DOWNLOAD = "download";
	private static final String JSON_ACTIAON_SAVEP30 = "saveP30";
	private static final String JSON_ACTIAON_SALESOK = "salesOk";
	private static final String JSON_ACTIAON_TOAST = "Toast";
	private static final String JSON_ACTIAON_LOGINDIALOG = "loginDialog";
	private static final String JSON_ACTIAON_SENDSMS = "sendsms";
	private static final String JSON_ACTIAON_GETPARAMS = "getParams";
	private static final String JSON_ACTIAON_PAYQIHOO = "payqihoo";
	private static final String JSON_ACTIAON_PAYSFYJ = "paysfyj";
	private static final String JSON_ACTIAON_NEWWEBVIEW = "newwebview";
	private static final String JSON_ACTIAON_PAYALIPAYSDK = "payalipaysdk";
	private static final String JSON_ACTIAON_PAYWECHATSDK = "paywechatsdk";
	private static final String JSON_ACTIAON_WECHATLOGIN = "wechatlogin";
	private static final String JSON_KEY_DATA = "Data";
	private static final String JSON_KEY_DOWNNUM = "down_num";
	private static final String JSON_KEY_CHPID = "Chpid";
	private static final String JSON_KEY_BOOKID = "FileId";
	private static final String JSON_KEY_BOOKNAME = "FileName";
	private static final String JSON_KEY_TYPE = "Type";
	private static final String JSON_KEY_FEEUNIT = "FeeUnit";
	private static final String JSON_KEY_PRICE = "Price";
	private static final String JSON_KEY_CID = "ChapterId";
	private static final String JSON_KEY_DOWNLOADURL = "DownloadUrl";
	/**
	 * Message codes understood by MessageHandler; the package-visible ones can also be posted by
	 * other classes in this package that hold mHandler.
	 */
	private static final int MSG_ONLINEREAD = 0x0100;
	private static final int MSG_DOWNLOAD = 0x0101;
	private static final int MSG_DOWNLOAD_NEXT = 0x0102;
	private static final int MSG_SAVEP30 = 0x0103;
	private static final int MSG_SALESOK = 0x0104;
	private static final int MSG_TOAST = 0x0105;
	private static final int MSG_SENDSMS = 0x0106;
	private static final int MSG_PRELOADNEXTCHPATER = 0x0111;
	static final int MSG_SHOWNETWORKERR = 0x0110;
	private static final int MSG_SHOWOPENFILEFAILED = 0x0113;
	static final int MSG_SHOW_NO_DISK_SPACE = 0x0114;
	private static final int MSG_SHOWPROGRESS = 0x0115;
	private static final int MSG_DISMISSPROGRESS = 0x0116;
	static final int MSG_SHOW_SAVEFILEERROR = 0x0117;
	private static final int MSG_SHOW_NEWWEBVIEW = 0x0118;
	private static final int MSG_GETFROMWEBERROR = 0x0112;
	static final int MSG_NEED_PURSUE = 0x0130;
	static final int MSG_NEED_PAY = 0x0131;
	static final int MSG_NEED_LOGIN = 0x0132;
	static final int MSG_BOOK_NO_EXIST = 0x0133;
	static final int MSG_CHAPTER_NO_EXIST = 0x0134;
	private static final int MSG_PAYALIPAYSDK = 0x0140;
	private static final int MSG_PAYWECHATSDK = 0x0141;
	private static final int MSG_WECHATLOGIN = 0x0142;

	/**
	 * The same action string is used in the PendingIntent built by sendSMS and in the IntentFilter
	 * registered by the constructor; if the two differ, no sent result reaches the receiver.
	 */
	private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private JSONObject mJsonObj;
	private String mAction;
	int mChpId;
	/**
	 * do_command clears this flag and polls it across sleeps on the JavaScript bridge thread, so
	 * volatile makes a write from another thread visible to that poll.
	 */
	volatile boolean mIsSmsReturned;
	/**
	 * Returned to the page as a string by the sendsms branch only when mIsSmsReturned is true; a
	 * null value gives a null reply.
	 */
	JSONObject mSmsResult;
	private ProgressDialog mProgressDialog;

	Context mContext;
	/**
	 * Bound to mHandlerThread's looper rather than the main looper, so every handleMessage case,
	 * including dialogs and startActivity, runs on that background thread.
	 */
	MessageHandler mHandler;
	private HandlerThread mHandlerThread;

	/**
	 * Create a broadcast receiver to receive the SMS sent result.
	 */
	private BroadcastReceiver sendSmsReceiver = new SmsResultReceiver(this);
	
	/**
	 * Static, so it needs only a Context. It adds WeChat SSO to the umeng social SDK, then starts
	 * OAuth verification, and WeixinAuthListener receives the result along with the same
	 * controller.
	 */
	public static void weChatLogin(Context context) {
		/*
		 * 获取指定平台的sso授权实体对象
		 */
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.login", RequestType.SOCIAL);
		/*
		 * 配置微信平台的SSO
		 */
		new UMWXHandler(context,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET").addToSocialSDK();
		
		/*
		 * 获取相关授权信息
		 */
		mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
		        new WeixinAuthListener(context, mController));
	}

	/**
	 * Each instance starts its own HandlerThread before building mHandler; getLooper waits until
	 * that thread has a looper, so mHandler is usable as soon as the constructor returns.
	 */
	public JSHandler(Context context) {
		mContext = context;
		mHandlerThread = new HandlerThread("JSHanler");
		mHandlerThread.start();
		mHandler = new MessageHandler(mHandlerThread.getLooper());
		// The receiver is unregistered only in finalize, so it stays registered with mContext for
		// as long as this object lives.
		mContext.registerReceiver(sendSmsReceiver, new IntentFilter(
				SENT_SMS_ACTION));
	}

	/**
	 * Sends the body to one number. Bodies longer than 70 characters take the split path: a
	 * 71-character body goes through divideMessage and each part is sent with the same
	 * PendingIntents, while 70 characters or fewer go out as a single message.
	 */
	final void sendSMS(String smsNumber, String smsMsg) {
		SmsManager mSMSManager = SmsManager.getDefault();

		// if message length is too long messages will be divided
		final Intent iSentSms = new Intent(SENT_SMS_ACTION);
		// Request code 0 with the same Intent gives a matching PendingIntent on every call, so all
		// parts and all sends report through one SENT_SMS_ACTION broadcast action.
		final PendingIntent piSentSms = PendingIntent.getBroadcast(mContext, 0,
				iSentSms, 0);
		// Delivery reports broadcast DELIVERED_SMS_ACTION; the constructor registers a receiver
		// only for SENT_SMS_ACTION.
		final Intent iDeliverySms = new Intent(DELIVERED_SMS_ACTION);
		final PendingIntent piDeliverySms = PendingIntent.getBroadcast(mContext,
				0, iDeliverySms, 0);
		if (smsMsg.length() > 70) {
			ArrayList<String> msgs = mSMSManager.divideMessage(smsMsg);
			for (String msg : msgs) {
				mSMSManager.sendTextMessage(smsNumber, null, msg, piSentSms,
						piDeliverySms);
			}
		} else {
			mSMSManager.sendTextMessage(smsNumber, null, smsMsg, piSentSms,
					piDeliverySms);
		}
	}

	@Override
	protected void finalize() {
		mContext.unregisterReceiver(sendSmsReceiver);
	}

	/**
	 * Entry point for page JavaScript, called on the WebView's bridge thread rather than the UI
	 * thread. Only getParams and sendsms can return a non-null string; an unknown action,
	 * malformed JSON or a missing "Action" key returns null and does nothing.
	 */
	@JavascriptInterface
	public String do_command(String param) {
		HongLog.info("param=" + param);
		try {
			// mJsonObj and mAction are fields shared by every branch below, and each call
			// overwrites them.
			mJsonObj = new JSONObject(param);
			mAction = mJsonObj.getString(JSON_KEY_ACTION);
			HongLog.info("action=" + mAction);
		} catch (JSONException e) {
			HongLog.error("" + e.getMessage());
			return null;
		}
		if (JSON_ACTIAON_ONLINEREAD.equalsIgnoreCase(mAction)
				|| JSON_ACTIAON_DOWNLOAD.equalsIgnoreCase(mAction)) {
			try {
				mBookEntity = mGson
						.fromJson(mJsonObj.getString(JSON_KEY_DATA),
								mBookEntityType);
				// The site's book id replaces ID, and that value goes into the request URL and
				// every later handler step that reads mBookEntity.ID.
				mBookEntity.ID = mBookEntity.SiteBookID;
				
				mChpId = mJsonObj.getInt(JSON_KEY_CHPID);
			} catch (JSONException e) {
				HongLog.error("JS:" + e.getMessage());
				mHandler.sendEmptyMessage(MSG_GETFROMWEBERROR);
				return null;
			}
			// Fills the URL template. For example, ID 12 and chapter 3 replace {bid} with 12,
			// {cid} with 3 and {download} with N. Both actions use N, and only the message code
			// below differs.
			String url = ServiceApi.interfaceUrl0
					.replace("{bid}", Integer.toString(mBookEntity.ID))
					.replace("{cid}", Integer.toString(mChpId))
					.replace("{download}", "N");
			// The message code is passed along with the fetch, so the same loader can lead to
			// either the reader screen or the download path.
			int msg = JSON_ACTIAON_ONLINEREAD.equalsIgnoreCase(mAction) ? MSG_ONLINEREAD
					: MSG_DOWNLOAD;
			fetchChapter(url, msg);
		} else if (JSON_ACTIAON_SAVEP30.equalsIgnoreCase(mAction)) {
			int uid;
			String username, nickname, usercode, groupname, avatar;
			int viplevel, groupid, isauthor, money;
			// All ten fields are required; if any key is missing, JSONException returns null and
			// nothing is stored.
			try {
				uid = mJsonObj.getInt("uid");
				username = mJsonObj.getString("username");
				nickname = mJsonObj.getString("nickname");
				usercode = mJsonObj.getString("P30");
				viplevel = mJsonObj.getInt("viplevel");
				groupid = mJsonObj.getInt("groupid");
				groupname = mJsonObj.getString("groupname");
				avatar = mJsonObj.getString("avatar");
				isauthor = mJsonObj.getInt("isauthor");
				money = mJsonObj.getInt("money");
			} catch (JSONException e) {
				HongLog.error("" + e.getMessage());
				return null;
			}
			// The values are copied into a Bundle so the handler thread gets its own snapshot
			// instead of reading mJsonObj, which the next command may replace.
			Bundle bundle = new Bundle();
			bundle.putInt("uid", uid);
			bundle.putString("username", username);
			bundle.putString("nickname", nickname);
			bundle.putString("usercode", usercode);
			bundle.putInt("viplevel", viplevel);
			bundle.putInt("groupid", groupid);
			bundle.putString("groupname", groupname);
			bundle.putString("avatar", avatar);
			bundle.putInt("isauthor", isauthor);
			bundle.putInt("money", money);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_SAVEP30;
			msg.obj = bundle;
			mHandler.sendMessage(msg);
		} else if (JSON_ACTIAON_SALESOK.equalsIgnoreCase(mAction)) {
			try {
				mBookEntity = mGson
						.fromJson(mJsonObj.getString(JSON_KEY_DATA),
								mBookEntityType);
				mBookEntity.ID = mBookEntity.SiteBookID;
				
				mChpId = mJsonObj.getInt(JSON_KEY_CHPID);
			} catch (JSONException e) {
				HongLog.error("" + e.getMessage());
				mHandler.sendEmptyMessage(MSG_GETFROMWEBERROR);
				return null;
			}
			String url = ServiceApi.interfaceUrl0
					.replace("{bid}", Integer.toString(mBookEntity.ID))
					.replace("{cid}", Integer.toString(mChpId))
					.replace("{download}", "N");
			// Same chapter request as onlineRead, but MSG_SALESOK makes the handler add the
			// chapter id and finish a WebDialogActivity caller.
			fetchChapter(url, MSG_SALESOK);
		} else if (JSON_ACTIAON_TOAST.equalsIgnoreCase(mAction)) {
			String info;
			try {
				info = mJsonObj.getString("Message");
				// The toast is shown here, on the calling thread; MSG_TOAST, posted afterwards,
				// only closes any open progress dialog.
				Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
			} catch (JSONException e1) {
				HongLog.error("" + e1.getMessage());
				return null;
			}
			mHandler.sendEmptyMessage(MSG_TOAST);
		} else if (JSON_ACTIAON_LOGINDIALOG.equalsIgnoreCase(mAction)) {
			BookUtil.openSitePage(mContext);
		} else if (JSON_ACTIAON_SENDSMS.equalsIgnoreCase(mAction)) {
			SmsRequest smsRequest = new SmsRequest();
			try {
				smsRequest.smsRecipient = mJsonObj.getString("Sendto");
				smsRequest.smsBody = mJsonObj.getString("Msg");
			} catch (JSONException e1) {
				HongLog.error("" + e1.getMessage());
				return null;
			}
			// The handler shows a confirmation dialog for this request; nothing is sent until the
			// user accepts.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_SENDSMS;
			msg.obj = smsRequest;
			mHandler.sendMessage(msg);

			// Waits at most two 2-second sleeps for the sent result, with interrupts ignored. If
			// the flag is set during the first sleep, the second is skipped. If it is still false
			// after about 4 s, execution falls through to return null.
			mIsSmsReturned = false;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			if (!mIsSmsReturned) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
			if (mIsSmsReturned) {
				return mSmsResult == null ? null : mSmsResult.toString();
			}
		} else if (JSON_ACTIAON_GETPARAMS.equalsIgnoreCase(mAction)) {
			JSONObject jsonObj = new JSONObject();
			GlobalDATA appData = GlobalDATA.getInstance();
			// getMiscDATA is called before building the reply so the static fields read below hold
			// current values; any exception while building returns null.
			appData.getMiscDATA(mContext);
			try {
				jsonObj.put("version", appData.mVesrionCode);
				jsonObj.put("channel", GlobalDATA.mChannel);
				jsonObj.put("uuid", GlobalDATA.mDeviceId);
				jsonObj.put("device", Build.MODEL);
				jsonObj.put("firstdate", GlobalDATA.mFirstRunDate);
				jsonObj.put("runtimes", GlobalDATA.mRunTimes);
				return jsonObj.toString();
			} catch (Exception e) {
				return null;
			}
		} else if (JSON_ACTIAON_PAYQIHOO.equalsIgnoreCase(mAction)
				|| JSON_ACTIAON_PAYSFYJ.equalsIgnoreCase(mAction)) {
			// nothing is done for these actions
			return null;
		} else if (JSON_ACTIAON_NEWWEBVIEW.equalsIgnoreCase(mAction)) {
			String url = "";
			try {
				// A missing "Url" key returns null without posting anything.
				url = mJsonObj.getString("Url");
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_SHOW_NEWWEBVIEW;
				Bundle bundle = new Bundle();
				bundle.putString("Url", url);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				HongLog.error("" + e.getMessage());
				return null;
			}
		} else if (JSON_ACTIAON_PAYALIPAYSDK.equalsIgnoreCase(mAction)) {
			String partner, seller_id, out_trade_no, subject, body;
			String total_fee, notify_url, return_url, sign_type, sign;
			try {
				partner = mJsonObj.getString("partner");
				seller_id = mJsonObj.getString("seller_id");
				out_trade_no = mJsonObj.getString("out_trade_no");
				subject = mJsonObj.getString("subject");
				body = mJsonObj.getString("body");
				// A numeric total_fee is formatted with two decimals before it goes into the
				// Bundle, so 6 and 5.999 both become "6.00".
				total_fee = String.format("%.2f",
						mJsonObj.getDouble("total_fee"));
				notify_url = mJsonObj.getString("notify_url");
				return_url = mJsonObj.getString("return_url");
				sign_type = mJsonObj.getString("sign_type");
				sign = mJsonObj.getString("sign");
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_PAYALIPAYSDK;
				Bundle bundle = new Bundle();
				bundle.putString("partner", partner);
				bundle.putString("seller_id", seller_id);
				bundle.putString("out_trade_no", out_trade_no);
				bundle.putString("subject", subject);
				bundle.putString("body", body);
				bundle.putString("total_fee", total_fee);
				bundle.putString("notify_url", notify_url);
				bundle.putString("return_url", return_url);
				bundle.putString("sign_type", sign_type);
				bundle.putString("sign", sign);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				// If any order field is missing, no payment starts; the user sees the
				// pay_server_error toast and the page gets null.
				HongLog.error("" + e.getMessage());
				Toast.makeText(mContext, mContext.getResources().getString(R.string.pay_server_error),
						Toast.LENGTH_SHORT).show();
				return null;
			}
		} else if(JSON_ACTIAON_PAYWECHATSDK.equalsIgnoreCase(mAction)){
			String appid, partnerid, prepayId ;
			String packageValue, nonceStr, timeStamp, sign;
			try {
				// All seven WeChat pay fields must be present. The JSON key "package" is stored
				// under the same Bundle key for WxPayConfig.pay.
				appid = mJsonObj.getString("appid");
				partnerid = mJsonObj.getString("partnerid");
				prepayId = mJsonObj.getString("prepayId");
				packageValue = mJsonObj.getString("package");
				nonceStr = mJsonObj.getString("nonceStr");
				timeStamp = mJsonObj.getString("timeStamp");
				sign = mJsonObj.getString("sign");
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_PAYWECHATSDK;
				Bundle bundle = new Bundle();
				bundle.putString("appid", appid);
				bundle.putString("partnerid", partnerid);
				bundle.putString("prepayId", prepayId);
				bundle.putString("package", packageValue);
				bundle.putString("nonceStr", nonceStr);
				bundle.putString("timeStamp", timeStamp);
				bundle.putString("sign", sign);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				HongLog.error("" + e.getMessage());
				Toast.makeText(mContext, mContext.getResources().getString(R.string.pay_server_error),
						Toast.LENGTH_SHORT).show();
				return null;
			}
		}else if(JSON_ACTIAON_WECHATLOGIN.equalsIgnoreCase(mAction)){
			// No data is needed; the login flow starts on the handler thread through weChatLogin.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_WECHATLOGIN;
			mHandler.sendMessage(msg);
		}
		return null;
	}

	/**
	 * Runs ChapterLoader on a new thread so do_command returns at once; the loader receives this
	 * instance and the message code to act on.
	 */
	private void fetchChapter(final String interfaceUrl, final int msg) {
		new Thread(new ChapterLoader(this, interfaceUrl, msg)).start();
	}

	/**
	 * Fetches only when the network is available. It first posts MSG_SHOWPROGRESS so the dialog
	 * appears, then runs ChapterFetcher on its own thread; when offline, nothing is fetched.
	 */
	final void getFromWeb(final String interfaceUrl, final int msg) {
		if (isConnectNet()) {
			mHandler.sendEmptyMessage(MSG_SHOWPROGRESS);
			new Thread(new ChapterFetcher(this, interfaceUrl, msg)).start();
		}
	}

	/**
	 * Has a side effect: a false result has already posted MSG_SHOWNETWORKERR, so callers need not
	 * report the error themselves.
	 */
	private boolean isConnectNet() {
		if (!SystemUtil.isNetworkAvailable(mContext)) {
			mHandler.sendEmptyMessage(MSG_SHOWNETWORKERR);
			return false;
		}
		return true;
	}

	/**
	 * A null book only triggers the open-file-failed toast. Otherwise the book is saved through
	 * EmbeddedBookImporter along with the current mChpId.
	 */
	private void insertBookEntityToBookShelf(BookEntity bookEntity) {
		if (bookEntity == null) {
			mHandler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
			return;
		}
		EmbeddedBookImporter.saveBookWithStatus(mContext, bookEntity, mChpId);
	}

	/**
	 * Waits until the database reports no lock, then saves the book; a null entity posts the
	 * open-file-failed message instead.
	 */
	final void insertBookEntityToDB(BookEntity bookEntity) {
		if (bookEntity == null) {
			mHandler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
			return;
		}
		BookDatabase db = BookDatabase.getInstance(mContext);
		SQLiteDatabase sqDB = db.getWritableDatabase();
		checkDB(sqDB);
		db.saveBook(bookEntity);
	}

	/**
	 * Same lock wait and null handling as insertBookEntityToDB, but for a single chapter.
	 */
	final void insertChapterEntityToDB(ChapterEntity chapterEntity) {
		if (chapterEntity == null) {
			mHandler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
			return;
		}
		BookDatabase db = BookDatabase.getInstance(mContext);
		SQLiteDatabase sqDB = db.getWritableDatabase();
		checkDB(sqDB);
		db.saveChapter(chapterEntity);
	}

	/**
	 * Polls every 10 ms while either lock check is true; an interrupt is printed and polling
	 * continues, so the method returns only when both checks are false.
	 */
	final void checkDB(SQLiteDatabase sqDB) {
		while (sqDB.isDbLockedByOtherThreads()
				|| sqDB.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps a single dialog and reopens it on later calls. The true and false arguments make it
	 * indeterminate and not cancelable, and any exception while showing it is only logged.
	 */
	private void showProgressDialog() {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(mContext, null, mContext
						.getResources().getString(R.string.reading_please_wait),
						true, false);
			} else {
				mProgressDialog.show();
			}
		} catch (Exception e) {
			HongLog.error("" + e.getMessage());
		}
	}

	/**
	 * Dismisses only when a dialog exists and is showing; exceptions are ignored so every handler
	 * case can call this unconditionally.
	 */
	private void closeProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs each posted code on mHandlerThread; most cases close the progress dialog before acting
	 * so a failed or finished fetch does not leave it on screen.
	 */
	class MessageHandler extends Handler {
		final JSHandler jsHandler = JSHandler.this;

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD:
				closeProgressDialog();
				// The download case hands off to OrderOpener on a new thread, which receives this
				// handler.
				new Thread(new OrderOpener(this)).start();
				break;
			case MSG_ONLINEREAD:
				closeProgressDialog();
				Intent readIntent = new Intent(mContext, ShowContent.class);
				// msg.obj must be a Bundle from the sender; the reader flags and the image URL
				// from mBookEntity are added before ShowContent starts, and the image is saved on
				// a separate thread.
				Bundle bundle = (Bundle) msg.obj;
				bundle.putBoolean("continueread", false);
				bundle.putBoolean("backtoweb", true);
				bundle.putString("ImgUrl", mBookEntity.getImgUrl());

				readIntent.putExtras(bundle);
				mContext.startActivity(readIntent);
				new Thread(new ImageSaveWithLog(this)).start();
				break;
			case MSG_SAVEP30: {
				closeProgressDialog();
				Bundle userBundle = (Bundle) msg.obj;
				GlobalDATA appData = GlobalDATA.getInstance();
				// Stored data is loaded first so only the user fields below are overwritten before
				// saveDATA writes everything back.
				appData.getDATA(mContext);
				appData.userEntity.uid = userBundle.getInt("uid");
				appData.userEntity.nickname = userBundle.getString("nickname");
				appData.userEntity.username = userBundle.getString("username");
				appData.userEntity.usercode = userBundle.getString("usercode");
				appData.userEntity.viplevel = userBundle.getInt("viplevel");
				appData.userEntity.groupid = userBundle.getInt("groupid");
				appData.userEntity.groupname = userBundle.getString("groupname");
				appData.userEntity.avatar = userBundle.getString("avatar");
				appData.userEntity.isauthor = userBundle.getInt("isauthor");
				appData.userEntity.money = userBundle.getInt("money");
				appData.saveDATA(mContext);
				GlobalDATA.mHasChangedUser = true;
				EmbeddedBookImporter.startBackgroundSync(mContext);
				if (mContext instanceof WebDialogActivity) {
					((Activity) mContext).finish();
				}
				break;
			}
			case MSG_SALESOK:
				closeProgressDialog();
				Intent salesIntent = new Intent(mContext, ShowContent.class);
				Bundle salesBundle = (Bundle) msg.obj;
				// mChpId is read when the message is handled, not when salesOk was received, so a
				// later command changes which chapter is opened.
				salesBundle.putInt("chapterid", mChpId);
				salesBundle.putBoolean("continueread", false);
				salesIntent.putExtras(salesBundle);
				mContext.startActivity(salesIntent);
				if (mContext instanceof WebDialogActivity) // 只有从WebDialogActivity
															// activity呼叫才结束
					((Activity) mContext).finish();
				break;
			case MSG_TOAST:
				closeProgressDialog();
				break;
			case MSG_SHOWPROGRESS:
				showProgressDialog();
				break;
			case MSG_DOWNLOAD_NEXT:
				closeProgressDialog();
				// Marks the book in the application's download list only when mContext is an
				// Activity; the cast requires its Application to be GlobalDATA.
				if (mContext instanceof Activity) {
					((GlobalDATA) ((Activity) mContext).getApplication())
							.setDownLoadList(mBookEntity.ID, true);
				}
				insertBookEntityToBookShelf(mBookEntity);
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.download_added),
						Toast.LENGTH_SHORT).show();
				Intent downloadIntent = new Intent(mContext, ShowContent.class);
				Bundle downloadBundle = (Bundle) msg.obj;
				downloadBundle.putBoolean("continueread", false);
				// backtoweb is false here, unlike onlineRead, and the book is put on the shelf
				// before the reader opens.
				downloadBundle.putBoolean("backtoweb", false);
				downloadIntent.putExtras(downloadBundle);
				mContext.startActivity(downloadIntent);
				new Thread(new ImageSave(this)).start();
				break;
			case MSG_SHOW_NO_DISK_SPACE:
				closeProgressDialog();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.reading_error_prompt_storage_error), Toast.LENGTH_SHORT)
						.show();
				break;
			// Sets download status 3 for the id in msg.arg1; unlike most cases, it does not close
			// the progress dialog.
			case MSG_SHOW_SAVEFILEERROR:
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.reading_error_prompt_txtformat_error), Toast.LENGTH_SHORT)
						.show();
				// 如果下载出错，更新下载状态
				BookDatabase.getInstance(mContext).setDownloadStatus(
						msg.arg1,
						3);
				break;
			case MSG_SHOWOPENFILEFAILED:
				closeProgressDialog();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.reading_error_prompt_file_error),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_GETFROMWEBERROR:
				closeProgressDialog();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.reading_error_prompt_check_network), Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_SHOWNETWORKERR:
				closeProgressDialog();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.reading_error_prompt_abnormal_network),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_NEWWEBVIEW: {
				closeProgressDialog();
				Bundle webBundle = (Bundle) msg.obj;
				Intent webIntent = new Intent(mContext, OnlineActivity.class);
				// The URL is copied under "gotourl" for OnlineActivity, and a UserActivity caller
				// is finished before the new screen starts.
				webBundle.putString("gotourl", webBundle.getString("Url"));
				if (mContext instanceof UserActivity) {
					((Activity) mContext).finish();
				}
				webIntent.putExtras(webBundle);
				mContext.startActivity(webIntent);
			}
				break;
			case MSG_NEED_PURSUE:
				closeProgressDialog();
				// Opens the chapter page for the current book and chapter ids.
				BookUtil.openChapterPage(mContext, mBookEntity.ID, mChpId);
				break;
			case MSG_NEED_PAY:
				closeProgressDialog();
				BookUtil.openHelpPage(mContext);
				break;
			case MSG_NEED_LOGIN:
				closeProgressDialog();
				BookUtil.openSitePage(mContext);
				break;
			case MSG_BOOK_NO_EXIST:
				Toast.makeText(
						mContext,
						mContext.getString(R.string.reading_error_prompt_no_book),
						Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				break;
			case MSG_CHAPTER_NO_EXIST:
				Toast.makeText(
						mContext,
						mContext.getString(R.string.reading_error_prompt_no_chapter),
						Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				break;
			case MSG_SENDSMS: {
				closeProgressDialog();
				SmsRequest smsp = (SmsRequest) msg.obj;
				// Shows a confirmation dialog naming the recipient and body; the positive listener
				// receives the request, and the negative listener receives only this handler.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("确认向\"" + smsp.smsRecipient + "\"发送手机短信："
						+ smsp.smsBody + "?");
				builder.setTitle("发送短信");
				builder.setPositiveButton("确定", new SmsSendConfirmListener(this, smsp));
				builder.setNegativeButton("取消", new SmsCancelListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			}
			case MSG_PAYALIPAYSDK:
				closeProgressDialog();
				Bundle bundle4 = (Bundle) msg.obj;
				AlipayHelper.pay(mContext, bundle4);
				break;
			case MSG_PAYWECHATSDK:
				closeProgressDialog();
				Bundle bundle5 = (Bundle) msg.obj;
				WxPayConfig.pay(mContext, bundle5);
				break;
			case MSG_WECHATLOGIN:
				closeProgressDialog();
				weChatLogin(mContext);
				break;
			// Sets status 1 for the id in msg.arg1 after the toast; the progress dialog is left as
			// it is.
			case 512:
				// download finished
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.download_finish),
						Toast.LENGTH_SHORT).show();
				BookDatabase.getInstance(mContext).setDownloadStatus(
						msg.arg1,
						1);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Carries the recipient and body from do_command to the MSG_SENDSMS case; the private
	 * constructor is still callable inside JSHandler.
	 */
	class SmsRequest {
		public String smsRecipient;
		public String smsBody;

		private SmsRequest() {
		}
	}

	/**
	 * Its Handler.Callback returns true for every message, which marks each one as handled without
	 * doing anything.
	 */
	private class CallbackHandlerThread extends HandlerThread implements Handler.Callback {
		public CallbackHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			return true;
		}
		
	}
}

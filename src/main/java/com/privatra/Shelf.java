/*
 * Runs the bookshelf screen: it loads shelf entries from the application's first-run list or from
 * BookDatabase, sorts them with a name or read-date comparator chosen by ReadSettingEntity, and
 * shows them through a ShelfAdapter in either a grid or a list. onCreate wires views to the many
 * Shelf* listener objects, each of which gets this activity and reaches its package-private
 * fields. onResume reloads the shelf on every return. Timed work is queued as messages to a
 * ShelfHandler, mostly on window focus gain, and onPause removes part of that queue. Edit mode,
 * multi-select and delete confirmation act on the adapter's checked states, and the back key needs
 * two presses to exit.
 */
package com.privatra;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.entity.BookEntity;
import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.share.ShareHelper;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookUtil;
import com.privatra.util.CustomAlertDialog;
import com.privatra.util.EmbeddedBookImporter;
import com.privatra.util.HongLog;
import com.privatra.util.MoreMenuPopup2;
import com.privatra.util.ServiceApi;
import com.privatra.util.SystemUtil;
import com.privatra.view.ActionPopup;
import com.privatra.view.HongGridView;
import com.privatra.view.LoadingView;
import com.privatra.view.MessageToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UpdateResponse;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * Listener, popup and handler objects are built with this activity as an argument, so many fields
 * are package-private and act as state shared with those objects.
 */
public class Shelf extends Activity {

	// 请求码
	static final int REQUEST_ADD_BOOK = 256;
	static final int REQUEST_IMPORT_FILE = 257;
	static final int REQUEST_SHARE = 273;
	
	// 消息码
	static final int MSG_LOAD_SHELF = 275;
	/**
	 * Message codes for the ShelfHandler; onPause removes only five of them (check point, avatar,
	 * capture, auto and manual update checks), so the rest, such as the pending-download and
	 * new-version messages, still arrive after a pause.
	 */
	static final int MSG_REFRESH_SHELF = 276;
	static final int MSG_DOWNLOAD_PENDING = 277;
	static final int MSG_CHECK_NEW_VERSION = 278;
	static final int MSG_CHECK_MANDATORY_UPDATE = 279;
	static final int MSG_EXIT = 280;
	static final int MSG_CHECK_UPDATE = 288;
	static final int MSG_AUTO_CHECK_UPDATE = 289;
	static final int MSG_BOOKS_UPDATED = 290;
	static final int MSG_WAIT_IMPORT = 291;
	static final int MSG_SHOW_GUIDE = 292;
	static final int MSG_CHECK_POINT = 293;
	static final int MSG_LOAD_AVATAR = 294;
	static final int MSG_CAPTURE_SCREEN = 304;
	static final int MSG_RELOAD_COVERS = 305;
	static final int MSG_SORT_SHELF = 306;
	
	// 边框尺寸
	private static int statusBarHeight = 0;
	/**
	 * Static, so the bar heights are measured once and then shared by later instances; both start
	 * at 0 and are filled on focus gain.
	 */
	private static int titleBarHeight = 0;
	/**
	 * While true, the back key is swallowed and captureScreen does nothing.
	 */
	static boolean isLocked=false;
	static boolean allSelected = false;
	
	Context context;
	Handler handler;
	
	// 书架列表
	HongGridView gridView;
	ListView listView;
	ShelfAdapter shelfAdapter;
	ActionPopup shelfMenu;
	ShelfPopMenu loadingPopup;
	Dialog progressDialog;
	List<ShelfEntity> shelfEntities;
	private AdapterView.OnItemClickListener menuItemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	
	// 编辑栏
	LinearLayout editBar;
	View editBarView;
	
	// 顶部菜单
	View contentView;
	ImageView menuArrowView;
	
	// 顶部
	private View topNavBar;
	Button topMenuButton;
	Button topOnlineButton;  // 线上
	private Button topAccountButton;  // 我的
	ImageView topAccountImage;  // 用户头像
	private Button topRightMenuButton;
	
	// 空书架
	RelativeLayout emptyBar;
	
	/**
	 * Compared with ShelfAdapter.MODE_LIST in refreshAdapter; any other value shows the grid.
	 */
	int shelfDisplayMode = 1; // 1:图形模式  0:文字模式
	/**
	 * -1 means no entry; onContextItemSelected acts only when this is inside the bounds of
	 * shelfEntities.
	 */
	int selectedPosition = -1;
	/**
	 * Time of the last back press that showed the exit prompt; a second press within 2000 ms
	 * exits.
	 */
	private long lastExitClickTime = 0;
	boolean hasShare;
	/**
	 * Passed to getShelfEntities when loading from the database; getCheckedEntities passes a
	 * folder entry's id to the same call to get that folder's children.
	 */
	int currentCategory = 0;
	/**
	 * Set in onCreate and cleared on the first focus gain, so the one-time work in
	 * onWindowFocusChanged runs once per activity instance.
	 */
	boolean firstFocus;
	
	ReadSettingEntity readSetting;
	/**
	 * Indexed by readSetting.getShelfSort(): 0 gives sortByName, 1 gives sortByDate.
	 */
	List<Comparator<ShelfEntity>> sortComparators;
	GlobalDATA app;
	Stack<Integer> positionStack = new Stack<Integer>();
	int pendingCount = 0;
	boolean isUpdating = false;
	WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Added to windowManager outside this file's methods; removeOverlay takes it away on every
	 * pause.
	 */
	LoadingView overlayView = null;
	ImageView voiceIcon;
	Button actionButton;

	// 排序
	ShelfEntity lastEntity;
	int labaIndex;
	int voiceFrame;
	public Comparator<ShelfEntity> sortByName;
	public Comparator<ShelfEntity> sortByDate;
	UpdateResponse updateResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf);
		context = this;

		// 初始化本地变量数据
	    app = (GlobalDATA) getApplication();
	    // Loads the application's shared data before any later step reads fields of app.
	    app.getDATA(context);
	    
	    // 本地、在线图书列表
		listView=(ListView)findViewById(R.id.booklist_listview);
		gridView=(HongGridView)findViewById(R.id.booklist_gridview);
		emptyBar = (RelativeLayout)findViewById(R.id.emptyBar);
		TextView gotoLocal=(TextView)findViewById(R.id.shelf_gotoFile);
		gotoLocal.setOnClickListener(new ShelfFileListClickListener(this));
		TextView gotoOnline=(TextView)findViewById(R.id.shelf_gotoWeb);
		gotoOnline.setOnClickListener(new ShelfOnlineClickListener(this));
		
		// 排序
		sortByName = new ShelfNameComparator(this);
	    sortByDate = new ShelfReadDateComparator(this);
	    sortComparators = new ArrayList<Comparator<ShelfEntity>>();
	    sortComparators.add(sortByName);
	    sortComparators.add(sortByDate);
	    
	    // 列表模式
		readSetting = new ReadSettingEntity(context);
		shelfDisplayMode = readSetting.getShelfDisplay();
		menuItemClickListener = new ShelfMenuItemClickListener(this);
		itemLongClickListener = new ShelfItemLongClickListener(this);
		// itemClickListener and contextMenuListener are field initializers declared lower down;
		// they run when the object is constructed, so both are set before onCreate.
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		gridView.setOnCreateContextMenuListener(contextMenuListener);

		// 手机适配
		gridView.setColumns(3);
		gridView.setRefreshListener(new ShelfGridRefreshListener(this));
		
		// 上边框
		menuArrowView=(ImageView)findViewById(R.id.menubuttonview);
		menuArrowView.setVisibility(View.GONE);
		topNavBar = findViewById(R.id.top_nav);
		topMenuButton = (Button) findViewById(R.id.top_menu);
		topMenuButton.setOnClickListener(new ShelfUserClickListener(this));
		topOnlineButton = (Button)findViewById(R.id.top_online);
		topOnlineButton.setOnClickListener(new ShelfOnlineNavListener(this));
		topAccountButton = (Button)findViewById(R.id.top_account);
		topAccountButton.setOnClickListener(new ShelfUserNavListener(this));
		topAccountImage = (ImageView)findViewById(R.id.top_account_image);
		topRightMenuButton = (Button)findViewById(R.id.top_right_menu);
		topRightMenuButton.setOnClickListener(new ShelfMenuPopupListener(this));
		
		// 管理栏
		initEditBar();
		
		// 管理线程
		handler = new ShelfHandler(this);
		// 公告：喇叭图标与轮播的消息
		actionButton = (Button) findViewById(R.id.shelf_action);
		voiceIcon = (ImageView) findViewById(R.id.shelf_voice);
		// When the announcement list has entries, the raw codes 256 and 257 (not among the MSG_
		// constants) are sent to start it.
		if (GlobalDATA.mLabaEnity.size() > 0) {
			findViewById(R.id.shelf_laba).setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(256);
			handler.sendEmptyMessage(257);
		}
	    firstFocus = true;
		// Only the property text "true", in any letter case, enables sharing; a missing or other
		// value leaves it off.
		hasShare = "true".equalsIgnoreCase(EmbeddedBookImporter.readConfigProperty("shareEnable"));
		
		// 装载书架
		loadShelf(sortComparators.get(readSetting.getShelfSort()));
		if (shelfEntities != null) {
			refreshAdapter();
			emptyBar.setVisibility(View.GONE);
		}
		// The window manager comes from the application context, not from this activity.
		windowManager = (WindowManager) GlobalDATA.getInstance().getSystemService(Context.WINDOW_SERVICE);
 		windowParams = GlobalDATA.getInstance().getWindowParams();
	}

	@Override
	protected void onResume() {
		// 加载书架
		loadShelf(sortComparators.get(readSetting.getShelfSort()));
		if (shelfEntities != null) {
			refreshAdapter();
			updateEmptyView();
		}
		hideEditBar();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The new-version check and the pending downloads are queued only on the first focus
			// gain. The check waits 60 s in single-book mode and 2 s otherwise; the downloads 120 s.
			if (firstFocus == true) {
				firstFocus = false;
				
				if (GlobalDATA.SINGLEBOOKMODE) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_NEW_VERSION, 60000);
				}
				else {
					handler.sendEmptyMessageDelayed(MSG_CHECK_NEW_VERSION, 2000);
				}
				
				// 继续下载
				handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_PENDING, 120000);
				
				// 引导：在线按钮的提示未看过时显示
				if (GlobalDATA.mGuideBtnOnline != 1) {
					int[] location = new int[2];
					topOnlineButton.getLocationOnScreen(location);
					Intent guide = new Intent(context, Guide.class);
					guide.putExtra("btnOnlineX", location[0]);
					guide.putExtra("btnOnlineY", location[1]);
					startActivity(guide);
				}
			}
			
			// 延时:检查更新
			if (GlobalDATA.mIsFirstRun) {
				handler.sendEmptyMessage(MSG_WAIT_IMPORT);
			}
			else {
				handler.sendEmptyMessageDelayed(MSG_AUTO_CHECK_UPDATE, 500);
			}
			
			// 菜单提示、头像、截图
			handler.sendEmptyMessageDelayed(MSG_CHECK_POINT, 200);
			handler.sendEmptyMessageDelayed(MSG_LOAD_AVATAR, 100);
			handler.sendEmptyMessageDelayed(MSG_CAPTURE_SCREEN, 1500);
			
			// 边框尺寸
			if (statusBarHeight == 0 || titleBarHeight == 0) {
				Rect frame = new Rect();
				this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				statusBarHeight = frame.top;
				titleBarHeight = topNavBar.getMeasuredHeight();
				HongLog.info("shelf status=" + statusBarHeight + ",title=" + titleBarHeight);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		handler.removeMessages(MSG_CHECK_POINT);
		handler.removeMessages(MSG_LOAD_AVATAR);
		handler.removeMessages(MSG_CAPTURE_SCREEN);
		handler.removeMessages(MSG_AUTO_CHECK_UPDATE);
		handler.removeMessages(MSG_CHECK_UPDATE);
		removeOverlay();
	}
	
	/**
	 * Creates the popup on first use and then toggles it; the y offset of status plus title height
	 * puts it under the top bar, and it shows at the very top while those heights are still 0.
	 */
	final void showMenuPopup() {
		if (menuPopup == null){
			menuPopup = new MoreMenuPopup2(context, menuItemClickListener, -1);
		}
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		else {
			menuPopup.showAtLocation(topRightMenuButton, 
					Gravity.TOP | Gravity.RIGHT, 
					16,
					statusBarHeight + titleBarHeight);
		}
	}
	
	private MoreMenuPopup2 menuPopup;
	final void dismissMenuPopup() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}
	
	// 检测书籍更新数量
	public static int checkBookUpdates(Context context, List<ShelfEntity> shelfEntities, int waitBid) {
		int updateCount = 0;
		if (shelfEntities == null 
				|| shelfEntities.size() == 0 
				|| SystemUtil.isNetworkAvailable(context) == false) {
			return updateCount;
		}
		
		BookDatabase db = BookDatabase.getInstance(context);
		try {
			BookEntity book;
			ShelfEntity shelfEntity;
			int waitPosition = 0;
			for (int i=0; i <shelfEntities.size(); ++i) {
				shelfEntity = shelfEntities.get(i);
				if (shelfEntity.getFiletype() != 0) continue;
				int bid = shelfEntity.getBookid();
				if (bid <= 0) continue;
				if (waitBid != -1) {
					if (waitPosition++ != waitBid) {
						continue;
					}
				}
	
				// 获取最新的目录
				book = ServiceApi.getBookQuietly(ServiceApi.interfaceUrl10.replace("{bid}", Integer.toString(bid)), null);
				if (book == null) continue;
				
				HongLog.info("check update:" + bid + ":" + shelfEntity.getchaptercount() + ", " + book.ChapterCount);
				if (book.ChapterCount > shelfEntity.getchaptercount()) {
					// 更新数据库
					db.updateShelfProgress(bid, 1, book.ChapterCount, new Date());
					db.updateChapterCount(bid, book.ChapterCount, new Date());
					shelfEntity.setneedupdate(true);
					updateCount++;
					
					// 获取目录
					EmbeddedBookImporter.startFetchChapterList(context, bid);
				}
			}
			HongLog.info("end check update, number:" + updateCount);
		} catch(Exception ex) {
		
		}
		
		return updateCount;
	}

	/**
	 * Network availability is checked for each entry, so entries are skipped while offline. Every
	 * other entry is marked in the app's download list; only those whose status is not 0 are reset
	 * to 0 and queued again through BookUtil.cacheBook.
	 */
	final void downloadPending() {
		List<DownloadEntity> entityList = BookDatabase.getInstance(context).getDownloadList(0);
		for(final DownloadEntity entity : entityList) {
			if (!SystemUtil.isNetworkAvailable(context)) continue;
			app.setDownLoadList(entity.getBookid(), true);
			if (entity.getStatus() != 0){
				BookDatabase.getInstance(context).setDownloadStatus(entity.getBookid(), 0);
				BookEntity book = BookDatabase.getInstance(context).getBook(entity.getBookid());
				BookUtil.cacheBook(context, book, true, true);
			}
		}
	}
	
	/**
	 * Sets the same state for every adapter entity and redraws it, so a checkbox change shows at
	 * once.
	 */
	final void selectAll(boolean checked) {
		if (shelfAdapter != null) {
			for (ShelfEntity entity : shelfAdapter.entities) {
				shelfAdapter.checkedStates.put(entity.getId(), checked);
			}
			shelfAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Entries of filetype 2 and the filetype-9 placeholder appended by loadShelf are never
	 * returned. A checked filetype-1 entry is added first and then followed by the children the
	 * database holds under its id.
	 */
	final List<ShelfEntity> getCheckedEntities() {
		List<ShelfEntity> entities = new ArrayList<ShelfEntity>();
		for (ShelfEntity entity : shelfEntities) {
			if (entity.getFiletype() == 2) continue;
			if (entity.getFiletype() == 9) continue;
			
			if (shelfAdapter.checkedStates.get(entity.getId())) {
				entities.add(entity);
				if (entity.getFiletype() == 1) {
					List<ShelfEntity> childEntities = BookDatabase.getInstance(context).getShelfEntities(entity.getId());
					if (childEntities != null && childEntities.size() > 0) {
						entities.addAll(childEntities);
					}
				}
			}
		}
		
		return entities;
	}
	
    /**
     * View.findViewById matches the view itself first, so editBar ends up as the same layout found
     * on the line before.
     */
    private void initEditBar() {
    	// 初始化
    	View view = (LinearLayout)findViewById(R.id.shelf_editbar);
		editBar = (LinearLayout)view.findViewById(R.id.shelf_editbar);
		
		// 取消编辑模式
		Button cancelButton = (Button)view.findViewById(R.id.shelf_cancel);
		cancelButton.setOnClickListener(new ShelfEditModeOffListener(this));
		
		// 全选
		Button selAllButton = (Button)view.findViewById(R.id.shelf_selall);
		selAllButton.setOnClickListener(new ShelfEditToggleListener(this));
		
		// 删除
		Button deleteButton = (Button)view.findViewById(R.id.shelf_delete);
		deleteButton.setOnClickListener(new ShelfDeleteClickListener(this));
		
		// 同步
		Button sycButton = (Button)view.findViewById(R.id.shelf_sync);
		sycButton.setOnClickListener(new NoopShelfClickListener(this));
    }
	
	/**
	 * The first-run path is taken once, because it clears app.IsFirstRun; when that list is
	 * non-empty it is sorted and returned without the filetype-9 placeholder. The database path
	 * skips sorting when the sort setting is 1, so the date comparator is applied only on the
	 * first-run path. A placeholder entry with bookid -1 and filetype 9 is then appended to the
	 * list.
	 */
	void loadShelf(Comparator<ShelfEntity> comparator) {
		// 装载书架
		if (app.IsFirstRun) {  // 首次运行
			shelfEntities = app.shelfList;
			app.IsFirstRun = false;
			
			// 如果非空
			if (shelfEntities != null && shelfEntities.size() > 0){
				Collections.sort(shelfEntities, comparator);
				lastEntity = app.lastShelfEntity;
				return;
			}
		}
		
		// 正常情况：从数据库装载
		shelfEntities = BookDatabase.getInstance(context).getShelfEntities(currentCategory);
		if (shelfEntities != null && shelfEntities.size() > 0 &&
				readSetting.getShelfSort()  != 1) {
			Collections.sort(shelfEntities, comparator);
		}
		
		// 如果是空的
		if (shelfEntities == null) {
			shelfEntities = new ArrayList<ShelfEntity>();
		}
		ShelfEntity shelfEntity = new ShelfEntity();
    	shelfEntity.setBookid(-1);
    	shelfEntity.setFiletype(9);
    	shelfEntities.add(shelfEntity);
		
		// 无书
    	if (shelfEntities == null || shelfEntities.size() == 1) {
			shelfEntities = new ArrayList<ShelfEntity>();
			
			// 显示菜单
			if (GlobalDATA.mIsFirstRun == true) {
				handler.sendEmptyMessageDelayed(MSG_SORT_SHELF, 1000);
			}
    	}
	}
	
	final void updateEmptyView() {
		// An empty shelf is an empty list, or only the trailing "+" entry.
		if (shelfEntities == null || shelfEntities.size() <= 1) {
			emptyBar.setVisibility(View.VISIBLE);
		}
		else {
			emptyBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called on every resume and from the edit-mode cancel listener, so leaving edit mode also
	 * redraws the items without checkboxes.
	 */
	public void hideEditBar() {
		editBar.setVisibility(View.GONE);
		if (shelfAdapter != null) {
			shelfAdapter.setEditMode(false);
			shelfAdapter.notifyDataSetChanged();
		}
	}
	
	// 刷新适配器
	final void refreshAdapter() {
		shelfAdapter = new ShelfAdapter(this,shelfEntities,shelfDisplayMode);
		if (shelfDisplayMode == ShelfAdapter.MODE_LIST) {
			if (shelfEntities != null) {
				listView.setAdapter(shelfAdapter);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}
		else {
			if (shelfEntities != null) {
				gridView.setAdapter(shelfAdapter);
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean v=true;
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			if (!EmbeddedBookImporter.isImportReady()){
				return true;
			}
			if (Shelf.isLocked){
				return true;
			}
			
			// 按键事件：系统采用双击机制
			if (System.currentTimeMillis() - lastExitClickTime  > 2000){
				String promptString = getString(R.string.app_exit) + getString(R.string.app_name);
				MessageToast.makeMessageToast(getApplicationContext(),promptString,Toast.LENGTH_SHORT).show();
				lastExitClickTime = System.currentTimeMillis();
			} else {
				{
					// During the first run or an embedded-book import, the misc data is saved and
					// the activity only finishes; otherwise the process is ended as well.
					if (GlobalDATA.mIsFirstRun == true || GlobalDATA.mImportEmbeddedBook == true){
						GlobalDATA.mIsFirstRun = false;
						
						// 保存数据
						app.saveMiscDATA(context);
						app.clearActivity();
						finish();
					}
					else{
						app.clearActivity();  // 清除所有活动
						// finished first, or the system restarts the process to show the shelf again
						finish();
						System.exit(0);
					}
				}
			}
			return true;
		}
		else {
			v=super.onKeyDown(keyCode, event);
		}
		return v;
	}
	
	/**
	 * Reloads the application's misc data before the dialog, whose confirm button is handled by
	 * ShelfExitConfirmListener.
	 */
	private void showExitDialog() {
		app = GlobalDATA.getInstance();
	    app.getMiscDATA(context);
	    
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setBodyText(getString(R.string.ifexit));
		builder.setTitleText(getString(R.string.prompt));
		builder.setLeftButtonListener(new ShelfExitConfirmListener(this, builder));
		builder.show();
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
   	 super.onActivityResult(requestCode, resultCode, data);
   	 if (ShareHelper.shareController != null){
   		HongLog.info("Pcode:" + requestCode);
   		UMSsoHandler sso = ShareHelper.shareController.getConfig().getSsoHandler(requestCode);
   		if(sso != null) {
   			sso.authorizeCallBack(requestCode, resultCode, data);
   		}
   	 }
    }
	
	// 长按事件
	@Override
	public boolean onContextItemSelected (MenuItem item) {
		if (selectedPosition >= 0 && selectedPosition < shelfEntities.size()) {
			HongLog.info("long select:" + selectedPosition);
			ShelfEntity shelfEntity=shelfEntities.get(selectedPosition);
			
			// 处理菜单
			switch(item.getItemId()) {
			case 1://详情
				Intent intent =new Intent(context,ShowBookActivity.class);
				Bundle bundle1 =new Bundle();
				bundle1.putInt("bookid", shelfEntity.getBookid());
				intent.putExtras(bundle1);
				startActivity(intent);
				break;
			case 7:  //分享
				ShareHelper.shareBook(this, shelfEntity);
				break;
			case 8://刷新封面
				shelfEntity.setForceUpdateCover(true);
		 		shelfAdapter.notifyDataSetChanged();
				break;
			case 10://编辑
				editBar.setVisibility(View.VISIBLE);
				if (shelfAdapter != null) {
					// Edit mode is set on the adapter that is current now; a later refreshAdapter
					// makes a new adapter without it.
					shelfAdapter.setEditMode(true);
					shelfAdapter.notifyDataSetChanged();
				}
				break;
			case 9://删除
				// Deleting from the context menu goes through the same confirmation as a
				// multi-select delete, with a list of one entry.
				List<ShelfEntity> entities = new ArrayList<ShelfEntity>();
				entities.add(shelfEntity);
				confirmDelete(entities);
				break;
			}
		}
		
		return true;
	}
	
	// 打开书
	void openBook(ShelfEntity entity){
		if (entity == null) return;
		int bookid = entity.getBookid();
		Intent intent = new Intent(context, ShowContent.class);
		Bundle bundle = new Bundle();
		if (bookid > 0) {
			bundle.putInt("bookid", bookid);
		}
		else {
			bundle.putString("bookfile", entity.getBookfile());
			bundle.putString("bookname", entity.getBookname());
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	// 装载最后的书籍
	public void loadLastEntity(){
		lastEntity = BookDatabase.getInstance(context).getLastShelfEntity();
	}

	// 删除确认
	void confirmDelete(List<ShelfEntity> entities){
		if (entities.size() == 0) {
			Toast.makeText(context, getString(R.string.shelf_delete_selectbook), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 创建删除框
		View delView = LayoutInflater.from(this).inflate(R.layout.shelf_delete_dialog,null);
		TextView delContent = (TextView) delView.findViewById(R.id.shelf_delete_content);
		CheckBox delCheck = (CheckBox) delView.findViewById(R.id.shelf_delete_check);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getString(R.string.prompt))
			.setView(delView)
			.setNegativeButton(getString(R.string.cancel), null)
			.setPositiveButton(getString(R.string.confirm), 
					new ShelfDeleteConfirmListener(this, entities, delCheck));
		// More than one entry shows the count, for example "3"; a single entry shows its book
		// name.
		if (entities.size() > 1) {
			delContent.setText(String.format(getString(R.string.shelf_delete_multi), 
					Integer.toString(entities.size())));
		}
		else {
			delContent.setText(String.format(getString(R.string.shelf_delete_single), 
					entities.get(0).getBookname()));
		}
		dialog.show();
	}
	
	// 关闭加载框
	public void dismissPopup() {
		if (loadingPopup != null && loadingPopup.isShowing()) {
			loadingPopup.dismiss();
		}
	}
	
	// 点击事件
	private AdapterView.OnItemClickListener itemClickListener = new ShelfItemClickListener(this);
	
	// 处理长按事件
	private View.OnCreateContextMenuListener contextMenuListener = new ShelfContextMenuListener(this);
	
	/* 上箭头功能 */
	private void showArrowUp() {
		// Points the arrow's click at opening the menu and shows the up-arrow image.
		menuArrowView.setOnClickListener(new ShelfOpenMenuListener(this));
		menuArrowView.setImageResource(R.drawable.shelf_float_arrow_up);
	}
	
	/**
	 * Clearing the field after removing the view keeps a second call, such as a later pause, from
	 * removing it again.
	 */
	private void removeOverlay() {
		if (overlayView != null) {
			windowManager.removeView(overlayView);
			overlayView = null;
		}
	}
	
	public void showFloatMenu(){
		// Swaps the arrow's click listener and queues raw message 4097 after 100 ms; hideFloatMenu
		// does the reverse with 4096.
		menuArrowView.setOnClickListener(new ShelfCloseMenuListener(this));
		handler.sendEmptyMessageDelayed(4097, 100);
	}
	
	public void hideFloatMenu(){
		menuArrowView.setOnClickListener(new ShelfMenuToggleListener(this));
		handler.sendEmptyMessageDelayed(4096, 100);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One item is added so the menu has content and the menu key reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	 @Override
	public boolean onMenuOpened(int featureId, Menu menu) {
        HongLog.info("onCreateOptionsMenu------------");  
        
       	if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		else {
			showMenuPopup();
		}
       
        return false;  
     }
	
	/**
	 * 捕获屏幕
	 */
	final boolean captureScreen() {
		boolean result = false;
		if (isTopActivity(context, ".Shelf") == true && isLocked == false) {
			try {
				View v = this.getWindow().getDecorView();  
    	        v.setDrawingCacheEnabled(true);  
    	        Bitmap bmp = v.getDrawingCache();
    	        int w = bmp.getWidth();
    	        int h = bmp.getHeight();
    	        
    	        Matrix matrix = new Matrix();  
    	        matrix.postScale(0.7f, 0.7f);
    	        Bitmap sizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true); 
    	        Bitmap sb = Bitmap.createBitmap(sizeBitmap, 0, 0, sizeBitmap.getWidth() * 2 / 7, sizeBitmap.getHeight());
    	        boolean saved = saveBitmap(sb, "shcp.png");
    	        v.destroyDrawingCache();  
    	        result = saved;
			}
			catch (Exception ex) {
				HongLog.error("Capture error!!");
			}
		}
		
		return result;
	}
	
	/**
	 * 是否在前端
	 */
	private boolean isTopActivity(Context context, String shortClassName) {
		boolean result = false;
		if (context == null || TextUtils.isEmpty(shortClassName)) {
			return result;
		}
		
		// 是否在
		ActivityManager activitymanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activitymanager.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			HongLog.info("TOP:" + cpn.getShortClassName());
			if (shortClassName.equalsIgnoreCase(cpn.getShortClassName())) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Writes into the app's internal files directory, replacing any file of the same name. PNG is
	 * lossless, so the quality of 100 has no effect. The result is what compress returned, or
	 * false after an I/O error.
	 */
	private boolean saveBitmap(Bitmap bmp, String fileName) {
    	FileOutputStream fos = null;
    	boolean saved = false;
    	try {
    		String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
    		fos = new FileOutputStream(path);
    		if (fos != null) {
    			saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    			fos.flush();
    			fos.close();
    		}
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    		saved = false;
    	} finally {
    		if (fos != null) {
    			try {
    				fos.close();
    			} catch (IOException e) {
    			}
    		}
    	}
    	return saved;
    }
	
	/**
	 * The dialog is created once and reused on later calls.
	 */
	final void showLoading() {
		if (progressDialog == null) {
			progressDialog = new Dialog(context, R.style.loading_dialog);
			progressDialog.setContentView(R.layout.shelf_progressbar);
		}
		progressDialog.show();
	}
	
	/**
	 * Only a dialog that exists and is showing is dismissed, so calling this before showLoading is
	 * harmless.
	 */
	final void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}

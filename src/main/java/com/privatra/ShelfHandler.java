/*
 * Main-thread handler for the shelf screen that dispatches on message codes. It drives timed UI
 * loops, download-status writes, worker threads, shelf reloads and app-update checks. Several
 * cases re-post themselves with a delay, forming loops that repeat for as long as they keep being
 * re-posted. Worker threads started here receive this handler so they can reach the shelf and post
 * results back to its UI thread.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra.guide.GuideHelper;
import com.privatra.guide.MaterialShowcaseView;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.EmbeddedBookImporter;
import com.umeng.update.UmengUpdateAgent;

import java.util.Collections;
import java.util.List;

class ShelfHandler extends Handler {
	final Shelf shelf;

	ShelfHandler(Shelf shelf) {
		this.shelf = shelf;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 256:
				// Increments and then wraps, so with three entries the index runs 1, 2, 0, 1.
				// mLabaEnity must be non-empty because the index is taken modulo its size.
				shelf.labaIndex =  (++shelf.labaIndex) % GlobalDATA.mLabaEnity.size();

				shelf.actionButton.setText(GlobalDATA.mLabaEnity.get(shelf.labaIndex).message);
				// Re-posts itself so the text changes every 4000 ms.
				shelf.handler.sendEmptyMessageDelayed(256, 4000);
				break;
			case 257:
				if(shelf.voiceFrame == 0) {
					shelf.voiceIcon.setBackgroundResource(R.drawable.shelf_header_layer_voice);
				} else {
					shelf.voiceIcon.setBackgroundResource(R.drawable.shelf_header_layer_voice_loud);
				}
				// voiceFrame alternates 0 and 1, so the icon switches between quiet and loud every
				// 1500 ms.
				shelf.voiceFrame = ++shelf.voiceFrame % 2;
				shelf.handler.sendEmptyMessageDelayed(257, 1500);
				break;
			case 512:
				// arg1 carries the book id. Code 512 stores status 1 and code 409 stores status 3,
				// the same values ShowBookHandler writes.
				BookDatabase.getInstance(shelf.context).setDownloadStatus(msg.arg1, 1);
				break;
			case 409:
				BookDatabase.getInstance(shelf.context).setDownloadStatus(msg.arg1, 3);
				break;
			case Shelf.MSG_BOOKS_UPDATED:
				shelf.shelfAdapter.notifyDataSetChanged();
				break;
			case Shelf.MSG_CHECK_UPDATE:
				new ShelfUpdateCheckThread(this).start();
				break;
			case Shelf.MSG_AUTO_CHECK_UPDATE:
				new ShelfUpdatePollThread(this).start();
				// A setting of zero or less stops the loop after this check. A positive value is
				// the delay in milliseconds before the next check.
				int interval = shelf.readSetting.getAutoCheckBookUpdate();
				if(interval > 0) {
					shelf.handler.sendEmptyMessageDelayed(Shelf.MSG_AUTO_CHECK_UPDATE, interval);
				}
				break;
			case 4096:
				shelf.menuArrowView.setImageResource(R.drawable.shelf_float_arrow_up);
				ViewGroup.MarginLayoutParams lParagram = (ViewGroup.MarginLayoutParams)shelf.menuArrowView.getLayoutParams();
				// The margins are in pixels: the up arrow sits 5 from the left and bottom edges.
				lParagram.setMargins(5, 0, 0, 5);
				shelf.menuArrowView.setLayoutParams(lParagram);

				// The overlay is optional and is kept in step with the arrow only when present.
				if(shelf.overlayView != null) {
					shelf.overlayView.setImageResource(R.drawable.shelf_float_arrow_up);
					shelf.overlayView.setExpanded(true);
				}
				break;
			case 4097:
				shelf.menuArrowView.setImageResource(R.drawable.shelf_float_arrow_down);

				WindowManager wm = shelf.windowManager;
				// The bottom margin is a quarter of the display height less 30, so a display 1920
				// pixels tall gives 480 - 30 = 450.
				int height = (wm.getDefaultDisplay().getHeight() / 4) - 30;
				ViewGroup.MarginLayoutParams lParagram2 = (ViewGroup.MarginLayoutParams)shelf.menuArrowView.getLayoutParams();
				lParagram2.setMargins(5, 0, 0, height);
				shelf.menuArrowView.setLayoutParams(lParagram2);

				if(shelf.overlayView != null) {
					shelf.overlayView.setImageResource(R.drawable.shelf_float_arrow_down);
					shelf.overlayView.setExpanded(false);
				}
				break;
			case Shelf.MSG_WAIT_IMPORT:
				// keep polling until the database holds at least the embedded books
				List<ShelfEntity> books = BookDatabase.getInstance(shelf.context).getShelfEntities(shelf.currentCategory);
				// Loading continues until the shelf query returns at least as many books as the
				// importer reports, or the import is over (books deleted since). A null result counts
				// as not ready.
				if(books != null && (books.size() >= EmbeddedBookImporter.getImportCount() || EmbeddedBookImporter.isImportReady())) {
					// sortComparators is indexed by the saved shelf sort setting.
					shelf.loadShelf(shelf.sortComparators.get(shelf.readSetting.getShelfSort()));
					shelf.hideLoading();
					if(shelf.shelfEntities != null){
						shelf.refreshAdapter();
						shelf.updateEmptyView();
					}
					break;
				}
				// When not ready, the loading view stays up and the check repeats after 2000 ms.
				shelf.showLoading();
				shelf.handler.sendEmptyMessageDelayed(Shelf.MSG_WAIT_IMPORT, 2000);
				break;
			case Shelf.MSG_CHECK_NEW_VERSION:
				// Drops any response from an earlier check before a new one starts.
				shelf.updateResponse = null;

				// On the mandatory path the library does not pop up its own dialog.
				// UpdateCheckListener builds and shows the dialog, and UpdateErrorListener handles
				// its buttons.
				if(GlobalDATA.getInstance().mMandatoryUpdate) { //强制升级
					UmengUpdateAgent.setUpdateOnlyWifi(false);
					UmengUpdateAgent.setUpdateAutoPopup(false);
					UmengUpdateAgent.forceUpdate(shelf.context);

					UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
					UmengUpdateAgent.setDialogListener(new UpdateErrorListener(this));
				} else if(shelf.readSetting.getAutoCheckNewVersion() > 0 &&
						! GlobalDATA.getInstance().hasCheckedUpdate) { //非强制升级
					UmengUpdateAgent.setUpdateOnlyWifi(false);
					UmengUpdateAgent.setUpdateAutoPopup(true);
					UmengUpdateAgent.update(shelf.context);

					// Setting this flag after the first optional check makes later
					// MSG_CHECK_NEW_VERSION messages skip it.
					GlobalDATA.getInstance().hasCheckedUpdate = true;
				}
				break;
			case Shelf.MSG_EXIT:
				// Ends the whole process. UpdateErrorListener posts this after its toast.
				System.exit(0);
				break;
			case Shelf.MSG_LOAD_AVATAR:
				new AvatarLoadThread2(this).start();
				break;
			case Shelf.MSG_CHECK_MANDATORY_UPDATE:
				Splash.startUpgradeCheckTask(shelf.context);
				break;
			case Shelf.MSG_DOWNLOAD_PENDING:
				shelf.downloadPending();
				break;
			case Shelf.MSG_CHECK_POINT:
				new CheckPointThread2(this).start();;
				break;
			case 273:
				// Clears isUpdating once the sync finishes, together with closing its progress
				// dialog.
				shelf.progressDialog.dismiss();
				shelf.isUpdating = false;
				

				Toast.makeText(shelf.context, "同步成功!", Toast.LENGTH_SHORT).show();	
				break;
			case Shelf.MSG_SHOW_GUIDE:
				// The guide shows only when it has not yet been shown and no guide holds the lock.
				// singleUse with guideIds[0] lets the showcase library remember that it was
				// displayed.
				if(!GuideHelper.isGuideShown(shelf.context) && ! Shelf.isLocked) {
					new MaterialShowcaseView.Builder((Shelf)shelf.context).setTarget(shelf.topOnlineButton).setDismissOnTouch(true)
						.setContentText(shelf.getResources().getString(R.string.shelf_guide_online))
						.setListener(new GuideListener(this))
						.setDelay(0).singleUse(GuideHelper.guideIds[0])
						.show();
				}
				break;
			case Shelf.MSG_CAPTURE_SCREEN:
				new ShelfCaptureThread(this).start();
				break;
			case Shelf.MSG_RELOAD_COVERS:
                // Every entity is flagged so that the next bind of each row reloads its cover,
                // after which ShelfAdapter clears the flag.
                for(ShelfEntity entity : shelf.shelfEntities) {
                    entity.setForceUpdateCover(true);
                }
                shelf.shelfAdapter.notifyDataSetChanged();
                break;
			case Shelf.MSG_SORT_SHELF:
				// Sorts the list in place with the comparator chosen by the sort setting, then
				// refreshes the adapter and the empty view.
				Collections.sort(shelf.shelfEntities, shelf.sortComparators.get(shelf.readSetting.getShelfSort()));
				if(shelf.shelfEntities != null){
					shelf.refreshAdapter();
					shelf.updateEmptyView();
				}
				break;
		}
	}

}

/*
 * Performs one update pass off the main thread. It loads shelf entries, counts those flagged for
 * update and posts a widget refresh. If the network is up and the interval has passed, it then
 * runs a batch check, recounts, refreshes again and schedules the next alarm. Results go into the
 * service's shared fields.
 */
package com.privatra.widget;

import com.privatra.Shelf;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.SystemUtil;

class UpdateThread extends Thread {
	final BookUpdateService service;

	UpdateThread(BookUpdateService bookUpdateService) {
		this.service = bookUpdateService;
	}
	
	@Override
	public void run() {
		
		BookDatabase bookDatabase = BookDatabase.getInstance(this.service.context);
		
		this.service.shelfBooks = bookDatabase.getShelfEntities(0);
		// A missing or empty shelf ends the pass with no refresh and no new alarm, so periodic
		// checks stop until the service is started again.
		if(this.service.shelfBooks == null || this.service.shelfBooks.size() < 1){
			return;
		}
		this.service.updatedCount = 0;
		for(ShelfEntity entity : this.service.shelfBooks){
			if(entity.getneedupdate()){
				this.service.updatedCount++;
			}
		}
		this.service.updateHandler.sendEmptyMessage(BookUpdateService.MSG_UPDATE_WIDGET);
		// Without a network the pass ends after the local count, also without rescheduling.
		if(!SystemUtil.isNetworkAvailable(this.service.context)){
			return;
		}
		// Skips the check when fewer than checkInterval milliseconds have passed since the last
		// completed one.
		if (BookUpdateService.lastUpdateTime != 0) {
			long updateSpend = System.currentTimeMillis() - BookUpdateService.lastUpdateTime;
			// With checkInterval 3600000 and the last check 20 minutes ago, updateSpend is
			// 1200000, which is below the interval, so the pass returns.
			if (updateSpend < this.service.checkInterval) {
				return;
			}
		}
		
		//批量检查更新
		Shelf.checkBookUpdates(this.service.context,this.service.shelfBooks,-1);
		
		this.service.updatedCount = 0;
		for(ShelfEntity entity : this.service.shelfBooks){
			if(entity.getneedupdate()){
				this.service.updatedCount++;
			}
		}
		this.service.updateHandler.sendEmptyMessage(BookUpdateService.MSG_UPDATE_WIDGET);
		
		// Rescheduling also sets lastUpdateTime to now, which the interval test compares against
		// on the next pass.
		this.service.scheduleUpdate(this.service.context, true);
		BookUpdateService.refreshCounter = (1 + BookUpdateService.refreshCounter) % 50;
	}
}

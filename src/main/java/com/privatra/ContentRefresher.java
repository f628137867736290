/*
 * Rebinds the reader to its local file on a background thread and posts MSG_ONLOCALCREATE to
 * redraw, but only if binding succeeds.
 */
package com.privatra;

class ContentRefresher implements Runnable{
	
	final ShowContent content;
	
	ContentRefresher(ShowContent content){
		this.content = content;
	}

	@Override
	public void run() {
		if (content.bindContent(content.filePath)) {
			content.handler.sendEmptyMessage(ShowContent.MSG_ONLOCALCREATE);			
		}
	}
	
}

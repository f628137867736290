// Stand-in for the Umeng update SDK: result listener (status 0 update available, 1 latest, 2 no wifi, 3 timeout).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}

// Stand-in for the Umeng update SDK: the obfuscated dialog-button listener (5 update, 6 ignore, 7 not now).
package com.umeng.update;

public interface a_2 {
	void a(int status);
}

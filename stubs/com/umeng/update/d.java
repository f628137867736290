// Stand-in for the Umeng update SDK: the obfuscated name of the result listener (a = onUpdateReturned).
package com.umeng.update;

public interface d {
	void a(int status, e response);
}

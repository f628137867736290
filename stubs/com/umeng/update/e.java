// Stand-in for the Umeng update SDK: the obfuscated name of the update response; c is the text the dialog shows.
package com.umeng.update;

public class e {
	public String c;
}

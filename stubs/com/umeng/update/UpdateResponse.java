// Stand-in for the Umeng update SDK: the update response, built from the book server's getver answer.
package com.umeng.update;

public class UpdateResponse extends e {
	public String version;
	public String path;
}

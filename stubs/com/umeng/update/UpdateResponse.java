// Stand-in for the Umeng update SDK: the update response, built from the book server's getver answer; updateLog is the text the dialog shows.
package com.umeng.update;

public class UpdateResponse {
	public String updateLog;
	public String version;
	public String path;
}

/*
 * Background job that sends an "add" action with the book id as "bid" to one service endpoint
 * through the login-checking request helper, and ignores any reply.
 */
package com.privatra.util;

import java.util.ArrayList;

final class AddBookRequestTask implements Runnable {
	final int bookId;

	AddBookRequestTask(int id) {
		bookId = id;
	}

	public void run() {
		ArrayList<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
	      params.add(new org.apache.http.message.BasicNameValuePair("action", "add"));
	      params.add(new org.apache.http.message.BasicNameValuePair("bid", Integer.toString(bookId)));
	      ServiceApi.checkLoginWithArgs(ServiceApi.interfaceUrl14,
	    		  params, null);
	}
}

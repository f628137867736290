package com.privatra.util;

import java.util.ArrayList;

final class AddBookRequestTask implements Runnable {
	final int bookId;

	AddBookRequestTask(int id) {
		bookId = id;
	}

	/**
	 * Posts action=add with the book id as bid through checkLoginWithArgs; the result is not used.
	 */
	public void run() {
		ArrayList<org.apache.b.ab> params = new ArrayList<org.apache.b.ab>();
	      params.add(new org.apache.b.i.n("action", "add"));
	      params.add(new org.apache.b.i.n("bid", Integer.toString(bookId)));
	      ServiceApi.checkLoginWithArgs(ServiceApi.interfaceUrl14,
	    		  params, null);
	}
}

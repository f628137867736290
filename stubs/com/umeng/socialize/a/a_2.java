/*
 * Umeng social stand-in: the error a sign-in reports (SocializeException).
 */
package com.umeng.socialize.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}

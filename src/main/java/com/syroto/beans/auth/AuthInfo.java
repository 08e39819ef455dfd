/*
 * Holds one int result that code can read but not set.
 */
package com.syroto.beans.auth;

public class AuthInfo {
	private int result;

	public int getResult() {
		return result;
	}
}

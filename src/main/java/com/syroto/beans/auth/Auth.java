/*
 * Wraps a list of AuthInfo records in dataArea, with a getter and setter.
 */
package com.syroto.beans.auth;

import java.util.List;

public class Auth {
   private List<AuthInfo> dataArea;

public List<AuthInfo> getDataArea() {
	return dataArea;
}

public void setDataArea(List<AuthInfo> dataArea) {
	this.dataArea = dataArea;
}
}

/*
 * Bounds given as two LocaionBase corners, southwest and northeast.
 */
package com.zennolor.mobile.jrlm.entity.location;

public class ViewPort {
	public LocaionBase southwest;
	public LocaionBase northeast;
	
}

/*
 * Holds a lat and a lng value, both kept as strings.
 */
package com.zennolor.mobile.jrlm.entity.location;

public class LocaionBase {
	public String lat;
	public String lng;
}

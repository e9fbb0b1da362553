/*
 * Holds one address result: its BaseMapBean components, a formatted address, a Geometry, a place
 * id and type strings.
 */
package com.zennolor.mobile.jrlm.entity.location;

import java.util.ArrayList;

public class AdressMap {
	public ArrayList<BaseMapBean> address_components;//省市级别对象
	public String formatted_address;//详细地址
	public Geometry geometry;
	public String place_id;
	public ArrayList<String> types;
}

/*
 * Groups a LocaionBase, a location type string, a place id and a ViewPort.
 */
package com.zennolor.mobile.jrlm.entity.location;

public class Geometry {
	public LocaionBase locaion;
	public String location_type;
	public String place_id;
	public ViewPort viewport;
}

/*
 * Top-level result with a status string and a list of AdressMap entries.
 */
package com.zennolor.mobile.jrlm.entity.location;

import java.util.ArrayList;

public class ReturnJson {
	public String status;
	public ArrayList<AdressMap> results;
}

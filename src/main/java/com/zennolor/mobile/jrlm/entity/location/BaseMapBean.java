/*
 * One address component with long and short names and its level as type strings.
 */
package com.zennolor.mobile.jrlm.entity.location;

import java.util.ArrayList;

public class BaseMapBean {
	public String long_name;//名称
	public String short_name;
	public ArrayList<String> types;//级别
}

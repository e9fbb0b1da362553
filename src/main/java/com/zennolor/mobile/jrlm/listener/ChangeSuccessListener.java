/*
 * Callback with no arguments, called to report that a change succeeded.
 */
package com.zennolor.mobile.jrlm.listener;

public interface ChangeSuccessListener {
	
	void OnSuccess();
}

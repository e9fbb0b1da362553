package com.zennolor.mobile.jrlm.listener;

/**
 * 文本处理回调Listener
 */
public interface TextChangeListener 
{
	/**
	 * 文本处理
	 */
	void onChange(int i, String text);
}

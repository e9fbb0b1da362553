/*
 * Callback that receives an int type code when a photo option is picked.
 */
package com.zennolor.mobile.jrlm.listener;

public interface TakePhotoListener {
	void onClick(int type);
}

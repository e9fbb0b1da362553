/*
 * Receives ShareMob results: a ShareMob code constant plus a display message.
 */
package com.zennolor.mobile.jrlm.mob.listener;

public interface ShareMobListener {

    void onSuccess(int count, String str);

    void onFailure(int count, String str);
}

/*
 * Integer handler message codes from 0 to 4. UI_CHANGE_SYNTHES_TEXT_SELECTION and INIT_SUCCESS
 * both hold 2.
 */
package com.zennolor.mobile.jrlm.listener;

public interface MainHandlerConstant {
    public static final int PRINT = 0;
    public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    public static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    public static final int INIT_SUCCESS = 2;
    public static final int FINISH = 3;
    public static final int START = 4;

}

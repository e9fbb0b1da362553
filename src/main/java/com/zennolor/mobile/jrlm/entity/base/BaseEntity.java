/*
 * Serializable base type that NewspaperSelect and SelectItem extend, with a fixed
 * serialVersionUID.
 */
package com.zennolor.mobile.jrlm.entity.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1;
}

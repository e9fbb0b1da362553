/*
 * Serializable option with an id, a name and an isSelected flag that starts false.
 */
package com.zennolor.mobile.jrlm.entity.select;

import com.zennolor.mobile.jrlm.entity.base.BaseEntity;

public class SelectItem extends BaseEntity {
    public int id;
    public String name;
    public boolean isSelected = false;
}

package com.zalmelor.gjegou.bean;

/**
 * Checked state of one cart group in ShopCartExpandAdapter; not JSON.
 */
public class StoreBean {

    /**
     * Starts false, so a new group is unchecked until set.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

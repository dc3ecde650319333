package com.zalmelor.gjegou.bean;

/**
 * Checked state of one cart line in ShopCartExpandAdapter; not JSON.
 */
public class GoodsBean {

    /**
     * Starts false, so a new line is unchecked.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Carries state, data_ver and ico like the other result beans, but return_data is a single string
 * instead of a nested object.
 */
package com.zalmelor.gjegou.bean;

public class SecurityCode {

    private int state;
    private int data_ver;
    private String ico;
    private String return_data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getData_ver() {
        return data_ver;
    }

    public void setData_ver(int data_ver) {
        this.data_ver = data_ver;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * Returns the string exactly as set, or null if it was never set.
     */
    public String getReturn_data() {
        return return_data;
    }

    public void setReturn_data(String return_data) {
        this.return_data = return_data;
    }
}

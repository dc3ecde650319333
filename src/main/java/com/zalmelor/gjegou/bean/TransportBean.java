package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of the parcel-tracking service (not the shop server): the tracking steps under "data".
 * Its "success" key is read with org.json by the screen.
 */
public class TransportBean {

    /**
     * Steps are kept in the order the service sends them. context and time stay text and are not
     * parsed here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One tracking step: what happened and when.
     */
    public static class DataBean {

        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}

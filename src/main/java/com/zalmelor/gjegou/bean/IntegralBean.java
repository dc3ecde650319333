package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of order/integra_history: the member's points records, one page at a time.
 */
public class IntegralBean {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * Null when the reply has no return_data.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * What the points were given or spent for.
         */
        private String remark;
        /**
         * The points of this record.
         */
        private String integral;
        private String post_time;

        public String getRemark() {
            return remark;
        }

        public String getIntegral() {
            // Text; parse it before summing.
            return integral;
        }

        public String getPost_time() {
            return post_time;
        }
    }
}

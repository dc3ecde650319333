/*
 * Callbacks for cart check and quantity changes, addressed by group and child position.
 */
package com.zalmelor.gjegou.rootfragment;

public interface OnCartListener {
    void groupCheck(int groupPosition);
    void childCheck(int groupPosition, int childPosition);
    void childIncrease(int groupPosition, int childPosition);
    void childReduce(int groupPosition, int childPosition);
}

/*
 * Holds a name and a BaseFragment together as two public fields.
 */
package com.zalmelor.gjegou.bean;

import com.zalmelor.gjegou.base.BaseFragment;

public class TitleItem {
    public String name;
    public BaseFragment fragment;
}

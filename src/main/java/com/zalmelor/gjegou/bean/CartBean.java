/*
 * Holds goods and store ids as private strings; it declares no methods.
 */
package com.zalmelor.gjegou.bean;

/**
* 购物车
* */
public class CartBean {

    private String goodsid;
    private String storeid;
}

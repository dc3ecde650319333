/*
 * Declares no fields or methods; only the implicit no-argument constructor exists.
 */
package com.zalmelor.gjegou.bean;

public class OrderGoods {
}

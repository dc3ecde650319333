/*
 * Holds an image address and a title as two public fields with no accessors or checks.
 */
package com.zalmelor.gjegou.banner;

public class BannerItem {
    public String imgUrl;
    public String title;
}

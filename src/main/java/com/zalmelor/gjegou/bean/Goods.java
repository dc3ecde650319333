/*
 * Wraps img, a list nested three levels deep whose innermost items are strings.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

public class Goods{
    private List<List<List<String>>> img;

    public List<List<List<String>>> getImg() {
        return img;
    }

    public void setImg(List<List<List<String>>> img) {
        this.img = img;
    }


}

package com.zalmelor.gjegou.bean;

/**
 * Reply of goods/goods_info as GoodsDetailActivity and GoodsDetailActivity2 read it. The reply is
 * the one GoodsDetail1 parses for the farm screen, so this class takes all its fields and nested
 * classes from it: GoodsDetail.ReturnDataBean, .StandardBean, .RecommendListBean and .ShareBean
 * are those of GoodsDetail1, and the "recommend" lists the three detail screens hand to
 * RecommendFragment hold one type. The key ladder_price, a JSON object, is left to org.json.
 */
public class GoodsDetail extends GoodsDetail1 {
}

/*
 * Product record attached to a place, holding its name, title, price, picture, purchase link and
 * phone. The public fields and the getters and setters give the same access. It is Serializable so
 * that goods can travel inside a serialized PoiDetail's goodslist.
 */
package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 商品
 */
public class Good implements Serializable {
	/**
	 * Fixed serialization version id; keep it unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	public String goodsname; // 商品名称
	public String createtime; // 创建时间
	public String buyurl; // 商品购买链接
	public int id; // 商品Id
	public int poiid; // 公园的Id
	public String goodstitle; // 商品标题
	public String buytel; // 咨询购买电话
	/**
	 * Held as a float, so prices such as 0.1 are stored only approximately.
	 */
	public float goodsprice; // 商品价格
	public String goodspic; // 商品图片
	/**
	 * Validity is a string flag here, whereas PoiDetail.isvalid is an int.
	 */
	public String isvalid; // 是否有效

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getBuyurl() {
		return buyurl;
	}

	public void setBuyurl(String buyurl) {
		this.buyurl = buyurl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPoiid() {
		return poiid;
	}

	public void setPoiid(int poiid) {
		this.poiid = poiid;
	}

	public String getGoodstitle() {
		return goodstitle;
	}

	public void setGoodstitle(String goodstitle) {
		this.goodstitle = goodstitle;
	}

	public String getBuytel() {
		return buytel;
	}

	public void setBuytel(String buytel) {
		this.buytel = buytel;
	}

	public float getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(float goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

}

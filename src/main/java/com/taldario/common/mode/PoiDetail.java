/*
 * Full record of one place as shown on its detail screens, with scalar fields plus lists of
 * coupons, pictures, activities and goods. FragmentParkHead reads it as mPoiDetail to fill the
 * header, and passes the whole object to the album screen as a Serializable Intent extra. Every
 * list element type must therefore be serializable too; Pic and Good implement Serializable.
 * Fields are public and also reachable through getters and setters that only read or assign.
 */
package com.taldario.common.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公园详细信息
 */
public class PoiDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as an int rather than a boolean; the getter and setter pass the number through
	 * unchanged.
	 */
	public int iscol; // 这个POI是否收藏
	public String maturity;
	public ArrayList<Coupon> couponlist; // 优惠券列表
	public String desc;
	/**
	 * FragmentParkHead treats codes starting with "10" as priced places and shows the label for
	 * all others.
	 */
	public String typecode; // poi类型code
	public String updatetime;
	public String tel; // 电话
	/**
	 * Whole-number score shown both on a RatingBar, converted to float, and as text; for example,
	 * 4 becomes rating 4.0 and the text "4".
	 */
	public int score; // 用户评分
	/**
	 * Separate from piclist; the header badge counts piclist.size() and does not read this value.
	 */
	public int picccount; // 图片张数
	/**
	 * When non-empty, the header shows its size and opens the album on a picture tap; null or
	 * empty disables both.
	 */
	public ArrayList<Pic> piclist; // 图片数组
	public String searchkey; // 查询的key值
	public int isvalid;
	/**
	 * Place id as an int, while NearPoi.id is a long.
	 */
	public int id;// 公园(POI)Id
	public ArrayList<Act> actlist;// 公园活动列表
	public String treeheight;// 树高
	public String seat;
	public String tese;
	public String name;// 名称
	public String openhours;// 开放时间
	public String treeage;// 树龄
	public String facilities;// 设施
	public String species;// 品种
	public String haspaper;
	public String label;// 标签
	/**
	 * Main picture URL, loaded into the header image with a fallback drawable if loading fails.
	 */
	public String pic;// 图片
	public ArrayList<Good> goodslist;// 商品列表
	/**
	 * Empty or null hides the header's audio block, and no Player is built.
	 */
	public String audiourl;// 音频文件地址
	/**
	 * Kept as text; the header ignores it when it is empty, "0" or the literal "null".
	 */
	public String price;// 价格
	/**
	 * The x and y coordinates are kept as strings, not numbers.
	 */
	public String px;// x坐标
	public String address;// 详细地址
	public String py;// y坐标
	public int pv;// 点击量
	public String treestory;

	public String district;

	public int getIscol() {
		return iscol;
	}

	public void setIscol(int iscol) {
		this.iscol = iscol;
	}

	public String getMaturity() {
		return maturity;
	}

	public void setMaturity(String maturity) {
		this.maturity = maturity;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getPicccount() {
		return picccount;
	}

	public void setPicccount(int picccount) {
		this.picccount = picccount;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this record.
	 */
	public ArrayList<Pic> getPiclist() {
		return piclist;
	}

	public void setPiclist(ArrayList<Pic> piclist) {
		this.piclist = piclist;
	}

	public String getSearchkey() {
		return searchkey;
	}

	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}

	public int getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<Act> getActlist() {
		return actlist;
	}

	public void setActlist(ArrayList<Act> actlist) {
		this.actlist = actlist;
	}

	public String getTreeheight() {
		return treeheight;
	}

	public void setTreeheight(String treeheight) {
		this.treeheight = treeheight;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getTese() {
		return tese;
	}

	public void setTese(String tese) {
		this.tese = tese;
	}

	public String getTreestory() {
		return treestory;
	}

	public void setTreestory(String treestory) {
		this.treestory = treestory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenhours() {
		return openhours;
	}

	public void setOpenhours(String openhours) {
		this.openhours = openhours;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTreeage() {
		return treeage;
	}

	public void setTreeage(String treeage) {
		this.treeage = treeage;
	}

	public String getFacilities() {
		return facilities;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String getHaspaper() {
		return haspaper;
	}

	public void setHaspaper(String haspaper) {
		this.haspaper = haspaper;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public ArrayList<Good> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(ArrayList<Good> goodslist) {
		this.goodslist = goodslist;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPx() {
		return px;
	}

	public void setPx(String px) {
		this.px = px;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public ArrayList<Coupon> getCouponlist() {
		return couponlist;
	}

	public void setCouponlist(ArrayList<Coupon> couponlist) {
		this.couponlist = couponlist;
	}

}

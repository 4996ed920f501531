/*
 * Holds the fixed option lists for region, distance and sort filters as shared static lists. The
 * static initializer fills them once, when the class is first loaded.
 */
package com.taldario.common.constant;

import java.util.ArrayList;

public class RegionConstants {

	/**
	 * These lists are public and mutable. Any code that adds or removes entries changes them for
	 * every later reader, since there is one copy per class loader.
	 */
	public static ArrayList<String> regionsOther = new ArrayList<String>();

	public static ArrayList<String> regionsGarden = new ArrayList<String>();

	public static ArrayList<String> sortsOldTree = new ArrayList<String>();

	public static ArrayList<String> sortsOther = new ArrayList<String>();

	public static ArrayList<String> distance = new ArrayList<String>();

	static {
		// 装修公司区域
		regionsOther.add("全城");
		// 全部区域
		regionsGarden.add("全城");
		regionsGarden.add("虹口区");
		regionsGarden.add("杨浦区");
		regionsGarden.add("闸北区");
		regionsGarden.add("长宁区");
		regionsGarden.add("徐汇区");
		regionsGarden.add("崇明县");
		regionsGarden.add("静安区");
		regionsGarden.add("浦东新区");
		regionsGarden.add("黄浦区");
		regionsGarden.add("嘉定区");
		regionsGarden.add("宝山区");
		regionsGarden.add("闵行区");
		regionsGarden.add("奉贤区");
		regionsGarden.add("金山区");
		regionsGarden.add("松江区");
		regionsGarden.add("青浦区");
		regionsGarden.add("普陀区");

		// 距离
		distance.add("5km");
		// Distances are added from largest to smallest, so index 0 is the widest radius.
		distance.add("3km");
		distance.add("2km");
		distance.add("1km");

		sortsOther.add("综合评分最高");
		sortsOther.add("距离我最近");
		sortsOther.add("人气最高");

		// 旧房改造排序
		sortsOldTree.add("综合评分最高");
		sortsOldTree.add("距离我最近");
		sortsOldTree.add("人气最高");
		sortsOldTree.add("是否有故事");
	}

}

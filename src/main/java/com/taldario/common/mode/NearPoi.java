/*
 * Nearby place summary with its distance as a whole number, plus weather, temperature and date
 * text.
 */
package com.taldario.common.mode;

/**
 * 附近poi
 */
public class NearPoi {
	public long id;
	public String name;
	public String pic;
	public long distance;
	public String acttitle;
	public String weather;
	public String temperature;
	public String date;
}

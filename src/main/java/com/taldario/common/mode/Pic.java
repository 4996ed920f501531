/*
 * Serializable wrapper for one picture URL, the element type of PoiDetail.piclist.
 */
package com.taldario.common.mode;

import java.io.Serializable;

public class Pic implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	public String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}

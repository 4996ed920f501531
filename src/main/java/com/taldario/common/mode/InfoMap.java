/*
 * Holds the message fields and PageInfo block of a response's infoMap; FragmentSignup reads that
 * JSON directly instead of through this class.
 */
package com.taldario.common.mode;

public class InfoMap {

	public String infomsg;
	public String info;
	public PageInfo pageinfo;

	public String getInfomsg() {
		return infomsg;
	}

	public void setInfomsg(String infomsg) {
		this.infomsg = infomsg;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

}

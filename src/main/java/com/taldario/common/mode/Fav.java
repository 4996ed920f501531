/*
 * Plain record for one Fav entry; its public fields can be set directly or through the matching
 * getters and setters, which only read or assign. It holds place fields (poiid, typecode,
 * typename, name), activity fields (actid, needsignup, datestate) and info fields (title,
 * infortype, infoid) side by side. Unlike Good, it does not implement Serializable, so it cannot
 * be passed as a Serializable Intent extra.
 */
package com.taldario.common.mode;

public class Fav {
	public String datestate;
	public String createtime;
	/**
	 * Ids are int here, whereas NearPoi and Node use long.
	 */
	public int poiid;
	public String typecode;
	public String typename;
	public String name;
	public int actid;
	public String needsignup;
	public String title;
	public String infortype;
	public int infoid;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getPoiid() {
		return poiid;
	}

	public void setPoiid(int poiid) {
		this.poiid = poiid;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public String getDatestate() {
		return datestate;
	}

	public void setDatestate(String datestate) {
		this.datestate = datestate;
	}

	public String getNeedsignup() {
		return needsignup;
	}

	public void setNeedsignup(String needsignup) {
		this.needsignup = needsignup;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfortype() {
		return infortype;
	}

	public void setInfortype(String infortype) {
		this.infortype = infortype;
	}

	public int getInfoid() {
		return infoid;
	}

	public void setInfoid(int infoid) {
		this.infoid = infoid;
	}

}

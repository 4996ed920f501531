/*
 * Serializable list item for a place. Its fields are public, and it has getters for every field
 * but setters only for id and typecode. The score is a float and the distance is kept as a string,
 * so callers format and compare them themselves.
 */
package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 地点(POI)列表项
 */
public class Cell implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id; // poi id
	public String name; // 名称
	public String pic; // 图片url
	public String label; // 标签
	public float score; // 评分
	public String distance; // 距离(米)
	public String typecode; // poi类型code

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getLabel() {
		return label;
	}

	public float getScore() {
		return score;
	}

	public String getDistance() {
		return distance;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

}

/*
 * Serializable content item with a long id, a title, a picture and two type strings.
 */
package com.taldario.common.mode;

import java.io.Serializable;

public class Node implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String chtype;
	
	public String informtype;
	
	public long id;
	
	public String title;
	
	public String pic;
	
}

// Stand-in for Baidu Map SDK (BitmapDescriptor), written for this project's callers.
package com.baidu.mapapi.map;

/** A marker image; this stand-in draws nothing, so it carries no bitmap. */
public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}

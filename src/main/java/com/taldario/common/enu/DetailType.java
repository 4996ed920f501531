/*
 * Fixed set of four detail-page categories, compared as enum constants.
 */
package com.taldario.common.enu;

/**
 * 详情页类别
 */
public enum DetailType {
	PARK, FRUIT, PLAINT,TOILET;

}

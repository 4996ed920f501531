/*
 * Serializable type with no fields, whose toString always returns the fixed coupon label.
 */
package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "优惠券";
	}

}

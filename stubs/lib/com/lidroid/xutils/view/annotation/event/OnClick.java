// Stand-in for xUtils 2 (OnClick annotation), written for this project's callers.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@code public void m(View)} method to be bound by {@link com.lidroid.xutils.ViewUtils}
 * as the click listener of every view whose id is listed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
	int[] value();
}

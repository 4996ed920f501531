/*
 * Declares the app's Application subclass, which adds only an empty main method.
 */
package com.taldario.common;

import android.app.Application;

public class ApplicationBase extends Application {

	public static void main(String[] args) {
	}
}

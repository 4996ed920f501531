// Stand-in for xUtils 2 (ViewUtils), written for this project's callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fills {@link ViewInject} fields and binds {@link OnClick} methods declared in the handler's
 * runtime class (superclasses are not scanned).
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Looks a view up by id; implemented over an Activity or a root View. */
	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		if (activity == null) {
			return;
		}
		injectInto(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View root) {
		if (handler == null || root == null) {
			return;
		}
		injectInto(handler, new Finder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static void injectInto(final Object handler, Finder finder) {
		Class<?> type = handler.getClass();

		for (Field field : type.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				View view = finder.find(inject.value());
				if (view == null) {
					continue;
				}
				field.setAccessible(true);
				Object target = Modifier.isStatic(field.getModifiers()) ? null : handler;
				field.set(target, view);
			} catch (Exception e) {
				// Wrong view class (IllegalArgumentException) or inaccessible field: leave it as is.
				Log.w(TAG, "cannot inject field " + field.getName() + ": " + e);
			}
		}

		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			try {
				method.setAccessible(true);
			} catch (Exception e) {
				Log.w(TAG, "cannot access method " + method.getName() + ": " + e);
			}
			// Methods with no parameters are bound here and called without the view. In xUtils 2,
			// the view is always passed, so a method without a View parameter fails when clicked.
			final boolean withView = method.getParameterTypes().length == 1;
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (withView) {
							method.invoke(handler, v);
						} else {
							method.invoke(handler);
						}
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new RuntimeException(cause);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			};
			for (int id : onClick.value()) {
				View view = finder.find(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}
}

/*
 * Keeps objects as Gson JSON in a single SQLite table, tagging each row with the object's class
 * name. Rows written as single keep one row per class, used for the logged-in User. Ordinary rows
 * accumulate and carry an optional key taken from a searchKey field, which delete matches on. Each
 * public call opens its own helper and closes it in a finally block, so no connection is held
 * between calls.
 */
package com.taldario.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
 * 本地对象存储：对象以 Gson JSON 存在 garden.db 的 objects 表里
 */
public class DBUtil {

	private static final String DB_NAME = "garden.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "objects";
	// 作为去重 key 的字段名（搜索历史的 searchKey）
	private static final String KEY_FIELD = "searchKey";

	/**
	 * One shared Gson instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Uses the application context when there is one, so the helper does not hold on to an
			// Activity.
			super(context.getApplicationContext() != null ? context.getApplicationContext()
					: context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each row stores the class name, the optional key, the JSON text and a single flag of
			// 1 or 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, cls TEXT, okey TEXT, json TEXT, single INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** 每个类只保留一条（如当前登录用户） */
	public static void saveSingleObject(Context context, Object obj) {
		if (obj == null) {
			return;
		}
		Helper helper = new Helper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				// The delete and insert run in one transaction, so a failed insert leaves the old
				// single object in place and a reader never sees zero rows or two.
				db.delete(TABLE, "cls = ? AND single = 1",
						new String[] { obj.getClass().getName() });
				db.insert(TABLE, null, values(obj, 1));
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			helper.close();
		}
	}

	public static <T> T getSingleObject(Context context, Class<T> cls) {
		Helper helper = new Helper(context);
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query(TABLE, new String[] { "json" },
					"cls = ? AND single = 1", new String[] { cls.getName() }, null, null,
					"id DESC", "1");
			try {
				if (cursor.moveToFirst()) {
					// An unparsable row gives null, which looks the same to the caller as no row
					// at all.
					return fromJson(cursor.getString(0), cls);
				}
				return null;
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
	}

	public static void saveObject(Context context, Object obj) {
		if (obj == null) {
			return;
		}
		Helper helper = new Helper(context);
		try {
			// Nothing is de-duplicated, so saving an entry with the same key twice stores two
			// rows, and delete with that key removes both.
			helper.getWritableDatabase().insert(TABLE, null, values(obj, 0));
		} finally {
			helper.close();
		}
	}

	/** desc 为 true 时最新的在前 */
	public static <T> List<T> getAllObjects(Context context, Class<T> cls, boolean desc) {
		List<T> list = new ArrayList<T>();
		Helper helper = new Helper(context);
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query(TABLE, new String[] { "json" }, "cls = ?",
					new String[] { cls.getName() }, null, null, desc ? "id DESC" : "id ASC");
			try {
				while (cursor.moveToNext()) {
					T item = fromJson(cursor.getString(0), cls);
					// Rows whose JSON no longer parses are skipped instead of failing the whole
					// read.
					if (item != null) {
						list.add(item);
					}
				}
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}

	public static void delete(Context context, Class<?> cls, String key) {
		Helper helper = new Helper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Equality in SQL never matches NULL, so a null key needs the IS NULL form to reach
			// rows saved without a key.
			if (key == null) {
				db.delete(TABLE, "cls = ? AND okey IS NULL", new String[] { cls.getName() });
			} else {
				db.delete(TABLE, "cls = ? AND okey = ?", new String[] { cls.getName(), key });
			}
		} finally {
			helper.close();
		}
	}

	public static void deleteAll(Context context, Class<?> cls) {
		Helper helper = new Helper(context);
		try {
			helper.getWritableDatabase().delete(TABLE, "cls = ?",
					new String[] { cls.getName() });
		} finally {
			helper.close();
		}
	}

	private static ContentValues values(Object obj, int single) {
		ContentValues values = new ContentValues();
		values.put("cls", obj.getClass().getName());
		// A missing or null key is stored as SQL NULL, which is why delete has its separate null
		// branch.
		String key = keyOf(obj);
		if (key == null) {
			values.putNull("okey");
		} else {
			values.put("okey", key);
		}
		values.put("json", GSON.toJson(obj));
		values.put("single", single);
		return values;
	}

	// 读对象的 searchKey 字段，没有则为 null
	private static String keyOf(Object obj) {
		Class<?> c = obj.getClass();
		// Walks up the class hierarchy until the first class that declares searchKey; a field of
		// any type other than String yields no key.
		while (c != null && c != Object.class) {
			try {
				Field field = c.getDeclaredField(KEY_FIELD);
				if (field.getType() != String.class) {
					return null;
				}
				field.setAccessible(true);
				return (String) field.get(obj);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	private static <T> T fromJson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			// JsonParseException also covers JsonSyntaxException, so malformed JSON returns null
			// instead of throwing.
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}

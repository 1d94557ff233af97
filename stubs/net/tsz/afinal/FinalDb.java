// Stand-in for the afinal library's FinalDb (not served): a small SQLite object mapper over android.database.sqlite.
// A class maps to the table named by @Table (else its class name with '_' for '.'); every non-static field of a
// plain type is a column of the same name; the key is the @Id field (else the field "id" or "_id"), an integer
// key being AUTOINCREMENT. The table is created from the fields on first use. Values are bound as parameters;
// a where/order string the caller hands in is used as given.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, Mapping> mappings = new HashMap<Class<?>, Mapping>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> checked = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb finalDb = instances.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, finalDb);
		}
		return finalDb;
	}

	/** Inserts the entity; an auto-increment key left at 0 is assigned and written back to the entity. */
	public void save(Object entity) {
		Mapping m = mapping(entity.getClass());
		ContentValues values = m.values(entity, !m.autoId() || !m.idUnset(entity));
		long rowId = db.insertOrThrow(m.table, null, values);
		// The library's save leaves the key in the entity untouched; there saveBindId is the call
		// that writes it back.
		if (m.autoId() && m.idUnset(entity)) {
			m.setId(entity, rowId);
		}
	}

	/** Writes every column of the entity to the row with its key. */
	public void update(Object entity) {
		Mapping m = mapping(entity.getClass());
		db.update(m.table, m.values(entity, false), quote(m.id.column) + "=?",
				new String[] { String.valueOf(m.get(entity, m.id)) });
	}

	/** Writes every column but the key to the rows matching where. */
	public void update(Object entity, String where) {
		Mapping m = mapping(entity.getClass());
		db.update(m.table, m.values(entity, false), where, null);
	}

	public void delete(Object entity) {
		Mapping m = mapping(entity.getClass());
		db.delete(m.table, quote(m.id.column) + "=?", new String[] { String.valueOf(m.get(entity, m.id)) });
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(mapping(clazz).table, null, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(mapping(clazz).table, where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
		Mapping m = mapping(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(m.table, null, where, null, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				list.add(clazz.cast(m.read(c)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private synchronized Mapping mapping(Class<?> clazz) {
		Mapping m;
		synchronized (mappings) {
			m = mappings.get(clazz);
			if (m == null) {
				m = new Mapping(clazz);
				mappings.put(clazz, m);
			}
		}
		if (checked.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(m.table)).append(" (");
			sql.append(quote(m.id.column)).append(m.autoId() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Column col : m.columns) {
				if (col != m.id) {
					sql.append(", ").append(quote(col.column)).append(' ').append(col.sqlType());
				}
			}
			db.execSQL(sql.append(')').toString());
		}
		return m;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static class Column {
		final Field field;
		final String column;

		Column(Field field, String column) {
			this.field = field;
			this.column = column;
			field.setAccessible(true);
		}

		boolean isInteger() {
			Class<?> t = field.getType();
			return t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		String sqlType() {
			Class<?> t = field.getType();
			if (t == String.class || t == char.class || t == Character.class) {
				return "TEXT";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			return "INTEGER";
		}
	}

	private static class Mapping {
		final String table;
		final List<Column> columns = new ArrayList<Column>();
		Column id;
		final Class<?> clazz;

		Mapping(Class<?> clazz) {
			this.clazz = clazz;
			Table t = clazz.getAnnotation(Table.class);
			table = t != null ? t.name() : clazz.getName().replace('.', '_');
			Column named = null;
			for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					// Fields are left out by Java's transient modifier, and the library's
					// @Transient annotation is not checked here.
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
							|| !supported(f.getType())) {
						continue;
					}
					Id idAnn = f.getAnnotation(Id.class);
					Column col = new Column(f, idAnn != null && idAnn.column().length() > 0 ? idAnn.column() : f.getName());
					columns.add(col);
					if (idAnn != null) {
						id = col;
					} else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						named = col;
					}
				}
			}
			if (id == null) {
				id = named;
			}
			if (id == null) {
				throw new IllegalStateException(clazz.getName() + " has no id field");
			}
		}

		static boolean supported(Class<?> t) {
			return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
					|| t == Short.class || t == Byte.class || t == Float.class || t == Double.class
					|| t == Boolean.class || t == Character.class || Date.class.isAssignableFrom(t);
		}

		boolean autoId() {
			return id.isInteger();
		}

		boolean idUnset(Object entity) {
			Object v = get(entity, id);
			return v == null || ((Number) v).longValue() == 0;
		}

		void setId(Object entity, long rowId) {
			try {
				Class<?> t = id.field.getType();
				id.field.set(entity, t == long.class || t == Long.class ? (Object) rowId : (Object) (int) rowId);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		Object get(Object entity, Column col) {
			try {
				return col.field.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		ContentValues values(Object entity, boolean withId) {
			ContentValues cv = new ContentValues();
			for (Column col : columns) {
				if (col == id && !withId) {
					continue;
				}
				Object v = get(entity, col);
				if (v == null) {
					cv.putNull(col.column);
				} else if (v instanceof Date) {
					cv.put(col.column, ((Date) v).getTime());
				} else if (v instanceof Boolean) {
					cv.put(col.column, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Float || v instanceof Double) {
					cv.put(col.column, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					cv.put(col.column, ((Number) v).longValue());
				} else {
					cv.put(col.column, String.valueOf(v));
				}
			}
			return cv;
		}

		Object read(Cursor c) {
			try {
				Object entity = newInstance();
				for (Column col : columns) {
					int i = c.getColumnIndex(col.column);
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = col.field.getType();
					Object v;
					if (t == String.class) {
						v = c.getString(i);
					} else if (t == int.class || t == Integer.class) {
						v = c.getInt(i);
					} else if (t == long.class || t == Long.class) {
						v = c.getLong(i);
					} else if (t == short.class || t == Short.class) {
						v = c.getShort(i);
					} else if (t == byte.class || t == Byte.class) {
						v = (byte) c.getInt(i);
					} else if (t == float.class || t == Float.class) {
						v = c.getFloat(i);
					} else if (t == double.class || t == Double.class) {
						v = c.getDouble(i);
					} else if (t == boolean.class || t == Boolean.class) {
						v = c.getInt(i) != 0;
					} else if (t == char.class || t == Character.class) {
						String s = c.getString(i);
						v = s.length() > 0 ? s.charAt(0) : '\0';
					} else if (t == java.sql.Date.class) {
						v = new java.sql.Date(c.getLong(i));
					} else {
						v = new Date(c.getLong(i));
					}
					col.field.set(entity, v);
				}
				return entity;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		private Object newInstance() throws Exception {
			java.lang.reflect.Constructor<?> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		}
	}
}

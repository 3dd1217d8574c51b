// Stand-in for LitePal's DataSupport: save() and where(...) queries, kept in one SQLite file with a table per entity class.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {
    private static SQLiteDatabase db;
    private static Context dbContext;

    /** Row id, for entities that declare no {@code id} field of their own. */
    private transient long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Inserts this object, or updates its row once it has an id; the new id is set on the object. */
    public boolean save() {
        // Any failure here throws, either IllegalStateException or the SQLException from
        // insertOrThrow, whereas LitePal's save() catches the exception and returns false.
        try {
            SQLiteDatabase database = table(getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (DataSupport.class.isAssignableFrom(f.getType())) {
                    if (v != null && ((DataSupport) v).rowId() > 0) values.put(f.getName() + "_id", ((DataSupport) v).rowId());
                } else if (v == null) values.putNull(f.getName());
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), ((Number) v).longValue());
            }
            long id = rowId();
            String table = getClass().getSimpleName();
            if (id > 0 && database.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0) return true;
            id = database.insertOrThrow(table, null, values);
            setRowId(this, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    long rowId() throws IllegalAccessException {
        Field f = idField(getClass());
        return f == null ? baseObjId : ((Number) f.get(this)).longValue();
    }

    static void setRowId(DataSupport o, long id) throws IllegalAccessException {
        o.baseObjId = id;
        Field f = idField(o.getClass());
        if (f == null) return;
        if (f.getType() == int.class) f.set(o, (int) id);
        else f.set(o, id);
    }

    static <T> List<T> query(Class<T> clazz, String[] conditions, String order, String limit) {
        String selection = conditions.length > 0 ? conditions[0] : null;
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, 1, args, 0, args.length);
        List<T> list = new ArrayList<>();
        try (Cursor c = table(clazz).query(clazz.getSimpleName(), null, selection, args, null, null, order, limit)) {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T o = ctor.newInstance();
                setRowId((DataSupport) o, c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : columns(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(o, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
                    else if (t == double.class || t == Double.class) f.set(o, c.getDouble(i));
                    else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        for (Class<?> k = clazz; k != DataSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                if (f.getType() != long.class && f.getType() != int.class) return null;
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** The stored fields: String, number and boolean fields, and references to other entities (as name_id). */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = clazz; k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().equals("id") || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class
                || DataSupport.class.isAssignableFrom(t)) return "INTEGER";
        return null;
    }

    /** Opens the database (again, when the app context changed) and makes sure the class's table exists. */
    private static synchronized SQLiteDatabase table(Class<?> clazz) {
        Context context = LitePalApplication.getContext();
        if (db == null || !db.isOpen() || dbContext != context) {
            // The database file is always named litepal.db in this stub, while LitePal takes the
            // database name and version from litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = context;
        }
        // Each class's table is created on first use from its current fields, whereas LitePal
        // builds tables from the classes mapped in litepal.xml and upgrades them when that version
        // changes.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(clazz)) {
            boolean ref = DataSupport.class.isAssignableFrom(f.getType());
            sql.append(", ").append(f.getName()).append(ref ? "_id " : " ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }
}

/*
 * Stand-in for xUtils 2 (not served): keeps entities in one SQLite database of the app. A table is
 * named by @Table or the class, a column by @Column or the field; the inherited id is the key.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String ID = "id";
    private static DbUtils instance;
    private final Context context;
    private final SQLiteDatabase db;

    private DbUtils(Context context) {
        this.context = context;
        db = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
    }

    /**
     * One instance is kept for the whole process, and a call with a different application context
     * closes the old database before opening a new one; xUtils 2 instead keeps one instance per
     * database name.
     */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.db.close();
            }
            instance = new DbUtils(app);
        }
        return instance;
    }

    /**
     * Unlike xUtils 2, where save inserts without touching the entity and saveBindingId is the
     * call that sets the id, this stub writes the new row id into the entity's id field.
     */
    public synchronized void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            if (!tableExists(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName(type) + " (" + ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields(type)) {
                    Class<?> t = field.getType();
                    boolean integer = t == int.class || t == long.class || t == boolean.class;
                    sql.append(", ").append(columnName(field)).append(integer ? " INTEGER" : " TEXT");
                }
                db.execSQL(sql.append(")").toString());
                Table table = type.getAnnotation(Table.class);
                if (table != null && table.execAfterTableCreated().length() > 0) {
                    db.execSQL(table.execAfterTableCreated());
                }
            }
            ContentValues values = new ContentValues();
            for (Field field : fields(type)) {
                Object value = field.get(entity);
                values.put(columnName(field), value == null ? null : String.valueOf(value));
            }
            long id = db.insertOrThrow(tableName(type), null, values);
            Field idField = idField(type);
            if (idField != null) {
                idField.setInt(entity, (int) id);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        return findFirst(Selector.from(type));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        try {
            if (!tableExists(type)) {
                return null;
            }
            Cursor cursor = db.query(tableName(type), null, selector.getWhere(), selector.getArgs(),
                    null, null, null, "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                T entity = type.getDeclaredConstructor().newInstance();
                Field idField = idField(type);
                if (idField != null) {
                    idField.setInt(entity, cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                }
                for (Field field : fields(type)) {
                    int index = cursor.getColumnIndexOrThrow(columnName(field));
                    Class<?> t = field.getType();
                    if (cursor.isNull(index)) {
                        continue;
                    } else if (t == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (t == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else if (t == boolean.class) {
                        field.setBoolean(entity, cursor.getInt(index) != 0);
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                return entity;
            } finally {
                cursor.close();
            }
        } catch (SQLException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new DbException(e);
        }
    }

    public synchronized void dropTable(Class<?> type) throws DbException {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName(type));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(type)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static Field idField(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(ID);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && !field.getName().equals(ID)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}

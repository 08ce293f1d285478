/*
 * Wraps one SQLite file in two layers that share this helper. The first is fixed SQL for the
 * dcm_file table of downloaded images. The second is a reflection mapper that stores any object in
 * a table named after its class. The mapper builds untyped columns from a class's declared
 * non-static fields, writes their string forms, and reads rows back into instances allocated
 * without a constructor call. The other methods pass straight through to SQLiteDatabase, each
 * calling getWritableDatabase on entry; any cursor they return belongs to the caller, who must
 * close it.
 */
package cn.quaderex.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DcmDatabaseHelper extends SQLiteOpenHelper implements IOpenHelper {
    private static final String TAG = "DcmDatabaseHelper";
    public static final String DCM_TABLE_NAME = "dcm_file";
    private static final String DATABASE_NAME = "ft_image.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Assigned only under the class lock in getInstance and marked volatile, so the unlocked first
     * check never sees a half-built helper.
     */
    private static volatile DcmDatabaseHelper instance;
    // 获取单例
    public static DcmDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DcmDatabaseHelper.class) {
                if (instance == null) {
                    instance = new DcmDatabaseHelper(context);
                }
            }
        }
        return instance;
    }
    /**
     * Opens ft_image.db at version 1; the other constructors let a caller choose the file name,
     * cursor factory or version.
     */
    public DcmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public DcmDatabaseHelper(Context context, String name) {
        this(context, name, null);
    }
    public DcmDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        this(context, name, factory, DATABASE_VERSION);
    }

    public DcmDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Running onCreate on every open re-ensures dcm_file each time; IF NOT EXISTS makes it a
        // no-op when the table is already there.
        onCreate(db);
    }

    /**
     * 数据库是第一次被创建的时候回调这个方法
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // rawKey is unique, so a second plain insert with the same key fails, and the manager
        // finds rows by it. drawData is declared text but receives serialized bytes, which SQLite
        // keeps as a blob.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DCM_TABLE_NAME + "(" +
                "id integer primary key autoincrement," +
                "studyUid text," +
                "seriesUid text," +
                "imageUid text," +
                "downloadType integer," +
                "fileLength integer," +
                "seriesNumber integer," +
                "rawKey text unique," +
                "dcmSavePath text," +
                "jsonSavePath text," +
                "drawData text," +
                "time text" +
                ")");
        /**
         * 在此处可以建立多个表
         */
    }

    /**
     * 数据库的版本号更新时会回调这个方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only dcm_file is dropped and rebuilt, so its rows are lost on a version change; tables
        // made by the reflection mapper stay as they are.
        db.execSQL("drop table if exists dcm_file");
        onCreate(db);
    }

    /** ------------------------------------------------------------------------------------------- */
    /**
     * 保存对象到数据库
     */
    @Override
    @Deprecated
    public void save(Object object) {
        // The table is ensured before the write, so the first save of a new class creates its
        // table.
        Class<?> clazz = object.getClass();
        createTableIfNotExists(clazz);
        save(object, clazz, getWritableDatabase());
    }

    /**
     * 内部通用保存
     *
     * @param object
     * @param clazz
     * @param db
     */
    @Deprecated
    private void save(Object object, Class<?> clazz, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // getDeclaredFields covers only fields declared on the class itself, not inherited ones,
        // which matches the columns createTableIfNotExists builds.
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    // Every value is stored as its string form; a null field stays NULL.
                    values.put(field.getName(), field.get(object) == null ? null : field.get(object) + "");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // The table name is the class name with dots turned into underscores, e.g. a.b.Note
        // becomes a_b_Note. replace removes a row clashing on the primary key before inserting, so
        // an object whose id already exists overwrites that row.
        db.replace(clazz.getName().replaceAll("\\.", "_"), null, values);
    }

    /**
     * 保存集合
     *
     * @param list
     */
    @Override
    @Deprecated
    public void saveAll(Collection list) {
        // An empty collection returns before any database work; otherwise the first element's
        // class decides the table created up front.
        if (list.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        Class<?> clazz = list.iterator().next().getClass();
        createTableIfNotExists(clazz);
        db.beginTransaction();
        try {
            for (Object object : list) {
                // Each element goes through the public save, which ensures its own class's table,
                // so mixed classes each land in their own table. The writes join this transaction
                // because getWritableDatabase hands back the same open database.
                this.save(object);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /** ------------------------------------------------------------------------------------------- */
    /**
     * 查询全部
     *
     * @param clazz Example.class
     * @param <T>
     * @return List<T>
     */
    @Override
    @Deprecated
    public <T> List<T> queryAll(Class<T> clazz) {
        // A missing table yields null rather than an empty list, so callers must check for null.
        if (!isTableExists(clazz)) {
            return null;
        }


        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(clazz.getName().replaceAll("\\.", "_"),
                null, null, null, null, null, null);
        List<T> list = this.initList(clazz, c);
        c.close();
        return list;
    }

    @Override
    public <T> List<T> queryAll(Class<T> clazz, String orderBy) {
        // Same null-on-missing-table rule; orderBy is put into the ORDER BY clause as given, e.g.
        // "id DESC".
        if (!isTableExists(clazz)) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(clazz.getName().replaceAll("\\.", "_"),
                null, null, null, null, null, orderBy);
        List<T> list = initList(clazz, c);
        c.close();
        return list;
    }

    @Override
    public <T> List<T> queryAll(Class<T> clazz, String orderBy, int limit) {
        if (!isTableExists(clazz)) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(clazz.getName().replaceAll("\\.", "_"),
                null, null, null, null, null, orderBy, String.valueOf(limit));
        List<T> list = initList(clazz, c);
        c.close();
        return list;
    }

    /**
     * 查询对象
     *
     * @param clazz
     * @param id
     * @param <T>
     * @return
     */
    @Override
    public <T> T queryById(Class<T> clazz, Object id) {
        Field fid = getFieldId(clazz);
        SQLiteDatabase db = getReadableDatabase();
        // Matches on the id or _id field found by getFieldId, falling back to _id when the class
        // has neither; unlike queryAll, there is no table check first.
        Cursor c = db.query(
                clazz.getName().replaceAll("\\.", "_"),
                null,
                (fid == null ? "_id" : fid.getName()) + " = ?",
                new String[]{String.valueOf(id)},
                null, null, null);
        List<T> list = initList(clazz, c);
        c.close();
        // Only the first matching row is returned; null covers both no match and a row that
        // initList dropped.
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * 清空表
     *
     * @param clazz
     */
    @Override
    public void clear(Class clazz) {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause removes every row but keeps the table.
        db.delete(clazz.getName().replaceAll("\\.", "_"), null, null);
    }

    @Override
    public void delete(Object object) {
        delete(object, getWritableDatabase());
    }

    private void delete(Object object, SQLiteDatabase db) {
        Field fid = getFieldId(object.getClass());
        // A class with neither id nor _id is skipped silently, since there is no key to match on.
        if (fid != null) {
            fid.setAccessible(true);
            try {
                db.delete(
                        object.getClass().getName().replaceAll("\\.", "_"),
                        fid.getName() + " = ?",
                        new String[]{String.valueOf(fid.get(object))});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除集合
     *
     * @param list
     */
    @Override
    public void deleteAll(Collection list) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        try {
            for (Object object : list) {
                // Passing db down keeps every delete in this one transaction; a reflection failure
                // inside delete is caught there, so the other deletes still commit.
                this.delete(object, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 通过游标初始化输入列表
     *
     * @param clazz
     * @param c
     * @param <T>
     * @return
     */
    private <T> List<T> initList(Class<T> clazz, Cursor c) {
        List<T> list = new ArrayList<T>();
        T obj = null;
        // Any exception within a row drops that whole row and moves on. This covers an unknown
        // column, unparsable text and an empty string for a char. A NULL column leaves the field
        // as allocated.
        UnsafeAllocator allocator = UnsafeAllocator.create();
        while (c.moveToNext()) {
            try {
                obj = allocator.newInstance(clazz);
                // For classes without id or _id, skip drops the first column once, because their
                // tables start with the generated _id column, which has no field. Example: columns
                // (_id, title, size) map only title and size. With an id field, the flag stays
                // true, the check fails on every column, and nothing is skipped.
                boolean skip = true;
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (skip && getFieldId(clazz) == null) {
                        skip = !skip;
                        continue;
                    }
                    // Columns map to fields by exact name.
                    Field field = clazz.getDeclaredField(c.getColumnName(i));
                    Class<?> column = field.getType();
                    field.setAccessible(true);
                    // Each column is read as text and parsed by the field's type, e.g. stored "42"
                    // puts Integer.parseInt("42") = 42 into an int field.
                    String value = c.getString(i);
                    if (value == null) continue;

                    if (column.equals(Byte.class) || column.equals(byte.class)) {
                        field.set(obj, Byte.parseByte(value));

                    } else if (column.equals(Short.class) || column.equals(short.class)) {
                        field.set(obj, Short.parseShort(value));

                    } else if (column.equals(Integer.class) || column.equals(int.class)) {
                        field.set(obj, Integer.parseInt(value));

                    } else if (column.equals(Long.class) || column.equals(long.class)) {
                        field.set(obj, Long.parseLong(value));

                    } else if (column.equals(Float.class) || column.equals(float.class)) {
                        field.set(obj, Float.parseFloat(value));

                    } else if (column.equals(Double.class) || column.equals(double.class)) {
                        field.set(obj, Double.parseDouble(value));

                    } else if (column.equals(Character.class) || column.equals(char.class)) {
                        field.set(obj, value.charAt(0));

                    } else if (column.equals(Boolean.class) || column.equals(boolean.class)) {
                        field.set(obj, Boolean.parseBoolean(value));

                    } else if (column.equals(String.class)) {
                        field.set(obj, value);

                    }
                }
                // A row is added only after all its columns are handled; fields of types outside
                // the list above are left at their defaults without error.
                list.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 查看表是否存在
     *
     * @param clazz
     * @return
     */
    private boolean isTableExists(Class<?> clazz) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(
                "sqlite_master",
                null,
                "type = 'table' and name = ?",
                new String[]{clazz.getName().replaceAll("\\.", "_")},
                null, null, null);
        // sqlite_master has one row per table, so any row for this name means the table exists.
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }

    /**
     * 保证表的存在
     *
     * @param clazz
     */
    private void createTableIfNotExists(Class<?> clazz) {
        // Columns get no declared type, so each value keeps the type it was written with; save
        // writes only text or NULL.
        if (!isTableExists(clazz)) {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(clazz.getName().replaceAll("\\.", "_"));
            sb.append(" (");
            Field fid = getFieldId(clazz);
            if (fid == null) {
                // Without an id field, a generated integer _id key is added, which initList skips
                // when reading back.
                sb.append("_id Integer PRIMARY KEY AUTOINCREMENT,");
            } else {
                sb.append(fid.getName());
                // An id or _id field becomes the primary key, with no declared type.
                sb.append("  PRIMARY KEY, ");
            }
            for (Field f : clazz.getDeclaredFields()) {
                int m = f.getModifiers();
                // 忽略主键和静态变量
                if (f.equals(fid) || Modifier.isStatic(m)) continue;
                sb.append(f.getName());
                sb.append(",");
            }
            // Drops the trailing comma before closing, e.g. a.b.User with fields id, name and age
            // gives "CREATE TABLE IF NOT EXISTS a_b_User (id  PRIMARY KEY, name,age)".
            sb.deleteCharAt(sb.length() - 1).append(")");
            db.execSQL(sb.toString());
        }
    }

    /**
     * 获取主键字段
     *
     * @param clazz
     * @return
     */
    private Field getFieldId(Class<?> clazz) {
        // Tries a field named id first, then _id; null means neither exists, and the second miss
        // prints a stack trace.
        Field fid = null;
        try {
            fid = clazz.getDeclaredField("id");
        } catch (NoSuchFieldException e) {
            try {
                fid = clazz.getDeclaredField("_id");
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
            }
        }
        return fid;
    }
    /** 下面方法跟上面为同一个数据库*/
    /**
     * 插入数据
     *
     * @param tableName 表名
     * @param values    数据集合
     */
    @Override
    public long insert(String tableName, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the new row id, or -1 on failure, such as a duplicate rawKey in dcm_file,
        // without throwing.
        return db.insert(tableName, null, values);
    }

    public long insertOrUpdate(String tableName, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // replaceOrThrow deletes a row conflicting on a unique or primary key and inserts this
        // one, so a repeated rawKey replaces the old row under a new id; unlike insert, it throws
        // on failure.
        return db.replaceOrThrow(tableName, null, values);
    }

    /**
     * 通过ContentValues的集合插入数据
     *
     * @param tableName
     * @param values
     */
    public void insertList(String tableName, ArrayList<ContentValues> values) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A failing insert returns -1 without throwing, so the loop goes on and the other
                // rows still commit.
                db.insert(tableName, null, value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 简单的查询的方法
     *
     * @param tableName 表的名字
     * @param field     查询的字段名
     * @return Cursor
     */
    @Override
    public Cursor query(String tableName, String[] field) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null field array selects every column.
        Cursor cursor = db.query(tableName, field, null, null, null, null, null);
        return cursor;
    }

    /**
     * 根据field字段查询某个字段
     *
     * @param tableName
     * @param field
     * @param selectionArgs
     * @param value         条件中的值
     * @return Cursor
     */
    @Override
    public Cursor query(String tableName, String field, String[] selectionArgs, int value) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String selection = field + "=?";
        // The array named selectionArgs is used as the column list, and value is the only bound
        // argument, e.g. field downloadType with value 2 gives downloadType=? bound to "2".
        Cursor cursor = sqLiteDatabase.query(tableName, selectionArgs, selection, new String[]{String.valueOf(value)}, null, null, null);
        return cursor;
    }

    /**
     * 通过多个条件查某个字段
     *
     * @param tableName      表名字
     * @param field          返回某个字段集合
     * @param selection      查询条件
     * @param selectionArgs  条件的参数
     * @param groupBy        某个字段内容相同时合并为一行
     * @param having         分组后的过滤条件
     * @param orderBy        对某个字段进行排序
     */
    @Override
    public Cursor query(String tableName, String[] field, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(tableName, field, selection, selectionArgs, groupBy, having, orderBy);
        return cursor;
    }

    /**
     * 使用sql进行查询操作
     *
     * @param sql
     * @return Cursor
     */
    @Override
    public Cursor rawQuery(String sql) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The SQL runs as given, with no bound arguments, so any values must already be in the
        // string.
        return sqLiteDatabase.rawQuery(sql, null);
    }

    /**
     * 使用sql进行查询操作，传入sql的参数
     *
     * @param sql
     * @param args
     * @return Cursor
     */
    @Override
    public Cursor rawQueryArgs(String sql, String[] args) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Each ? in sql is bound, in order, from args.
        return sqLiteDatabase.rawQuery(sql, args);
    }

    /**
     * 执行sql语句  update delete alter
     *
     * @param sql
     */
    public void execSQL(String sql) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * 执行sql语句  update delete alter
     *
     * @param sql
     */
    public void execSQL(String sql, Object[] objects) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, objects);
    }

    public void execSQLList(ArrayList<String> sqls) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String sql : sqls) {
                // execSQL throws on a bad statement, which skips setTransactionSuccessful, so
                // endTransaction rolls back the whole list.
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除某条记录，并返回删除的记录数
     *
     * @param deleteName
     * @param i
     */
    @Override
    public int del(String deleteName, int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on a column named _id, the key generated for reflected classes without an id
        // field; returns the number of rows removed.
        int count = db.delete(deleteName, "_id=?", new String[]{String.valueOf(i)});
        return count;
    }

    /**
     * 删除某个表的一些记录
     *
     * @param table       表名
     * @param whereClause 删除的条件
     * @param whereArgs   条件的值
     */
    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * 给某个表的数据进行更新
     *
     * @param tableName
     * @param values
     * @return int
     */
    @Override
    public int update(String tableName, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause writes these values into every row of the table.
        return db.update(tableName, values, null, null);
    }

    /**
     * 更新某个表的记录
     *
     * @param tableName   表名
     * @param values      更改的值
     * @param whereClause 更改哪一行
     * @param whereArgs   条件的值
     */
    @Override
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * 销毁数据库
     */
    public void destoryDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        // getWritableDatabase opens the database if needed, so this call may open it only to close
        // it.
        if (db.isOpen()) {
            db.close();
        }
    }
}

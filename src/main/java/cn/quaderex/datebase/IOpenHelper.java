package cn.quaderex.datebase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collection;
import java.util.List;

/**
 * Database access used by DcmDatabaseHelper. It offers reflective per-class storage and table-name
 * calls that return Cursors the caller must close.
 */
public interface IOpenHelper {

    /**
     * 保存对象到数据库
     */
    @Deprecated
    public void save(Object object);

    /**
     * 保存集合
     *
     * @param list
     */
    @Deprecated
    public void saveAll(Collection list);

    /**
     * 查询全部
     *
     * @param clazz Example.class
     * @param <T>
     * @return List<T>
     */
    public <T> List<T> queryAll(Class<T> clazz);

    /**
     * 查询全部
     *
     * @param clazz Example.class
     * @param orderBy 排序
     * @param <T>
     * @return List<T>
     */
    public <T> List<T> queryAll(Class<T> clazz,String orderBy);

    /**
     * 查询全部
     * @param clazz
     * @param orderBy
     * @param limit
     * @param <T>
     * @return
     */
    public <T> List<T> queryAll(Class<T> clazz,String orderBy,int limit);

    /**
     * 查询对象
     *
     * @param clazz
     * @param id
     * @param <T>
     * @return
     */
    public <T> T queryById(Class<T> clazz, Object id);

    /**
     * 清空表
     *
     * @param clazz
     */
    public void clear(Class clazz);

    /**
     * 删除一个对象
     *
     * @param object
     */
    public void delete(Object object);

    /**
     * 删除集合
     *
     * @param list
     */
    public void deleteAll(Collection list);

    /**
     * 插入数据
     *
     * @param tableName
     * @param values
     */
    public long insert(String tableName, ContentValues values);

    public Cursor query(String tableName, String[] field);

    /**
     * selectionArgs is the list of returned columns; value is matched against the column field.
     */
    public Cursor query(String tableName, String field, String[] selectionArgs, int value);

    public Cursor query(String tableName, String[] field, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy);

    public Cursor rawQuery(String sql);

    public Cursor rawQueryArgs(String sql, String[] args);

    /**
     * Deletes by the _id column and returns the number of rows removed.
     */
    public int del(String deleteName, int i);

    public int delete(String table, String whereClause, String[] whereArgs);

    /**
     * No where clause, so the values are applied to every row.
     */
    public int update(String tableName, ContentValues values);

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs);
}

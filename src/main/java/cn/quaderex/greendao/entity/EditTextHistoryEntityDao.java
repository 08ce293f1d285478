/*
 * Maps EditTextHistoryEntity to a SQLite table through greenDAO. Properties fixes the index, Java
 * type and column name of each field, createTable and dropTable issue the DDL, bindValues writes
 * an entity into a statement, and readKey and readEntity read rows back. All of them share one
 * column order: id, ACCOUNT_NUMBER, ADD_DATE, bound at SQL positions 1 to 3 and read at cursor
 * offsets +0 to +2.
 */
package cn.quaderex.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EditTextHistoryEntityDao extends AbstractDao<EditTextHistoryEntity, Long> {
    public static final String TABLENAME = "list_history.db";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountNumber = new Property(1, String.class, "accountNumber", false, "ACCOUNT_NUMBER");
        public final static Property AddDate = new Property(2, long.class, "addDate", false, "ADD_DATE");
    }

    public EditTextHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public EditTextHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表格
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ACCOUNT_NUMBER is UNIQUE, so a plain insert of an account number already stored fails.
        // ADD_DATE is NOT NULL and always gets a value, because the entity field is a primitive
        // long.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_NUMBER\" TEXT UNIQUE ," + // 1: accountNumber
                "\"ADD_DATE\" INTEGER NOT NULL );"); // 2: addDate
    }

    /**
     * 删除表格
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EditTextHistoryEntity entity) {
        // Clearing first matters when a prepared statement is reused. A null id or account number
        // is then left unbound and stored as SQL NULL, not as the previous entity's value, and a
        // null id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(2, accountNumber);
        }
        stmt.bindLong(3, entity.getAddDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EditTextHistoryEntity entity) {
        // Same binding as the DatabaseStatement overload; the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(2, accountNumber);
        }
        stmt.bindLong(3, entity.getAddDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EditTextHistoryEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so id is at offset,
        // accountNumber at offset+1 and addDate at offset+2. Only addDate is read without a null
        // check.
        EditTextHistoryEntity entity = new EditTextHistoryEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountNumber
                cursor.getLong(offset + 2) // addDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EditTextHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddDate(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(EditTextHistoryEntity entity, long rowId) {
        // Stores the insert's row id back on the entity. An entity built with the two-argument
        // constructor has a null id before the insert and the new row id after it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EditTextHistoryEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EditTextHistoryEntity entity) {
        // Unlike getKey, this does not accept null; it throws NullPointerException for a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

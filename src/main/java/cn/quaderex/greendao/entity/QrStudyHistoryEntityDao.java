/*
 * Maps QrStudyHistoryEntity to the QR_STUDY_HISTORY_ENTITY SQLite table through greenDAO.
 * Properties gives each field a zero-based index that is also its cursor offset. bindValues writes
 * fields into statement parameters numbered index plus one, and readEntity reads them back by
 * offset. createTable, Properties, both bindValues overloads and both readEntity methods must
 * therefore list the 23 columns in the same order. The AbstractDao base class calls these hooks:
 * bindValues when writing, updateKeyAfterInsert after an insert, and readKey, readEntity and
 * getKey when loading or tracking rows.
 */
package cn.quaderex.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QR_STUDY_HISTORY_ENTITY".
*/
public class QrStudyHistoryEntityDao extends AbstractDao<QrStudyHistoryEntity, Long> {

    /**
     * Same name as the literal quoted in createTable and dropTable. Changing one without the
     * others would make them refer to different tables.
     */
    public static final String TABLENAME = "QR_STUDY_HISTORY_ENTITY";

    /**
     * Properties of entity QrStudyHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity. Id is the only property
         * flagged as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudyId = new Property(1, String.class, "studyId", false, "STUDY_ID");
        public final static Property User = new Property(2, String.class, "user", false, "USER");
        public final static Property PntStudyUuid = new Property(3, String.class, "pntStudyUuid", false, "PNT_STUDY_UUID");
        public final static Property StudyUuid = new Property(4, String.class, "studyUuid", false, "STUDY_UUID");
        public final static Property PatName = new Property(5, String.class, "patName", false, "PAT_NAME");
        public final static Property PatGender = new Property(6, String.class, "patGender", false, "PAT_GENDER");
        public final static Property PatAge = new Property(7, String.class, "patAge", false, "PAT_AGE");
        public final static Property PatNo = new Property(8, String.class, "patNo", false, "PAT_NO");
        public final static Property ClinicId = new Property(9, String.class, "clinicId", false, "CLINIC_ID");
        public final static Property StudyTime = new Property(10, String.class, "studyTime", false, "STUDY_TIME");
        public final static Property StudyNo = new Property(11, String.class, "studyNo", false, "STUDY_NO");
        /**
         * int-typed properties map to INTEGER NOT NULL columns, which is why readEntity reads them
         * with getInt and no isNull check.
         */
        public final static Property Favor = new Property(12, int.class, "favor", false, "FAVOR");
        public final static Property HospitalCode = new Property(13, String.class, "hospitalCode", false, "HOSPITAL_CODE");
        public final static Property HospitalName = new Property(14, String.class, "hospitalName", false, "HOSPITAL_NAME");
        public final static Property Modality = new Property(15, String.class, "modality", false, "MODALITY");
        public final static Property FtReport = new Property(16, int.class, "ftReport", false, "FT_REPORT");
        public final static Property FtFilm = new Property(17, int.class, "ftFilm", false, "FT_FILM");
        public final static Property PacsReport = new Property(18, int.class, "pacsReport", false, "PACS_REPORT");
        public final static Property Count = new Property(19, int.class, "count", false, "COUNT");
        public final static Property IdCard = new Property(20, String.class, "idCard", false, "ID_CARD");
        public final static Property RpFlag = new Property(21, int.class, "rpFlag", false, "RP_FLAG");
        public final static Property Sr = new Property(22, int.class, "sr", false, "SR");
    }


    /**
     * Builds the DAO without a session. The two-argument form below also hands a DaoSession to the
     * base class.
     */
    public QrStudyHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public QrStudyHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in the prefix keeps the SQL well formed. createTable(db, true) sends
        // CREATE TABLE IF NOT EXISTS "QR_STUDY_HISTORY_ENTITY" (...), which does nothing when the
        // table already exists. With false it sends CREATE TABLE "QR_STUDY_HISTORY_ENTITY" (...),
        // which SQLite rejects if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT columns, and int fields become INTEGER NOT NULL. _id
        // is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a new, increasing id whenever
        // none is bound and does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"QR_STUDY_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STUDY_ID\" TEXT," + // 1: studyId
                "\"USER\" TEXT," + // 2: user
                "\"PNT_STUDY_UUID\" TEXT," + // 3: pntStudyUuid
                "\"STUDY_UUID\" TEXT," + // 4: studyUuid
                "\"PAT_NAME\" TEXT," + // 5: patName
                "\"PAT_GENDER\" TEXT," + // 6: patGender
                "\"PAT_AGE\" TEXT," + // 7: patAge
                "\"PAT_NO\" TEXT," + // 8: patNo
                "\"CLINIC_ID\" TEXT," + // 9: clinicId
                "\"STUDY_TIME\" TEXT," + // 10: studyTime
                "\"STUDY_NO\" TEXT," + // 11: studyNo
                "\"FAVOR\" INTEGER NOT NULL ," + // 12: favor
                "\"HOSPITAL_CODE\" TEXT," + // 13: hospitalCode
                "\"HOSPITAL_NAME\" TEXT," + // 14: hospitalName
                "\"MODALITY\" TEXT," + // 15: modality
                "\"FT_REPORT\" INTEGER NOT NULL ," + // 16: ftReport
                "\"FT_FILM\" INTEGER NOT NULL ," + // 17: ftFilm
                "\"PACS_REPORT\" INTEGER NOT NULL ," + // 18: pacsReport
                "\"COUNT\" INTEGER NOT NULL ," + // 19: count
                "\"ID_CARD\" TEXT," + // 20: idCard
                "\"RP_FLAG\" INTEGER NOT NULL ," + // 21: rpFlag
                "\"SR\" INTEGER NOT NULL );"); // 22: sr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) yields DROP TABLE IF EXISTS "QR_STUDY_HISTORY_ENTITY", which is a
        // no-op when the table is absent. With false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QR_STUDY_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QrStudyHistoryEntity entity) {
        // Clearing first matters because greenDAO reuses statements across entities. A null field
        // below is skipped rather than bound, and without the reset it would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so it is NULL and SQLite generates the key on
        // insert. A set id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String studyId = entity.getStudyId();
        if (studyId != null) {
            // Parameter number is the property index plus one: studyId has index 1, so it binds at
            // 2.
            stmt.bindString(2, studyId);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, user);
        }
 
        String pntStudyUuid = entity.getPntStudyUuid();
        if (pntStudyUuid != null) {
            stmt.bindString(4, pntStudyUuid);
        }
 
        String studyUuid = entity.getStudyUuid();
        if (studyUuid != null) {
            stmt.bindString(5, studyUuid);
        }
 
        String patName = entity.getPatName();
        if (patName != null) {
            stmt.bindString(6, patName);
        }
 
        String patGender = entity.getPatGender();
        if (patGender != null) {
            stmt.bindString(7, patGender);
        }
 
        String patAge = entity.getPatAge();
        if (patAge != null) {
            stmt.bindString(8, patAge);
        }
 
        String patNo = entity.getPatNo();
        if (patNo != null) {
            stmt.bindString(9, patNo);
        }
 
        String clinicId = entity.getClinicId();
        if (clinicId != null) {
            stmt.bindString(10, clinicId);
        }
 
        String studyTime = entity.getStudyTime();
        if (studyTime != null) {
            stmt.bindString(11, studyTime);
        }
 
        String studyNo = entity.getStudyNo();
        if (studyNo != null) {
            stmt.bindString(12, studyNo);
        }
        // int fields are always bound because they cannot be null. Parameter 13 is the FAVOR
        // column, at property index 12.
        stmt.bindLong(13, entity.getFavor());
 
        String hospitalCode = entity.getHospitalCode();
        if (hospitalCode != null) {
            stmt.bindString(14, hospitalCode);
        }
 
        String hospitalName = entity.getHospitalName();
        if (hospitalName != null) {
            stmt.bindString(15, hospitalName);
        }
 
        String modality = entity.getModality();
        if (modality != null) {
            stmt.bindString(16, modality);
        }
        // Parameters 17 to 20 are ftReport, ftFilm, pacsReport and count, matching property
        // indices 16 to 19.
        stmt.bindLong(17, entity.getFtReport());
        stmt.bindLong(18, entity.getFtFilm());
        stmt.bindLong(19, entity.getPacsReport());
        stmt.bindLong(20, entity.getCount());
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(21, idCard);
        }
        // Parameters 22 and 23 close the 23-column list. A new column would need a parameter 24
        // here, in the SQLiteStatement overload, in both readEntity methods, in Properties and in
        // createTable.
        stmt.bindLong(22, entity.getRpFlag());
        stmt.bindLong(23, entity.getSr());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but against the platform
     * SQLiteStatement. The two must stay identical, or rows written through one path would differ
     * from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QrStudyHistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, user);
        }
 
        String pntStudyUuid = entity.getPntStudyUuid();
        if (pntStudyUuid != null) {
            stmt.bindString(4, pntStudyUuid);
        }
 
        String studyUuid = entity.getStudyUuid();
        if (studyUuid != null) {
            stmt.bindString(5, studyUuid);
        }
 
        String patName = entity.getPatName();
        if (patName != null) {
            stmt.bindString(6, patName);
        }
 
        String patGender = entity.getPatGender();
        if (patGender != null) {
            stmt.bindString(7, patGender);
        }
 
        String patAge = entity.getPatAge();
        if (patAge != null) {
            stmt.bindString(8, patAge);
        }
 
        String patNo = entity.getPatNo();
        if (patNo != null) {
            stmt.bindString(9, patNo);
        }
 
        String clinicId = entity.getClinicId();
        if (clinicId != null) {
            stmt.bindString(10, clinicId);
        }
 
        String studyTime = entity.getStudyTime();
        if (studyTime != null) {
            stmt.bindString(11, studyTime);
        }
 
        String studyNo = entity.getStudyNo();
        if (studyNo != null) {
            stmt.bindString(12, studyNo);
        }
        stmt.bindLong(13, entity.getFavor());
 
        String hospitalCode = entity.getHospitalCode();
        if (hospitalCode != null) {
            stmt.bindString(14, hospitalCode);
        }
 
        String hospitalName = entity.getHospitalName();
        if (hospitalName != null) {
            stmt.bindString(15, hospitalName);
        }
 
        String modality = entity.getModality();
        if (modality != null) {
            stmt.bindString(16, modality);
        }
        stmt.bindLong(17, entity.getFtReport());
        stmt.bindLong(18, entity.getFtFilm());
        stmt.bindLong(19, entity.getPacsReport());
        stmt.bindLong(20, entity.getCount());
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(21, idCard);
        }
        stmt.bindLong(22, entity.getRpFlag());
        stmt.bindLong(23, entity.getSr());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every read so that the entity's columns can start anywhere in the cursor
        // row. With offset 5, the id comes from column 5 and sr from column 27. A NULL id column
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QrStudyHistoryEntity readEntity(Cursor cursor, int offset) {
        // Reads the 23 columns positionally into the full constructor, whose parameter order must
        // match. The id and text columns go through isNull so SQL NULL becomes Java null, while
        // int columns are read directly with getInt.
        QrStudyHistoryEntity entity = new QrStudyHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pntStudyUuid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studyUuid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // patName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // patGender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // patAge
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // patNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // clinicId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // studyTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // studyNo
            cursor.getInt(offset + 12), // favor
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hospitalCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hospitalName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // modality
            cursor.getInt(offset + 16), // ftReport
            cursor.getInt(offset + 17), // ftFilm
            cursor.getInt(offset + 18), // pacsReport
            cursor.getInt(offset + 19), // count
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // idCard
            cursor.getInt(offset + 21), // rpFlag
            cursor.getInt(offset + 22) // sr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QrStudyHistoryEntity entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructor-based readEntity. All 23 fields are overwritten, so nothing of the
        // instance's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPntStudyUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStudyUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPatName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPatGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPatAge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPatNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClinicId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStudyTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStudyNo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFavor(cursor.getInt(offset + 12));
        entity.setHospitalCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHospitalName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setModality(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFtReport(cursor.getInt(offset + 16));
        entity.setFtFilm(cursor.getInt(offset + 17));
        entity.setPacsReport(cursor.getInt(offset + 18));
        entity.setCount(cursor.getInt(offset + 19));
        entity.setIdCard(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRpFlag(cursor.getInt(offset + 21));
        entity.setSr(cursor.getInt(offset + 22));
     }
    
    /**
     * Copies the row id SQLite assigned into the entity, so that later updates and deletes address
     * this row, and returns that id as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(QrStudyHistoryEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey(QrStudyHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads the entity directly, so the argument must not be null. It returns
     * false for an entity that has never been inserted and has no id set.
     */
    @Override
    public boolean hasKey(QrStudyHistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

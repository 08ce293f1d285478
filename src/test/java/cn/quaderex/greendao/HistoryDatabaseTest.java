package cn.quaderex.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import cn.quaderex.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.greendao.entity.EditTextHistoryEntityDao;
import cn.quaderex.greendao.entity.QrStudyHistoryEntity;
import cn.quaderex.greendao.entity.QrStudyHistoryEntityDao;
import cn.quaderex.model.entity.SeriesEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local history: the room numbers of video consultation and the scanned QR studies, as their presenters use GreenDaoUtils. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    /** A new process starts with no open database; then MainActivity.onCreate calls init. */
    @Before
    public void startProcess() throws Exception {
        for (String name : new String[] {"sInstance", "sDaoMaster", "mLastDb"}) {
            Field field = GreenDaoUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        GreenDaoUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void openingTheDatabaseCreatesBothTables() {
        Database db = GreenDaoUtils.getInstance().getDaoSession(GreenDaoUtils.LIST_HISTORY_DB).getDatabase();
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(tables.toString(), tables.contains(EditTextHistoryEntityDao.TABLENAME));
        assertTrue(tables.toString(), tables.contains(QrStudyHistoryEntityDao.TABLENAME));
    }

    @Test
    public void savedRoomAndScannedStudyAreFoundAgain() {
        // ConferenceLoginPresenterImpl.saveRoomsHistory after each connect; room 1234 is entered twice.
        EditTextHistoryEntityDao rooms = GreenDaoUtils.getInstance().getDaoSession("list_history.db").getEditTextHistoryEntityDao();
        rooms.insertOrReplace(new EditTextHistoryEntity("1234", 1000L));
        rooms.insertOrReplace(new EditTextHistoryEntity("5678", 2000L));
        rooms.insertOrReplace(new EditTextHistoryEntity("1234", 3000L));

        // CloudFilmPresenterImpl.insertNoRepeat then getHistoryList: the app switches to the other file.
        SeriesEntity study = new SeriesEntity("李四", "M", "第一人民医院");
        study.setPntStudyUuid("pnt-1");
        QrStudyHistoryEntity row = new QrStudyHistoryEntity();
        row.setData(study, "13800000000");
        GreenDaoUtils.getInstance().getDaoSession("qr_history.db").getQrStudyHistoryEntityDao().insert(row);
        List<QrStudyHistoryEntity> scanned = GreenDaoUtils.getInstance().getDaoSession("qr_history.db")
                .getQrStudyHistoryEntityDao().queryBuilder()
                .where(QrStudyHistoryEntityDao.Properties.User.eq("13800000000"))
                .orderDesc(QrStudyHistoryEntityDao.Properties.Id).build().list();
        assertEquals(1, scanned.size());
        assertEquals("李四", scanned.get(0).getPatName());
        assertEquals("pnt-1", scanned.get(0).getPntStudyUuid());

        // ConferenceLoginPresenterImpl.getRoomsHistoryList, back on the first file: each room once, newest first.
        List<EditTextHistoryEntity> list = GreenDaoUtils.getInstance().getDaoSession("list_history.db")
                .getEditTextHistoryEntityDao().queryBuilder()
                .orderDesc(EditTextHistoryEntityDao.Properties.AddDate).list();
        assertEquals(2, list.size());
        assertEquals("1234", list.get(0).getAccountNumber());
        assertEquals("5678", list.get(1).getAccountNumber());
    }
}

/*
 * A greenDAO session for two entity types, built from the per-DAO configs that DaoMaster supplies.
 * The constructor clones each config so that identity-scope state belongs to this session alone,
 * applies the requested scope type, then creates the two DAOs. It registers each DAO under its
 * entity class so generic session calls can find it. clear() empties both identity scopes,
 * dropping cached entities without touching the database.
 */
package cn.quaderex.greendao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig editTextHistoryEntityDaoConfig;
    private final DaoConfig qrStudyHistoryEntityDaoConfig;

    private final EditTextHistoryEntityDao editTextHistoryEntityDao;
    private final QrStudyHistoryEntityDao qrStudyHistoryEntityDao;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain both DAO classes; a missing entry makes get return null and clone
        // throw NullPointerException.
        editTextHistoryEntityDaoConfig = daoConfigMap.get(EditTextHistoryEntityDao.class).clone();
        editTextHistoryEntityDaoConfig.initIdentityScope(type);

        qrStudyHistoryEntityDaoConfig = daoConfigMap.get(QrStudyHistoryEntityDao.class).clone();
        qrStudyHistoryEntityDaoConfig.initIdentityScope(type);


        editTextHistoryEntityDao = new EditTextHistoryEntityDao(editTextHistoryEntityDaoConfig, this);
        qrStudyHistoryEntityDao = new QrStudyHistoryEntityDao(qrStudyHistoryEntityDaoConfig, this);

        registerDao(EditTextHistoryEntity.class, editTextHistoryEntityDao);
        registerDao(QrStudyHistoryEntity.class, qrStudyHistoryEntityDao);
    }

    public void clear() {
        editTextHistoryEntityDaoConfig.clearIdentityScope();
        qrStudyHistoryEntityDaoConfig.clearIdentityScope();
    }

    public EditTextHistoryEntityDao getEditTextHistoryEntityDao() {
        return editTextHistoryEntityDao;
    }

    public QrStudyHistoryEntityDao getQrStudyHistoryEntityDao() {
        return qrStudyHistoryEntityDao;
    }

}

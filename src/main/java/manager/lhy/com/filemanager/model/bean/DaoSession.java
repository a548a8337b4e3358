/*
 * Built by DaoMaster.newSession(), it clones the master's config for each of the six DAOs and
 * gives each clone the requested identity scope. It then registers each DAO under its entity
 * class, so session-level calls find the right DAO. The getters return the same DAO instances for
 * the whole life of the session.
 */
package manager.lhy.com.filemanager.model.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, all sharing this session's database and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final AppLockBeanDao appLockBeanDao;
    private final CompressImgDao compressImgDao;
    private final DeleteBeanDao deleteBeanDao;
    private final SelectImageDao selectImageDao;
    private final SelectVideoDao selectVideoDao;
    private final VaultEntityDao vaultEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) must run first; each DAO below is handed this session.
        super(db);

        appLockBeanDao = new AppLockBeanDao(config(daoConfigMap, AppLockBeanDao.class, type), this);
        compressImgDao = new CompressImgDao(config(daoConfigMap, CompressImgDao.class, type), this);
        deleteBeanDao = new DeleteBeanDao(config(daoConfigMap, DeleteBeanDao.class, type), this);
        selectImageDao = new SelectImageDao(config(daoConfigMap, SelectImageDao.class, type), this);
        selectVideoDao = new SelectVideoDao(config(daoConfigMap, SelectVideoDao.class, type), this);
        vaultEntityDao = new VaultEntityDao(config(daoConfigMap, VaultEntityDao.class, type), this);

        // Mapping entity classes to DAOs lets generic session calls such as insert(entity) pick
        // the DAO from the entity's class.
        registerDao(AppLockBean.class, appLockBeanDao);
        registerDao(CompressImg.class, compressImgDao);
        registerDao(DeleteBean.class, deleteBeanDao);
        registerDao(SelectImage.class, selectImageDao);
        registerDao(SelectVideo.class, selectVideoDao);
        registerDao(VaultEntity.class, vaultEntityDao);
    }

    /** A copy of the master's config for one DAO, with its own identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps identity caches per session, because the master's map is shared by every
        // session; a DAO class not registered in DaoMaster makes get() return null and fails here
        // with a NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public AppLockBeanDao getAppLockBeanDao() {
        return appLockBeanDao;
    }

    public CompressImgDao getCompressImgDao() {
        return compressImgDao;
    }

    public DeleteBeanDao getDeleteBeanDao() {
        return deleteBeanDao;
    }

    public SelectImageDao getSelectImageDao() {
        return selectImageDao;
    }

    public SelectVideoDao getSelectVideoDao() {
        return selectVideoDao;
    }

    public VaultEntityDao getVaultEntityDao() {
        return vaultEntityDao;
    }
}

/*
 * Builds a greenDAO session over the database with its own copy of the OptionalRateDao
 * configuration and identity scope, and exposes that DAO.
 */
package com.melvolio.anyrate.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.melvolio.anyrate.db.model.OptionalRate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig optionalRateDaoConfig;
 
    private final OptionalRateDao optionalRateDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set below belongs to this session alone; the map has this
        // entry only because DaoMaster registered OptionalRateDao.
        optionalRateDaoConfig = daoConfigMap.get(OptionalRateDao.class).clone();
        optionalRateDaoConfig.initIdentityScope(type);

        optionalRateDao = new OptionalRateDao(optionalRateDaoConfig, this);
        registerDao(OptionalRate.class, optionalRateDao);
    }


    public OptionalRateDao getOptionalRateDao() {
        return optionalRateDao;
    }

}

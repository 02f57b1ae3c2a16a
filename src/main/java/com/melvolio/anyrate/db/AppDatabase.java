/*
 * Single process-wide instance holding the session that DatabaseInitializer sets.
 * getOptionalRateDao works only after init has run; before that, daoSession is null.
 */
package com.melvolio.anyrate.db;

import com.melvolio.anyrate.db.dao.DaoSession;
import com.melvolio.anyrate.db.dao.OptionalRateDao;

/**
 * Holds the DaoSession that DatabaseInitializer opens at startup.
 */
public class AppDatabase {

    private static final AppDatabase instance = new AppDatabase();

    private DaoSession daoSession;

    public static AppDatabase getInstance() {
        return instance;
    }

    void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public OptionalRateDao getOptionalRateDao() {
        return daoSession.getOptionalRateDao();
    }

}

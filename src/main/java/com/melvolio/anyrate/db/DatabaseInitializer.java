/*
 * Opens the database, hands the session to AppDatabase and seeds three default currencies on first
 * run. init must run before anything calls AppDatabase.getOptionalRateDao.
 */
package com.melvolio.anyrate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvolio.anyrate.db.dao.DaoMaster;
import com.melvolio.anyrate.db.dao.DaoSession;
import com.melvolio.anyrate.db.dao.OptionalRateDao;
import com.melvolio.anyrate.db.model.OptionalRate;

/**
 * Opens the database for AppDatabase. Runs before AnyRateApplication builds its maps, so it must
 * not read them.
 */
public class DatabaseInitializer {

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "anyrate-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        AppDatabase.getInstance().setDaoSession(daoSession);

        // 首次安装：写入默认币种，美元为基准
        OptionalRateDao rateDao = daoSession.getOptionalRateDao();
        // Seeds only when the table is empty, so deleting every row brings the defaults back on
        // the next start.
        if (rateDao.count() == 0) {
            // Null ids leave the keys to the database, and serial 1 to 3 gives the display order.
            rateDao.insertInTx(new OptionalRate(null, "美元", "1", "USD", 1, 1),
                    new OptionalRate(null, "人民币", "0", "CNY", 2, 0),
                    new OptionalRate(null, "欧元", "0", "EUR", 3, 0));
        }
    }

}

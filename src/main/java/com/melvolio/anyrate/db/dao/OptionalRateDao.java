/*
 * Maps OptionalRate objects to rows of the OPTIONAL_RATE table for greenDAO: it creates and drops
 * the table, binds an entity's fields into insert and update statements, and reads cursor rows
 * back into entities. Columns keep one order everywhere, so the property ordinal, the position in
 * CREATE TABLE, the cursor offset and the bind index minus one all match. queryAll and saveAll
 * give callers the rates ordered by serial and a transactional update of that list.
 */
package com.melvolio.anyrate.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvolio.anyrate.db.model.OptionalRate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class OptionalRateDao extends AbstractDao<OptionalRate, Long> {

    public static final String TABLENAME = "OPTIONAL_RATE";

    /**
     * Properties of entity OptionalRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is an INTEGER PRIMARY KEY, an alias of SQLite's rowid, so a null id lets SQLite pick
         * one on insert.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property nameProperty = new Property(1, String.class, "name", false, "NAME");
        public final static Property priceProperty = new Property(2, String.class, "price", false, "PRICE");
        public final static Property codeProperty = new Property(3, String.class, "code", false, "CODE");
        public final static Property serialProperty = new Property(4, int.class, "serial", false, "SERIAL");
        public final static Property isReferenceProperty = new Property(5, int.class, "isReference", false, "IS_REFERENCE");
    };


    public OptionalRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OPTIONAL_RATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRICE\" TEXT," + // 2: price
                "\"CODE\" TEXT," + // 3: code
                "\"SERIAL\" INTEGER NOT NULL ," + // 4: serial
                "\"IS_REFERENCE\" INTEGER NOT NULL );"); // 5: isReference
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPTIONAL_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OptionalRate entity) {
        // Clearing first matters for a reused statement: a null field below is left unbound, and
        // clearing makes it store NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert leaves the key to SQLite and
            // updateKeyAfterInsert writes it back.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        // serial and isReference are primitive ints backing NOT NULL columns, so they are always
        // bound.
        stmt.bindLong(5, entity.getSerial());
        stmt.bindLong(6, entity.getIsReference());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column after offset; a NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OptionalRate readEntity(Cursor cursor, int offset) {
        // Fills a new entity through its all-fields constructor, whose argument order must match
        // the column order; SERIAL and IS_REFERENCE are NOT NULL, so they skip the isNull check.
        OptionalRate entity = new OptionalRate(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // serial
            cursor.getInt(offset + 5) // isReference
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OptionalRate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSerial(cursor.getInt(offset + 4));
        entity.setIsReference(cursor.getInt(offset + 5));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OptionalRate entity, long rowId) {
        // rowId is the value SQLite assigned to _id, so the entity now matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OptionalRate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Every saved rate ordered by serial, the header rate first. */
    public List<OptionalRate> queryAll() {
        // An empty table gives an empty list, so callers that take element 0 must have at least
        // one saved rate.
        return queryBuilder().orderAsc(Properties.serialProperty).list();
    }

    /** Writes the rates' prices and serials back in one transaction. */
    public void saveAll(List<OptionalRate> rates) {
        // Each rate's row is found by its id and rewritten with all six columns bound by
        // bindValues.
        updateInTx(rates);
    }
    
}

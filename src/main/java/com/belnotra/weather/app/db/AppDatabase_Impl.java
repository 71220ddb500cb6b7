/*
 * Builds the SQLite open helper for a database with one table of LocationEntity rows, and hands
 * out its DAO. createOpenHelper wires a RoomOpenHelper delegate whose callbacks create or drop the
 * schema, run the registered callbacks, and check after a migration that the table on disk matches
 * the expected columns and index. The invalidation tracker watches that same table. clearAllTables
 * empties it inside a transaction, and locationDao lazily builds a single LocationDao_Impl that
 * every caller shares.
 */
package com.belnotra.weather.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once under the lock in locationDao() and read without it; volatile makes the fully
  // built DAO visible to other threads.
  private volatile LocationDao _locationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets schema version 1. The two strings after the delegate are the identity
    // hashes that RoomOpenHelper checks against room_master_table when the file opens, and the
    // first of them is the value that createAllTables inserts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column here must match a TableInfo.Column in validateMigration in name, type and
        // NOT NULL flag, or opening the database after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_name` TEXT, `temperature` INTEGER NOT NULL, `weather_condition` TEXT, `weather_alert_enabled` INTEGER NOT NULL, `is_selected` INTEGER NOT NULL, `lat` TEXT, `long` TEXT, `is_fav` INTEGER NOT NULL, `place_id` TEXT, `address` TEXT, `is_wsi_registered` INTEGER NOT NULL, `is_recent_search` INTEGER NOT NULL)");
        // The unique index stops two rows from sharing a non-null place_id. SQLite still allows
        // several rows with a NULL place_id, because NULLs count as distinct in a unique index.
        _db.execSQL("CREATE UNIQUE INDEX `index_LocationEntity_place_id` ON `LocationEntity` (`place_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, however often this
        // runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"66da863aabc97fa78fe560de6511e0cb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only LocationEntity is dropped. The room_master_table row is overwritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `LocationEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first, so the invalidation tracker and the registered callbacks that follow work
        // against this opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 13 matches the thirteen columns. The last argument of each Column is its
        // primary-key position: 1 for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsLocationEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsLocationEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationEntity.put("city_name", new TableInfo.Column("city_name", "TEXT", false, 0));
        _columnsLocationEntity.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0));
        _columnsLocationEntity.put("weather_condition", new TableInfo.Column("weather_condition", "TEXT", false, 0));
        _columnsLocationEntity.put("weather_alert_enabled", new TableInfo.Column("weather_alert_enabled", "INTEGER", true, 0));
        _columnsLocationEntity.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0));
        _columnsLocationEntity.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsLocationEntity.put("long", new TableInfo.Column("long", "TEXT", false, 0));
        _columnsLocationEntity.put("is_fav", new TableInfo.Column("is_fav", "INTEGER", true, 0));
        _columnsLocationEntity.put("place_id", new TableInfo.Column("place_id", "TEXT", false, 0));
        _columnsLocationEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsLocationEntity.put("is_wsi_registered", new TableInfo.Column("is_wsi_registered", "INTEGER", true, 0));
        _columnsLocationEntity.put("is_recent_search", new TableInfo.Column("is_recent_search", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationEntity = new HashSet<TableInfo.Index>(1);
        _indicesLocationEntity.add(new TableInfo.Index("index_LocationEntity_place_id", true, Arrays.asList("place_id")));
        final TableInfo _infoLocationEntity = new TableInfo("LocationEntity", _columnsLocationEntity, _foreignKeysLocationEntity, _indicesLocationEntity);
        // TableInfo.read inspects the live schema, and equals compares columns, foreign keys and
        // indices. A renamed column, a changed nullability or a missing unique index therefore all
        // make the check fail.
        final TableInfo _existingLocationEntity = TableInfo.read(_db, "LocationEntity");
        if (! _infoLocationEntity.equals(_existingLocationEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LocationEntity(com.belnotra.weather.app.db.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationEntity + "\n"
                  + " Found:\n" + _existingLocationEntity);
        }
      }
    }, "66da863aabc97fa78fe560de6511e0cb", "e8f4f8bc4603b41bd1bb6821bb5f089a");
    // The file name and the callback come from the DatabaseConfiguration, and the configured
    // factory builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only LocationEntity is observed, so writes to it notify the observers registered for that
    // table name.
    return new InvalidationTracker(this, "LocationEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, the checkpoint and VACUUM are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // A DELETE with no WHERE clause removes every row. It does not reset the AUTOINCREMENT
      // counter, so new ids continue from the old highest value.
      _db.execSQL("DELETE FROM `LocationEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction always closes; if the delete threw
      // before setTransactionSuccessful, the transaction rolls back.
      super.endTransaction();
      // The checkpoint writes the write-ahead log back into the main file, and VACUUM then
      // compacts the file. VACUUM cannot run inside a transaction, so it is skipped while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    // Fast path: once the DAO exists, callers return it without taking the lock.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have built the DAO between the
        // first check and taking the lock.
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }
}

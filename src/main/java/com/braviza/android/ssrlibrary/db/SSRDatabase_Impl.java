/*
 * Supplies the concrete Room database for the nodes table. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, checks and opens the schema, and hands it as the callback to the
 * configured SQLite helper factory. createInvalidationTracker watches the nodes table,
 * clearAllTables empties it, and nodeDao lazily builds one NodeDaoImpl bound to this database. The
 * schema version given to the delegate, the identity string and the column map in
 * validateMigration must stay in step with the table definition in createAllTables.
 */
package com.braviza.android.ssrlibrary.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import com.braviza.android.ssrlibrary.db.dao.NodeDao;
import com.braviza.android.ssrlibrary.db.dao.NodeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SSRDatabase_Impl extends SSRDatabase {
  /**
   * Created on the first call to nodeDao; it is volatile so that a thread which sees it non-null
   * outside the lock also sees the fully built object.
   */
  private volatile NodeDao _nodeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1, which the SQLite helper compares with the version
    // stored in the file to decide whether to create, upgrade or just open it.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the map built in
        // validateMigration. Any mismatch makes validateMigration throw IllegalStateException
        // when the database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nodes` (`uid` INTEGER NOT NULL, `name` TEXT, `host` TEXT, `local_port` INTEGER NOT NULL, `remote_port` INTEGER NOT NULL, `password` TEXT, `protocol` TEXT, `protocol_param` TEXT, `obfs` TEXT, `obfs_param` TEXT, `method` TEXT, `route` TEXT, `proxy_apps` INTEGER NOT NULL, `bypass` INTEGER NOT NULL, `udp_dns` INTEGER NOT NULL, `url_group` TEXT, `dns` TEXT, `china_dns` TEXT, `ipv6` INTEGER NOT NULL, `individual` TEXT, `tx` INTEGER NOT NULL, `rx` INTEGER NOT NULL, `elapsed` INTEGER NOT NULL, `date` INTEGER, `user_order` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity string under the fixed id 42. It is the same string passed as the
        // second argument to RoomOpenHelper, which compares the two when an existing file opens,
        // so a schema change needs both updated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"61c4f3b83f100ac1e02314b969d06c7e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the nodes table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `nodes`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null. Otherwise each entry's onCreate(_db) is called in list order.
        if (SSRDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SSRDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) SSRDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The order is fixed: mDatabase is set first, then the invalidation tracker is set up,
        // then each entry's onOpen(_db) runs.
        SSRDatabase_Impl.this.mDatabase = _db;
        SSRDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SSRDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SSRDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) SSRDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of nodes and compares it with what the file actually holds.
        // Each Column gives the name, declared type, NOT NULL flag and primary-key position: uid
        // has position 1 as the only key column, and every other column has 0. The initial
        // capacity of 25 equals the number of columns.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsNodes = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(25);
        _columnsNodes.put("uid", new android.arch.persistence.room.util.TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsNodes.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsNodes.put("host", new android.arch.persistence.room.util.TableInfo.Column("host", "TEXT", false, 0));
        _columnsNodes.put("local_port", new android.arch.persistence.room.util.TableInfo.Column("local_port", "INTEGER", true, 0));
        _columnsNodes.put("remote_port", new android.arch.persistence.room.util.TableInfo.Column("remote_port", "INTEGER", true, 0));
        _columnsNodes.put("password", new android.arch.persistence.room.util.TableInfo.Column("password", "TEXT", false, 0));
        _columnsNodes.put("protocol", new android.arch.persistence.room.util.TableInfo.Column("protocol", "TEXT", false, 0));
        _columnsNodes.put("protocol_param", new android.arch.persistence.room.util.TableInfo.Column("protocol_param", "TEXT", false, 0));
        _columnsNodes.put("obfs", new android.arch.persistence.room.util.TableInfo.Column("obfs", "TEXT", false, 0));
        _columnsNodes.put("obfs_param", new android.arch.persistence.room.util.TableInfo.Column("obfs_param", "TEXT", false, 0));
        _columnsNodes.put("method", new android.arch.persistence.room.util.TableInfo.Column("method", "TEXT", false, 0));
        _columnsNodes.put("route", new android.arch.persistence.room.util.TableInfo.Column("route", "TEXT", false, 0));
        _columnsNodes.put("proxy_apps", new android.arch.persistence.room.util.TableInfo.Column("proxy_apps", "INTEGER", true, 0));
        _columnsNodes.put("bypass", new android.arch.persistence.room.util.TableInfo.Column("bypass", "INTEGER", true, 0));
        _columnsNodes.put("udp_dns", new android.arch.persistence.room.util.TableInfo.Column("udp_dns", "INTEGER", true, 0));
        _columnsNodes.put("url_group", new android.arch.persistence.room.util.TableInfo.Column("url_group", "TEXT", false, 0));
        _columnsNodes.put("dns", new android.arch.persistence.room.util.TableInfo.Column("dns", "TEXT", false, 0));
        _columnsNodes.put("china_dns", new android.arch.persistence.room.util.TableInfo.Column("china_dns", "TEXT", false, 0));
        _columnsNodes.put("ipv6", new android.arch.persistence.room.util.TableInfo.Column("ipv6", "INTEGER", true, 0));
        _columnsNodes.put("individual", new android.arch.persistence.room.util.TableInfo.Column("individual", "TEXT", false, 0));
        _columnsNodes.put("tx", new android.arch.persistence.room.util.TableInfo.Column("tx", "INTEGER", true, 0));
        _columnsNodes.put("rx", new android.arch.persistence.room.util.TableInfo.Column("rx", "INTEGER", true, 0));
        _columnsNodes.put("elapsed", new android.arch.persistence.room.util.TableInfo.Column("elapsed", "INTEGER", true, 0));
        _columnsNodes.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "INTEGER", false, 0));
        _columnsNodes.put("user_order", new android.arch.persistence.room.util.TableInfo.Column("user_order", "INTEGER", true, 0));
        // Both sets are empty, so the table on disk must also have no foreign keys and no indices
        // for the comparison to pass.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysNodes = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesNodes = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoNodes = new android.arch.persistence.room.util.TableInfo("nodes", _columnsNodes, _foreignKeysNodes, _indicesNodes);
        // Reads the live schema of nodes from the open file; for example, a migration that left
        // out ipv6 yields a map without it and fails the check below.
        final android.arch.persistence.room.util.TableInfo _existingNodes = android.arch.persistence.room.util.TableInfo.read(_db, "nodes");
        if (! _infoNodes.equals(_existingNodes)) {
          throw new IllegalStateException("Migration didn't properly handle nodes(com.braviza.android.ssrlibrary.db.entity.NodeEntity).\n"
                  + " Expected:\n" + _infoNodes + "\n"
                  + " Found:\n" + _existingNodes);
        }
      }
    }, "61c4f3b83f100ac1e02314b969d06c7e");
    // Names the file from the Room configuration and routes the SQLite open, create and upgrade
    // callbacks through _openHelper, which in turn drives the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered on the tracker are told when the nodes table changes; it is the only
    // table listed.
    return new InvalidationTracker(this, "nodes");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, unless main-thread queries were
    // allowed when the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted inside a Room transaction, so the delete is either committed in full or
      // rolled back.
      _db.execSQL("DELETE FROM `nodes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped while
      // an enclosing transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NodeDao nodeDao() {
    // Returns without locking once the object exists; the second null check inside the lock stops
    // two threads that both saw null from building two instances.
    if (_nodeDao != null) {
      return _nodeDao;
    } else {
      synchronized(this) {
        if(_nodeDao == null) {
          _nodeDao = new NodeDaoImpl(this);
        }
        return _nodeDao;
      }
    }
  }
}

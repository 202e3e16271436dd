package com.braviza.android.ssrlibrary.db;

import android.arch.b.b.d_2;
import android.arch.b.b.f;
import android.arch.b.b.h;

import com.braviza.android.ssrlibrary.db.dao.NodeDao;
import com.braviza.android.ssrlibrary.db.dao.NodeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SSRDatabase_Impl extends SSRDatabase {
  private volatile NodeDao _nodeDao;

  @Override
  protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 config) {
    final h _openHelper = new h(config, new h.a_2(1) {
      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // Column names, types and NOT NULL flags here must match the map built in e(). Any
        // mismatch makes e() throw IllegalStateException when the database is opened.
        _db.c("CREATE TABLE IF NOT EXISTS `nodes` (`uid` INTEGER NOT NULL, `name` TEXT, `host` TEXT, `local_port` INTEGER NOT NULL, `remote_port` INTEGER NOT NULL, `password` TEXT, `protocol` TEXT, `protocol_param` TEXT, `obfs` TEXT, `obfs_param` TEXT, `method` TEXT, `route` TEXT, `proxy_apps` INTEGER NOT NULL, `bypass` INTEGER NOT NULL, `udp_dns` INTEGER NOT NULL, `url_group` TEXT, `dns` TEXT, `china_dns` TEXT, `ipv6` INTEGER NOT NULL, `individual` TEXT, `tx` INTEGER NOT NULL, `rx` INTEGER NOT NULL, `elapsed` INTEGER NOT NULL, `date` INTEGER, `user_order` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string must stay identical to the one passed after the callback below. INSERT
        // OR REPLACE leaves exactly one row with id 42, however often this runs.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"61c4f3b83f100ac1e02314b969d06c7e\")");
      }

      @Override
      public void a(android.arch.b.a.b_2 _db) {
        // Only `nodes` is dropped. room_master_table stays.
        _db.c("DROP TABLE IF EXISTS `nodes`");
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        // b may be null. Otherwise each entry's a(_db) is called in list order.
        if (SSRDatabase_Impl.this.b != null) {
          for (int _i = 0, _size = SSRDatabase_Impl.this.b.size(); _i < _size; _i++) {
            ((f.b_2) SSRDatabase_Impl.this.b.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        // The order is fixed: field a is set first, then a(_db) runs, then each entry's b(_db)
        // runs.
        SSRDatabase_Impl.this.a = _db;
        SSRDatabase_Impl.this.a(_db);
        if (SSRDatabase_Impl.this.b != null) {
          for (int _i = 0, _size = SSRDatabase_Impl.this.b.size(); _i < _size; _i++) {
            ((f.b_2) SSRDatabase_Impl.this.b.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        // Capacity 25 matches the 25 columns of nodes. The last argument is 1 only for uid, the
        // PRIMARY KEY in the CREATE statement, and 0 for every other column.
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsNodes = new HashMap<String, android.arch.b.b.b.a_2.a_3>(25);
        _columnsNodes.put("uid", new android.arch.b.b.b.a_2.a_3("uid", "INTEGER", true, 1));
        _columnsNodes.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", false, 0));
        _columnsNodes.put("host", new android.arch.b.b.b.a_2.a_3("host", "TEXT", false, 0));
        _columnsNodes.put("local_port", new android.arch.b.b.b.a_2.a_3("local_port", "INTEGER", true, 0));
        _columnsNodes.put("remote_port", new android.arch.b.b.b.a_2.a_3("remote_port", "INTEGER", true, 0));
        _columnsNodes.put("password", new android.arch.b.b.b.a_2.a_3("password", "TEXT", false, 0));
        _columnsNodes.put("protocol", new android.arch.b.b.b.a_2.a_3("protocol", "TEXT", false, 0));
        _columnsNodes.put("protocol_param", new android.arch.b.b.b.a_2.a_3("protocol_param", "TEXT", false, 0));
        _columnsNodes.put("obfs", new android.arch.b.b.b.a_2.a_3("obfs", "TEXT", false, 0));
        _columnsNodes.put("obfs_param", new android.arch.b.b.b.a_2.a_3("obfs_param", "TEXT", false, 0));
        _columnsNodes.put("method", new android.arch.b.b.b.a_2.a_3("method", "TEXT", false, 0));
        _columnsNodes.put("route", new android.arch.b.b.b.a_2.a_3("route", "TEXT", false, 0));
        _columnsNodes.put("proxy_apps", new android.arch.b.b.b.a_2.a_3("proxy_apps", "INTEGER", true, 0));
        _columnsNodes.put("bypass", new android.arch.b.b.b.a_2.a_3("bypass", "INTEGER", true, 0));
        _columnsNodes.put("udp_dns", new android.arch.b.b.b.a_2.a_3("udp_dns", "INTEGER", true, 0));
        _columnsNodes.put("url_group", new android.arch.b.b.b.a_2.a_3("url_group", "TEXT", false, 0));
        _columnsNodes.put("dns", new android.arch.b.b.b.a_2.a_3("dns", "TEXT", false, 0));
        _columnsNodes.put("china_dns", new android.arch.b.b.b.a_2.a_3("china_dns", "TEXT", false, 0));
        _columnsNodes.put("ipv6", new android.arch.b.b.b.a_2.a_3("ipv6", "INTEGER", true, 0));
        _columnsNodes.put("individual", new android.arch.b.b.b.a_2.a_3("individual", "TEXT", false, 0));
        _columnsNodes.put("tx", new android.arch.b.b.b.a_2.a_3("tx", "INTEGER", true, 0));
        _columnsNodes.put("rx", new android.arch.b.b.b.a_2.a_3("rx", "INTEGER", true, 0));
        _columnsNodes.put("elapsed", new android.arch.b.b.b.a_2.a_3("elapsed", "INTEGER", true, 0));
        _columnsNodes.put("date", new android.arch.b.b.b.a_2.a_3("date", "INTEGER", false, 0));
        _columnsNodes.put("user_order", new android.arch.b.b.b.a_2.a_3("user_order", "INTEGER", true, 0));
        // No foreign keys or indices are expected. Adding either to the table without adding it
        // here makes the comparison below fail.
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysNodes = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d_2> _indicesNodes = new HashSet<android.arch.b.b.b.a_2.d_2>(0);
        final android.arch.b.b.b.a_2 _infoNodes = new android.arch.b.b.b.a_2("nodes", _columnsNodes, _foreignKeysNodes, _indicesNodes);
        final android.arch.b.b.b.a_2 _existingNodes = android.arch.b.b.b.a_2.a(_db, "nodes");
        // Any difference between the expected and the found layout stops the open. Both
        // descriptions go into the exception message.
        if (! _infoNodes.equals(_existingNodes)) {
          throw new IllegalStateException("Migration didn't properly handle nodes(com.braviza.android.ssrlibrary.db.entity.NodeEntity).\n"
                  + " Expected:\n" + _infoNodes + "\n"
                  + " Found:\n" + _existingNodes);
        }
      }
    }, "61c4f3b83f100ac1e02314b969d06c7e");
    final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(config.b).a(config.c).a(_openHelper).a();
    final android.arch.b.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d_2 c() {
    return new d_2(this, "nodes");
  }

  @Override
  public NodeDao nodeDao() {
    // _nodeDao is volatile, so a thread that sees it non-null also sees the fully built
    // NodeDaoImpl. The second null check inside the lock keeps this to one NodeDaoImpl per
    // database.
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

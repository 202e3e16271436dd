/*
 * Maps NodeEntity objects to and from rows of the nodes table, using prepared statements run
 * through the RoomDatabase passed to the constructor. The constructor builds the statement
 * adapters once; insert and update each wrap one adapter call in a transaction, and findByUid
 * reads a single row through a pooled query and a cursor. Parameter positions 1 to 25 follow the
 * same column order in the insert and update statements, while findByUid looks columns up by name,
 * so column order matters only for the statements. Booleans are stored as 1 or 0, and the date as
 * epoch milliseconds or NULL.
 */
package com.braviza.android.ssrlibrary.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.braviza.android.ssrlibrary.db.converter.DateConverter;
import com.braviza.android.ssrlibrary.db.entity.NodeEntity;

public class NodeDaoImpl implements NodeDao {
  /**
   * Shared with the adapters, so every statement and transaction here runs against this one
   * database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NodeEntity> __insertionAdapterOfNodeEntity;

  private final EntityDeletionOrUpdateAdapter<NodeEntity> __deletionAdapterOfNodeEntity;

  private final EntityDeletionOrUpdateAdapter<NodeEntity> __updateAdapterOfNodeEntity;

  /**
   * Builds the statement adapters that insert and update use; each adapter supplies its SQL text
   * and the way a NodeEntity fills that statement's parameters.
   */
  public NodeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNodeEntity = new EntityInsertionAdapter<NodeEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, inserting a uid that already exists violates the primary key,
        // aborts the statement and surfaces as an exception, so insert never overwrites a row. The
        // 25 placeholders match the 25 columns in order.
        return "INSERT OR ABORT INTO `nodes`(`uid`,`name`,`host`,`local_port`,`remote_port`,`password`,`protocol`,`protocol_param`,`obfs`,`obfs_param`,`method`,`route`,`proxy_apps`,`bypass`,`udp_dns`,`url_group`,`dns`,`china_dns`,`ipv6`,`individual`,`tx`,`rx`,`elapsed`,`date`,`user_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeEntity value) {
        // Parameter indexes start at 1 and follow the column list above; for example, index 4 is
        // local_port and 24 is date. Shifting one column means renumbering every later bind.
        stmt.bindLong(1, value.getUid());
        // A nullable text field goes through bindNull when it is null, storing SQL NULL, and
        // through bindString otherwise; the same pattern repeats for each TEXT column.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getHost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHost());
        }
        // Ports go straight to bindLong with no null branch, matching their NOT NULL columns.
        stmt.bindLong(4, value.getLocalPort());
        stmt.bindLong(5, value.getRemotePort());
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        if (value.getProtocol() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProtocol());
        }
        if (value.getProtocolParam() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProtocolParam());
        }
        if (value.getObfs() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getObfs());
        }
        if (value.getObfsParam() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getObfsParam());
        }
        if (value.getMethod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMethod());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoute());
        }
        final int _tmp;
        // Booleans become 1 for true and 0 for false; for example, proxyApps true binds 1 at index
        // 13, and findByUid reads any nonzero value back as true.
        _tmp = value.isProxyApps() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBypass() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUdpDns() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getUrlGroup() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUrlGroup());
        }
        if (value.getDns() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDns());
        }
        if (value.getChinaDns() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getChinaDns());
        }
        final int _tmp_3;
        _tmp_3 = value.isIpv6() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        if (value.getIndividual() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIndividual());
        }
        // The traffic counters and elapsed go straight to bindLong with no null branch, matching
        // their NOT NULL columns.
        stmt.bindLong(21, value.getTx());
        stmt.bindLong(22, value.getRx());
        stmt.bindLong(23, value.getElapsed());
        final Long _tmp_4;
        // The date is converted to epoch milliseconds. A null date gives a null Long and is stored
        // as SQL NULL; date is the only nullable INTEGER column here.
        _tmp_4 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_4 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_4.longValue());
        }
        // user_order is the last of the 25 parameters, matching the last column in the statement.
        stmt.bindLong(25, value.getUserOrder());
      }
    };
    this.__deletionAdapterOfNodeEntity = new EntityDeletionOrUpdateAdapter<NodeEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `nodes` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeEntity value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfNodeEntity = new EntityDeletionOrUpdateAdapter<NodeEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all 25 columns from the entity and matches the row by uid, so uid is both set at
        // position 1 and used in the WHERE clause at position 26. OR ABORT makes a constraint
        // violation abort the statement with an exception.
        return "UPDATE OR ABORT `nodes` SET `uid` = ?,`name` = ?,`host` = ?,`local_port` = ?,`remote_port` = ?,`password` = ?,`protocol` = ?,`protocol_param` = ?,`obfs` = ?,`obfs_param` = ?,`method` = ?,`route` = ?,`proxy_apps` = ?,`bypass` = ?,`udp_dns` = ?,`url_group` = ?,`dns` = ?,`china_dns` = ?,`ipv6` = ?,`individual` = ?,`tx` = ?,`rx` = ?,`elapsed` = ?,`date` = ?,`user_order` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeEntity value) {
        // Positions 1 to 25 are bound exactly as in the insert adapter, so a change to one binder
        // must be copied to the other.
        stmt.bindLong(1, value.getUid());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getHost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHost());
        }
        stmt.bindLong(4, value.getLocalPort());
        stmt.bindLong(5, value.getRemotePort());
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        if (value.getProtocol() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProtocol());
        }
        if (value.getProtocolParam() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProtocolParam());
        }
        if (value.getObfs() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getObfs());
        }
        if (value.getObfsParam() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getObfsParam());
        }
        if (value.getMethod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMethod());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoute());
        }
        final int _tmp;
        _tmp = value.isProxyApps() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBypass() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUdpDns() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getUrlGroup() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUrlGroup());
        }
        if (value.getDns() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDns());
        }
        if (value.getChinaDns() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getChinaDns());
        }
        final int _tmp_3;
        _tmp_3 = value.isIpv6() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        if (value.getIndividual() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIndividual());
        }
        stmt.bindLong(21, value.getTx());
        stmt.bindLong(22, value.getRx());
        stmt.bindLong(23, value.getElapsed());
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_4 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_4.longValue());
        }
        stmt.bindLong(25, value.getUserOrder());
        // Position 26 feeds the WHERE clause. With the same uid as position 1, the key column is
        // rewritten to its current value, and an entity whose uid matches no row updates nothing.
        stmt.bindLong(26, value.getUid());
      }
    };
  }

  @Override
  public void insert(NodeEntity entity) {
    // endTransaction() sits in finally, so it runs even when the insert throws.
    // setTransactionSuccessful() is reached only after the insert succeeds.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNodeEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(NodeEntity entity) {
    // The value returned is whatever the update adapter reports for this one entity. If the
    // adapter throws, setTransactionSuccessful() is skipped and endTransaction() still runs.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the UPDATE changed, so the result is 1 when a row with
      // that uid exists and 0 when none does.
      _total += __updateAdapterOfNodeEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NodeEntity findByUid(long uid) {
    final String _sql = "SELECT * FROM nodes WHERE uid = ?";
    // Takes a query object from Room's shared pool, sized for one argument; it is released in
    // finally so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding the uid as a parameter, rather than concatenating it, keeps the SQL text fixed.
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before reading, so SELECT * keeps working even
      // if the table's column order differs from the statements above. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing from the result.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfLocalPort = _cursor.getColumnIndexOrThrow("local_port");
      final int _cursorIndexOfRemotePort = _cursor.getColumnIndexOrThrow("remote_port");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfProtocol = _cursor.getColumnIndexOrThrow("protocol");
      final int _cursorIndexOfProtocolParam = _cursor.getColumnIndexOrThrow("protocol_param");
      final int _cursorIndexOfObfs = _cursor.getColumnIndexOrThrow("obfs");
      final int _cursorIndexOfObfsParam = _cursor.getColumnIndexOrThrow("obfs_param");
      final int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
      final int _cursorIndexOfRoute = _cursor.getColumnIndexOrThrow("route");
      final int _cursorIndexOfProxyApps = _cursor.getColumnIndexOrThrow("proxy_apps");
      final int _cursorIndexOfBypass = _cursor.getColumnIndexOrThrow("bypass");
      final int _cursorIndexOfUdpDns = _cursor.getColumnIndexOrThrow("udp_dns");
      final int _cursorIndexOfUrlGroup = _cursor.getColumnIndexOrThrow("url_group");
      final int _cursorIndexOfDns = _cursor.getColumnIndexOrThrow("dns");
      final int _cursorIndexOfChinaDns = _cursor.getColumnIndexOrThrow("china_dns");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfIndividual = _cursor.getColumnIndexOrThrow("individual");
      final int _cursorIndexOfTx = _cursor.getColumnIndexOrThrow("tx");
      final int _cursorIndexOfRx = _cursor.getColumnIndexOrThrow("rx");
      final int _cursorIndexOfElapsed = _cursor.getColumnIndexOrThrow("elapsed");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("user_order");
      final NodeEntity _result;
      // uid is the primary key, so at most one row matches. On an empty result moveToFirst returns
      // false, and the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new NodeEntity();
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        // getString gives null for a NULL column, so nullable text fields come back as null.
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setHost(_cursor.getString(_cursorIndexOfHost));
        _result.setLocalPort(_cursor.getInt(_cursorIndexOfLocalPort));
        _result.setRemotePort(_cursor.getInt(_cursorIndexOfRemotePort));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _result.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
        _result.setProtocolParam(_cursor.getString(_cursorIndexOfProtocolParam));
        _result.setObfs(_cursor.getString(_cursorIndexOfObfs));
        _result.setObfsParam(_cursor.getString(_cursorIndexOfObfsParam));
        _result.setMethod(_cursor.getString(_cursorIndexOfMethod));
        _result.setRoute(_cursor.getString(_cursorIndexOfRoute));
        final boolean _tmpProxyApps;
        // A stored 0 reads as false and any other value as true, the reverse of the 1/0 binding on
        // write.
        _tmpProxyApps = _cursor.getInt(_cursorIndexOfProxyApps) != 0;
        _result.setProxyApps(_tmpProxyApps);
        final boolean _tmpBypass;
        _tmpBypass = _cursor.getInt(_cursorIndexOfBypass) != 0;
        _result.setBypass(_tmpBypass);
        final boolean _tmpUdpDns;
        _tmpUdpDns = _cursor.getInt(_cursorIndexOfUdpDns) != 0;
        _result.setUdpDns(_tmpUdpDns);
        _result.setUrlGroup(_cursor.getString(_cursorIndexOfUrlGroup));
        _result.setDns(_cursor.getString(_cursorIndexOfDns));
        _result.setChinaDns(_cursor.getString(_cursorIndexOfChinaDns));
        final boolean _tmpIpv6;
        _tmpIpv6 = _cursor.getInt(_cursorIndexOfIpv6) != 0;
        _result.setIpv6(_tmpIpv6);
        _result.setIndividual(_cursor.getString(_cursorIndexOfIndividual));
        _result.setTx(_cursor.getLong(_cursorIndexOfTx));
        _result.setRx(_cursor.getLong(_cursorIndexOfRx));
        _result.setElapsed(_cursor.getLong(_cursorIndexOfElapsed));
        final Long _tmp;
        // The NULL check comes first because getLong on a NULL column can yield 0, which would
        // turn a missing date into a Date at epoch zero instead of null.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        // fromTimestamp maps null back to null, so a row stored with no date returns an entity
        // with a null date; a stored 1000 becomes a Date one second after the epoch.
        _result.setDate(DateConverter.fromTimestamp(_tmp));
        _result.setUserOrder(_cursor.getLong(_cursorIndexOfOrder));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}

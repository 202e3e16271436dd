/*
 * Declares insert, update and uid lookup of node records in the nodes table.
 */
package com.braviza.android.ssrlibrary.db.dao;

import com.braviza.android.ssrlibrary.db.entity.NodeEntity;

public interface NodeDao {

    void insert(NodeEntity entity);

    int update(NodeEntity entity);

    NodeEntity findByUid(long uid);

}

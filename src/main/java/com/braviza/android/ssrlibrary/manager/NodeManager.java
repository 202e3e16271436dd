/*
 * A single shared NodeManager wraps the node DAO taken from SSRDatabase. getInstance builds it
 * once under the class lock, and each method hands its work straight to the DAO.
 */
package com.braviza.android.ssrlibrary.manager;

import android.content.Context;

import com.braviza.android.ssrlibrary.db.SSRDatabase;
import com.braviza.android.ssrlibrary.db.dao.NodeDao;
import com.braviza.android.ssrlibrary.db.entity.NodeEntity;

/**
 * Reads and writes engine profiles in the Room database "ssr.db". Room refuses the main thread,
 * so callers use a worker thread.
 */
public class NodeManager {

    private static NodeManager instance;

    private final NodeDao nodeDao;

    /**
     * Only the context from the first getInstance call is ever used; later calls get the existing
     * instance and ignore their argument.
     */
    private NodeManager(Context context) {
        nodeDao = SSRDatabase.getInstance(context).nodeDao();
    }

    public static synchronized NodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new NodeManager(context);
        }
        return instance;
    }

    /** The profile with this uid, or null. */
    public NodeEntity getNode(long uid) {
        return nodeDao.findByUid(uid);
    }

    public void addNode(NodeEntity node) {
        nodeDao.insert(node);
    }

    /**
     * The int returned is the DAO's update result, passed on unchanged.
     */
    public int updateNode(NodeEntity node) {
        return nodeDao.update(node);
    }
}

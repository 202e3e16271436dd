/*
 * Holds one Room database file, ssr.db, per process and hands out its node access object;
 * getInstance builds it on the first call and returns that same instance afterwards.
 */
package com.braviza.android.ssrlibrary.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.braviza.android.ssrlibrary.db.dao.NodeDao;

public abstract class SSRDatabase extends RoomDatabase {

    public abstract NodeDao nodeDao();

    private static SSRDatabase instance;

    public static SSRDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SSRDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the shared instance holds on to no
                    // shorter-lived context.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            SSRDatabase.class, "ssr.db")
                            .build();
                }
            }
        }
        return instance;
    }
}

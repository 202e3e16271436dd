/*
 * Adds a fragment to the container with the given id in one transaction; commit schedules the
 * change rather than applying it at once.
 */
package com.braviza.vpn.android.pro.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {

    public static void addFragment(FragmentManager fm, Fragment fragment, int contentId) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(contentId, fragment);
        transaction.commit();
    }

}

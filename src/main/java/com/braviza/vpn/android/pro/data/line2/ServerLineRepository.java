package com.braviza.vpn.android.pro.data.line2;

import android.util.SparseArray;

import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;

import rx.Observable;

import java.util.List;

/** Line data repository, maintains the state of available lines. */
public interface ServerLineRepository {
    /** Load remote lines from server. */
    Observable<LineModel> observeLines();

    /**
     * Saves to local storage, since {@link #loadLines} loads from local.
     * @see #observeLines()
     * @see #loadLines(boolean, UserInfo)
     */
    void saveLines(LineModel model);

    /**
     * Load lines from local storage. Also for maintaining state, we select one line for user if none have been selected yet.
     * By default, we select one line in {@link ServerLineStore#GROUP_SPECIAL} group
     * if there are more than 0.
     * @see #saveLines
     */
    SparseArray<List<Line>> loadLines(boolean isViper, UserInfo user);

    /** Checks whether the new groups differ from the old ones. */
    boolean isLinesChanged(SparseArray<List<Line>> oldGroups, SparseArray<List<Line>> newGroups);

    /**
     * When a line is selected, save it and update corresponding line settings.
     */
    void saveSelectedLine(Line line, UserInfo user);

    /** If no default selected line, return null. */
    Line getSelectedLine();

    /**
     * Runs loadLines for its side effects only: picking and saving a default line and updating the
     * stored node. The grouped result is discarded.
     */
    void reloadLines(boolean isViper, UserInfo user);

    /** True if no lines are stored locally. */
    boolean isLinesEmpty();
}

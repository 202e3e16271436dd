/*
 * Fetches the server line list from the API, caches it as Gson JSON in preferences, and rebuilds
 * grouped lines from that cache. observeLines only returns the request observable, so a caller
 * must pass its result to saveLines before loadLines can see it. loadLines parses the cache, sorts
 * lines with positive ids into groups keyed by GROUP_DEFAULT and GROUP_SPECIAL, then makes sure a
 * selected line is marked. saveSelectedLine stores the chosen line as JSON and writes it, with the
 * user's connection settings, into node 0 of the NodeManager database on an IO thread.
 */
package com.braviza.vpn.android.pro.data.line2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.braviza.android.ssrlibrary.db.entity.NodeEntity;
import com.braviza.android.ssrlibrary.manager.NodeManager;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.network.ApiService;
import com.braviza.vpn.android.pro.common.util.Base64Util;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.common.util.RandomUtils;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ServerLineStore implements ServerLineRepository {
    private Context context;
    private Gson gson;
    /**
     * One key holds the whole LineModel JSON; the other holds the JSON of the single selected
     * Line.
     */
    private String serverLinesKey = "PREFS_KEY_SERVER_LINES";
    private String selectedLineKey = "PREFS_KEY_SELECTED_LINE";
    private PreferenceHelper prefs;

    private ApiService apiService = ApiClient.getInstance().getService();

    /**
     * These are the SparseArray keys for the two groups. A group with no lines has no entry, so
     * lookups pass an empty list as the default.
     */
    public static int GROUP_DEFAULT = -1;
    public static int GROUP_SPECIAL = 1;

    public ServerLineStore(Context context) {
        this.context = context;
        gson = new Gson();
        prefs = PreferenceHelper.getInstance();
    }

    @Override public Observable<LineModel> observeLines() {
        return apiService.getServerList(ApiClient.getInstance().createParams());
    }

    /**
     * A null model leaves the existing cache untouched.
     */
    @Override public void saveLines(LineModel model) {
        if (model != null) {
            prefs.putString(serverLinesKey, gson.toJson(model));
        }
    }

    @Override
    public SparseArray<List<Line>> loadLines(boolean isViper, UserInfo user) {
        String serversString = prefs.getString(serverLinesKey, "");
        // The result is null when nothing is cached or when the cached model has no lines, so
        // callers must handle null.
        if (TextUtils.isEmpty(serversString)) {
            return null;
        } else {
            LineModel lineModel = gson.fromJson(serversString, LineModel.class);
            List<Line> list = lineModel.getLines();
            if (list == null || list.isEmpty()) {
                return null;
            }
            SparseArray<List<Line>> groups = new SparseArray<>();
            groupLines(list, groups);
            selectDefaultLine(groups, isViper, user);
            return groups;
        }
    }

    /**
     * Returns true only when new groups exist and differ from the old ones, either in a group's
     * size or in a line missing from the same group. Null or empty new groups always give false,
     * even if old ones existed. For example, an old default group [id 3 "A"] and a new one [id 3
     * "B"] have equal sizes but no id-and-name match, so the result is true.
     */
    @Override public boolean isLinesChanged(SparseArray<List<Line>> oldGroups,
            SparseArray<List<Line>> newGroups) {
        if (newGroups != null && newGroups.size() != 0) {
            // have new lines
            if (oldGroups == null || oldGroups.size() == 0) {
                return true;
            }
            List<Line> oldDefaultLines = oldGroups.get(GROUP_DEFAULT, new ArrayList<>());
            List<Line> oldVipLines = oldGroups.get(GROUP_SPECIAL, new ArrayList<>());
            List<Line> newDefaultLines = newGroups.get(GROUP_DEFAULT, new ArrayList<>());
            List<Line> newVipLines = newGroups.get(GROUP_SPECIAL, new ArrayList<>());
            if (oldDefaultLines.size() != newDefaultLines.size() || oldVipLines.size() != newVipLines.size()) {
                return true;
            }

            // The sizes already match, so checking each old line against the new list finds any
            // removed or renamed line.
            for (Line oldDefaultLine : oldDefaultLines) {
                if (!containsLine(oldDefaultLine, newDefaultLines)) {
                    return true;
                }
            }

            for (Line oldVipLine : oldVipLines) {
                if (!containsLine(oldVipLine, newVipLines)) {
                    return true;
                }
            }
            return false;
        } else {
            // have no new line data
            return false;
        }
    }

    /**
     * A line matches only when both its id and its name are equal; ids are Integer objects, hence
     * Objects.equals.
     */
    private boolean containsLine(Line line, List<Line> newLines) {
        for (Line newLine : newLines) {
            if (Objects.equals(newLine.getId(), line.getId()) && newLine.getName().equals(line.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no saved line, this picks a random line from the special group only. Default-group
     * lines are never auto-selected, and nothing is chosen if the special group is empty.
     */
    private void selectDefaultLine(final SparseArray<List<Line>> groups, boolean isViper, UserInfo user) {
        List<Line> normalLines = groups.get(GROUP_DEFAULT, new ArrayList<>());
        List<Line> vipLines = groups.get(GROUP_SPECIAL, new ArrayList<>());
        int normalLineAmount = normalLines.size();
        int vipLineAmount = vipLines.size();

        Line savedLine = getSelectedLine();
        if (savedLine == null) {
                if (vipLineAmount > 0) {
                    selectRandomLine(vipLines, vipLineAmount, user);
                }
        } else {
            // With a saved line, each special-group line with the same id is marked checked and
            // saved again, which also rewrites node 0 with the current user settings. A saved id
            // that is not in the special group leaves every line unchecked.
            Integer savedLineId = savedLine.getId();

            for (Line vipLine : vipLines) {
                if (Objects.equals(vipLine.getId(), savedLineId)) {
                    vipLine.setChecked(true);
                    saveSelectedLine(vipLine, user);
                }
            }
        }
    }

    private void selectRandomLine(List<Line> lines, int amount, UserInfo user) {
        // The caller passes the list size as amount and calls this only when it is above 0.
        int randomIndex = RandomUtils.randomBelow(amount);
        Line line = lines.get(randomIndex);
        line.setChecked(true);
        saveSelectedLine(line, user);
    }

    private void groupLines(List<Line> lines, SparseArray<List<Line>> groups) {
        List<Line> lineList = new ArrayList<>();
        List<Line> vipLines = new ArrayList<>();
        for (Line line : lines) {
            // Lines with an id of 0 or below are skipped and appear in neither group.
            int id = line.getId();
            if (id > 0) {
                // refresh runs before isVip is read, so the group is chosen from the line's state
                // after refresh.
                line.refresh();
                if (line.isVip()) {
                    vipLines.add(line);
                } else {
                    lineList.add(line);
                }
            }
        }
        // Empty groups are left out of the SparseArray.
        if (!lineList.isEmpty()) {
            groups.put(GROUP_DEFAULT, lineList);
        }
        if (!vipLines.isEmpty()) {
            groups.put(GROUP_SPECIAL, vipLines);
        }
    }

    @Override public void saveSelectedLine(Line selected, UserInfo user) {
        // A null line skips the preference write.
        if (selected != null) {
            prefs.putString(selectedLineKey, gson.toJson(selected));
        }

        // The database write runs on Schedulers.io(), so it finishes after this method returns.
        // The subscriber's callbacks are empty, so the caller gets no completion or error signal.
        final NodeManager database =
                NodeManager.getInstance(VPNApplication.getInstance());
        // persist to the database
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override public void call(Subscriber<? super Object> subscriber) {
                // Locking on the NodeManager instance serializes the read-then-write on node 0
                // across concurrent saves that share it.
                synchronized (database) {
                    // Node 0 is created from the selected line and the user on the first save and
                    // updated in place afterwards.
                    NodeEntity node = database.getNode(0);
                    if (node == null) {
                        NodeEntity nodeEntity = new NodeEntity();
                            nodeEntity.setName(selected.getName());
                            nodeEntity.setHost(selected.getServer());
                            nodeEntity.setRemotePort(user.getPort());
                            // The password and protocol parameter pass through
                            // Base64Util.decodeBase64 before they are stored; the obfs parameter
                            // and the other user fields are copied as they are.
                            nodeEntity.setPassword(Base64Util.decodeBase64(user.getPassword()));
                            nodeEntity.setProtocol(user.getProtocol());
                            nodeEntity.setProtocolParam(Base64Util.decodeBase64(user.getProtocolParam()));
                            nodeEntity.setObfs(user.getObfs());
                            nodeEntity.setObfsParam(user.getObfsParam());
                            nodeEntity.setMethod(user.getMethod());
                        database.addNode(nodeEntity);
                    } else {
                            node.setName(selected.getName());
                            node.setHost(selected.getServer());
                            node.setRemotePort(user.getPort());
                            node.setPassword(Base64Util.decodeBase64(user.getPassword()));
                            node.setProtocol(user.getProtocol());
                            node.setProtocolParam(Base64Util.decodeBase64(user.getProtocolParam()));
                            node.setObfs(user.getObfs());
                            node.setObfsParam(user.getObfsParam());
                            node.setMethod(user.getMethod());
                        database.updateNode(node);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(Object o) {
            }
        });
    }

    @Override public Line getSelectedLine() {
        // Returns null when no line has been saved. Otherwise it returns a new Line parsed from
        // the stored JSON, so changes made to it are not persisted.
        String lineString = prefs.getString(selectedLineKey, "");
        if (TextUtils.isEmpty(lineString)) {
            return null;
        } else {
            return gson.fromJson(lineString, Line.class);
        }
    }

    @Override public void reloadLines(boolean isViper, UserInfo user) {
        // The grouped result is discarded; the call runs for the default-line selection inside
        // loadLines, which can mark and save a selected line.
        loadLines(isViper, user);
    }

    @Override public boolean isLinesEmpty() {
        // Checks only that a cached string exists, not whether the cached model holds any lines.
        String serversString = prefs.getString(serverLinesKey, "");
        return TextUtils.isEmpty(serversString);
    }
}

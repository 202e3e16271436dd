/*
 * Feeds the line switch view from a server-line repository and the user's membership. refresh
 * first shows whatever loadLines returns for the current membership, then subscribes to
 * observeLines; each fetched model is saved, reloaded and compared with that first snapshot before
 * the view changes. Selection is stored through the repository, and markSelectedLine sets check
 * marks on a caller's list by id.
 */
package com.braviza.vpn.android.pro.line;

import android.app.Activity;
import android.util.SparseArray;

import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.line2.ServerLineRepository;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineBase;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows cached server lines first, then refreshes them from the network. All subscriptions go into
 * one container that destroy clears.
 */
public class LinePresenterImpl implements LineContract.LinePresenter {

    private ServerLineRepository lineRepository;
    private UserInfoStore vpnStatus;
    private LineContract.LineView view;
    /**
     * CompositeSubscription.clear unsubscribes and empties the container but leaves it usable, so
     * refresh can still add subscriptions after destroy.
     */
    private CompositeSubscription disposables;

    public LinePresenterImpl(ServerLineRepository lineRepository, UserInfoStore vpnStatus,
                             BillingRepository repository, LineContract.LineView view,
                             Activity activity) {
        this.lineRepository = lineRepository;
        // The view's setPresenter call happens before vpnStatus is assigned, so the view must not
        // call back into the presenter during that call.
        this.view = view;
        // The presenter registers with the view before vpnStatus is set, so the view must not call
        // back into it during setPresenter.
        this.view.setPresenter(this);
        this.vpnStatus = vpnStatus;

        disposables = new CompositeSubscription();
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void refresh() {
        // Membership decides which lines load; a null or empty result skips this first showLines,
        // so the view stays in its loading state until the fetch answers.
        final SparseArray<List<Line>> groups = lineRepository.loadLines(vpnStatus.isMember(),
                vpnStatus.getUserInfo());
        if (groups != null && groups.size() != 0) {
            // A missing group falls back to an empty list, so the view never receives null lists.
            view.showLines(
                    groups.get(ServerLineStore.GROUP_DEFAULT, new ArrayList<Line>()),
                    groups.get(ServerLineStore.GROUP_SPECIAL, new ArrayList<Line>()));
        }

        // The fetch runs on the IO scheduler and its callbacks on the main thread, which lets
        // onNext and onError touch the view.
        Subscription subscription = lineRepository.observeLines()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LineModel>() {

                    @Override
                    public void onCompleted() {
                    }

                    // The network error appears only when nothing cached was shown; with cached
                    // lines on screen, a failure leaves them in place.
                    @Override
                    public void onError(Throwable throwable) {
                        // 请求失败
                        if ((groups == null || groups.size() == 0) && view != null) {
                            view.showNetworkError();
                        }
                    }

                    // Saves the model, reloads for the current membership, then reads a fresh
                    // snapshot to compare with the groups captured before subscribing.
                    @Override
                    public void onNext(LineModel model) {
                        // 保存数据
                        LinePresenterImpl.this.lineRepository.saveLines(model);
                        LinePresenterImpl.this.lineRepository.reloadLines(vpnStatus.isMember(),
                                vpnStatus.getUserInfo());
                        if (view != null) {
                            SparseArray<List<Line>> values = LinePresenterImpl
                                    .this.lineRepository.loadLines(vpnStatus.isMember(),
                                            vpnStatus.getUserInfo());
                            // New lines are shown only when isLinesChanged reports a difference;
                            // if both snapshots are null or empty the no-data view appears, and
                            // otherwise the cached lines stay.
                            if (LinePresenterImpl.this.lineRepository.isLinesChanged(groups, values)) {
                                view.showLines(
                                        values.get(ServerLineStore.GROUP_DEFAULT, new ArrayList<Line>()),
                                        values.get(ServerLineStore.GROUP_SPECIAL, new ArrayList<Line>()));
                            } else if ((groups == null || groups.size() == 0) && (values == null
                                    || values.size() == 0)) {
                                view.showNoData();
                            }
                        }
                    }
                });
        disposables.add(subscription);
    }

    @Override
    public void selectLine(Line line) {
        // The choice is stored together with the current user info.
        lineRepository.saveSelectedLine(line, vpnStatus.getUserInfo());
    }

    @Override
    public boolean isVip() {
        return vpnStatus.isMember();
    }

    @Override
    public Line getSelectedLine() {
        return lineRepository.getSelectedLine();
    }

    /**
     * Does nothing when no line is stored as selected; otherwise each Line is checked exactly when
     * its id equals the stored id, ignoring the recommended flag that onLineChecked also compares.
     */
    @Override
    public void markSelectedLine(List<LineBase> lines) {
        Line line = getSelectedLine();
        if (line == null) {
            return;
        }
        for (LineBase base : lines) {
            if (base instanceof Line) {
                Line l = (Line) base;
                l.setChecked(Objects.equals(l.getId(), line.getId()));
            }
        }
    }
}

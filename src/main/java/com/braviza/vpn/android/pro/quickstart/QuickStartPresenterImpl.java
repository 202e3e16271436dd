/*
 * Builds the app list for the quick-start screen and stores the user's choice. loadApps starts
 * from the apps saved in ConnectionStore, prunes from the installed apps every package already
 * saved on an io thread, then on the main thread appends what remains and hands the result to the
 * view. saveSelectedApps keeps the selected entries, saves them, closes the screen and posts a
 * refresh event on BusFacade.
 */
package com.braviza.vpn.android.pro.quickstart;

import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Quick Start presenter
 */

public class QuickStartPresenterImpl implements QuickStartContract.QuickStartPresenter {
    private ConnectionStore appRepository;
    private QuickStartContract.QuickStartView view;
    private CompositeSubscription subscriptions;

    /**
     * setPresenter is called last so the view's start sees every field already assigned.
     */
    public QuickStartPresenterImpl(ConnectionStore cacheSource, QuickStartContract.QuickStartView view) {
        this.appRepository = cacheSource;
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // clear unsubscribes the held work but, unlike unsubscribe, leaves the composite open for
        // later additions.
        subscriptions.clear();
    }

    /**
     * Load app list
     */
    @Override
    public void loadApps() {
        // Saved apps come first, then installed apps not already saved: saved [A, B] and installed
        // [A, C, D] give [A, B, C, D].
        final List<AppInfo> list = new ArrayList<>();

        final List<AppInfo> savedApps = appRepository.getStartAppList();

        // When the store returns null nothing is built and the view receives no callback.
        if (null != savedApps) {
            list.addAll(savedApps);
            // The installed list is read on the calling thread; only the pruning runs on the io
            // scheduler.
            final List<AppInfo> installedApps = PackageUtils.getInstalledApps();
            subscriptions.add(Observable.create(new Observable.OnSubscribe<AppInfo>() {
                @Override
                public void call(Subscriber<? super AppInfo> subscriber) {
                    for (AppInfo app : savedApps) {
                        for (Iterator<AppInfo> iterator = installedApps.iterator(); iterator.hasNext(); ) {
                            AppInfo appInfo = iterator.next();
                            // Matching is by package name, and every installed entry with that
                            // name is removed.
                            if (app.getPackageName().equals(appInfo.getPackageName())) {
                                // drop installed apps that are already saved
                                iterator.remove();
                            }
                        }
                    }
                    // No items are emitted; completion alone carries the result, which onCompleted
                    // reads from the captured lists on the main thread.
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AppInfo>() {
                        @Override
                        public void onCompleted() {
                            list.addAll(installedApps);
                            view.showContent();
                            view.showAppList(list);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AppInfo appInfo) {

                        }
                    }));
        }
    }

    /**
     * save selected apps
     */
    @Override
    public void saveSelectedApps(List<AppInfo> apps) {
        final List<AppInfo> selected = new ArrayList<>();
        // Observable.from walks the list, the filter passes only selected entries, onNext collects
        // them into selected, and onCompleted stores them, closes the screen and posts the event
        // in that order; with nothing selected an empty list is stored.
        Observable.from(apps).filter(new Func1<AppInfo, Boolean>() {
            @Override
            public Boolean call(AppInfo appInfo) {
                return appInfo.isSelected();
            }
        })
                .subscribeOn(Schedulers.computation())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppInfo>() {
                    @Override
                    public void onCompleted() {
                        appRepository.setStartAppList(selected);
                        view.closeScreen();
                        BusFacade.getInstance().post("EVENT_QUICK_START_UPDATA_LIST");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("QuickStartPresenter", "updata error " + e.toString());

                    }

                    @Override
                    public void onNext(AppInfo appInfo) {
                        selected.add(appInfo);

                    }
                });
    }
}

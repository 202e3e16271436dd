package com.braviza.vpn.android.pro.quickstart;

import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import d.c.d_2;
import reactive.f_2;
import reactive.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Quick Start presenter
 */

public class QuickStartPresenterImpl implements QuickStartContract.QuickStartPresenter {
    private ConnectionStore appRepository;
    private QuickStartContract.QuickStartView view;
    private d.h.b_2 subscriptions;

    /**
     * setPresenter is called last so the view's onAccept sees every field already assigned.
     */
    public QuickStartPresenterImpl(ConnectionStore cacheSource, QuickStartContract.QuickStartView view) {
        this.appRepository = cacheSource;
        this.view = view;
        this.subscriptions = new d.h.b_2();
        this.view.setPresenter(this);
    }

    @Override
    public void onAccept() {

    }

    @Override
    public void onReject() {
        subscriptions.c();
    }

    /**
     * Load app list
     */
    @Override
    public void loadApps() {
        // Result order: saved apps first, then installed apps that are not already saved.
        final List<AppInfo> list = new ArrayList<>();

        final List<AppInfo> savedApps = appRepository.getSavedApps();
        list.addAll(savedApps);

        if (null != savedApps) {
            final List<AppInfo> installedApps = PackageUtils.getInstalledApps();
            // Removal goes through the iterator; removing from installedApps directly inside the
            // loop would throw ConcurrentModificationException.
            f_2.a(new f_2.a_2<AppInfo>() {
                @Override
                public void a(l<? super AppInfo> subscriber) {
                    for (AppInfo app : savedApps) {
                        for (Iterator<AppInfo> iterator = installedApps.iterator(); iterator.hasNext(); ) {
                            AppInfo appInfo = iterator.next();
                            // Matches by package name only, giving saved × installed comparisons,
                            // e.g. 10 saved and 200 installed give 2000.
                            if (app.getPackageName().equals(appInfo.getPackageName())) {
                                // drop installed apps that are already saved
                                iterator.remove();
                            }
                        }
                    }
                    // No items are emitted, only completion, so the combined list is built in the
                    // completion callback.
                    subscriber.a();
                }
            }).b(d.g.a_2.c())
                    .a(d.a.b.a_2.a())
                    .b(new l<AppInfo>() {
                        @Override
                        public void a() {
                            // installedApps is already trimmed here: saved [A,B] and installed
                            // [A,C,D] give [A,B,C,D].
                            list.addAll(installedApps);
                            view.showContent();
                            view.showAppList(list);
                        }

                        @Override
                        public void a(Throwable e) {

                        }

                        @Override
                        public void a(AppInfo appInfo) {

                        }
                    });
        }
    }

    /**
     * save selected apps
     */
    @Override
    public void saveSelectedApps(List<AppInfo> apps) {
        // Filled by the per-item callback and saved only on completion; on error nothing is saved
        // and the screen stays open.
        final List<AppInfo> selected = new ArrayList<>();
        f_2.a(apps).a(new d_2<AppInfo, Boolean>() {
            @Override
            public Boolean a(AppInfo appInfo) {
                return appInfo.isSelected();
            }
        })
                .b(d.g.a_2.a())
                .d()
                .a(d.a.b.a_2.a())
                .b(new l<AppInfo>() {
                    @Override
                    public void a() {
                        appRepository.saveSelectedApps(selected);
                        view.closeScreen();
                        // Posted after saving so listeners reload the stored selection.
                        BusFacade.getInstance().post("EVENT_QUICK_START_UPDATA_LIST");
                    }

                    @Override
                    public void a(Throwable e) {
                        Logger.error("QuickStartPresenter", "updata error " + e.toString());

                    }

                    @Override
                    public void a(AppInfo appInfo) {
                        selected.add(appInfo);

                    }
                });
    }
}

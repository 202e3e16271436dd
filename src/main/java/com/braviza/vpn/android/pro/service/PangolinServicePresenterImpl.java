/*
 * Presenter for PangolinService that wraps the stores for user info, server lines, the initialized
 * flag, billing, notification settings and connection state. The three load methods each pass the
 * previous subscription of their kind to RxUtils.dispose, subscribe on io and deliver on the main
 * thread; lines and user info results go to the view, while products are saved straight into the
 * billing repository. Every load subscription is also added to one CompositeSubscription, so
 * destroy ends all pending loads together. The remaining methods delegate to a single store call.
 */
package com.braviza.vpn.android.pro.service;

import com.braviza.vpn.android.pro.common.util.ListUtils;
import com.braviza.vpn.android.pro.common.util.RxUtils;
import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;
import com.braviza.vpn.android.pro.data.connection.ConnectionState;
import com.braviza.vpn.android.pro.data.initialize.InitializeState;
import com.braviza.vpn.android.pro.data.line2.ServerLineRepository;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettings;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * PangolinService presenter
 */

public class PangolinServicePresenterImpl implements PangolinServiceContract.PangolinServicePresenter {
    private PangolinServiceContract.PangolinServiceView view;
    /**
     * Each holds the latest subscription of its kind so the next load of that kind can dispose it
     * before subscribing again.
     */
    private Subscription linesSubscription;
    private Subscription userInfoSubscription;
    private Subscription productsSubscription;
    private UserInfoStore userInfoSource;
    private ServerLineRepository linesSource;
    private InitializeState initializeState;
    private BillingRepository billingRepository;
    private NotificationSettings vpnSettingsSource;
    private ConnectionState connectionState;
    /**
     * Collects every load subscription; cleared by destroy.
     */
    private CompositeSubscription subscriptions;

    public PangolinServicePresenterImpl(UserInfoStore userInfoSource, ServerLineRepository linesSource, InitializeState initializeState, BillingRepository billingRepository, NotificationSettings vpnSettingsSource, ConnectionState connectionState, PangolinServiceContract.PangolinServiceView view) {
        this.userInfoSource = userInfoSource;
        this.linesSource = linesSource;
        this.initializeState = initializeState;
        this.billingRepository = billingRepository;
        this.vpnSettingsSource = vpnSettingsSource;
        this.connectionState = connectionState;
        this.view = view;
        this.view.setPresenter(this);
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
        // NO-OP
    }

    @Override
    public void destroy() {
        // clear unsubscribes all three loads while leaving the composite usable for the next
        // round's additions.
        subscriptions.clear();
    }

    @Override
    public void loadLines() {
        RxUtils.dispose(linesSubscription);
        linesSubscription = linesSource
                .observeLines()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LineModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error reaches showLinesError, which in the service only logs it and
                        // does not count toward the round.
                        if (view != null) {
                            view.showLinesError();
                        }
                    }

                    @Override
                    public void onNext(LineModel model) {
                        // Every emission reaches showLines, and the service counts each one toward
                        // its round, so the source's emission count matters.
                        if (view != null) {
                            view.showLines(model);
                        }
                    }
                });
        // Also added to subscriptions so destroy can end it along with the others.
        subscriptions.add(linesSubscription);
    }

    @Override
    public void loadUserInfo() {
        RxUtils.dispose(userInfoSubscription);
        userInfoSubscription = userInfoSource
                .fetchUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (view != null) {
                            view.showUserInfoError();
                        }
                    }

                    @Override
                    public void onNext(UserInfoModel info) {
                        if (view != null) {
                            // Like lines, each emission here counts once toward the service's
                            // round.
                            view.showUserInfo(info);
                        }
                    }
                });
        subscriptions.add(userInfoSubscription);
    }

    @Override
    public void saveLines(LineModel info) {
        linesSource.saveLines(info);
    }

    @Override
    public void saveUserInfo(UserInfoModel info) {
        userInfoSource.saveUserInfo(info);
    }

    @Override
    public void saveServerData() {
        // Uses the membership flag and the user info stored by saveUserInfo, so it depends on
        // showUserInfo having saved first, which onServerDataReady ensures by waiting for both.
        linesSource.loadLines(userInfoSource.isMember(), userInfoSource.getUserInfo());
    }

    @Override
    public boolean isLinesEmpty() {
        return linesSource.isLinesEmpty();
    }

    @Override
    public boolean isUserInfoEmpty() {
        return userInfoSource.isUserInfoEmpty();
    }

    @Override
    public void loadProducts() {
        RxUtils.dispose(productsSubscription);
        productsSubscription = billingRepository
                .queryProducts(userInfoSource.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProductModel productModel) {
                        // A null model or an empty product list leaves the saved products as they
                        // are.
                        if (productModel == null || ListUtils.isEmpty(productModel.getProducts())) {
                            return;
                        }

                        // Product entries are converted with toBillingItems before being saved.
                        billingRepository.saveProducts(billingRepository.toBillingItems(productModel.getProducts()));

                    }
                });
        subscriptions.add(productsSubscription);
    }

    @Override
    public boolean hasServerLines() {
        // Returns the user's membership flag; onServerDataReady turns auto-connect off when it is
        // false.
        return userInfoSource.isMember();

    }

    @Override
    public void clearStateFlag() {
        // Only the auto-connect setting is changed.
        vpnSettingsSource.setAutoConnect(false);
    }

    @Override
    public void incrementConnectedCount() {
        connectionState.incrementConnectedCount();
    }

    @Override
    public boolean isNotificationShow() {
        return vpnSettingsSource.isNotificationShow();
    }

    @Override
    public void setInitialized(boolean initialized) {
        // The service sets this false when offline and recomputes it after each completed round.
        initializeState.setInitialized(initialized);
    }
}

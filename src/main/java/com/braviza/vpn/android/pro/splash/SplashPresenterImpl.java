/*
 * Holds the splash screen for a fixed delay. start schedules one emission, which after 1000 ms
 * reaches the main thread and calls navigateToMain on the view. destroy unsubscribes the
 * composite, so a pending timer never navigates. The constructor registers the presenter with the
 * view.
 */
package com.braviza.vpn.android.pro.splash;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;

import java.util.concurrent.TimeUnit;

public class SplashPresenterImpl implements SplashContract.SplashPresenter {

    private UserInfoStore userManager;
    private SplashContract.SplashView view;
    private CompositeSubscription subscriptions;
    private Subscription disposable;

    public SplashPresenterImpl(UserInfoStore userManager, SplashContract.SplashView view) {
        this.view = view;
        this.view.setPresenter(this);
        this.userManager = userManager;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
        startTimer();
    }

    @Override
    public void destroy() {
        // In RxJava 1, a CompositeSubscription that has been unsubscribed also unsubscribes
        // anything added later, so start after destroy never navigates.
        subscriptions.unsubscribe();
    }

    public void startTimer() {
        // just emits a single value, so navigateToMain runs at most once for each startTimer call.
        disposable = Observable.just("").delay(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error ends the timer without navigating, and nothing is reported.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (view != null) {
                            view.navigateToMain();
                        }
                    }
                });
        // Kept in subscriptions, which is what destroy acts on.
        subscriptions.add(disposable);
    }


}

package com.braviza.vpn.android.pro.splash;

import reactive.f_2;
import reactive.l;
import reactive.m;

import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;

import java.util.concurrent.TimeUnit;

public class SplashPresenterImpl implements SplashContract.SplashPresenter {

    private UserInfoStore userManager;
    private SplashContract.SplashView view;
    private d.h.b_2 subscriptions;
    private m disposable;

    public SplashPresenterImpl(UserInfoStore userManager, SplashContract.SplashView view) {
        this.view = view;
        // Registers itself with the view during construction, before userManager and subscriptions
        // are assigned.
        this.view.onResult(this);
        this.userManager = userManager;
        subscriptions = new d.h.b_2();
    }

    @Override
    public void onAccept() {
        startTimer();
    }

    @Override
    public void onReject() {
        subscriptions.a_();
    }

    public void startTimer() {
        // The chain is given one second (1000 ms). Only the String callback acts: it opens the
        // main screen when a view is set. An error reaching the Throwable callback does nothing.
        disposable = f_2.a("").a(1000L, TimeUnit.MILLISECONDS)
                .b(d.g.a_2.c())
                .a(d.a.b.a_2.a())
                .b(new l<String>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable e) {
                    }

                    @Override
                    public void a(String s) {
                        if (view != null) {
                            view.navigateToMain();
                        }
                    }
                });
        // Kept in subscriptions, which is what onReject acts on.
        subscriptions.a(disposable);
    }


}

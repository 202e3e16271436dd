/*
 * Pairs a splash presenter that only starts and destroys with a view that the presenter tells when
 * to open the main screen.
 */
package com.braviza.vpn.android.pro.splash;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;

public class SplashContract {

    /**
     * Adds nothing beyond start and destroy from ConfirmCallback.
     */
    public interface SplashPresenter extends ConfirmCallback {
    }

    public interface SplashView extends ResultCallback<SplashContract.SplashPresenter> {

        void navigateToMain();
    }


}

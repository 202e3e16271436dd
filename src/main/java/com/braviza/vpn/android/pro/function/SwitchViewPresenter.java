package com.braviza.vpn.android.pro.function;

import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;

/**
 * Backs the switch screen with stored preferences. It hands itself to the presenter in the
 * constructor, so the presenter holds it from then on.
 */
public class SwitchViewPresenter implements SwitchContract.SwitchView {

    private SwitchContract.SwitchPresenter view;
    private NotificationSettingsImpl prefs;
    private UserInfoStore vpnStatus;

    public SwitchViewPresenter(SwitchContract.SwitchPresenter view, NotificationSettingsImpl prefs,
                               UserInfoStore vpnStatus) {
        this.view = view;
        this.prefs = prefs;
        this.vpnStatus = vpnStatus;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // Replays the three stored flags into the presenter, each with realTime false. The order
        // is connected, then noLoadView, then loading.
        view.updateConnected(prefs.isEasyLink(), false);
        view.updateNoLoadView(prefs.isAutoConnect(), false);
        view.updateLoading(prefs.isNotificationShow(), false);
    }

    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    public void setConnected(boolean connected) {
        // Persists the flag first. Then it fires one of two bus events by string name, depending
        // on the new value.
        prefs.setNotificationShow(connected);
        if (!connected) {
            showCloseView();
        } else {
            showNoLoadView();
        }

    }

    @Override
    public void setLoading(boolean loading) {
        prefs.setAutoConnect(loading);

    }

    @Override
    public void setNoLoadView(boolean noLoadView) {
        prefs.setEasyLink(noLoadView);
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_NO_LOAD_VIEW");
    }

    public void showCloseView() {
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_CLOSE_VIEW");
    }

    public void showNoLoadView() {
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_NO_LOAD_VIEW");
    }

    @Override
    public boolean isConnected() {
        // Reports membership status, not the notification flag stored by setConnected.
        return vpnStatus.isMember();
    }
}

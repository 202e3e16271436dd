package com.braviza.vpn.android.pro.function;

import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;

/**
 * Backs the switch screen with stored preferences. It hands itself to the view in the
 * constructor, so the view holds it from then on.
 */
public class SwitchViewPresenter implements SwitchContract.SwitchPresenter {

    private SwitchContract.SwitchView view;
    private NotificationSettingsImpl prefs;
    private UserInfoStore vpnStatus;

    public SwitchViewPresenter(SwitchContract.SwitchView view, NotificationSettingsImpl prefs,
                               UserInfoStore vpnStatus) {
        this.view = view;
        this.prefs = prefs;
        this.vpnStatus = vpnStatus;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // Replays the three stored flags into the view, each with realTime false. The order
        // is easy link, then auto connect, then notification show.
        view.updateEasyLink(prefs.isEasyLink(), false);
        view.updateAutoConnect(prefs.isAutoConnect(), false);
        view.updateNotificationShow(prefs.isNotificationShow(), false);
    }

    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    public void setNotificationShow(boolean show) {
        // Persists the flag first. Then it fires one of two bus events by string name, depending
        // on the new value.
        prefs.setNotificationShow(show);
        if (!show) {
            showCloseView();
        } else {
            showNoLoadView();
        }

    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        prefs.setAutoConnect(autoConnect);

    }

    @Override
    public void setEasyLink(boolean easyLink) {
        prefs.setEasyLink(easyLink);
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
        // Reports membership status, not the notification flag stored by setNotificationShow.
        return vpnStatus.isMember();
    }
}

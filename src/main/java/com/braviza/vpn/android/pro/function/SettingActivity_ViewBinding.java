/*
 * Connects SettingActivity to its layout. The toolbar and the three switches go into fields, and
 * each of the two VIP overlay views is both stored on the activity and given a click handler that
 * calls its own method. unbind clears every field and removes the two click listeners, and it can
 * run only once.
 */
package com.braviza.vpn.android.pro.function;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept so that unbind can detach the overlay click listeners after it has nulled the activity's
   * fields.
   */
  private View viewAutomaticVip;

  private View viewEasyLinkVip;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNotificationDisplaySwitch = Utils.findRequiredViewAsType(source, R.id.notification_display_switch, "field 'mNotificationDisplaySwitch'", SwitchCompat.class);
    target.mAutomaticConnectSwitch = Utils.findRequiredViewAsType(source, R.id.automatic_connectio_switch, "field 'mAutomaticConnectSwitch'", SwitchCompat.class);
    target.mEasyLinkConnectSwitch = Utils.findRequiredViewAsType(source, R.id.notification_easy_link_switch, "field 'mEasyLinkConnectSwitch'", SwitchCompat.class);
    // The description names both the field and the method, so the error for a missing view points
    // at both.
    view = Utils.findRequiredView(source, R.id.automatic_connectio_switch_vip, "field 'mAutomaticVIP' and method 'onClickAutomaticConnectioVIP'");
    target.mAutomaticVIP = view;
    viewAutomaticVip = view;
    // Debounced, so a burst of taps on the overlay opens one upgrade dialog rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAutomaticConnectioVIP();
      }
    });
    view = Utils.findRequiredView(source, R.id.easy_link_switch_vip, "field 'mEasylinkVIP' and method 'onClickEasyKLinkVIP'");
    target.mEasylinkVIP = view;
    viewEasyLinkVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEasyKLinkVIP();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNotificationDisplaySwitch = null;
    target.mAutomaticConnectSwitch = null;
    target.mEasyLinkConnectSwitch = null;
    target.mAutomaticVIP = null;
    target.mEasylinkVIP = null;

    viewAutomaticVip.setOnClickListener(null);
    viewAutomaticVip = null;
    viewEasyLinkVip.setOnClickListener(null);
    viewEasyLinkVip = null;
  }
}

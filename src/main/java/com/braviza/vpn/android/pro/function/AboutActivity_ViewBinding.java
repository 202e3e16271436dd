/*
 * Connects AboutActivity to its layout by looking up the toolbar and the version text into the
 * activity's fields, and by wiring both clickable rows to onViewClicked. unbind reverses this
 * once, clearing the fields and click listeners and dropping the activity reference.
 */
package com.braviza.vpn.android.pro.function;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * The two row views are kept only so that unbind can remove their click listeners.
   */
  private View viewUpdateLayout;

  private View viewPrivacyPolicy;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mVersionsText = Utils.findRequiredViewAsType(source, R.id.versions_text, "field 'mVersionsText'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.update_layout, "method 'onViewClicked'");
    viewUpdateLayout = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so one burst of
    // taps opens one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_layout, "method 'onViewClicked'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionsText = null;
    target.mToolbar = null;

    viewUpdateLayout.setOnClickListener(null);
    viewUpdateLayout = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
  }
}

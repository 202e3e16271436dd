/*
 * Binds HelpActivity's toolbar and its four FAQ item views by id. It throws if a view is missing
 * or is not a HelpItemLayout, and unbind clears the fields.
 */
package com.braviza.vpn.android.pro.function;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.widget.HelpItemLayout;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
    // Each help_q id fills the field with the same number, so swapping ids here changes which
    // question appears in which slot.
    target.mHelpQ1 = Utils.findRequiredViewAsType(source, R.id.help_q1, "field 'mHelpQ1'", HelpItemLayout.class);
    target.mHelpQ2 = Utils.findRequiredViewAsType(source, R.id.help_q2, "field 'mHelpQ2'", HelpItemLayout.class);
    target.mHelpQ3 = Utils.findRequiredViewAsType(source, R.id.help_q3, "field 'mHelpQ3'", HelpItemLayout.class);
    target.mHelpQ4 = Utils.findRequiredViewAsType(source, R.id.help_q4, "field 'mHelpQ4'", HelpItemLayout.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Guards against a second unbind, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mHelpQ1 = null;
    target.mHelpQ2 = null;
    target.mHelpQ3 = null;
    target.mHelpQ4 = null;
  }
}

/*
 * Wires the activity's seven view fields from the inflated layout and attaches click handlers to
 * the no-data panel, the network-error panel and the refresh icon. Each handler is a
 * DebouncingOnClickListener that forwards to the matching activity method, so rapid repeated taps
 * are debounced before reaching it. unbind nulls all view fields, then detaches the three
 * listeners, and throws IllegalStateException if called again. The clickable views are also kept
 * in this binding's own fields so their listeners can still be removed after the activity's fields
 * are cleared.
 */
package com.braviza.vpn.android.pro.line;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class LineSwitchActivity_ViewBinding implements Unbinder {
  private LineSwitchActivity target;

  /**
   * Held separately from target.mNoData so unbind can reach the view after nulling the target's
   * fields.
   */
  private View noDataView;

  private View networkErrorView;

  private View refreshView;

  public LineSwitchActivity_ViewBinding(final LineSwitchActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.line_switch_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.line_switch_viewpager, "field 'mViewPager'", ViewPager.class);
    // findRequiredView fails with the quoted description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.common_no_data_layout, "field 'mNoData' and method 'onNoDataClick'");
    target.mNoData = view;
    noDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoDataClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.common_no_network_layout, "field 'mNetworkError' and method 'onNetworkErrorClick'");
    target.mNetworkError = view;
    networkErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNetworkErrorClick();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgress'", ProgressBar.class);
    target.mNoNetworkTxt = Utils.findRequiredViewAsType(source, R.id.common_no_network_txt, "field 'mNoNetworkTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.line_title_refresh, "field 'mRefresh' and method 'onClickRefresh'");
    // castView checks that the already found view is an ImageView before storing it in the field.
    target.mRefresh = Utils.castView(view, R.id.line_title_refresh, "field 'mRefresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    LineSwitchActivity target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
    target.mNoData = null;
    target.mNetworkError = null;
    target.mProgress = null;
    target.mNoNetworkTxt = null;
    target.mRefresh = null;

    // Listeners are removed through the saved views, since the target's fields are already null at
    // this point.
    noDataView.setOnClickListener(null);
    noDataView = null;
    networkErrorView.setOnClickListener(null);
    networkErrorView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}

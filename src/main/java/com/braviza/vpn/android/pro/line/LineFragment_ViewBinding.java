/*
 * Binds the fragment's RecyclerView field from the inflated layout and clears it on unbind; a
 * second unbind throws IllegalStateException because the first one nulls the target reference.
 */
package com.braviza.vpn.android.pro.line;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class LineFragment_ViewBinding implements Unbinder {
  private LineFragment target;

  public LineFragment_ViewBinding(LineFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.line_switch_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}

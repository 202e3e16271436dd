/*
 * Wires GuideFragment to its layout: it looks up the pager and three dot views in source and
 * stores them in the fragment's fields. It sets click listeners on the close image and the free
 * button that call onClickClose and onClickFreeBtn. unbind clears those fields and listeners, and
 * may run only once.
 */
package com.braviza.vpn.android.pro.splash;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private View view2131296433;

  private View view2131296437;

  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.guide_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mDotOne = Utils.findRequiredViewAsType(source, R.id.guide_dot_one, "field 'mDotOne'", ImageView.class);
    target.mDotTwo = Utils.findRequiredViewAsType(source, R.id.guide_dot_two, "field 'mDotTwo'", ImageView.class);
    target.mDotThree = Utils.findRequiredViewAsType(source, R.id.guide_dot_three, "field 'mDotThree'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.guide_close_img, "method 'onClickClose'");
    // Kept only so that unbind can remove this view's listener.
    view2131296433 = view;
    // DebouncingOnClickListener filters rapid repeat taps, so one burst of taps runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_free_btn, "method 'onClickFreeBtn'");
    view2131296437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFreeBtn();
      }
    });
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // target is nulled just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mDotOne = null;
    target.mDotTwo = null;
    target.mDotThree = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment.
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;
  }
}

/*
 * Base for fragments. It registers with the event bus from onCreate to onDestroy and inflates
 * getLayoutId in onCreateView. onViewCreated binds views, caches the arguments and calls
 * initViews. The unbinder made there is released in onDestroyView, so view bindings last only as
 * long as the view.
 */
package com.braviza.vpn.android.pro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braviza.vpn.android.pro.common.util.bus.BusFacade;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {

    protected Unbinder unbinder;
    protected Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 falls back to Fragment's default view.
        return getLayoutId() != 0 ? inflater.inflate(getLayoutId(), null) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        arguments = getArguments();
        initViews(view);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusFacade.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusFacade.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onViewCreated, so this relies on that having run for the current
        // view.
        unbinder.unbind();
    }

}

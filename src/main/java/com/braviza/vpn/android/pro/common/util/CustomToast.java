/*
 * Shows toasts with a custom icon-and-text layout inflated against the application context. Each
 * instance, made through create, builds its own toast and view once. showMessage then fills in the
 * icon and text, sets the duration and attaches the view before showing, so one instance can be
 * shown again with new content.
 */
package com.braviza.vpn.android.pro.common.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;

public class CustomToast {

    private Toast toast;
    private ImageView icon;
    private TextView text;
    private View view;

    private CustomToast() {
        initViews();
    }

    public static CustomToast create() { return new CustomToast(); }

    private void initViews() {
        toast = new Toast(VPNApplication.getInstance());
        // No parent is given, so the layout is inflated without a container.
        view = View.inflate(VPNApplication.getInstance(), R.layout.common_toast, null);
        icon = view.findViewById(R.id.common_toast_icon);
        text = view.findViewById(R.id.common_toast_text);
    }

    /**
     * Resolves the text resource first and always uses the short duration.
     */
    public void showWithStringRes(int icon, int text) {
        String message = VPNApplication.getInstance().getString(text);
        showMessage(icon, message, Toast.LENGTH_SHORT);
    }

    public void showMessage(int icon, String text, int duration) {
        this.icon.setImageResource(icon);
        this.text.setText(text);
        this.toast.setDuration(duration);
        this.toast.setView(view);
        this.toast.show();
    }
}

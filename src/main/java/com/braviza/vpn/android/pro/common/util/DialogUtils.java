/*
 * Builds and shows the app's dialogs. Each of the five dialog builders inflates a layout and wraps
 * it with createDialog, which sets the width and wraps the height. It then wires the buttons and
 * hands the dialog to showDialogSafely, which shows it only while the context is usable. The two
 * shorter createDialog overloads size the dialog to 78% of screen width. Most click handlers
 * capture the dialog so they can dismiss it before acting, and results reach callers through
 * CancelReasonListener or the click listeners they pass in.
 */
package com.braviza.vpn.android.pro.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.billing.PrivilegesActivity;
import com.braviza.vpn.android.pro.widget.CustomDialog;

public class DialogUtils {
    /**
     * Picks CustomDialog when isCustom is set, otherwise a plain Dialog, both with the
     * common_custom_dialog style; width is in pixels or a LayoutParams constant, while height
     * always wraps the content.
     */
    public static Dialog createDialog(Activity activity, final boolean cancelable, final boolean canceledOnTouchOutside, View view, final int width, boolean isCustom) {
        final Dialog dialog;
        if (!isCustom) {
            dialog = new Dialog(activity, R.style.common_custom_dialog);
        } else {
            dialog = new CustomDialog(activity, R.style.common_custom_dialog);
        }
        // The title feature must be requested before setContentView, since Android throws if it is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentView(view);
        // Copies the window's current attributes first so only width and height change; fresh
        // LayoutParams alone would replace the style's other window settings with defaults.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public static Dialog createDialog(Activity activity, final boolean cancelable, final boolean canceledOnTouchOutside, View view) {
        // Example: a 1080 px wide screen gives 1080 * 0.78 = 842.4, truncated to 842 px.
        int width = (int) (DimensionUtil.getScreenWidth(activity) * 0.78f);
        return createDialog(activity, cancelable, canceledOnTouchOutside, view, width, false);
    }

    public static Dialog createDialog(Activity activity, final boolean cancelable, final boolean canceledOnTouchOutside, View view, boolean isCustom) {
        int width = (int) (DimensionUtil.getScreenWidth(activity) * 0.78f);
        return createDialog(activity, cancelable, canceledOnTouchOutside, view, width, isCustom);
    }

    /**
     * Returns false for null or for an Activity that is finishing; any other non-null context,
     * including an application context, counts as valid.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the dialog only when the context passes isContextValid, the dialog is non-null and it
     * is not already on screen, so a repeat call does not show it twice.
     */
    public static void showDialogSafely(Context context, Dialog dialog) {
        if (isContextValid(context) && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void showUpgradeDialog(final Activity activity, final String type) {
        // The privileges link is underlined, and both it and the OK button dismiss before opening
        // PrivilegesActivity, while the close icon only dismisses; back cancels the dialog but an
        // outside tap does not.
        View root = View.inflate(activity, R.layout.dialog_upgrade_layout, null);
        ((TextView)root.findViewById(R.id.dialog_upgrade_privileges)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final Dialog dialog = createDialog(activity, true, false, root);
        root.findViewById(R.id.dialog_upgrade_ok_btn).setOnClickListener(v -> {
            dialog.dismiss();
            PrivilegesActivity.start(activity);
        });
        root.findViewById(R.id.dialog_upgrade_privileges).setOnClickListener(v -> {
            dialog.dismiss();
            PrivilegesActivity.start(activity);
        });
        root.findViewById(R.id.dialog_warning_close_img).setOnClickListener(v-> {
            dialog.dismiss();
        });
        showDialogSafely(activity, dialog);
    }

    // Non-cancelable: the button opens the link but leaves the dialog showing.
    public static void showUpdateDialog(final Activity activity, String text, String btnText, String linkUrl) {
        // Hides the close link, leaving only the action button, and builds a CustomDialog; an
        // empty text or btnText keeps the layout's default string.
        View root = View.inflate(activity, R.layout.dialog_updata_layout, null);
        root.findViewById(R.id.dialog_updata_privileges).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) root.findViewById(R.id.dialog_version_text)).setText(text);
        }
        if (!TextUtils.isEmpty(btnText)) {
            ((Button) root.findViewById(R.id.dialog_updata_ok_btn)).setText(btnText);
        }
        final Dialog dialog = createDialog(activity, false, false, root, true);
        root.findViewById(R.id.dialog_updata_ok_btn).setOnClickListener(v -> {
            // If no installed app can view linkUrl, startActivity throws ActivityNotFoundException
            // here.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
        showDialogSafely(activity, dialog);
    }

    /**
     * Cancelable variant on a plain Dialog: the privileges view stays visible and acts as a close
     * button, and the action button dismisses before opening linkUrl.
     */
    public static void showUpdateDialogWithClose(final Activity activity, String text, String btnText, String linkUrl) {
        View root = View.inflate(activity, R.layout.dialog_updata_layout, null);
        final Dialog dialog = createDialog(activity, true, false, root);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) root.findViewById(R.id.dialog_version_text)).setText(text);
        }
        if (!TextUtils.isEmpty(btnText)) {
            ((Button) root.findViewById(R.id.dialog_updata_ok_btn)).setText(btnText);
        }
        root.findViewById(R.id.dialog_updata_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        root.findViewById(R.id.dialog_updata_privileges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showDialogSafely(activity, dialog);
    }

    /**
     * Receives the chosen reason as a code: 0 credit card, 1 price, 2 pay, 3 dislike, 4 other,
     * matching the radio buttons wired in showCancelReasonDialog.
     */
    public interface CancelReasonListener {
        void onReasonSelected(int reason);
    }

    /**
     * Each radio's change listener reports its code only when it becomes checked and then
     * dismisses, so the first pick closes the dialog; listener is called without a null check and
     * must be non-null.
     */
    public static void showCancelReasonDialog(Activity activity, CancelReasonListener listener) {
        View root = View.inflate(activity, R.layout.dialog_billing_cacel_layout, null);
        final Dialog dialog = createDialog(activity, true, false, root);
        RadioButton creditcardRadio = root.findViewById(R.id.billing_cancel_dialog_credit_card_radiobtn);
        creditcardRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listener.onReasonSelected(0);
                dialog.dismiss();
            }
        });
        // Tapping anywhere on the row checks its radio; setChecked(true) on a button that is
        // already checked fires no change event.
        root.findViewById(R.id.billing_cancel_dialog_credit_card_layout).setOnClickListener(v -> {
            creditcardRadio.setChecked(true);
        });
        RadioButton priceRadio = root.findViewById(R.id.billing_cancel_dialog_price_radiobtn);
        priceRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listener.onReasonSelected(1);
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.billing_cancel_dialog_price_layout).setOnClickListener(v -> {
            priceRadio.setChecked(true);
        });
        RadioButton payRadio = root.findViewById(R.id.billing_cancel_dialog_pay_radiobtn);
        payRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listener.onReasonSelected(2);
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.billing_cancel_dialog_pay_layout).setOnClickListener(v -> {
            payRadio.setChecked(true);
        });
        RadioButton dislikeRadio = root.findViewById(R.id.billing_cancel_dialog_dislike_radiobtn);
        dislikeRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listener.onReasonSelected(3);
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.billing_cancel_dialog_dislike_layout).setOnClickListener(v -> {
            dislikeRadio.setChecked(true);
        });
        RadioButton otherRadio = root.findViewById(R.id.billing_cancel_dialog_other_radiobtn);
        otherRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listener.onReasonSelected(4);
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.billing_cancel_dialog_other_layout).setOnClickListener(v -> {
            otherRadio.setChecked(true);
        });
        showDialogSafely(activity, dialog);
    }

    /**
     * Both buttons dismiss first and then pass the clicked view to the caller's listener, so
     * neither listener may be null; a back press cancels without calling either one.
     */
    public static void showTryAgainDialog(Activity activity, View.OnClickListener tryAgainListener, View.OnClickListener cancelListener) {
        View root = View.inflate(activity, R.layout.dialog_billing_try_again, null);
        final Dialog dialog = createDialog(activity, true, false, root);
        root.findViewById(R.id.dialog_billing_try_again_btn).setOnClickListener(v -> {
            dialog.dismiss();
            tryAgainListener.onClick(v);
        });
        root.findViewById(R.id.dialog_billing_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            cancelListener.onClick(v);
        });
        showDialogSafely(activity, dialog);
    }
}

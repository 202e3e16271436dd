/*
 * Adds purchase-failure and cancel-reason dialogs and analytics reporting on top of BaseActivity.
 * A failed payment opens a retry/cancel dialog. Cancel may open a reason dialog, and the chosen
 * reason goes to the caller's listener. reportCancelReason turns that reason code and a plan type
 * into one tracked event.
 */
package com.braviza.vpn.android.pro.base;

import android.view.View;

import com.braviza.vpn.android.pro.billing.purchase.PurchaseContract;
import com.braviza.vpn.android.pro.common.util.DialogUtils;
import com.braviza.vpn.android.pro.common.util.analytics.EventTracker;

public abstract class BaseBillingActivity extends BaseActivity {

    /**
     * Retry always forwards the click and tracks it. Cancel acts only while the cancel dialog is
     * due; otherwise that button does nothing here.
     */
    public void showPaymentFailDialog(View.OnClickListener retryListener, PurchaseContract.Presenter presenter, DialogUtils.CancelReasonListener cancelReasonListener) {
        DialogUtils.showTryAgainDialog(this, (v) -> {
            retryListener.onClick(v);
            EventTracker.track("event_dialog", "paymentfail", "retry");
        }, (v) -> {
            // The presenter decides whether the reason dialog appears; when it does not, cancel
            // tracks nothing.
            if (presenter.shouldShowCancelDialog()) {
                showCancelDialog(cancelReasonListener);
                // Disabled right after the reason dialog opens, so later cancels depend on the
                // presenter's updated state.
                presenter.disableCancelDialog();
                EventTracker.track("event_dialog", "paymentfail", "cancel");
            }
        });
    }

    public void showCancelDialog(DialogUtils.CancelReasonListener cancelReasonListener) {
        DialogUtils.showCancelReasonDialog(this, reason -> {
            // A null listener is allowed: the dialog still shows and the chosen reason is dropped.
            if (cancelReasonListener != null) {
                cancelReasonListener.onReasonSelected(reason);
            }
        });
    }

    /**
     * Codes 0 to 4 map to fixed reason labels, and only code 1 also carries a plan name. For
     * example, (1, 2) tracks reason "highpayment" with plan "12". An unknown code tracks two empty
     * strings.
     */
    public void reportCancelReason(int cancelReason, int selectedPlanType) {
        String reason = "";
        String plan = "";
        switch (cancelReason) {
            case 0:
                reason = "nocreditcard";
                break;
            case 1:
                reason = "highpayment";
                plan = getPlanName(selectedPlanType);
                break;
            case 2:
                reason = "cantpay";
                break;
            case 3:
                reason = "dontlike";
                break;
            case 4:
                reason = "other";
                break;
            default:
                break;
        }
        EventTracker.track("event_cannelreason", reason, plan);
    }

    /**
     * Plan types 1, 2 and 3 map to labels; any other type yields an empty string.
     */
    private String getPlanName(int selectedPlanType) {
        String planName = "";
        switch (selectedPlanType) {
            case 1:
                planName = "1";
                break;
            case 2:
                planName = "12";
                break;
            case 3:
                planName = "freetrial";
                break;
            default:
                break;
        }
        return planName;
    }

}

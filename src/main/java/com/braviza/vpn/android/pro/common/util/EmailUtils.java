/*
 * Opens the user's mail app with a prefilled feedback or problem-report message to the support
 * mailbox. Both methods build an ACTION_SENDTO mailto: intent and fill the body from a string
 * resource with device model, OS version, a fixed version string and the language_country locale.
 * They do nothing when no app can handle the intent.
 */
package com.braviza.vpn.android.pro.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braviza.vpn.android.pro.R;

public class EmailUtils {

    public static void sendFeedbackEmail(Context context) {
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            // NEW_TASK lets a non-Activity context, such as the application, start the mail app.
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            data.setData(Uri.parse("mailto:"));
            String text = context.getString(R.string.feedback_message, DeviceUtils.getDeviceModel(), DeviceUtils.getOsVersion(), "1.1.1", DeviceUtils.getLanguage() + "_" + DeviceUtils.getCountry());
            data.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.function_draw_feedback));
            data.putExtra(Intent.EXTRA_TEXT, text);
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            context.startActivity(data);
        } catch ( ActivityNotFoundException ex ) {
        }
    }

    public static void sendReportEmail(Context context, String type, String other, String ip, String sim) {
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            data.setData(Uri.parse("mailto:"));
            // A non-empty other gains a trailing newline and a non-empty sim becomes "SIM:" plus
            // its value; for example other "slow" becomes "slow\n", which selects
            // report_message_other below.
            other = TextUtils.isEmpty(other) ? "" : other + "\n";
            sim = TextUtils.isEmpty(sim) ? "" : "SIM:" + sim;
            String content = TextUtils.isEmpty(other) ? context.getString(R.string.report_message, type, ip, DeviceUtils.getDeviceModel(), DeviceUtils.getOsVersion(), "1.1.1", DeviceUtils.getLanguage() + "_" + DeviceUtils.getCountry(), sim) : context.getString(R.string.report_message_other, type, other, ip, DeviceUtils.getDeviceModel(), DeviceUtils.getOsVersion(), "1.1.1", DeviceUtils.getLanguage() + "_" + DeviceUtils.getCountry(), sim);
            data.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.function_draw_feedback));
            data.putExtra(Intent.EXTRA_TEXT, content);
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            context.startActivity(data);
        } catch ( ActivityNotFoundException ex ) {
        }
    }
}

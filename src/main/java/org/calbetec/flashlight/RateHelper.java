/*
 * Asks the user once to rate the app after a countdown stored in ColorPickerPrefs, and opens the
 * app's store page. showRateDialogIfNeeded runs on each back press and lowers the count; when the
 * count is 1 it shows the dialog and reports the press as consumed. openStore tries the market
 * scheme, then the web store page, and shows a toast if neither opens.
 */
package org.calbetec.flashlight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class RateHelper {
    public static void openStore(Activity activity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        if (tryStartActivity(activity, intent)) {
            return;
        }
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        if (tryStartActivity(activity, intent)) {
            return;
        }
        Toast.makeText(activity.getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false only when no app handles the intent; any other exception propagates to the
     * caller.
     */
    private static boolean tryStartActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * For example, a stored 3 gives false, then false, then true on the third call; after that the
     * count is 0 and every later call returns false without writing.
     */
    public static boolean showRateDialogIfNeeded(final Activity activity) {
        ColorPickerPrefs instance = ColorPickerPrefs.getInstance(activity);
        int rateCount = instance.getRateCount();
        if (rateCount > 1) {
            instance.setRateCount(rateCount - 1);
        } else if (rateCount == 1) {
            // The count is lowered before the dialog is shown, so the dialog never appears again,
            // even if it is dismissed without a choice.
            instance.setRateCount(rateCount - 1);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.rate_dialog, null);
            builder.setView(dialogView);
            ((TextView) dialogView.findViewById(R.id.main_text)).setText(Html.fromHtml(activity.getString(R.string.rate_main_text)));
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
            dialogView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RateHelper.openStore(activity);
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.hate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The decline button also closes the activity, completing the back press the
                    // dialog intercepted.
                    activity.finish();
                }
            });
            return true;
        }
        return false;
    }
}

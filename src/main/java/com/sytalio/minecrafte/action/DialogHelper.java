/*
 * Builds and shows three kinds of AppCompat dialog on a given Activity and reports the user's
 * choice through a DialogCallback. Each method returns at once if the activity is finishing. Any
 * exception raised while building or showing is swallowed, so a failure leaves no dialog and calls
 * no callback. Only buttons that end the choice call the callback. In the purchase dialog the two
 * link buttons open a browser page and leave the dialog open.
 */
package com.sytalio.minecrafte.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.darcyminecr.minecrafte.R;

public class DialogHelper {

    /**
     * Shows a custom purchase dialog: the purchase button maps to onConfirm and the free button to
     * onCancel, and each closes the dialog after calling back.
     */
    public static void showIapDialog(final Activity activity, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Inflated with a null parent because the AlertDialog supplies the container; the four
            // findViewById lookups expect the layout to hold all four ids.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_iap, null);
            View policy = dialogView.findViewById(R.id.btnPolicy);
            View term = dialogView.findViewById(R.id.btnTermOfUser);
            View purchases = dialogView.findViewById(R.id.btnPurchases);
            View btnFree = dialogView.findViewById(R.id.btnFree);
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            // The dialog is created before the listeners so they can capture it and dismiss it
            // themselves, because a custom view has no built-in buttons that close it.
            final AlertDialog dialog = builder.create();
            purchases.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs first, then the dialog closes.
                    callback.onConfirm();
                    dialog.dismiss();
                }
            });

            btnFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onCancel();
                    dialog.dismiss();
                }
            });

            policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // If no app can handle the view intent, the click does nothing and the
                        // dialog stays up.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://app-policy.example/policy/"));
                        activity.startActivity(browserIntent);
                    } catch (ActivityNotFoundException actE) {
                    }
                }
            });

            term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://app-terms.example/policy/terms-of-use.pdf"));
                        activity.startActivity(browserIntent);
                    } catch (ActivityNotFoundException actE) {
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * One-button dialog: only the positive button calls onConfirm. Nothing here calls onCancel, so
     * closing by back or an outside touch reports nothing.
     */
    public static void showAlertDialog(Activity activity, String textOK, String title, String msg, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The title is always set, while the message is skipped when null.
            builder.setTitle(title);
            if (msg != null) {
                builder.setMessage(msg);
            }
            builder.setPositiveButton(textOK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onConfirm();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Two-button variant: positive maps to onConfirm and negative to onCancel, and title and
     * message are each optional. Dismissing without pressing a button calls neither callback.
     */
    public static void showConfirmDialog(Activity activity, String textOK, String textCancel, String title, String msg, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (title != null) {
                builder.setTitle(title);
            }
            if (msg != null) {
                builder.setMessage(msg);
            }
            builder.setPositiveButton(textOK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onConfirm();
                }
            });
            builder.setNegativeButton(textCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCancel();
                }
            });
            // Builder.show creates the dialog and shows it in one step; AlertDialog buttons close
            // it after their listener runs.
            builder.show();
        } catch (Exception e) {
        }
    }
}

/*
 * Gives every screen a non-cancelable "Loading..." dialog and short toasts. The dialog exists only
 * after initBaseViews or showLoading(Activity) has built it; before that, showLoading() and
 * hideLoading() do nothing.
 */
package com.sytalio.minecrafte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: a loading indicator shown while a request runs, and toasts.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    public void initBaseViews(Activity activity) {
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
    }

    public void showLoading(Activity activity) {
        initBaseViews(activity);
        showLoading();
    }

    public void showLoading() {
        // A screen that is finishing gets no dialog, so a request result that arrives late cannot
        // open one over a closing window.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shares paging state and progress and error view handling among list fragments. Subclasses
 * inflate rootView in onCreateView, onViewCreated then finds the progress bar in it, and every
 * request success or failure reported by the base class hides that bar one second later. The page
 * counter starts at 1 with 30 items per page, and hasMore starts true so the first load is
 * allowed. The show and hide helpers do nothing while their view is still null.
 */
package com.sytalio.minecrafte.fragment;

import android.os.Bundle;
import android.view.View;

import com.darcyminecr.minecrafte.R;

import lib.base.core.fragment.BaseFragment;

public class BaseListFragment extends BaseFragment {
    protected View progressView, errorView;
    protected View rootView;
    int page = 1, perPage = 30;
    Boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestFailed(int requestCode, String message) {
        super.onRequestFailed(requestCode, message);
        hideProgressDelayed();
    }

    @Override
    public void onRequestSucceeded(int requestCode, Object response, String message) {
        super.onRequestSucceeded(requestCode, response, message);
        hideProgressDelayed();
    }

    public void hideErrorView() {
        if (errorView == null) {
            return;
        }

        errorView.setVisibility(View.GONE);
    }

    public void hideProgressDelayed() {
        if (progressView == null) {
            return;
        }

        // Posting on the view's queue delays the hide by 1000 ms, so even a fast response leaves
        // the spinner visible briefly.
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public void showErrorView() {
        if (errorView == null) {
            return;
        }

        errorView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (rootView == null) {
            return;
        }

        progressView = rootView.findViewById(R.id.progressBar);
    }
}

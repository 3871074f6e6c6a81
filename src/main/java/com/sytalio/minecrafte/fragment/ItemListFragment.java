/*
 * Shows one category's items in a RecyclerView that pulls pages of 30 from the API as the user
 * scrolls. onCreateView builds the list once, starts the first load and records a screen event;
 * the scroll listener calls loadNextPage near the bottom, and the request callbacks append
 * results, toggle the error view and decide through hasMore and page whether another page may
 * follow.
 */
package com.sytalio.minecrafte.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytalio.minecrafte.MyApplication;
import com.sytalio.minecrafte.SubCategoryActivity;
import com.sytalio.minecrafte.adapter.AdItemAdapter;
import com.sytalio.minecrafte.api.ApiRequestTask;
import com.darcyminecr.minecrafte.R;

import java.util.ArrayList;

import lib.base.core.data.DataMap;
import lib.common.base.task.BaseTask;
import lib.common.base.task.TaskListener;

public class ItemListFragment extends BaseListFragment {
    DataMap args;
    AdItemAdapter adapter;
    RecyclerView recyclerView;

    @SuppressLint("ValidFragment")
    public ItemListFragment(DataMap args) {
        this.args = args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Reusing the already inflated view when the fragment's view is recreated keeps the loaded
        // items and skips a second first-page request.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        adapter = new AdItemAdapter(getActivity(), args.getString("name", ""));

        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // The perPage guard stops short lists from paging: a first page of 12 items is
                    // under 30, so reaching its end requests nothing; with 30 items, 8 visible
                    // from position 22 gives 30 >= 30 and page 2 is requested.
                    if (totalItemCount >= perPage)
                        loadNextPage();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadNextPage();
        // The host activity must be a SubCategoryActivity, or this cast throws ClassCastException.
        MyApplication.getInstance().trackEvent("Screen", ((SubCategoryActivity) getActivity()).getCategoryName(), args.getString("name", ""));

        return rootView;
    }

    public void loadNextPage() {
        // hasMore works as an in-flight lock: it is cleared before the request and set again when
        // a full page arrives or the request fails, so repeated scroll events cannot start
        // duplicate requests and the next scroll after a failure tries again.
        if (!hasMore) {
            return;
        }
        hasMore = false;

        BaseTask request = new ApiRequestTask(new TaskListener(){
            @Override
            public void onError(int requestCode, String errorMessage) {
                super.onError(requestCode, errorMessage);
                hasMore = true;
                // getActivity returns null once the fragment is detached, so the toast is skipped
                // instead of being built without a Context.
                if (getActivity() != null) Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                hideProgressDelayed();
            }

            @Override
            public void onSuccess(int requestCode, Object response, String message) {
                super.onSuccess(requestCode, response, message);
                hideProgressDelayed();

                @SuppressWarnings("unchecked")
                ArrayList<DataMap> arrayItem = (ArrayList<DataMap>) response;
                if (page == 0) {
                    adapter.setItems(arrayItem);
                } else {
                    adapter.addItems(arrayItem);
                }

                // An empty adapter after the response, such as a first page with no items, shows
                // the error view instead of a blank list.
                if (adapter.getItemCount() == 0) {
                    showErrorView();
                } else {
                    hideErrorView();
                }

                // A full page means more items may follow
                if (arrayItem.size() == perPage) {
                    page ++;
                    hasMore = true;
                }
            }
        }, 1, getActivity());

        // Category id, page size and current page go in one DataMap under the key "parram";
        // request code 1 was set in the ApiRequestTask constructor.
        DataMap params = new DataMap();
        params.putString("cat", args.getString("cat_id", ""));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        request.putParam("parram", params);
        request.execute();
        showProgress();
    }
}

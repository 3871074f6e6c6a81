/*
 * Background task that runs one API call chosen by taskType, then either stores the parsed data as
 * the task result or records an error message. doInBackground first checks the context and the
 * network, then dispatches to an ApiRequests call. Every branch, including the load helpers,
 * writes the shared result field. processResult then decides success or failure from that field,
 * not from a helper's return value. Request parameters travel as a DataMap stored under the
 * argument key "parram".
 */
package com.sytalio.minecrafte.api;

import android.content.Context;

import lib.base.core.data.DataMap;
import lib.common.base.net.HttpClient;
import lib.common.base.task.TaskListener;
import lib.common.base.task.TaskParam;

public class ApiRequestTask extends ApiTask {
    /**
     * Last ApiResult fetched; the dispatch branches write it and processResult reads it.
     */
    ApiResult result;

    public ApiRequestTask(TaskListener listener, int taskId, Context context) {
        super(listener, taskId, context);
    }

    /**
     * No-argument form used by clone.
     */
    public ApiRequestTask() {
    }

    /**
     * Fetches minion items. Status 1 counts as success; any other status copies the error message.
     */
    private Boolean loadMinions() {
        result = ApiRequests.fetchMinions(getParram());
        if (result.getStatus() != 1) {
            errorMessage = result.getErrorMessage();
            return resultFail;
        }
        setResult(result.getData());
        return resultSuccess;
    }

    private Boolean loadCategoryFive() {
        result = ApiRequests.fetchCategoryFive(getParram());
        if (result.getStatus() != 1) {
            errorMessage = result.getErrorMessage();
            return resultFail;
        }
        setResult(result.getData());
        return resultSuccess;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        super.onPostExecute(s);
    }

    @Override
    public ApiRequestTask clone() {
        ApiRequestTask task = new ApiRequestTask();
        task.setArguments(getArguments());
        return task;
    }

    @Override
    protected Boolean doInBackground(TaskParam... params) {
        // Without a context neither the network check nor the ads call can run.
        if (context == null) {
            return resultFail;
        }
        // A missing connection fails before any request, with a fixed Vietnamese-language
        // no-connection message.
        if (context != null && !HttpClient.isNetworkAvailable(context)) {
            errorMessage = "Không có kết nối internet";
            return resultFail;
        }
        // A taskType with no case leaves result as it was, which is null on a fresh task, so
        // processResult then fails.
        switch (taskType) {
            case 0:
                result = ApiRequests.fetchCategories();
                break;
            case 1:
                result = ApiRequests.fetchCategoriesWithParams(getParram());
                break;
            case 2:
                result = ApiRequests.fetchAdsConfig(context);
                break;
            case 3:
                loadLike();
                break;
            // Types 4 and 5 both post a view count.
            case 5:
            case 4:
                loadPostViews();
                break;
            case 6:
                result = ApiRequests.fetchComments(getParram());
                break;
            case 7:
                loadSaveComment();
                break;
            case 8:
                loadMinions();
                break;
            case 9:
                loadCategoryFive();
                break;
        }
        return processResult();
    }

    /**
     * Never returns null: a missing argument yields an empty DataMap, so callers always get a map
     * to send.
     */
    public DataMap getParram() {
        DataMap parram = getObject("parram");
        return parram == null ? new DataMap() : parram;
    }

    public Boolean loadSaveComment() {
        result = ApiRequests.saveComment(getParram());
        if (result.getStatus() != 1) {
            errorMessage = result.getErrorMessage();
            return resultFail;
        }
        setResult(result.getData());
        return resultSuccess;
    }

    /**
     * Succeeds only when result exists and its status equals STATUS_SUCCESS; the data then becomes
     * the task result. Otherwise the error message is copied and the task fails.
     */
    public boolean processResult() {
        Boolean outcome = resultFail;
        if (result != null) {
            if (result.getStatus() == ApiResult.STATUS_SUCCESS) {
                setResult(result.getData());
                outcome = resultSuccess;
            } else {
                errorMessage = result.getErrorMessage();
            }
        }
        return outcome;
    }

    public Boolean loadPostViews() {
        result = ApiRequests.fetchPostViews(getParram());
        if (result.getStatus() != 1) {
            errorMessage = result.getErrorMessage();
            return resultFail;
        }
        setResult(result.getData());
        return resultSuccess;
    }

    public Boolean loadLike() {
        result = ApiRequests.likePost(getParram());
        if (result.getStatus() != 1) {
            errorMessage = result.getErrorMessage();
            return resultFail;
        }
        setResult(result.getData());
        return resultSuccess;
    }
}

/*
 * Base for background requests built on AsyncTask. A subclass implements doInBackground, stores
 * its payload with setResult or sets errorMessage, and returns a Boolean. onPostExecute then runs
 * on the main thread and passes taskType, result and message to the listener's onSuccess, or
 * taskType and errorMessage to onError.
 */
package lib.common.base.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Background request that hands its result or error message to a TaskListener.
 */
public abstract class BaseTask extends AsyncTask<TaskParam, Void, Boolean> {
    protected Context context;
    protected int taskType;
    protected String errorMessage;
    protected Boolean resultFail = false;
    protected Boolean resultSuccess = true;
    private TaskListener listener;
    private HashMap<String, Object> arguments = new HashMap<>();
    private Object result;

    public BaseTask(TaskListener listener, int taskId, Context context) {
        this.listener = listener;
        this.taskType = taskId;
        this.context = context;
    }

    /**
     * Without a listener, onPostExecute returns without reporting anything.
     */
    public BaseTask() {
    }

    public void putParam(String key, Object value) {
        arguments.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key) {
        return (T) arguments.get(key);
    }

    public HashMap<String, Object> getArguments() {
        return arguments;
    }

    public void setArguments(HashMap<String, Object> arguments) {
        // Copies the map, so later changes to the caller's map do not reach the task.
        this.arguments = new HashMap<>(arguments);
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        // A null return counts as failure and goes to onError.
        if (Boolean.TRUE.equals(success)) {
            listener.onSuccess(taskType, result, errorMessage);
        } else {
            listener.onError(taskType, errorMessage);
        }
    }
}

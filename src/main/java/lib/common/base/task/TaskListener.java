package lib.common.base.task;

/**
 * Receives the outcome of a BaseTask on the main thread; both methods do nothing unless overridden.
 */
public class TaskListener {
    public void onSuccess(int taskType, Object result, String message) {
    }

    public void onError(int taskType, String errorMessage) {
    }
}

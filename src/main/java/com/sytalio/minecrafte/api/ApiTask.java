/*
 * Base for API tasks built on BaseTask. Subclasses must override doInBackground, because this
 * version throws AbstractMethodError.
 */
package com.sytalio.minecrafte.api;

import android.content.Context;

import lib.common.base.task.BaseTask;
import lib.common.base.task.TaskListener;
import lib.common.base.task.TaskParam;

public class ApiTask extends BaseTask {

    public ApiTask(TaskListener listener, int taskId, Context context) {
        super(listener, taskId, context);
    }

    public ApiTask() {
    }

    protected Boolean doInBackground(TaskParam... params) {
        throw new AbstractMethodError();
    }
}

package com.sytalio.minecrafte.api;

import android.content.Context;

import lib.common.base.task.BaseTask;
import lib.common.base.task.TaskListener;

public class ApiTask extends BaseTask {

    public ApiTask(TaskListener parram, int taskId, Context context) {
        super(parram, taskId, context);
    }

    public ApiTask() {
    }

    protected Object doInBackground(Object[] objArr) {
        throw new AbstractMethodError();
    }
}

// Stand-in for DefaultExecutorSupplier of the com.android.common library, which no registry
// serves: an executor that runs its tasks on the main thread.
package com.android.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DefaultExecutorSupplier {
    private static final DefaultExecutorSupplier instance = new DefaultExecutorSupplier();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThreadExecutor = mainHandler::post;

    public static DefaultExecutorSupplier getInstance() {
        return instance;
    }

    public Executor forMainThreadTasks() {
        return mainThreadExecutor;
    }
}

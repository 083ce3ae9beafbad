/*
 * Base for a unit of work run by TaskRunner. It carries the error handler that receives its
 * failures, an executor and an opaque state object, all fixed at construction, and subclasses
 * supply the work in execute.
 */
package com.belvovio.metadata.internal.imaging.engine.lib.internal.tasks;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.system.ErrorHandler;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.system.TaskExecutor;

/**
 * Represents an asynchronous operation.
 */
public abstract class Task<T> {

    private final ErrorHandler errorHandler;
    private final TaskExecutor executor;
    private final Object state;

    protected Task(ErrorHandler errorHandler, TaskExecutor executor, Object state) {
        this.errorHandler = errorHandler;
        this.executor = executor;
        this.state = state;
    }

    /**
     * Runs on the scheduler's thread or on the caller's; a RuntimeException thrown here goes to
     * the error handler, not to the caller of start.
     */
    protected abstract void execute();

    public TaskExecutor getExecutor() {
        return executor;
    }

    public Object getState() {
        return state;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}

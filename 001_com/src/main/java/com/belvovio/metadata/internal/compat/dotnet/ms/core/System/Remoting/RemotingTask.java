/*
 * Abstract unit of work for AsyncDispatch that holds a Delegate for recording failures, a callback
 * and a user state object, all fixed at construction; subclasses supply execute.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Remoting;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.AbsFunction;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Delegate;

/**
 * Задание для класса AsyncDispatch
 */
public abstract class RemotingTask<T> {

    /**
     * AsyncDispatch records any RuntimeException thrown by execute here through setException.
     */
    private final Delegate asyncResult;
    private final AbsFunction callback;
    private final Object state;

    protected RemotingTask(Delegate asyncResult, AbsFunction callback, Object state) {
        this.asyncResult = asyncResult;
        this.callback = callback;
        this.state = state;
    }

    /**
     * Выполнить задание
     */
    protected abstract void execute();

    public AbsFunction getCallback() {
        return callback;
    }

    public Object getState() {
        return state;
    }

    public Delegate getAsyncResult() {
        return asyncResult;
    }

}

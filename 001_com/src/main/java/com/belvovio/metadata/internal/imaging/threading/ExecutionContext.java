/*
 * Keeps one current context per thread in a static ThreadLocal that getCurrent and setCurrent read
 * and write. runWithContext passes an action through ContextRunner.run by way of a StateCallback
 * adapter, while runDirect calls it on the caller's thread. The active flag starts false and only
 * markActive sets it.
 */
package com.belvovio.metadata.internal.imaging.threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;

public class ExecutionContext {

    private boolean active;
    static ThreadLocal<ExecutionContext> current = new ThreadLocal<ExecutionContext>();

    public ExecutionContext() {
    }

    /**
     * Stores its argument, not the new object, as the calling thread's current context, so copy()
     * makes this context current on the caller and returns a fresh, inactive context.
     */
    ExecutionContext(ExecutionContext executionContext) {
        current.set(executionContext);
    }

    public static ExecutionContext getCurrent() {
        return current.get();
    }

    public ExecutionContext copy() {
        return new ExecutionContext(this);
    }

    public boolean isActive() {
        return active;
    }

    public void undo() {
    }

    public void revert() {
    }

    public void runWithContext(final StateAction stateAction, Object state) {
        ContextRunner.run(new StateCallback() {

            @Override
            public void invoke(Object state) {
                stateAction.invoke(state);
            }
        }, state);
    }

    public void runDirect(StateAction stateAction, Object state) {
        stateAction.invoke(state);
    }

    public static void setCurrent(ExecutionContext executionContext) {
        current.set(executionContext);
    }

    protected void markActive() {
        active = true;
    }

    public int invokeNative(PixelBuffer[] pixelByteBuffers, boolean invokeDirectly, int doAsync) {
        return invokeNative2(pixelByteBuffers, invokeDirectly, doAsync);
    }

    protected static int invokeNative2(PixelBuffer[] pixelByteBuffers, boolean invokeDirectly, int doAsync) {
        throw new NotImplementedException();
    }
}

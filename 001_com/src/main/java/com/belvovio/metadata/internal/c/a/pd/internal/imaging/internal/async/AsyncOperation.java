/*
 * Runs a unit of work as an operation whose state starts Postponed, becomes InProgress when run()
 * begins, and ends Finished or Failed. Subclasses supply execute(), status text and memory size.
 * run() wraps execute(), turns any throwable into an error code and message, then calls
 * notifyCompleted(). Handlers go into the completed collection, whose initializer wires a
 * CompletionNotifier into completionCallback, so one call reaches every registered handler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations.Operation;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IntegerCollection;

public abstract class AsyncOperation implements Operation{

    private int state = OperationStatus.Postponed;
    private int errorCode = ErrorKind.None;
    private String errorMessage = StringHelper.Empty;
    private final int totalSteps;
    /**
     * Set by the instance initializer below to a notifier over the completed collection;
     * notifyCompleted() skips the call only while it is null.
     */
    ElementConsumer<Operation> completionCallback;

    protected AsyncOperation(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    @Override
    public long getElapsedTicks() {
        return this.elapsedTicks;
    }

    @Override
    public void setElapsedTicks(long elapsedTicks) {
        this.elapsedTicks = elapsedTicks;
    }

    @Override
    public abstract String getStatusText();

    @Override
    public abstract long getMemorySize();

    @Override
    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void fail(int errorCode) {
        // Marks the operation Failed with the given code and leaves the message unchanged.
        this.state = OperationStatus.Failed;
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    @Override
    public void run() {
        this.state = OperationStatus.InProgress;
        // OutOfMemoryError is caught first so it gets its own code, and any other Throwable maps
        // to SystemError. With a cause the message reads like "Exception: read failed Inner
        // exception: disk gone"; without one it is the bare message, which may be null.
        try {
            execute();
            this.state = OperationStatus.Finished;
        } catch (OutOfMemoryError ex) {
            this.errorMessage = ex.getCause() != null ? StringHelper.format("Exception: {0} Inner exception: {1}", new Object[]{ex.getMessage(), ex.getCause().getMessage()}) : ex.getMessage();
            this.state = OperationStatus.Failed;
            this.errorCode = ErrorKind.OutOfMemoryError;
        } catch (Throwable ex) {
            this.errorMessage = ex.getCause() != null ? StringHelper.format("Exception: {0} Inner exception: {1}", new Object[]{ex.getMessage(), ex.getCause().getMessage()}) : ex.getMessage();
            this.state = OperationStatus.Failed;
            this.errorCode = ErrorKind.SystemError;
        }
        // Runs after success and after failure alike, so handlers see the final state and error
        // code in both cases.
        notifyCompleted();
    }

    protected abstract void execute();

    protected void notifyCompleted() {
        if (completionCallback != null) {
            completionCallback.invoke(this);
        }
    }
    /**
     * Callbacks that are invoked when the operation completes.
     */
    public final IntegerCollection<ElementConsumer<Operation>> completed;
    {
        completed = new IntegerCollection<ElementConsumer<Operation>>() {
            {
                completionCallback = new CompletionNotifier(this);
            }
        };
    }

    @Override
    public IntegerCollection<ElementConsumer<Operation>> getCompleted() {
        return completed;
    }

    private long elapsedTicks;
}

package com.belvovio.metadata.internal.c.a.cd.internal.operations;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.scheduling.Operation;
import com.belvovio.metadata.internal.c.a.cd.system.Event;

/**
 * Represents an operations.
 */
public abstract class OperationBase implements Operation
{

	/**
	 * Sequence number of the operation.
	 */
	private long sequenceNumber;

	/**
	 * Status of the operation.
	 */
	private int status = TaskState.postponed;

	/**
	 * Error code if the status is <c>TaskState.failed</c>.
	 */
	private int errorCode = FailureKind.none;

	/**
	 * Error message.
	 */
	private String errorMessage = StringHelper.EMPTY;

	/**
	 * Serializable group identifier corresponding to the target of the operation.
	 */
	private final int groupId;

	/**
	 * Set by the initializer of the completed event to a dispatcher, so it is non-null in every
	 * instance and raiseCompleted always dispatches.
	 */
	ItemHandler<Operation> continuation;

    /**
	 * Initializes a new instance of the {@link OperationBase} class.
	 *
	 * @param id Serializable group identifier corresponding to the target of the operation.
	 */
	protected OperationBase(int id)
	{
		this.groupId = id;
	}

	@Override
	public long getSequenceNumber()
	{
		return this.sequenceNumber;
	}

	@Override
	public void setSequenceNumber(long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * Gets description of the operation.
	 * 
	 * @return Description
	 */
	@Override
	public abstract String getDescription();

	/**
	 * Gets estimated execution time.
	 * 
	 * @return Estimated execution time.
	 */
	@Override
	public abstract long getEstimatedTicks();

	/**
	 * Serializable group identifier corresponding to the target of the operation.
	 * 
	 * @return The group identifier.
	 */
	@Override
	public int getGroupId()
	{
		return this.groupId;
	}

	/**
	 * Status of the operation.
	 * 
	 * @return One of the values of {@link TaskState}.
	 */
	@Override
	public int getStatus()
	{
		return this.status;
	}

	/**
	 * Error code if the status is {@link TaskState#failed}.
	 * 
	 * @return One of enum FailureKind.
	 */
	@Override
	public int getErrorCode()
	{
		return this.errorCode;
	}

	/**
	 * Sets error code and marks the operation as failed.
	 *
	 * @param value New value of the property.
	 */
	@Override
	public void setErrorCode(int value)
	{
		// Setting any error code, FailureKind.none included, also moves the status to failed.
		this.status = TaskState.failed;
		this.errorCode = value;
	}

	/**
	 * Error message.
	 * 
	 * @return Message.
	 */
	@Override
	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	/**
	 * Sets error message.
	 *
	 * @param value New value of the property.
	 */
	@Override
	public void setErrorMessage(String value)
	{
		this.errorMessage = value;
	}

	/**
	 * Executes the operation.
	 */
	@Override
	public void run()
	{
		// Every exception is caught here, so run never throws out of execute; the outcome is
		// recorded in status, errorCode and errorMessage.
		this.status = TaskState.inProgress;
		try
		{
			this.execute();
			this.status = TaskState.finished;
		}
		catch (OutOfMemoryError mex)
		{
            // The cause message is appended when a cause exists; errorMessage becomes null if the
            // error has no message and no cause.
            if (mex.getCause() != null) {
                this.errorMessage = StringHelper.format("Exception: {0} Inner exception: {1}", new Object[]{mex.getMessage(), mex.getCause().getMessage()});
            } else {
                this.errorMessage = mex.getMessage();
            }
			this.status = TaskState.failed;
			// Out-of-memory is caught before the general Throwable handler so it gets its own
			// failure kind.
			this.errorCode = FailureKind.outOfMemoryError;
		}
		catch (Throwable ex)
		{
            if (ex.getCause() != null) {
				this.errorMessage = StringHelper.format("Exception: {0} Inner exception: {1}", new Object[]{ex.getMessage(), ex.getCause().getMessage()});
            } else {
                this.errorMessage = ex.getMessage();
            }
            this.status = TaskState.failed;
			this.errorCode = FailureKind.systemError;
		}

		// Completion is raised after both success and failure, once the status already holds its
		// final value.
		this.raiseCompleted();
	}

	/**
	 * Executes the operation.
	 */
	protected abstract void execute();

	/**
	 * Raises the completed event.
	 */
	protected void raiseCompleted()
	{
		if (this.continuation != null)
		{
			this.continuation.invoke(this);
		}
	}

	// The event installs a dispatcher that forwards to all of its subscribers
    public final Event<ItemHandler<Operation>> completed = new Event<ItemHandler<Operation>>()
    {
        {
            // Runs during construction of the outer operation, linking the continuation to this
            // event's subscriber list.
            continuation = new EventDispatcher(this);
        }
    };

	/**
	 * Completed event.
	 */
	@Override
	public Event<ItemHandler<Operation>> getCompleted()
	{
		return completed;
	}
}

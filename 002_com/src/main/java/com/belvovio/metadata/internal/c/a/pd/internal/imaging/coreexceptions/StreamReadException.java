package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Represents stream reading errors
*/
@Marker
public class StreamReadException extends FrameworkException {

	/**
	 * Both counts stay 0 when a constructor without counts is used, so 0/0 means not recorded
	 * rather than an empty read.
	 */
	private int actualReadCount;
	private int expectedReadCount;

	/**
	 Initializes a new instance of the StreamReadException class.
	
	 @param message The message.
	*/

	public StreamReadException(String message) {
		// The counts are left at 0.
		super(message);
	}

	/**
	 Initializes a new instance of the StreamReadException class.
	
	 @param message The message.
	 @param exception The inner exception.
	*/

	public StreamReadException(String message, Throwable exception) {
		super(message, exception);
	}

	/**
	 Initializes a new instance of the StreamReadException class.
	
	 @param message The message.
	 @param exception The inner exception.
	 @param expectedReadCount The expected read count.
	 @param actualReadCount The actual read count.
	*/

	public StreamReadException(String message, Throwable exception, int expectedReadCount, int actualReadCount) {
		// The expected count comes before the actual count in the arguments; swapping them would
		// reverse the report.
		super(message, exception);
		this.expectedReadCount = expectedReadCount;
		this.actualReadCount = actualReadCount;
	}

	public StreamReadException(String message, int expectedReadCount, int actualReadCount) {
		// Same argument order as above, without a cause.
		super(message);
		this.expectedReadCount = expectedReadCount;
		this.actualReadCount = actualReadCount;
	}

	public int getExpectedReadCount() {
		return this.expectedReadCount;
	}

	public int getActualReadCount() {
		return this.actualReadCount;
	}
}

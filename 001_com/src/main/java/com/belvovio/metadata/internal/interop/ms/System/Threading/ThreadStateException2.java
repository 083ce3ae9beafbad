package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.SystemException2;

/**
 * Exception thrown when an action is attempted while a Thread is in an invalid state
 */
 
public class ThreadStateException2 extends SystemException2 {

	/** Default constructor */
	public ThreadStateException2() {
		// Used when a thread is already running.
		super("Thread State Error");
    }
	   
   
   /**
    * Carries the message from a caught IllegalThreadStateException or an explicit reason.
    */
   public ThreadStateException2(String message) {
		super(message);
	   }
}

/*
 * Error built directly on BaseException, which requires a message and sets no error code.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class SystemBaseException extends BaseException {
    public SystemBaseException(String message){
        super(message);
    }
}

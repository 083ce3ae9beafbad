package com.belvovio.metadata.internal.compat.System;

/**
 The exception that is thrown when a program attempts to instantiate an invalid Uniform Resource Identifier (URI).
 */
public class UriFormatException extends BaseException {
    /**
     * Creates the exception without a message of its own.
     */
    public UriFormatException(){
    }

    /**
     Initializes a new instance of the UriFormatException class with a specified error message.
     @param message The message that describes the exception.
     */
    public UriFormatException(String message){
        super(message);
    }

}

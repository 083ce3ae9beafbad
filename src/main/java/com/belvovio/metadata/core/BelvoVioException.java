/*
 * Unchecked exception whose constructors pass through to RuntimeException. Its cause-taking form
 * accepts only RuntimeException causes.
 */
package com.belvovio.metadata.core;

/**
 * BelvoVio.Metadata custom exception.
 */
public class BelvoVioException extends RuntimeException
{
    public BelvoVioException()
    {
        super();
    }

    public BelvoVioException(String message)
    {
        super(message);
    }

    public BelvoVioException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}

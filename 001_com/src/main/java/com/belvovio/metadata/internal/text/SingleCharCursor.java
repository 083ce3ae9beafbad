package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.common.engine.core.exceptions.StructuredStorageException;

/**
 * The Class SingleCharCursor.
 */
public class SingleCharCursor extends CharIterator
{
    
    /** The ready. */
    private boolean ready = true;
    
    /** The value. */
    private char value;

    /**
     * Instantiates a new single char cursor.
     *
     * @param ch the ch
     */
    public SingleCharCursor(char ch)
    {
        value = ch;
    }

    @Override
	public boolean hasNext()
    {
        return ready;
    }

    @Override
	public char nextChar()
    {
        // The char is returned exactly once; afterwards hasNext is false and nextChar throws.
        if (ready)
        {
            ready = false;
            return value;
        }
        throw new StructuredStorageException();
    }
}

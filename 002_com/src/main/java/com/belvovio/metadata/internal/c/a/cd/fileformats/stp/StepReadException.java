package com.belvovio.metadata.internal.c.a.cd.fileformats.stp;

import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;

/**
 * Thrown while reading STEP data; the position is kept in line and column as well as in the
 * message.
 */
public class StepReadException extends com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception {
    /**
     * Initialize a new instance of StepReadException class.
     *
     * @param message The exception message.
     * @param line The line number where exception occured.
     * @param column The column number where exception occured.
     */
    public StepReadException(String message, int line, int column) {
        super(aX.a("{0} at [{1}:{2}]", new Object[]{message, line, column}));
        // Callers can read the position from these fields without parsing the message text.
        this.line = line;
        this.column = column;
    }

    private int line;
    
    /**
     * Gets the line number.
     *
     * @return The line number where exception occured.
     */
    public final int getLine() {
        return line;
    }
    
    private int column;
    
    /**
     * Gets the column number.
     *
     * @return The column number where exception occured.
     */
    public final int getColumn() {
        return column;
    }

}

package com.belvovio.metadata.internal.c.a.c;

/**
 * Stand-in for the spreadsheet engine's exception, which stands nowhere in the
 * tree: a failure with its code (8: the password does not open the workbook).
 */
public class CellsException extends RuntimeException {
    private final int code;

    public CellsException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

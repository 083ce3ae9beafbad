package com.belvovio.metadata.internal.c.a.d;

import java.util.Date;

/**
 * Stand-in for the diagram engine's date-time value of a property.
 */
public class aK {
    private final Date value;

    public aK(Date value) {
        this.value = value;
    }

    public Date toDate() {
        return value;
    }
}

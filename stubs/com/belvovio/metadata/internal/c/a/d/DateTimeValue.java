/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Date;

/**
 * Stand-in for the diagram engine's date-time value of a property.
 */
public class DateTimeValue {
    private final Date value;

    public DateTimeValue(Date value) {
        this.value = value;
    }

    public Date toDate() {
        return value;
    }
}

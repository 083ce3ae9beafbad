/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Stand-in for the diagram engine's value of a custom property.
 */
public class CustomPropValue {
    private String valueString;
    private boolean valueBool;
    private DateTimeValue valueDate;
    private double valueNumber;

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String value) {
        valueString = value;
    }

    public boolean getValueBool() {
        return valueBool;
    }

    public void setValueBool(boolean value) {
        valueBool = value;
    }

    /** The date value. */
    public DateTimeValue getValueDate() {
        return valueDate;
    }

    /** Sets the date value. */
    public void setValueDate(DateTimeValue value) {
        valueDate = value;
    }

    public double getValueNumber() {
        return valueNumber;
    }

    public void setValueNumber(double value) {
        valueNumber = value;
    }
}

package com.belvovio.metadata.internal.styles;

import java.util.Date;

/**
 * Collects attribute values for a target.
 */
public class AttributeCollector extends AttributeSet {
    private AttributeTarget target;

    AttributeCollector(AttributeTarget target) {
        this.target = target;
    }

    /**
     * Leaves the target null until setTarget is called.
     */
    AttributeCollector() {
    }

    /**
     * Adds a string attribute value using the specified attribute name.
     * 
     * @param name The name of the attribute.
     * @param s The string attribute value.
     * @return The added attribute.
     */
    public Attribute addString(String name, String s) {
        return super.add(name, s);
    }

    /**
     * Adds an integer attribute value using the specified attribute name.
     * 
     * @param name The name of the attribute.
     * @param v The integer attribute value.
     * @return The added attribute.
     */
    public Attribute addInt(String name, int v) {
        return super.add(name, v);
    }

    /**
     * Adds a date/time attribute value using the specified attribute name.
     * 
     * @param name The name of the attribute.
     * @param value The date/time attribute value.
     * @return The added attribute.
     */
    public Attribute addDate(String name, Date value) {
        // The date is converted through LicenseDate.fromDate before storing, so the stored value
        // is that converted form rather than the Date instance.
        return super.add(name, com.belvovio.metadata.internal.core.formats.styles.internal.LicenseDate.fromDate(value));
    }

    /**
     * Adds a boolean attribute value using the specified attribute name.
     * 
     * @param name The name of the attribute.
     * @param b The boolean attribute value.
     * @return The added attribute.
     */
    public Attribute addBoolean(String name, boolean b) {
        return super.add(name, b);
    }

    /**
     * Adds a double attribute value using the specified attribute name.
     * 
     * @param name The name of the attribute.
     * @param f The double attribute value.
     * @return The added attribute.
     */
    public Attribute addDouble(String name, double f) {
        return super.add(name, f);
    }

    @Override
    final AttributeSet copy() {
        // The copy is built with the same target and nothing else, so no attribute values from
        // this collector are passed to it.
        return new AttributeCollector(target);
    }


    /**
     * Only this collector changes; copies made earlier keep the previous target.
     */
    final void setTarget(AttributeTarget target) {
        this.target = target;
    }
}

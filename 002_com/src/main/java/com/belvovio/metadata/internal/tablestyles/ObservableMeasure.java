package com.belvovio.metadata.internal.tablestyles;

/**
 * Represents a <see cref="T:System.Double"/> value with an alignment.
 * Setting a change listener notifies it and increments the version.
 */
final class ObservableMeasure implements Measure {
    /**
     * Initializes a new instance of the <see cref="T: Aspose.Slides.Odf.Writer.IO.ObservableMeasure"/> class with a specified value.
     *
     * @param  value The value.
     */
    ObservableMeasure(double value, int align) {
        // The constructor stores value and alignment without notifying. The version starts at 0.
        this.value = value;
        this.alignment = align;
    }

    @Override
    public final double getValue() {
        return value;
    }

    @Override
    public final void setValue(double value) {
        this.value = value;
    }

    private double value;

    @Override
    public final int getAlignment() {
        return alignment;
    }

    private int alignment;

    /**
     * Compares the current object with another object.
     *
     * @param  obj An object to compare with this object.
     * @return A value that indicates the relative order of the objects being compared. The return value has the following meanings: Value Meaning Less than zero This object is less than the {@code obj} parameter.Zero This object is equal to {@code obj}. Greater than zero This object is greater than {@code obj}.
     */
    @Override
    public final int compareTo(Object obj) {
        // Compares by value only, and casts obj to AlignedSource, so any other argument type
        // throws ClassCastException.
        return com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.compare(this.getValue(), ((AlignedSource) obj).getValue());
    }

    /**
     * Sets the listener and notifies it.
     */
    final void setChangeListener(ChangeListener value) {
        // Assigning a listener counts as a change: the version goes up and the new listener is
        // notified at once. setValue does not notify.
        changeListener = value;
        notifyChanged();
    }

    private ChangeListener changeListener;

    /**
     * Gets a version number.
     */
    public final long getVersion() {
        return version;
    }

    private long version;

    private void notifyChanged() {
        // The version goes up even when no listener is set.
        ++(version);
        if (changeListener != null)
            changeListener.onChanged();
    }
}

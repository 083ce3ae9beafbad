/*
 * Supplies readable labels for focus point priority values 0 and 1 through LabelledIntValuesBase.
 * The label map is static, filled once at class load, and shared by all instances.
 */
package com.belvovio.metadata.core;

/**
 * focus point priority
 **/
class FocusPointPriorityValues extends LabelledIntValuesBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> focusPointLabels =
            new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        focusPointLabels.addItem(0, "Main focus point priority");
        focusPointLabels.addItem(1, "Continuous AF track priority");
    }

    FocusPointPriorityValues() {
        super(focusPointLabels);
    }
}

/*
 * Maps shooting priority values -1, 0 and 1 to readable labels through LabelledIntValuesBase. The
 * static map is filled once at class load and shared by all instances.
 */
package com.belvovio.metadata.core;

/**
 * shooting priority
 **/
class ShootingPriorityValues extends LabelledIntValuesBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> priorityLabels =
            new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        priorityLabels.addItem(-1, "Shooting speed priority");
        priorityLabels.addItem(0, "Equal priority");
        priorityLabels.addItem(1, "Focus priority");
    }

    ShootingPriorityValues() {
        super(priorityLabels);
    }
}

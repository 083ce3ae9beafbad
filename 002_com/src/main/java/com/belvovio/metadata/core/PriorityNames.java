package com.belvovio.metadata.core;

/**
 * Provides names of focus priorities.
 */
class PriorityNames extends EnumInterpreterBase<Integer> {
    /**
     * The mapping from focus priorities to corresponding names.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> priorityNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        // Only keys 0 and 1 are mapped. The static block fills the shared map once, before any
        // instance can be created.
        priorityNames.addItem(0, "Focus Priority");
        priorityNames.addItem(1, "Release Priority");
    }

    /**
     * Initializes a new instance of the {@link PriorityNames} class.
     */
    PriorityNames() {
        // Every instance hands the same static map to the base interpreter.
        super(priorityNames);
    }
}

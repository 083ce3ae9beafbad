package com.belvovio.metadata.core;

/**
 * Describes ON/OFF values
 */
class OnOffToggleMap extends EnumInterpreterBase<Integer> {
    /**
     * Maps 0 to Off and 1 to On; other values have no label here, and the base class decides how
     * to show them.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem((Integer) 0, "Off");
        labels.addItem((Integer) 1, "On");
    }

    /**
     * Initializes a new instance of the <see cref="OnOffToggleMap"/> class.
     */
    OnOffToggleMap() {
        super(labels);
    }
}

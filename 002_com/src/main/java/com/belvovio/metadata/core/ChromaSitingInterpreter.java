package com.belvovio.metadata.core;

/**
 * A value interpreter that converts raw chroma siting values to normalized text.
 */
class ChromaSitingInterpreter extends EnumInterpreterBase<Integer> {
    /**
     * This map is static and shared by every instance; only raw values 1 and 2 have names.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> chromaSitingValues = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        chromaSitingValues.addItem(1, "Centered");
        chromaSitingValues.addItem(2, "Co-sited");
    }

    ChromaSitingInterpreter() {
        super(chromaSitingValues);
    }
}

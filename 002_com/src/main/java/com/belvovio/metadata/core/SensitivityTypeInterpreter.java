/*
 * Gives the enum interpreter base class a table of sensitivity type codes 0 to 7. Code 0 is
 * Unknown, and codes 1 to 3 are the single kinds. Codes 4 to 7 label combinations of those kinds;
 * for example, 6 names both kind 2 and kind 3. The table is filled once by the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Interprets sensitivity type values.
 */
class SensitivityTypeInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> sensitivityNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        sensitivityNames.addItem(0, "Unknown");
        sensitivityNames.addItem(1, "Standard output sensitivity");
        sensitivityNames.addItem(2, "Recommended exposure index");
        sensitivityNames.addItem(3, "ISO speed");
        sensitivityNames.addItem(4, "Standard output sensitivity and recommended exposure index");
        sensitivityNames.addItem(5, "Standard output sensitivity and ISO speed");
        sensitivityNames.addItem(6, "Recommended exposure index and ISO speed");
        sensitivityNames.addItem(7, "Standard output sensitivity and recommended exposure index and ISO speed");
    }

    SensitivityTypeInterpreter() {
        super(sensitivityNames);
    }
}

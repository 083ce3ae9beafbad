/*
 * Supplies the enum interpreter base class with a table of sensor type codes starting at 1. Codes
 * 0 and 6 have no entry, so the labels cover 1 to 5, 7 and 8. The static initializer fills the
 * table once.
 */
package com.belvovio.metadata.core;

/**
 * Interprets sensor type values.
 */
class SensorTypeInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> sensorTypeNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        sensorTypeNames.addItem(1, "Not defined");
        sensorTypeNames.addItem(2, "One-chip color area sensor");
        sensorTypeNames.addItem(3, "Two-chip color area sensor");
        sensorTypeNames.addItem(4, "Three-chip color area sensor");
        sensorTypeNames.addItem(5, "Color sequential area sensor");
        sensorTypeNames.addItem(7, "Trilinear sensor");
        sensorTypeNames.addItem(8, "Color sequential linear sensor");
    }

    SensorTypeInterpreter() {
        super(sensorTypeNames);
    }
}

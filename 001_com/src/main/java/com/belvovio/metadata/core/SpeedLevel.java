/*
 * Labels integer speed levels 0 through 4, from Standard to Fast, using one shared static table
 * that every new instance hands to LabelledIntValuesBase.
 */
package com.belvovio.metadata.core;

class SpeedLevel extends LabelledIntValuesBase<Integer>
{
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> speedNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();

    static
    {
        speedNames.addItem(0, "Standard");
        speedNames.addItem(1, "Slow");
        speedNames.addItem(2, "Moderately slow");
        speedNames.addItem(3, "Moderately fast");
        speedNames.addItem(4, "Fast");
    }

    SpeedLevel()
    {
        super(speedNames);
    }
}

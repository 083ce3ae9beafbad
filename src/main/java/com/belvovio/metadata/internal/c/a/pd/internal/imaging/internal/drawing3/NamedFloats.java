/*
 * Pairs a name with a float array; the constructor stores both references as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

class NamedFloats
{
    String name;
    float[] values;

    public NamedFloats(String name, float[] values)
    {

        this.name = name;
        this.values = values;
    }
}

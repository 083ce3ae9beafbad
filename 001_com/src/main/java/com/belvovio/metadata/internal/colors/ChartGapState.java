/*
 * Keeps a gap width (default 25) for a ChartModel. Setting it marks the model as not calculated,
 * but copyFrom copies the width without doing so.
 */
package com.belvovio.metadata.internal.colors;

class ChartGapState
{
    private ChartModel model;

    ChartGapState(ChartModel model)
    {
        this.model = model;
    }

    void copyFrom(ChartGapState gapState)
    {
        this.gapWidth = gapState.gapWidth;
    }

    private int gapWidth = 25;

    int getGapWidth()
    {
        return gapWidth;
    }

    void setGapWidth(int value)
    {
        gapWidth = value;
        model.setCalculated(false);
    }

}

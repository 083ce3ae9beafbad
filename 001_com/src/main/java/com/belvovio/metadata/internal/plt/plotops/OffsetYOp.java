/*
 * Handles an OffsetY plot command by reading its numeric value as a row count and applying it to
 * the shared PlotState passed in the one-element properties array. The output object slot is
 * always cleared, so this command never yields a plot object. When raster mode is -1 the count
 * becomes that many empty DataBlocks added through addRows. In any other mode the current position
 * moves down by count rows, scaled by the state's resolution. A locked state or properties that
 * are not a PlotState leave everything unchanged.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.DataBlock;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class OffsetYOp extends PlotPattern {
    /**
     * Package-private so that only createInstance and this package build parameterized copies. The
     * no-argument constructor serves as the prototype.
     */
    OffsetYOp(double value, boolean hasSign) {
        super(value, hasSign);
    }

    public OffsetYOp() {
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public String getName() {
        return "OffsetY";
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getParameterizedChar() {
        return 3;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getGroupChar() {
        return 2;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getTerminationChar() {
        return 25;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public void apply(PltPlotProperties[] pltPlotPropertiesArr, PltPlotObject[] pltPlotObjectArr) {
        // Only index 0 of each array is used. A null properties entry throws before the output
        // slot is touched.
        if (pltPlotPropertiesArr[0] == null) {
            throw new ArgumentNullException("properties");
        }
        // Cleared before any early return, so every path hands back null.
        pltPlotObjectArr[0] = null;
        PlotState plotState = TypeConverter.cast(pltPlotPropertiesArr[0], PlotState.class);
        if (plotState == null || plotState.isLocked()) {
            return;
        }
        // A missing parameter arrives as NaN and leaves the count at 0, so no rows are added and
        // the position does not move.
        int count = 0;
        if (!DoubleUtils.isNaN(getValue())) {
            count = TypeConverter.toInt32(getValue());
        }
        if (plotState.getRasterMode() == -1) {
            // Add one empty data block per skipped row
            for (int i = 0; i < count; i++) {
                plotState.addRows(SystemArray.asGenericList(new DataBlock[]{new DataBlock(false, new byte[0])}));
            }
            return;
        }
        // Otherwise move the current position down by the given number of rows
        float step = 1016.0f / plotState.getResolution();
        // X is kept, and a new FloatPoint replaces the old position rather than changing it in
        // place.
        plotState.setPosition(new FloatPoint(plotState.getPosition().getX(), plotState.getPosition().getY() + (count * step)));
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    protected PlotPattern createInstance(double value, boolean hasSign) {
        return new OffsetYOp(value, hasSign);
    }
}

/*
 * Moves the PlotState's current position vertically and keeps its X coordinate. apply clears the
 * output object, casts the properties to PlotState, scales the command value by 1016 divided by
 * the state's resolution, then either adds the result to the current Y (additional form) or to the
 * plot area's minimum Y.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.common.drawing.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class MoveVCommand extends PlotPattern {
    MoveVCommand(double newOpcode, boolean isAdditional) {
        super(newOpcode, isAdditional);
    }

    /**
     * Relies on PlotPattern's no-argument constructor and passes no initial value.
     */
    public MoveVCommand() {
    }

    @Override
    public String getName() {
        return "MoveV";
    }

    @Override
    public int getArgCount() {
        return 3;
    }

    @Override
    public int getDataLength() {
        return 8;
    }

    @Override
    public int getOpcode() {
        return 25;
    }

    @Override
    public void apply(PltPlotProperties[] inOutState, PltPlotObject[] outObject) {
        if (inOutState[0] == null) {
            // A null state entry throws ArgumentNullException.
            throw new ArgumentNullException("properties");
        }
        outObject[0] = null;

        PlotState plotState = TypeConverter.cast(inOutState[0], PlotState.class);
        if (plotState == null) {
            return;
        }

        // A NaN value counts as a move of 0, so the additional form keeps Y and the absolute form
        // puts Y on the minimum edge.
        double arg0 = 0;
        if (!(DoubleUtils.isNaN(getValue()))) {
            arg0 = getValue();
        }

        // A resolution of 1016 gives scale 1 and 508 gives scale 2, so a value of 10 covers 20
        // units.
        double scale = 1016.0 / plotState.getResolution();

        // Relative moves start at the current position, absolute ones at the plot area edge
        if (isAdditional()) {
            // Additional form, for example Y 50, value 10 and scale 2 give 50 + 20 = 70, narrowed
            // to float.
            plotState.setCurrentPosition(new FloatPoint(plotState.getCurrentPosition().getX(), (float) (plotState.getCurrentPosition().getY() + (arg0 * scale))));
        } else {
            // Absolute form counts upward from the minimum Y edge, whereas MoveHCommand counts
            // down from the maximum X edge; for example minY 0, value 100 and scale 2 give 200.
            plotState.setCurrentPosition(new FloatPoint(plotState.getCurrentPosition().getX(), (float) (plotState.getPlotArea().getBounds().getMinPoint().getY() + (arg0 * scale))));
        }
    }

    @Override
    protected PlotPattern createInstance(double newOpcode, boolean isAdditional) {
        return new MoveVCommand(newOpcode, isAdditional);
    }
}

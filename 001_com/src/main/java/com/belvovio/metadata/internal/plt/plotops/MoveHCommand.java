/*
 * Moves the PlotState's current position horizontally and keeps its Y coordinate. apply clears the
 * output object, casts the properties to PlotState, scales the command value by 1016 divided by
 * the state's resolution, then either adds the result to the current X (additional form) or
 * subtracts it from the plot area's maximum X.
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

public class MoveHCommand extends PlotPattern {
    MoveHCommand(double newOpcode, boolean isAdditional) {
        super(newOpcode, isAdditional);
    }

    /**
     * Relies on PlotPattern's no-argument constructor and passes no initial value.
     */
    public MoveHCommand() {
    }

    @Override
    public String getName() {
        return "MoveH";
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
        return 24;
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

        // A NaN value counts as a move of 0, so the additional form leaves X unchanged and the
        // absolute form puts X on the maximum edge.
        double arg0 = 0;
        if (!(DoubleUtils.isNaN(getValue()))) {
            arg0 = getValue();
        }

        // Converts the value into plot units; a resolution of 1016 gives scale 1, and 508 gives
        // scale 2, so a value of 10 covers 20 units.
        double scale = 1016.0 / plotState.getResolution();

        // Relative moves start at the current position, absolute ones at the plot area edge
        if (isAdditional()) {
            // Additional form, for example X 100, value 10 and scale 2 give 100 + 20 = 120; the
            // result is narrowed to float.
            plotState.setCurrentPosition(new FloatPoint((float) (plotState.getCurrentPosition().getX() + (arg0 * scale)), plotState.getCurrentPosition().getY()));
        } else {
            // Absolute form counts from the maximum X edge toward smaller X, for example maxX
            // 5000, value 100 and scale 2 give 4800.
            plotState.setCurrentPosition(new FloatPoint((float) (plotState.getPlotArea().getBounds().getMaxPoint().getX() - (arg0 * scale)), plotState.getCurrentPosition().getY()));
        }
    }

    @Override
    protected PlotPattern createInstance(double newOpcode, boolean isAdditional) {
        return new MoveHCommand(newOpcode, isAdditional);
    }
}

/*
 * Sets the PlotState's negative-motion flag from the command value and resets its motion state to
 * -1. apply clears the output object, casts the properties to PlotState, treats a NaN value as 0,
 * and runs without checking the override state.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.common.drawing.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class NegMotionCommand extends PlotPattern {
    NegMotionCommand(double newOpcode, boolean isAdditional) {
        super(newOpcode, isAdditional);
    }

    public NegMotionCommand() {
        // Public constructor starts with 0.0 as the command value.
        super(0.0);
    }

    @Override
    public String getName() {
        return "NegMotion";
    }

    @Override
    public int getArgCount() {
        return 2;
    }

    @Override
    public int getDataLength() {
        return 1;
    }

    @Override
    public int getOpcode() {
        return 14;
    }

    @Override
    public void apply(PltPlotProperties[] inOutState, PltPlotObject[] outObject) {
        if (inOutState[0] == null) {
            // A null state entry throws ArgumentNullException.
            throw new ArgumentNullException("properties");
        }
        // Only state changes; the output slot always stays null.
        outObject[0] = null;

        PlotState plotState = TypeConverter.cast(inOutState[0], PlotState.class);
        if (plotState == null) {
            return;
        }

        int intValue;
        // NaN becomes 0, which turns the negative-motion flag on.
        if (DoubleUtils.isNaN(getValue())) {
            intValue = 0;
        } else {
            intValue = TypeConverter.toInt32(getValue());
        }

        // The flag is true only when the integer is 0; for example 0 gives true and 1 or 2 gives
        // false.
        plotState.setNegativeMotion(intValue == 0);
        // Runs on every call whatever the value, so any earlier motion state is replaced by -1.
        plotState.setMotionState(-1);
    }

    @Override
    protected PlotPattern createInstance(double newOpcode, boolean isAdditional) {
        return new NegMotionCommand(newOpcode, isAdditional);
    }
}

/*
 * Sets the line type in the shared PlotState from the command's numeric value. apply clears the
 * output object, casts the properties to PlotState, does nothing when an override state is active,
 * and treats a missing (NaN) value as line type 0.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.common.drawing.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class LineCommand extends PlotPattern {
    LineCommand(double newOpcode, boolean isAdditional) {
        super(newOpcode, isAdditional);
    }

    public LineCommand() {
        // Public constructor starts with 0.0 as the command value.
        super(0.0);
    }

    @Override
    public String getName() {
        return "Line";
    }

    @Override
    public int getArgCount() {
        return 3;
    }

    @Override
    public int getDataLength() {
        return 2;
    }

    @Override
    public int getOpcode() {
        return 12;
    }

    @Override
    public void apply(PltPlotProperties[] inOutState, PltPlotObject[] outObject) {
        if (inOutState[0] == null) {
            // A null entry in the one-element state holder is an argument error, not a silent
            // no-op.
            throw new ArgumentNullException("properties");
        }
        // The command changes state only, so the output slot is always left null.
        outObject[0] = null;

        PlotState plotState = TypeConverter.cast(inOutState[0], PlotState.class);
        if (plotState == null) {
            return;
        }

        // Any override state other than -1 blocks the change, leaving the current line type in
        // place.
        if (plotState.getOverrideState() != -1) {
            return;
        }

        int arg0;
        // A NaN value means no argument was given and selects line type 0.
        if (DoubleUtils.isNaN(getValue())) {
            arg0 = 0;
        } else {
            // Conversion to int, for example 3.0 gives line type 3.
            arg0 = TypeConverter.toInt32(getValue());
        }

        plotState.setLineType(arg0);
    }

    @Override
    protected PlotPattern createInstance(double newOpcode, boolean isAdditional) {
        return new LineCommand(newOpcode, isAdditional);
    }
}

/*
 * Saves or restores a snapshot of the shared PlotState, depending on the command's integer value.
 * It acts only while raster mode is -1. A value of 0, which is also what a missing NaN value
 * becomes, stores a new StateSnapshot of the current state. Any other value applies the stored
 * snapshot back onto the state. Other raster modes and properties that are not a PlotState are
 * ignored, and no plot object is ever produced.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;
import com.belvovio.metadata.internal.parsing.state.StateSnapshot;

public class PaletteOp extends PlotPattern {
    PaletteOp(double value, boolean hasSign) {
        super(value, hasSign);
    }

    /**
     * Passes 0.0 as the base value, unlike the no-argument constructors of OffsetYOp, PjlModeOp
     * and RasterEndOp.
     */
    public PaletteOp() {
        super(0.0d);
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public String getName() {
        return "Palette";
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getParameterizedChar() {
        return 3;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getGroupChar() {
        return 8;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getTerminationChar() {
        return 16;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public void apply(PltPlotProperties[] pltPlotPropertiesArr, PltPlotObject[] pltPlotObjectArr) {
        // A null properties entry throws before the output slot is cleared.
        if (pltPlotPropertiesArr[0] == null) {
            throw new ArgumentNullException("properties");
        }
        pltPlotObjectArr[0] = null;
        PlotState plotState = TypeConverter.cast(pltPlotPropertiesArr[0], PlotState.class);
        // Both the type check and the raster-mode test must pass, otherwise the call does nothing.
        if (plotState != null && plotState.getRasterMode() == -1) {
            int i = 0;
            if (!DoubleUtils.isNaN(getValue())) {
                i = TypeConverter.toInt32(getValue());
            }
            // 0 saves the current state, any other value restores the saved one
            if (i == 0) {
                plotState.setSnapshot(new StateSnapshot(plotState));
                return;
            }
            // Restoring reads whatever snapshot the last 0-valued command stored. A later save
            // replaces it, so only one snapshot is kept at a time.
            StateSnapshot snapshot = plotState.getSnapshot();
            // applyTo takes the state in a one-element array, so the state is wrapped before the
            // call and read back afterwards.
            PlotState[] plotStateArr = {plotState};
            snapshot.applyTo(plotStateArr);
            PlotState restoredState = plotStateArr[0];
        }
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    protected PlotPattern createInstance(double value, boolean hasSign) {
        return new PaletteOp(value, hasSign);
    }
}

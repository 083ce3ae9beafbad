/*
 * Clears pattern definitions held by PatternState, with the command's integer value choosing the
 * scope. A value of 2 removes only the pattern whose id the PlotState currently holds, which is
 * the id PatternIdOp stores. Any other value, including the 0 that a missing value becomes, clears
 * every pattern. Afterwards a fill type of 4 is reset to 0. Unlike the raster-gated operations
 * this runs in every raster mode, and it never returns a plot object.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.patterns.PatternState;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class PatternControlOp extends PlotPattern {
    PatternControlOp(double value, boolean hasSign) {
        super(value, hasSign);
    }

    public PatternControlOp() {
        super(0.0d);
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public String getName() {
        return "PatternControl";
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getParameterizedChar() {
        return 3;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getGroupChar() {
        return 6;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getTerminationChar() {
        return 17;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public void apply(PltPlotProperties[] pltPlotPropertiesArr, PltPlotObject[] pltPlotObjectArr) {
        // A null properties entry throws. Properties that are not a PlotState return quietly.
        if (pltPlotPropertiesArr[0] == null) {
            throw new ArgumentNullException("properties");
        }
        pltPlotObjectArr[0] = null;
        PlotState plotState = TypeConverter.cast(pltPlotPropertiesArr[0], PlotState.class);
        if (plotState == null) {
            return;
        }
        int i = 0;
        if (!DoubleUtils.isNaN(getValue())) {
            i = TypeConverter.toInt32(getValue());
        }
        // Only exactly 2 takes the narrow path. For example 1, 3 or a missing value all call
        // clearPatterns.
        if (i == 2) {
            // Called on the PatternState class, not on plotState, and keyed by the id last set
            // through setPatternId.
            PatternState.removePattern(plotState.getPatternId());
        } else {
            PatternState.clearPatterns();
        }
        // Runs after either removal, whichever branch was taken. Fill types other than 4 are left
        // as they are.
        if (plotState.getFillType() == 4) {
            plotState.setFillType(0);
        }
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    protected PlotPattern createInstance(double value, boolean hasSign) {
        return new PatternControlOp(value, hasSign);
    }
}

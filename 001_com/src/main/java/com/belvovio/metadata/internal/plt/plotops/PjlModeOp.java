/*
 * Marks a PjlMode command as one that carries its own style. hasCustomStyle reports true, and
 * createStyle supplies a new PjlStyle each time it is called. apply changes no state: it only
 * clears the output slot and never reads the properties array. So unlike the other operations, a
 * null properties entry does not throw here.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.c.a.cd.internal.styleimpl.PjlStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.styles.PlotStyle;

public class PjlModeOp extends PlotPattern {
    PjlModeOp(double value, boolean hasSign) {
        super(value, hasSign);
    }

    /**
     * Uses the base no-argument constructor rather than passing 0.0.
     */
    public PjlModeOp() {
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public String getName() {
        return "PjlMode";
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getParameterizedChar() {
        return 1;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getGroupChar() {
        return 0;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getTerminationChar() {
        return 24;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public PlotStyle createStyle() {
        return new PjlStyle();
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public boolean hasCustomStyle() {
        return true;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public void apply(PltPlotProperties[] pltPlotPropertiesArr, PltPlotObject[] pltPlotObjectArr) {
        // The properties are deliberately left unread and unchecked.
        pltPlotObjectArr[0] = null;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    protected PlotPattern createInstance(double value, boolean hasSign) {
        return new PjlModeOp(value, hasSign);
    }
}

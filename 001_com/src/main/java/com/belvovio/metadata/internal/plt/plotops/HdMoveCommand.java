/*
 * Moves the current position in the shared PlotState horizontally by the command's parameter times
 * a fixed factor. In relative mode, the scaled length is added to the current X and Y is kept.
 * Otherwise, X is measured back from the paper width and Y is reset to the plot origin's Y. Unlike
 * the pen and pattern commands, no override index or raster flag blocks the move.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.parsing.state.PlotState;

/**
 * Specifies a horizontal number of points to move along positive or negative X-axis
 */
public class HdMoveCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {
    HdMoveCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public HdMoveCommand() {
        super(0);
    }

    @Override
    public String getName() {
        return "HdMove";
    }

    @Override
    public int getArgumentCount() {
        return 2;
    }

    @Override
    public int getParamIndex() {
        return 1;
    }

    @Override
    public int getCode() {
        return 8;
    }

    @Override
    public void execute(final PltPlotProperties[] properties, final PltPlotObject[] plotObjects) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        plotObjects[0] = null;

        final PlotState state = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(properties[0], PlotState.class);
        if (state == null) {
            return;
        }

        // A NaN parameter gives a length of 0, so a relative move leaves the position where it is.
        double len = 0;
        if (!DoubleUtils.isNaN(getParameter())) {
            len = (double)getParameter();
        }

        final double coef = 1.4111111111111112;
        // Relative example: current X of 5 and a length of 10 give 5 + 10 × 1.4111111 ≈ 19.111111.
        if (isRelative()) {
            state.setCurrentPosition(new FloatPoint((float)(state.getCurrentPosition().getX() + (len * coef)), state.getCurrentPosition().getY()));
        } else {
            // Absolute example: a paper width of 210 and a length of 10 give X ≈ 210 − 14.111111 =
            // 195.888889, cast to float. Y comes from the plot settings' origin.
            state.setCurrentPosition(
                    new FloatPoint(
                            (float) (state.getPageLayout().getPaper().getSize().getWidth() - (len * coef)),
                            state.getPlotSettings().getOrigin().getY()));
        }
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new HdMoveCommand(parameter, subParameter);
    }
}

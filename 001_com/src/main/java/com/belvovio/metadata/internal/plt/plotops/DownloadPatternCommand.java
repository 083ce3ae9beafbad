/*
 * Defines a pattern in PatternState from the command's numeric arguments. execute needs a
 * PlotState with a pattern index set and no override index. It takes the pattern type from the
 * parameter and collects every argument value in order. It then passes them as an array to
 * PatternState.definePattern under the state's pattern index. A single non-numeric argument
 * reports an error and aborts the whole definition.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.arguments.NumericArgument;
import com.belvovio.metadata.internal.c.a.cd.internal.arguments.PlotArgument;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.parsing.state.PlotState;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Downloads the pattern data to the pattern memory.
 */
public class DownloadPatternCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {
    DownloadPatternCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public DownloadPatternCommand() {
        super();
    }

    @Override
    public String getName() {
        return "DownloadPattern";
    }

    @Override
    public int getArgumentCount() {
        return 3;
    }

    @Override
    public int getParamIndex() {
        return 6;
    }

    @Override
    public int getCode() {
        return 23;
    }

    @Override
    public void execute(final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties[] properties, final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject[] objectsToPlot) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        objectsToPlot[0] = null;

        final PlotState state = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(properties[0], PlotState.class);
        if (state == null) {
            return;
        }
        // With a pattern index of -1 the arguments are never read and no pattern is defined.
        if (state.getPatternIndex() == -1) {
            return;
        }
        if (state.getOverrideIndex() != -1) {
            return;
        }

        // The pattern type defaults to 0 when the parameter is NaN.
        int type = 0;
        if (!DoubleUtils.isNaN(getParameter())) {
            type = com.belvovio.metadata.internal.conversion2.TypeConverter.toInt(getParameter());
        }

        final List<Double> data = new List<Double>();
        // Arguments are counted from 1 so the error message names the bad one's position. For
        // arguments 1.0, 2.0 and a non-numeric third, it reports arg=3.
        int argumentNumber = 0;
        PlotArgument inf;
        NumericArgument value;
        Iterator ieb = getArguments().iterator();
        try {
            while (ieb.hasNext()) {
                inf = (PlotArgument) ieb.next();
                argumentNumber++;
                value = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(inf, NumericArgument.class);
                // Returning here drops the values gathered so far, so a partial pattern is never
                // defined.
                if (value == null) {
                    reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{argumentNumber, inf}));
                    return;
                }

                data.addItem(value.getValue());
            }
        }
        finally {
            // The finally block disposes the iterator whenever it is Disposable, including on the
            // early return after an error.
            if (com.belvovio.metadata.internal.conversion2.TypeConverter.isInstanceOf(ieb, Disposable.class)) {
                ((Disposable)ieb).dispose();
            }
        }

        // Values reach definePattern in argument order, under the pattern index read from the
        // state.
        com.belvovio.metadata.internal.c.a.cd.internal.patterns.PatternState.definePattern(state.getPatternIndex(), type, com.belvovio.metadata.internal.c.a.cd.internal.converters.ArrayConverter.toArray(data));
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new DownloadPatternCommand(parameter, subParameter);
    }
}

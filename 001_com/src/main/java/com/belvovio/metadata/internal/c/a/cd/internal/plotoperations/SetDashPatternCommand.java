/*
 * Handles the dash pattern command: it reads up to three numeric arguments (a type, a length and a
 * further pattern value) and stores a DashPattern built from them on the plot properties. No
 * arguments store DashPattern.createDefault(). Arguments are read in one pass by position; a
 * non-numeric item among the first three reports an error and returns. The final count then
 * selects which DashPattern.create call is used.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.plotitems.PlotItem;
import com.belvovio.metadata.internal.c.a.cd.internal.plotitems.NumberItem;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.linestyles.DashPattern;
import com.belvovio.metadata.internal.c.a.cd.internal.plotcommands.PlotCommand;

import java.util.Iterator;

/**
 * Set dash pattern DashPattern.
 */
public class SetDashPatternCommand extends PlotCommand {
    @Override
    public int getCommandCode() {
        // Returns the fixed code 0x21 for this command.
        return 0x21;
    }

    @Override
    public void execute(PltPlotProperties[] plotProperties, PltPlotObject[] plotObject) {
        if (plotProperties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // The output object is cleared first; this command changes only the stored dash pattern.
        plotObject[0] = null;

        if (plotProperties[0].getState().isIgnoringCommands()) {
            return;
        }

        // No arguments replace the pattern with the default one rather than failing the count
        // check.
        if (this.getArgumentCount() == 0) {
            plotProperties[0].setDashPattern(DashPattern.createDefault());
            return;
        }

        // type, patternLength and pattern hold the values at positions 1, 2 and 3; counter records
        // how many arguments were seen.
        int type = 0;
        double patternLength = 0;
        double pattern = 0;
        int counter = 0;

        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem plotItem = (PlotItem) iterator.next();
                counter++;
                if (counter == 1) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        // Only the first argument is converted to an int with TypeConverter.toInt;
                        // the other two stay doubles.
                        type = TypeConverter.toInt(value.getValue());
                    }
                }

                if (counter == 2) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        patternLength = value.getValue();
                    }
                }

                if (counter == 3) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        pattern = value.getValue();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // counter is at least 1 here because the zero-argument case returned earlier, so in
        // practice only four or more arguments fail, and the fourth and later were never read.
        if (counter < 1 || counter > 3) {
            reportError(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{counter}));
            return;
        }

        if (counter == 1) {
            // One argument: the type with an empty double array.
            plotProperties[0].setDashPattern(DashPattern.create(type, new double[0]));
        } else if (counter == 2) {
            // Two arguments: the type with the length passed on its own.
            plotProperties[0].setDashPattern(DashPattern.create(type, patternLength));
        } else if (counter == 3) {
            // Three arguments: length and pattern go into a two-element array, so 1 4 2 gives type
            // 1 with {4.0, 2.0}.
            plotProperties[0].setDashPattern(DashPattern.create(type, new double[]{patternLength, pattern}));
        }
    }
}

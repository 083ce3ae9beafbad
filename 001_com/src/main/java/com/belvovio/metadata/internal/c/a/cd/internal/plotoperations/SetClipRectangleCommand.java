/*
 * Parses the CR command's arguments and sets the layout's clip region to the rectangle between two
 * corner points, or resets the region when no arguments are given. execute walks the argument list
 * with a single counter, casting each of the first four items to NumberItem and storing it as a
 * float coordinate. A non-numeric item among them reports an error and returns without touching
 * the clip region. The count is checked only after the loop, so arguments past the fourth are
 * counted but not read, and the command is then rejected.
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
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.plotcommands.PlotCommand;

import java.util.Iterator;

/**
 * Set rectangular clipping region CR.
 * <p>
 * CR 100 100 200 200 &lt;Rectangular clipping region like: corner1X corner1Y corner2X corner2Y&gt;;
 */
public class SetClipRectangleCommand extends PlotCommand {
    /**
     * Returns the fixed code 0x27 for this command.
     */
    @Override
    public int getCommandCode() {
        return 0x27;
    }

    @Override
    public void execute(PltPlotProperties[] plotProperties, PltPlotObject[] plotObject) {
        if (plotProperties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // The output object is cleared before anything else, so ignored, reset and failed calls
        // all leave null in the holder.
        plotObject[0] = null;

        // While the state is ignoring commands, nothing happens after the output is cleared.
        if (plotProperties[0].getState().isIgnoringCommands()) {
            return;
        }

        // No arguments reset the clip region instead of being treated as a count error.
        if (this.getArgumentCount() == 0) {
            plotProperties[0].getLayout().getClipRegion().reset();
            return;
        }

        // NaN marks unread corners; the count check below ensures all four are replaced before
        // they are used.
        float x1 = Float.NaN;
        float y1 = Float.NaN;
        float x2 = Float.NaN;
        float y2 = Float.NaN;

        // counter is the 1-based position of the current argument and, after the loop, the total
        // number of arguments seen.
        int counter = 0;

        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem plotItem = (PlotItem) iterator.next();
                counter++;
                // Positions 1 to 4 fill x1, y1, x2, y2 in turn, so CR 100 100 200 200 gives the
                // corners (100,100) and (200,200).
                if (counter == 1) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        // Returning here still runs the finally block, so the iterator is disposed
                        // on this path too.
                        return;
                    } else {
                        x1 = (float) value.getValue();
                    }
                }

                if (counter == 2) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        y1 = (float) value.getValue();
                    }
                }

                if (counter == 3) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        x2 = (float) value.getValue();
                    }
                }

                if (counter == 4) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        y2 = (float) value.getValue();
                    }
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, on normal exit and on each
            // early return.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Exactly four arguments pass: CR 1 2 3 reaches here with counter 3 and is rejected, and
        // so is a fifth argument, even though the first four were read.
        if (counter != 4) {
            reportError(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{counter}));
            return;
        }

        // The clip region changes only here, after all four coordinates were read and the count
        // checked.
        plotProperties[0].getLayout().getClipRegion().setRectangle(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
    }
}

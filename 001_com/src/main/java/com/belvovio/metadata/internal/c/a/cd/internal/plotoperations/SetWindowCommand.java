/*
 * Sets the layout's window from absolute coordinates given as two or four numbers, or resets it
 * from the layout when there are none. Arguments are read in one pass by position into x1, y1, x2,
 * y2 as floats; a non-numeric one among the first four reports an error and returns. The count is
 * checked only after the loop. Four arguments set both bounds and, when the second y is below the
 * first, also mark the layout's y axis as inverted. ResetPlotStateCommand runs this command
 * without arguments to restore the window.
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
 * Set working window (clipped area).
 * <p>
 * IW x1 y1;
 * IW x1 y1 x2 y2;
 */
public class SetWindowCommand extends PlotCommand {
    @Override
    public int getCommandCode() {
        // Returns the fixed code 0x25 for this command.
        return 0x25;
    }

    @Override
    public void execute(PltPlotProperties[] plotProperties, PltPlotObject[] plotObject) {
        if (plotProperties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // The output object is cleared before any other step, so even ignored or failed calls
        // leave null in the holder.
        plotObject[0] = null;

        // While the state is ignoring commands, the window is not touched.
        if (plotProperties[0].getState().isIgnoringCommands()) {
            return;
        }

        // No arguments reset the window from the current layout rather than failing the count
        // check.
        if (this.getArgumentCount() == 0) {
            plotProperties[0].getLayout().getWindow().reset(plotProperties[0].getLayout());
            return;
        }

        // Zeros are only starting values; the count check below ensures that unread coordinates
        // are never passed on.
        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        // counter is the 1-based position of the current argument and, after the loop, the total
        // number seen.
        int counter = 0;

        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem plotItem = (PlotItem) iterator.next();
                counter++;

                // Positions 1 to 4 fill x1, y1, x2, y2 in turn; values are cast from double to
                // float.
                if (counter == 1) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        // Returning here still runs the finally block, so the iterator is
                        // disposed.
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
            // Disposes the iterator only when it implements Disposable, on every exit from the
            // loop.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Only 2 or 4 arguments pass; IW 1 2 3 is rejected here after all three values were read.
        if (counter < 2 || counter == 3 || counter > 4) {
            reportError(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{counter}));
            return;
        }

        if (counter == 2) {
            // Two arguments move only the window corner.
            plotProperties[0].getLayout().getWindow().setCorner(new FloatPoint(x1, y1));
        } else if (counter == 4) {
            // Four arguments set both bounds in the order given; the points are not sorted first.
            plotProperties[0].getLayout().getWindow().setBounds(new FloatPoint(x1, y1), new FloatPoint(x2, y2));

            // Inversion is only ever switched on here: IW 0 100 100 0 has y2 below y1 and sets it
            // to true, but a later call with y2 at or above y1 does not set it back to false.
            if (y2 < y1) {
                plotProperties[0].getLayout().setYAxisInverted(true);
            }
        }
    }
}

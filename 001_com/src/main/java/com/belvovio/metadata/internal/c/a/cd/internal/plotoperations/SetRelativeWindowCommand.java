/*
 * Sets the layout's window from percentages of the clip region's size: each argument is multiplied
 * by the clip region's width for x values or height for y values, then divided by 100. Two
 * arguments move only the window corner, four set both bounds, and no arguments reset the window
 * from the layout. The clip region is read at every conversion, so the result depends on the clip
 * region set earlier, for example by SetClipRectangleCommand. A count of 1, 3 or more than 4 is
 * reported after the loop and leaves the window unchanged.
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
 * Set working window (clipped area) in relative units (percent) of the difference between maximum and minimum values.
 * <p>
 * RW relativeX1 relativeY1;
 * RW relativeX1 relativeY1 relativeX2 relativeY2;
 */
public class SetRelativeWindowCommand extends PlotCommand {
    @Override
    public int getCommandCode() {
        // Returns the fixed code 0x26 for this command.
        return 0x26;
    }

    @Override
    public void execute(PltPlotProperties[] plotProperties, PltPlotObject[] plotObject) {
        if (plotProperties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // The output object is cleared first; only the window is changed here.
        plotObject[0] = null;

        if (plotProperties[0].getState().isIgnoringCommands()) {
            return;
        }

        // No arguments reset the window from the layout, the same as SetWindowCommand with no
        // arguments.
        if (this.getArgumentCount() == 0) {
            plotProperties[0].getLayout().getWindow().reset(plotProperties[0].getLayout());
            return;
        }

        // NaN marks coordinates that were not read; with two arguments x2 and y2 stay NaN but are
        // never passed on.
        float x1 = (float) Double.NaN;
        float y1 = (float) Double.NaN;
        float x2 = (float) Double.NaN;
        float y2 = (float) Double.NaN;

        // counter is the 1-based position of the current argument and, after the loop, the total
        // count.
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
                        // Only the span is scaled and the clip minimum is not added: with x from
                        // 100 to 300, an argument of 50 gives 50 * 200 / 100 = 100.
                        x1 = (float) (value.getValue()
                                * (plotProperties[0].getLayout().getClipRegion().getMaximum().getX() - plotProperties[0].getLayout().getClipRegion().getMinimum().getX()) / 100.0);
                    }
                }

                if (counter == 2) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        // y values scale by the clip region's height in the same way; 25 with y
                        // from 0 to 400 gives 100.
                        y1 = (float) (value.getValue()
                                * (plotProperties[0].getLayout().getClipRegion().getMaximum().getY() - plotProperties[0].getLayout().getClipRegion().getMinimum().getY()) / 100.0);
                    }
                }

                if (counter == 3) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        // x2 uses the same width factor as x1.
                        x2 = (float) (value.getValue()
                                * (plotProperties[0].getLayout().getClipRegion().getMaximum().getX() - plotProperties[0].getLayout().getClipRegion().getMinimum().getX()) / 100.0);
                    }
                }

                if (counter == 4) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        // y2 uses the same height factor as y1.
                        y2 = (float) (value.getValue()
                                * (plotProperties[0].getLayout().getClipRegion().getMaximum().getY() - plotProperties[0].getLayout().getClipRegion().getMinimum().getY()) / 100.0);
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Exactly 2 or 4 arguments pass, because zero was handled earlier; a fifth argument is
        // counted but not read before it is rejected here.
        if (counter < 2 || counter == 3 || counter > 4) {
            reportError(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{counter}));
            return;
        }

        if (counter == 2) {
            // Two arguments call setCorner with the first point only.
            plotProperties[0].getLayout().getWindow().setCorner(new FloatPoint(x1, y1));
        } else if (counter == 4) {
            // Unlike SetWindowCommand, this command never changes the y-axis inversion, even when
            // y2 is below y1.
            plotProperties[0].getLayout().getWindow().setBounds(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
        }
    }
}

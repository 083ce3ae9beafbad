/*
 * Finishes a raster block by decoding every DataBlock collected on the shared PlotState into one
 * PlotBounds, sized by the raster width, height and color mode. Each block picks its decoder
 * through PlotCommandFactory.create using the block's offset. The result comes back as a
 * PltPlotImage built from a new PlotState and those bounds. Afterwards the current row returns to
 * 0 and raster mode to -1, so a repeated end does nothing until raster mode changes again.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.bounds.PlotBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.PlotCommandFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.DataBlock;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

import java.util.Iterator;

public class RasterEndOp extends PlotPattern {
    RasterEndOp(double value, boolean hasSign) {
        super(value, hasSign);
    }

    public RasterEndOp() {
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public String getName() {
        return "RasterEnd";
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getParameterizedChar() {
        return 3;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getGroupChar() {
        return 3;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public int getTerminationChar() {
        return 3;
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    public void apply(PltPlotProperties[] pltPlotPropertiesArr, PltPlotObject[] pltPlotObjectArr) {
        if (pltPlotPropertiesArr[0] == null) {
            throw new ArgumentNullException("properties");
        }
        pltPlotObjectArr[0] = null;
        PlotState plotState = TypeConverter.cast(pltPlotPropertiesArr[0], PlotState.class);
        // Mode -1 is the value this method sets on exit, so an end with no raster in progress
        // returns null.
        if (plotState == null || plotState.getRasterMode() == -1) {
            return;
        }
        // The bounds start from the raster dimensions, and each decoder below may replace them.
        PlotBounds plotBounds = new PlotBounds(plotState.getRasterWidth(), plotState.getRasterHeight(), plotState.getRasterColorMode());
        Iterator it = plotState.getDataBlocks().iterator();
        try {
            // Decode every collected data block into the raster
            while (it.hasNext()) {
                DataBlock next = (DataBlock) it.next();
                PlotCommandFactory command = PlotCommandFactory.create(next.getOffset());
                // Decoders receive the bounds through a one-element array and may replace them.
                // Reading the slot back carries each result into the next block.
                PlotBounds[] plotBoundsArr = {plotBounds};
                command.decode(next, plotBoundsArr);
                plotBounds = plotBoundsArr[0];
            }
        } finally {
            // Runs in finally, so the iterator is disposed even if a decoder throws. Iterators
            // that are not Disposable are skipped.
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // The image gets its own PlotState made from the current one. Its origin is a copy of the
        // current position, not the same point object.
        PlotState imageState = new PlotState(plotState);
        imageState.getImageInfo().setOrigin(plotState.getPosition().copy());
        pltPlotObjectArr[0] = PltPlotImage.create(imageState, plotBounds);
        // Reset only after the image is built, so the image's state reflects the raster as it
        // stood, not the cleared values.
        plotState.setCurrentRow(0);
        plotState.setRasterMode(-1);
    }

    @Override // com.belvovio.metadata.internal.parsing.state.PlotPattern
    protected PlotPattern createInstance(double value, boolean hasSign) {
        return new RasterEndOp(value, hasSign);
    }
}

/*
 * Adds an optional per-pixel membership array to DecompositionTask for segmenters. When
 * computeOnInit is set, initialize fills the array by calling computePixelValue for every pixel,
 * unless the array was already restored from a BinaryReader. process(BinaryWriter) appends the
 * array after the base state as a presence flag, a count and the values, and the reader
 * constructor reads the count and values back in that order. getClusterArgs validates the
 * automatic segmentation arguments used by the clustering subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.decomposition.DecompositionTask;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.iterators.PixelIterator;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.iterators.RectanglePixelIterator;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.buffers.DoubleArrayView;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.utilities.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.DictionaryEntry2;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.DxfHeaderKey;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.errors.ItemDictionary;

public abstract class GraphCutSegmenterBase extends DecompositionTask {
    private final boolean computeOnInit;
    private DoubleArrayView membership;

    protected GraphCutSegmenterBase(ImageSource source, DictionaryEntry2 maskingOptions, boolean computeOnInit) {
        super(source, maskingOptions);
        this.computeOnInit = computeOnInit;
    }

    protected GraphCutSegmenterBase(ImageSource source, DictionaryEntry2 maskingOptions, boolean computeOnInit, BinaryReader reader) {
        super(source, maskingOptions, reader);
        this.computeOnInit = computeOnInit;

        // The reader must be positioned at the membership block that process writes: a count
        // followed by that many doubles.
        if (reader.hasMembership()) {
            int membercount = reader.readInt();
            membership = createMembership(membercount);

            for (int i = 0; i < membercount; i++) {
                membership.set(i, reader.readDouble());
            }
        }
    }

    @Override
    public void process(BinaryWriter writer) {
        super.process(writer);
        // The flag is written even when there is no array, so reading can tell the two cases
        // apart.
        writer.writeBoolean(membership != null);

        if (membership != null) {
            int membersCount = membership.length();

            writer.writeInt(membersCount);
            for (int i = 0; i < membersCount; i++) {
                writer.writeDouble(membership.get(i));
            }
        }
    }

    @Override
    public void initialize() {
        super.initialize();

        // Skipped when the array came from the reader constructor, so restored values are not
        // recomputed.
        if (computeOnInit && (membership == null)) {
            int width = getImage().getWidth();
            membership = createMembership(width * getImage().getHeight());

            PixelIterator iterator = new RectanglePixelIterator(new Rectangle2(Point2.getEmpty(), getImage()));
            try {
                while (iterator.hasNext()) {
                    // Row-major index: with width 10, pixel (3, 2) goes to slot 2 * 10 + 3 = 23.
                    membership.set(iterator.getY() * width + iterator.getX(), computePixelValue(iterator.getX(), iterator.getY()));
                }
            } finally {
                // Disposed in finally, so the iterator is released even when computePixelValue
                // throws.
                iterator.dispose();
            }
        }
    }

    /**
     * Subclasses can override this; the base returns 0 for every pixel.
     */
    protected double computePixelValue(int x, int y) {
        return 0;
    }

    protected final DxfHeaderKey getClusterArgs() {
        // The source is cast directly, so a source that is not a DxfHeaderKey fails with
        // ClassCastException.
        DxfHeaderKey args = (DxfHeaderKey) getSource();
        // Clustering needs at least two objects; the tolerance is not checked here.
        if (args.getObjectCount() < 2) {
            throw new ItemDictionary("Number of objects must be greater than one.");
        }

        if (args.getMaxIterations() <= 0) {
            throw new ItemDictionary("Maximum number of iterations must be greater than zero.");
        }

        return args;
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the membership array before the base class releases its own resources.
        BufferUtils.disposeArray(membership);
        super.releaseManagedResources();
    }

    protected final double getMembership(int x, int y) {
        // Valid only once the array exists, either restored from a reader or computed in
        // initialize with computeOnInit set.
        return membership.get(getIndex(x, y));
    }
}

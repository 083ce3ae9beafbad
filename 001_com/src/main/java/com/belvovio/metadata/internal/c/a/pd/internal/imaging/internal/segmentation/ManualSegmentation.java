/*
 * Segments an image from a mask supplied in the commands instead of computing one. process only
 * checks that a mask is present. createDecomposition turns the mask into a tile sequence: the mask
 * is always added first with true, followed by nothing more for an empty path, one figure per
 * closed subpath in multi-part sessions, or otherwise the mask again with false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.internal.drawing2.FigureBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.PathIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmenters.SegmenterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tilesource.TileSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.NullArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.decomposition.Decomposition;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ManualSegmentation extends SegmenterBase {
    public ManualSegmentation(ImageSource source, DictionaryEntry2 session) {
        super(source, session);
    }

    @Override
    public void saveState(BinaryWriter outputStream) {
        throw new NotSupportedException("State persistence is not supported for Manual segmentation method.");
    }

    /**
     * Walks the mask's subpaths with PathIterator. nextSubpath fills a fresh path, reports closure
     * through a one-element array and returns a count, and the loop stops at the first count of
     * zero or less. Only closed, non-empty subpaths are kept, and the iterator is disposed even if
     * iteration throws.
     */
    private static GraphicsPath[] extractRegions(GraphicsPath mask) {
        ObjectList<GraphicsPath> tiles = new ObjectList<GraphicsPath>();
        PathIterator it = new PathIterator(mask);
        try {
            it.start();
            GraphicsPath tile;
            boolean isClosed = false;
            int i;
            do {
                tile = new GraphicsPath();
                boolean[] subPathClosed = new boolean[]{isClosed};
                i = it.nextSubpath(tile, subPathClosed);
                isClosed = subPathClosed[0];
                if (i > 0 && isClosed) {
                    tiles.addItem(tile);
                }
            } while (i > 0);
        } finally {
            it.dispose();
        }

        return tiles.toArray(new GraphicsPath[0]);
    }

    @Override
    public void process(ProgressTracker tracker, boolean isPreview) {
        // Reads the commands through getSource, while createDecomposition reads them from the
        // session; both are cast to commands.
        commands commands = (commands) getSource();
        if (commands.getMask() == null) {
            throw new NullArgumentException("The specified mask is null.");
        }
    }

    @Override
    public Decomposition createDecomposition() {
        commands commands = (commands) session.getCommands();
        TileSequence result = TileSequence.create(session, source, bounds);
        GraphicsPath path = PathConverter.toGraphicsPath(commands.getMask());
        // A mask whose path has no points yields only the mask tile.
        if (path.getPointCount() == 0) {
            result.addTile(commands.getMask(), true);
        } else if (session.isMultiPart()) {
            result.addTile(commands.getMask(), true);
            // Open subpaths are dropped, so a multi-part mask with no closed outline gets only the
            // mask tile.
            GraphicsPath[] regions = extractRegions(path);
            for (GraphicsPath r : regions) {
                result.addTile(FigureBuilder.buildFigures(r), false);
            }
        } else {
            result.addTile(commands.getMask(), true);
            result.addTile(commands.getMask(), false);
        }

        return result;
    }
}

/*
 * Drives edge and region extraction for the layout held by a linker. detectEdges copies the image
 * into a new image of the same size, converts it to grayscale and computes gradient magnitudes
 * inside the linker bounds. It then hands that edge image to segment filtering, region scanning
 * and border-point collection, fills the three caller-supplied output lists and reports progress
 * between steps. collectEdgeRegions and getCombinedBounds only gather the rectangles of linked
 * items, turning them into region points or into one combined rectangle.
 */
package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges.GradientMagnitudeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.linking.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.linking.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.progressevents.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.progressevents.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public final class CannyEdgeProcessor {
    public static void detectEdges(ImageSource image, LineLinker linker, ObjectList<Rectangle2> candidates,
                                   int borderSize, int minSize, ObjectList<Point2> outContourPoints,
                                   ObjectList<Point2> outRegionPoints, ObjectList<Point2> outEdgePoints,
                                   DxfHeaderKey progress) {
        ProgressReporter.report(progress, 5);

        ImageInfo createParams = new ImageInfo();
        try {
            createParams.setSource(new ColorProfile());
            // The working image is closed in the inner finally and createParams in the outer one,
            // so both are released in reverse order of creation even if a step throws.
            ImageSource edgeImageWithout = (ImageSource) Image2.create(createParams, image.getWidth(), image.getHeight());
            try {
                ProgressReporter.report(progress, ProgressStage.RelativeProgress);
                // Work on a grayscale copy of the source image.
                int[] pixels = image.loadArgb32Pixels(image.getBounds());
                edgeImageWithout.saveArgb32Pixels(image.getBounds(), pixels);
                edgeImageWithout.grayscale();
                // Compute the gradient magnitude inside the linker bounds.
                GradientMagnitudeFilter.apply(edgeImageWithout, edgeImageWithout, linker.getBounds());

                ProgressReporter.report(progress, ProgressStage.RelativeProgress);
                // Receives the gradient image rather than the original, as do all later steps.
                EdgeSegmentFilter.filterSegments(edgeImageWithout, candidates, borderSize, outContourPoints);

                ProgressReporter.report(progress, ProgressStage.RelativeProgress);

                // Collect the bounds of the items of kind 0.
                ObjectList<Point2> points = new ObjectList<Point2>();
                ObjectList<Rectangle2> borders = new ObjectList<Rectangle2>();
                Iterator iterator = linker.getItems().iterator();
                try {
                    while (iterator.hasNext()) {
                        ItemDictionary item = (ItemDictionary) iterator.next();
                        if (item.getKind() == 0) {
                            borders.addItem(item.getRectangle().Clone());
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable, and the finally
                    // block does this even when a cast or addItem throws.
                    if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // The local points list is filled during region scanning but held back, then
                // appended to outEdgePoints after the border points, so outEdgePoints lists the
                // border points first.
                RegionBoundaryScanner.scanRegions(
                        borders.toArray(new Rectangle2[0]), edgeImageWithout, candidates, outRegionPoints,
                        points, minSize);
                ProgressReporter.report(progress, ProgressStage.RelativeProgress);
                // Collect the points on the region borders.
                RegionBoundaryScanner.collectBorderPoints(edgeImageWithout, borders.toArray(new Rectangle2[0]), outEdgePoints);
                ProgressReporter.report(progress, ProgressStage.RelativeProgress);
                // Add extracted region points to the final list.
                outEdgePoints.addRange(points);
            } finally {
                edgeImageWithout.close();
            }
        } finally {
            createParams.close();
        }
    }

    /**
     * Appends the rectangle of every linked item, of any kind, to sourceCollection without
     * clearing it, so entries the caller already placed there are also passed to getRegionPoints.
     * The result goes into edgeRegions[0], a one-element out parameter, so the caller must supply
     * an array of length at least 1.
     */
    public static void collectEdgeRegions(ImageSource region, LineLinker linker,
                                          ObjectList<Rectangle2> sourceCollection, Point2[][] edgeRegions) {
        // Collect the bounds of every linked item.
        Iterator iterator = linker.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                sourceCollection.addItem(((ItemDictionary) iterator.next()).getRectangle());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Extract points for the regions within the image bounds.
        edgeRegions[0] = RectangleUtils.getRegionPoints(region.getBounds(),
                sourceCollection.toArray(new Rectangle2[0]));
    }

    /**
     * Returns Rectangle2.getEmpty() for a null or empty list, without calling unite. Otherwise it
     * returns what RectangleUtils.unite gives for the rectangles of all fragments.
     */
    public static Rectangle2 getCombinedBounds(ObjectList<ItemDictionary> fragments) {
        Rectangle2 rect = Rectangle2.getEmpty();
        ObjectList<Rectangle2> subRects = new ObjectList<Rectangle2>();

        if (fragments != null && fragments.size() > 0) {
            Iterator iterator = fragments.iterator();
            try {
                while (iterator.hasNext()) {
                    ItemDictionary item = (ItemDictionary) iterator.next();
                    subRects.addItem(item.getRectangle());
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (!subRects.isEmpty()) {
            rect = RectangleUtils.unite(subRects.toArray(new Rectangle2[0]));
        }
        return rect;
    }
    private CannyEdgeProcessor() {
    }
}

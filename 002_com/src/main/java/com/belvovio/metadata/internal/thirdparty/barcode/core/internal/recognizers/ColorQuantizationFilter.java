/*
 * Turns a rendered region into a two-level bitmap by clustering its pixel hues. quantize first
 * builds a histogram of hues in thousandths of a degree, skipping achromatic pixels. It then forms
 * a circular ring of Vertex nodes and merges neighbours until at most redMax hues remain.
 * Surviving hues become a sorted palette, and PaletteIndexTask gives every pixel a palette index.
 * findBestIndex picks the index whose connected region has the largest bounding area, and
 * PixelClampTask paints that cluster 0xFF and the rest by brightness.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.RecognitionContext;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.RecognitionException;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.bitmaps.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.bitmaps.HsvImage;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.bitmaps.RegionBitmap;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.entities.BitmapEntity;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.entities.EntityType;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.entities.RegionEntity;
import com.belvovio.metadata.internal.vendor.engine.core.internal.points.CompositeState;
import com.belvovio.metadata.internal.vendor.engine.core.internal.points.ShortPoint;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.imaging.SourceImage;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.queues.CostQueue;
import com.belvovio.metadata.internal.imaging.shared.core.internal.regions.RegionFinder;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.tasks.CancellationToken;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.tasks.TaskState;

/**
 * Renders a region and returns it as a quantized bitmap entity.
 */
class ColorQuantizationFilter extends ImageRegionRenderer {
    public ColorQuantizationFilter(SourceImage sourceImage, RecognitionContext recognitionContext,
                                   CancellationToken cancellationToken) {
        super(sourceImage, recognitionContext, cancellationToken);
    }

    /**
     * Strategies 0 and 1 both quantize the region with at most 5 hues and store the result under
     * entity type 1. Strategy 2 is delegated to renderEntity, and any other strategy throws.
     */
    @Override
    protected RegionEntity process(int region, int strategy) {
        // A region equal to getRegionCount() passes this check; only larger values throw.
        if (regionSource.getRegionCount() < region) {
            throw new RecognitionException(StringUtils.concatAll(new String[] {"Incorrect region value:",
                    HexIntFormatter.format(region)}));
        }

        cancellationToken.check(true);
        switch (strategy) {
            case 0:
            case 1:
                RegionBitmap bitmap = renderRegion(region);
                cancellationToken.check(true);
                BitMatrix result = this.quantize(bitmap, 5, cancellationToken);
                BitmapEntity imageBitmap = new BitmapEntity(result);
                storeEntity(region, 1, imageBitmap);

                cancellationToken.check(true);
                return imageBitmap;
            case 2:
                return renderEntity(region);
            default:
                throw new RecognitionException(StringUtils.concatAll(new String[] {TypeNames.nameOf(EntityType.class, strategy),
                        " entity is not supported by ColorQuantizationBitmapFilter."}));
        }
    }

    /**
     * The cancellation token is checked between each stage because every stage walks the whole
     * image.
     */
    public BitMatrix quantize(RegionBitmap bitmap, int redMax, CancellationToken cancellation) {
        cancellation.check(false);
        HsvImage asRedChannel = new HsvImage(bitmap);
        cancellation.check(false);
        // Bins are thousandths of a degree, so a hue of 123.4567 degrees lands in bin 123457.
        int[] histogram = buildHistogram(asRedChannel);
        cancellation.check(false);
        PointList<Double> palette = buildPalette(histogram, redMax, cancellation);
        // A null palette means no chromatic pixel was counted, so the bitmap is converted without
        // quantizing.
        if (palette == null) {
            return RegionBitmap.toMatrix(bitmap);
        }

        cancellation.check(false);
        BitMatrix mask = new PaletteIndexTask(asRedChannel, palette).execute();
        cancellation.check(false);
        // The palette size is the upper bound for valid indices, so the 0xFE marks on achromatic
        // pixels are not treated as clusters.
        int bestIndex = findBestIndex(mask, palette.size(), cancellation);
        cancellation.check(false);
        return new PixelClampTask(asRedChannel, mask, bestIndex).execute();
    }

    /**
     * Scans every pixel of a copy of the index map. For each pixel holding a palette index, it
     * measures the connected region of that index and keeps the index with the largest bounding
     * area. Ties are broken by the larger region.flags value. It returns -1 when no pixel
     * qualifies.
     */
    private int findBestIndex(BitMatrix bitmap, int notIndex, CancellationToken cancellation) {
        int maxSize = -1;
        int count = -1;
        int bestValue = -1;
        BitMatrix tmp = new BitMatrix(bitmap);
        for (int i = 0; i < tmp.width; ++i) {
            for (int j = 0; j < tmp.height; ++j) {
                int color = tmp.get(i, j) & 0xff;
                if (color < notIndex) {
                    cancellation.check(false);
                    CompositeState region = RegionFinder.boundingShape(RegionFinder.findRegion(tmp,
                            new ShortPoint((short) i, (short) j), (byte) color, new TaskState()).pixels);

                    // The area is the product of the two extents read from the bounding shape.
                    int width = region.control.getX() - region.start.getX();
                    int height = region.bounds.getY() - region.end.getY();
                    int size = width * height;
                    int size2 = region.flags;
                    if ((size > maxSize) || ((size == maxSize) && (size2 > count))) {
                        maxSize = size;
                        count = size2;
                        bestValue = color;
                    }
                }
            }
        }

        return bestValue;
    }

    /**
     * Returns null when the histogram is empty. Otherwise it returns the hues in degrees, sorted
     * ascending, which the upward search in PaletteIndexTask relies on.
     */
    private PointList<Double> buildPalette(int[] histogram, int redMax, CancellationToken cancellation) {
        PointList<Vertex> vertexesCircle = buildVertexRing(histogram);
        if (vertexesCircle == null) {
            return null;
        }

        cancellation.check(false);
        // After this call, at most redMax vertices are still linked in the ring.
        reduceVertices(vertexesCircle, redMax);
        PointList<Double> palette = new PointList<>();
        cancellation.check(false);

        // 36 degrees expressed in thousandths of a degree; forward neighbours closer than this are
        // absorbed into the current vertex.
        final double eps = 36.0 * 1000;
        for (int i = 0; i < vertexesCircle.size(); ++i) {
            if (!(vertexesCircle.get(i)).removed) {
                // When a single vertex is left, next is itself and the distance is 0. The loop
                // stops in that case, since merging a lone
                // vertex into itself would loop.
                while ((vertexesCircle.get(i)).next != vertexesCircle.get(i)
                        && circularDistance(vertexesCircle.get(i), (vertexesCircle.get(i)).next) < eps) {
                    mergeVertices((vertexesCircle.get(i)).next);
                }

                // Vertices absorbed by an earlier entry are marked removed and skipped, so each
                // surviving cluster adds exactly one palette entry.
                palette.add((vertexesCircle.get(i)).originalAngle / 1000.0);
            }
        }

        palette.sort();
        return palette;
    }

    /**
     * Returns the forward gap from first to second around the 360000-unit circle. For example,
     * 350000 to 10000 gives -340000 + 360000 = 20000, which is 20 degrees.
     */
    private double circularDistance(Vertex first, Vertex second) {
        double distance = second.angle - first.angle;
        if (distance < 0.0) {
            distance += 360.0 * 1000;
        }

        return distance;
    }

    /**
     * Folds a vertex into its predecessor and unlinks it from the ring. The predecessor takes the
     * weighted position, the absorbed vertex's originalAngle and the summed weight, and its cost
     * is recomputed against its new next vertex.
     */
    private void mergeVertices(Vertex first) {
        Vertex a = first.prev;
        Vertex b = first.next;
        a.angle = mergedPosition(a, first);
        (a).originalAngle = first.originalAngle;
        a.weight += first.weight;
        a.cost = mergeCost(a, b);
        a.next = b;
        b.prev = a;
        first.removed = true;
    }

    /**
     * Repeatedly dequeues a vertex and absorbs its next neighbour. The absorbed vertex leaves the
     * queue, and the survivor is re-enqueued with its new cost, so each pass lowers the queue
     * count by one.
     */
    private void reduceVertices(PointList<Vertex> vertexesCircle, int redMax) {
        CostQueue pr = new CostQueue<>();
        int i;
        for (i = 0; i < vertexesCircle.size(); ++i) {
            // Each vertex is queued with the cost of merging it with its next neighbour.
            pr.enqueue((vertexesCircle.get(i)), (vertexesCircle.get(i)).cost);
        }

        while (pr.count() > redMax) {
            Vertex v = (Vertex) pr.dequeue();
            Vertex next = v.next;
            mergeVertices(next);
            pr.remove(next);
            pr.enqueue(v, v.cost);
        }
    }

    /**
     * Creates one vertex per non-empty histogram bin in ascending hue order. Each vertex records
     * the cost of merging with its successor.
     */
    private PointList<Vertex> buildVertexRing(int[] histogram) {
        PointList<Vertex> vertexesCircle = new PointList<>();
        Vertex e = null;
        for (int i = 0; i < histogram.length; ++i) {
            if (histogram[i] == 0) {
                continue;
            }
            Vertex v = new Vertex();
            v.prev = e;
            v.angle = i;
            v.originalAngle = i;
            v.weight = histogram[i];

            if (e != null) {
                double cost = mergeCost(e, v);
                e.next = v;
                e.cost = cost;
            }

            e = v;
            vertexesCircle.add(v);
        }
        // With no chromatic pixels there is nothing to cluster. Otherwise the last vertex is
        // linked back to the first, which makes the list circular. A single vertex becomes its own
        // neighbour.
        if (vertexesCircle.size() == 0) {
            return null;
        }

        (vertexesCircle.get(vertexesCircle.size() - 1)).next = (vertexesCircle.get(0));
        (vertexesCircle.get(vertexesCircle.size() - 1)).cost = mergeCost(vertexesCircle.get(vertexesCircle.size() - 1),
                vertexesCircle.get(0));
        (vertexesCircle.get(0)).prev = vertexesCircle.get(vertexesCircle.size() - 1);

        return vertexesCircle;
    }

    /**
     * Returns the weight-averaged position of the two angles. When b lies at or before a, b is
     * moved one full turn forward so the average follows the short way across zero. For example,
     * a=350000 and b=10000 with equal weights give (350000+370000)/2 = 360000, which wraps to 0.
     */
    private double mergedPosition(Vertex a, Vertex b) {
        double res;
        if (b.angle > a.angle) {
            res = (a.angle * a.weight + b.angle * b.weight) / (a.weight + b.weight);
        } else {
            res = (a.angle * a.weight + (b.angle + 360.0 * 1000) * b.weight) / (a.weight + b.weight);
        }

        if (res >= 360.0 * 1000) {
            res -= 360.0 * 1000;
        }

        return res;
    }

    private double mergeCost(Vertex a, Vertex b) {
        double angle = circularDistance(a, b);

        // The cost is negative, and its magnitude grows with the sixth power of the gap and with
        // w1*w2/(w1+w2). For weights 10 and 30 and a gap of 2000, this is -7.5 * 2000^6 = -4.8e20.
        // The queue's dequeue order decides which pair merges first.
        return -(a.weight * b.weight * 1.0) / (a.weight + b.weight) * MathUtil.pow(angle, 6.0);
    }

    private int[] buildHistogram(HsvImage tr) {
        int[] histogram = new int[360 * 1000];
        for (int index = 0; index < tr.getHues().length; index++) {
            // skip pixels flagged by the source image
            if (tr.isAchromatic(index)) {
                continue;
            }

            // The rounded thousandth-degree hue is used directly as the bin index.
            histogram[ObjectConverter.changeType(MathUtil.round(1000.0 * (tr.getHues()[index])), 14)]++;
        }

        return histogram;
    }

    /**
     * Writes one palette index per pixel, or 0xFE for achromatic pixels, splitting the pixels
     * across parallel workers.
     */
    private static class PaletteIndexTask implements ParallelTask {
        private HsvImage source;
        private PointList<Double> palette;
        private BitMatrix output;

        public PaletteIndexTask(HsvImage source, PointList<Double> palette) {
            this.source = source;
            this.palette = palette;
        }

        public BitMatrix execute() {
            output = new BitMatrix(source.getWidth(), source.getHeight());
            // One worker is used per million pixels, with at least one. For example, 2.5 million
            // pixels use 2 workers.
            int numberOfWorkers = MathUtil.max(source.getHues().length / 1000000, 1);
            ParallelExecutor.instance.invoke(numberOfWorkers, this);
            return output;
        }

        @Override
        public void run(WorkRange range) {
            // The chunk size is rounded up so that the last chunk covers any remainder, and maxY
            // clamps it to the array length.
            int chunkSize = source.getHues().length / range.count;
            if (source.getHues().length % range.count != 0) {
                chunkSize++;
            }
            int minY = range.index * chunkSize;
            int maxY = MathUtil.min(minY + chunkSize, source.getHues().length);
            int difY = maxY - minY;
            for (int index = minY; index < maxY; ++index) {
                if (source.isAchromatic(index)) {
                    output.data[index] = (byte) 0xFE;
                } else {
                    int i = 0;
                    // Picks the first palette hue that is not more than 1 degree below the pixel's
                    // hue. With palette [10, 120, 240], a hue of 130 gets index 2.
                    while ((i < palette.size()) && (source.getHues()[index] > palette.get(i) + 1)) {
                        ++i;
                    }

                    // Hues above every entry reach palette.size() and wrap to index 0, which
                    // closes the hue circle.
                    i = i % palette.size();
                    output.data[index] = (byte) i;
                }
            }
        }
    }

    /**
     * Produces the output bitmap: pixels in the chosen cluster stay 0xFF, and every other pixel
     * gets its brightness rescaled to 0..255.
     */
    private static class PixelClampTask implements ParallelTask {
        private static int scaleFactor = 100;
        private HsvImage source;
        private BitMatrix mask;
        private int skipValue;
        private BitMatrix output;

        public PixelClampTask(HsvImage source, BitMatrix mask, int skipValue) {
            this.source = source;
            this.mask = mask;
            this.skipValue = skipValue;
        }

        public BitMatrix execute() {
            // Pre-filling with 0xFF means pixels that match skipValue need no write.
            output = new BitMatrix(source.getWidth(), source.getHeight(), (byte) 0xFF);
            int numberOfWorkers = MathUtil.max(source.getValues().length / 1000000, 1);
            ParallelExecutor.instance.invoke(numberOfWorkers, this);
            return output;
        }

        @Override
        public void run(WorkRange range) {
            int chunkSize = source.getValues().length / range.count;
            if (source.getValues().length % range.count != 0) {
                chunkSize++;
            }
            int minY = range.index * chunkSize;
            int maxY = MathUtil.min(minY + chunkSize, source.getValues().length);
            int difY = maxY - minY;
            for (int index = minY; index < maxY; ++index) {
                // Achromatic pixels carry 0xFE, which never equals a palette index, so they are
                // always rescaled. A skipValue of -1 matches no pixel.
                if ((mask.data[index] & 0xFF) != skipValue) {
                    // The value is divided by scaleFactor, multiplied by 255, rounded and clamped
                    // to a byte.
                    output.data[index] = (byte) clamp(
                            ObjectConverter.changeType(Double.valueOf(MathUtil.round((source.getValues()[index] / scaleFactor) * 255f)), 14), 0, 0xFF);
                }
            }
        }

        private int clamp(int n, int min, int max) {
            if (n < min) {
                return min;
            } else if (n > max) {
                return max;
            } else {
                return n;
            }
        }
    }

    /**
     * A node in the circular hue list that buildVertexRing creates and merges shrink.
     */
    private static class Vertex {
        public Vertex prev;
        public Vertex next;
        /**
         * The current position in thousandths of a degree, kept in [0, 360000) by mergedPosition.
         */
        public double angle;
        /**
         * The position reported in the palette; on each merge it is replaced by the absorbed
         * vertex's value.
         */
        public double originalAngle;
        public double cost;
        /**
         * The number of pixels the vertex represents, summed on each merge.
         */
        public int weight;
        public boolean removed = false;
    }
}

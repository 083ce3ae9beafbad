/*
 * Finds and decodes matrix barcodes in a binarized grid, returning one ModuleContext per decoded
 * symbol. recognize runs a fixed pipeline: it extracts particles, filters them into route
 * segments, and picks two subsets of those segments. One subset becomes triangle candidates, which
 * are filtered against the grid; the other is kept as hints. DetectionTask then decodes the
 * candidates in parallel through a cascade of quad traces, size guesses and sampling strategies,
 * and the first strategy that reads a symbol wins. Between stages the code polls the shared
 * cancellation token.
 */
package com.belvovio.metadata.internal.vendor.imaging.barcode.internal.decoder;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bits.BitMatrix;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bits.PointGrid;
import com.belvovio.metadata.internal.imaging.contour.ContourTracer;
import com.belvovio.metadata.internal.imaging.contour.Rasterizer;
import com.belvovio.metadata.internal.imaging.contour.Size;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.contour.TileBuilder;
import com.belvovio.metadata.internal.imaging.contour.TracerContext;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.encoding.TextDecoder;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ParticleTest;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.RouteSegment;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.geometry.RunFilter;
import com.belvovio.metadata.internal.c.a.b.internal.matching.CandidateFilter;
import com.belvovio.metadata.internal.c.a.b.internal.matching.Detector;
import com.belvovio.metadata.internal.c.a.b.internal.matching.Endpoint;
import com.belvovio.metadata.internal.c.a.b.internal.matching.Quad;
import com.belvovio.metadata.internal.c.a.b.internal.matching.SegmentMatcher;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.matching.SegmentSelector;
import com.belvovio.metadata.internal.c.a.b.internal.matching.TriangleCandidate;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.reader.MatrixReader;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.results.GeometryHelper;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.results.ModuleContext;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.sampling.GridFactory;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.spatial.EndpointIndex;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.spatial.NeighborGraph;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

public class BarcodeDecoder
{
    /**
     * Builds a new list holding a ModuleContext copy of each input result, in the same order. On
     * each copy, every region point is replaced by its image under GeometryHelper.transform with
     * the given scale and offsets.
     */
    public static List<ModuleContext> applyTransform(List<ModuleContext> results, int scale, int offX, int offY)
    {
        List<ModuleContext> sh = new ArrayList<ModuleContext>();
        for (int i = 0; i < results.size(); i++)
        {
            ModuleContext r = new ModuleContext(results.get(i));
            sh.add(r);
            for (int idx = 0; idx < r.region.size(); idx++)
            {
                r.region.set(idx, GeometryHelper.transform(r.region.get(idx).toPoint(), scale, offX, offY).toPoint());
            }
        }
        return sh;
    }

    public static List<ModuleContext> recognize(BitMatrix grid, CancellationToken cancel)
    {
        List<ModuleContext> results = new ArrayList<ModuleContext>();

        cancel.check(true);

        List particles = ParticleTest.extract(grid, cancel);

        cancel.check(true);

        List<RouteSegment> paths = RunFilter.filter(particles, cancel);

        cancel.check(true);

        // Both selections read the same paths list with different parameters: (10, 9.0) feeds the
        // candidate search, and (4, 3.0) is kept as hints for the filtered traces in
        // decodeCandidate.
        List<RouteSegment> major = RunFilter.select(paths, 10, 9.0);
        cancel.check(true);
        List<TriangleCandidate> LCs = SegmentSelector.select(major, cancel);

        cancel.check(true);

        List<TriangleCandidate> majorLCs = CandidateFilter.filter(LCs, grid, cancel);

        cancel.check(true);

        List<RouteSegment> minor = RunFilter.select(paths, 4, 3.0);

        cancel.check(true);

        // Every decoded candidate is appended; a candidate that cannot be read adds nothing, so
        // the list may be empty.
        results.addAll(decodeAll(majorLCs, grid, minor, cancel));

        return results;
    }

    public static Pair<String, Boolean> normalizeFnc1(String data)
    {
        // Each literal "<FNC1>" token becomes char 232 before parsing, so WordBreaker sees one
        // separator character; chars 232 and 29 are both passed as separators. The pair returned
        // is whatever WordBreaker.parse produces.
        return WordBreaker.parse(StringUtils.replace(data, "<FNC1>", CharUtils.toString((char)232)), new char[] { (char)232, (char)29 });
    }

    protected static List<ModuleContext> decodeAll(List<TriangleCandidate> LCs, BitMatrix grid, List<RouteSegment> minor, CancellationToken cancel)
    {
        return new DetectionTask(grid, LCs, minor, cancel).execute();
    }

    /**
     * Holds the state shared by all parallel workers. The endpoint cache is built once in execute
     * before any worker starts and is only read afterwards. The results list is written only under
     * the range lock.
     */
    static class DetectionTask
        implements ParallelTask
    {
        private List<TriangleCandidate> candidates;
        private BitMatrix grid;
        private List<RouteSegment> hints;
        private EndpointIndex<Endpoint> cache;
        private CancellationToken checker;
        private List<ModuleContext> results;

        public DetectionTask(BitMatrix grid, List<TriangleCandidate> candidates, List<RouteSegment> hints, CancellationToken checker)
        {
            this.grid = grid;
            this.candidates = candidates;
            this.hints = hints;
            this.checker = checker;
        }

        public List<ModuleContext> execute()
        {
            // Reset on every execute call, so a second call does not return results from the
            // first.
            results = new ArrayList<ModuleContext>();

            checker.check(true);

            // Built from the hint segments before the parallel run, so every worker reuses one
            // index instead of building its own.
            cache = new NeighborGraph<Endpoint>(Endpoint.createEndpoints(hints));

            checker.check(true);

            // Runs process over candidates.size() items; execute returns only after run returns.
            ParallelExecutor.INSTANCE.run(candidates.size(), this);

            return results;
        }

        @Override
        public void process(WorkRange range)
        {
            List<ModuleContext> localResults = new ArrayList<ModuleContext>();
            // Strided walk: a range with start 1 and step 4 visits indices 1, 5, 9 and so on.
            // Which candidates each worker covers depends on the start and step values the
            // executor hands out.
            for (int i = range.start; i < candidates.size(); i += range.step)
            {
                checker.check(true);

                // The full trace cascade is tried first. Only when it yields nothing is the
                // candidate passed to the rotation fallback, which reads text and does not use the
                // endpoint cache.
                ModuleContext result = BarcodeDecoder.decodeCandidate(candidates.get(i), grid, cache, checker);
                if (null != result)
                {
                    localResults.add(result);
                }
                else
                {
                    checker.check(true);
                    result = decodeWithRotation(candidates.get(i), grid, checker);
                    if (null != result)
                    {
                        localResults.add(result);
                    }
                }
            }

            // Results are collected locally and merged once per range, so the lock is taken once
            // per worker rather than once per hit. The order of the merged list depends on which
            // worker finishes first.
            synchronized (range.lock)
            {
                results.addAll(localResults);
            }
        }
    }

    /**
     * Tries three quad traces in order: plain, filtered with false, and filtered with true. Each
     * quad goes to decodeInGrid, which returns null for a null quad, so a failed trace falls
     * through to the next one.
     */
    protected static ModuleContext decodeCandidate(TriangleCandidate lc, BitMatrix grid, EndpointIndex<Endpoint> cache, CancellationToken cancel)
    {
        cancel.check(true);

        Quad q = Detector.trace(lc, grid);
        cancel.check(true);

        //region Straight trace

        ModuleContext result = decodeInGrid(grid, q, cancel);
        if (result != null)
        {
            return result;
        }
        //endregion

        cancel.check(true);

        // The filtered traces use the endpoint index built from the hint segments.
        q = Detector.traceFiltered(lc, grid, cache, false);
        cancel.check(true);

        //region Filtered straight trace

        result = decodeInGrid(grid, q, cancel);
        if (result != null)
        {
            return result;
        }
        //endregion

        cancel.check(true);

        q = Detector.traceFiltered(lc, grid, cache, true);

        cancel.check(true);

        return decodeInGrid(grid, q, cancel);
    }

    /**
     * For each size guess, tries these reads in order: uniform grid; contour trace after
     * fillTangles; corner trace on a freshly rasterized context; the same after adjusting its
     * bitmap; angled after fillTangles; mirrored; inverted. If no size guess exists, the loop does
     * not run and the method returns null.
     */
    private static ModuleContext decodeInGrid(BitMatrix grid, Quad q, CancellationToken cancel)
    {
        if (q == null)
        {
            return null;
        }

        List<Size> scales = candidateRegions(grid, q);
        for (Size scale : scales)
        {
            TracerContext ctx = new TracerContext(scale, grid, q);
            ModuleContext result = decodeUniform(ctx, cancel);
            if (null != result)
            {
                return result;
            }

            cancel.check(true);
            // Runs after the uniform attempt, so that attempt still samples the context as it was
            // built.
            Digitizer.fillTangles(ctx);
            cancel.check(true);

            result = decodeStraight(ctx, cancel);
            if (null != result)
            {
                return result;
            }

            cancel.check(true);
            // Keeps the estimated module height and width but fixes both counts at 5.
            Size filterSize = new Size(5.0, 5.0, scale.moduleHeight, scale.moduleWidth);

            TracerContext invCtx = Rasterizer.createContext(q.getBounds(), grid, filterSize, true, false, cancel);
            cancel.check(true);

            result = decodeRotated(invCtx, cancel);
            if (null != result)
            {
                return result;
            }

            // The adjusted bitmap replaces the old one on invCtx, so the angled, mirrored and
            // inverted reads below all use it.
            invCtx.bitmap = BitmapUtils.adjust(invCtx.bitmap, cancel);

            cancel.check(true);

            result = decodeRotated(invCtx, cancel);
            if (null != result)
            {
                return result;
            }

            cancel.check(true);
            Digitizer.fillTangles(invCtx);

            cancel.check(true);

            result = decodeAngled(invCtx, cancel);
            if (null != result)
            {
                return result;
            }

            cancel.check(true);

            result = decodeMirrored(invCtx, cancel);
            if (null != result)
            {
                return result;
            }

            cancel.check(true);
            result = decodeInverted(invCtx, cancel);
            if (null != result)
            {
                return result;
            }
        }

        return null;
    }

    /**
     * Collects up to four sizes: the estimate; the estimate with rows and columns and the two
     * module dimensions swapped; and, only when module height and width differ, two square-module
     * guesses. Only sizes that Rasterizer.isValid accepts are kept.
     */
    private static List<Size> candidateRegions(BitMatrix grid, Quad q)
    {
        List<Size> scales = new ArrayList<Size>();
        Size s = SegmentMatcher.estimateSize(q, grid);
        if (Rasterizer.isValid(s))
        {
            scales.add(s);
        }

        Size swapped = new Size(s.columns, s.rows, s.moduleWidth, s.moduleHeight);
        if (Rasterizer.isValid(swapped))
        {
            scales.add(swapped);
        }

        // hh is the left edge (top-left to bottom-left) and ww is the top edge (top-left to
        // top-right).
        double hh = Geometry.distance(q.topLeft.getLocation(), q.bottomLeft.getLocation());
        double ww = Geometry.distance(q.topLeft.getLocation(), q.topRight.getLocation());

        // Square guesses divide both edges by one module dimension. With hh 100, ww 60,
        // moduleHeight 5 and moduleWidth 4, the two guesses are (20, 12, 5, 5) and (25, 15, 4, 4).
        Size guessScale = new Size(hh / s.moduleHeight, ww / s.moduleHeight, s.moduleHeight, s.moduleHeight);
        if (s.moduleHeight != s.moduleWidth && Rasterizer.isValid(guessScale))
        {
            scales.add(guessScale);
        }

        guessScale = new Size(hh / s.moduleWidth, ww / s.moduleWidth, s.moduleWidth, s.moduleWidth);
        if (s.moduleHeight != s.moduleWidth && Rasterizer.isValid(guessScale))
        {
            scales.add(guessScale);
        }

        // This is the last resort: the first border-based estimate is used. If estimateSizes also
        // returns nothing, the list stays empty.
        if (scales.size() == 0)
        {
            List<Size> border = Rasterizer.estimateSizes(q, true);
            if (border.size() != 0)
            {
                scales.add(border.get(0));
            }
        }

        return scales;
    }

    protected static ModuleContext decodeUniform(TracerContext ctx, CancellationToken cancel)
    {
        Size size = ctx.size;
        // Lays a regular grid over the quad bounds at the estimated module size, with 5.0 and zero
        // offsets as the other grid parameters, and samples it without tracing.
        BitMatrix matrix = TileBuilder.sample(GridFactory.create(ctx.quad.getBounds(), size.moduleWidth, size.moduleHeight, 5.0, 0.0, 0.0), ctx.bitmap, cancel);
        return decodeMatrix(ctx.quad.outline, matrix);
    }

    protected static ModuleContext decodeStraight(TracerContext ctx, CancellationToken cancel)
    {
        // The traced points are reused for the shifted resample if the first read fails.
        PointGrid points = ContourTracer.trace(ctx);
        BitMatrix matrix = TileBuilder.sample(points, ctx.bitmap, cancel);

        ModuleContext result = decodeMatrix(ctx.quad.outline, matrix);
        if (null != result)
        {
            return result;
        }

        matrix = TileBuilder.sampleShifted(points, ctx.bitmap, cancel);
        return decodeMatrix(ctx.quad.outline, matrix);
    }

    protected static ModuleContext decodeRotated(TracerContext ctx, CancellationToken cancel)
    {
        // Traces from the quad corners at the context size. If the first read fails, the same
        // points are resampled with a threshold of 40.
        PointGrid points = ContourTracer.traceCorners(ctx.bitmap, ctx.quad.getCorners(), ctx.size, cancel);
        BitMatrix matrix = TileBuilder.sample(points, ctx.bitmap, cancel);

        ModuleContext result = decodeMatrix(ctx.quad.outline, matrix);
        if (null != result)
        {
            return result;
        }

        matrix = TileBuilder.sampleWithThreshold(ctx.quad, points, ctx.bitmap, (byte)40);

        return decodeMatrix(ctx.quad.outline, matrix);
    }

    protected static ModuleContext decodeInverted(TracerContext ctx, CancellationToken cancel)
    {
        // Samples along the traced contour points and reads the result directly.
        BitMatrix center = TileBuilder.sample(ContourTracer.traceContour(ctx, cancel), ctx.bitmap, cancel);
        return decodeMatrix(ctx.quad.outline, center);
    }

    protected static ModuleContext decodeMirrored(TracerContext ctx, CancellationToken cancel)
    {
        // Traces with parameter 1, then binarizes and normalizes before reading.
        BitMatrix flippedContour = ContourTracer.traceMirrored(ctx, 1, cancel);
        BitMatrix center = TableReader.normalize(BitmapUtils.binarize(flippedContour));

        return decodeMatrix(ctx.quad.outline, center);
    }

    protected static ModuleContext decodeAngled(TracerContext ctx, CancellationToken cancel)
    {
        // The binarized matrix is read first. On failure, the same traced matrix is thresholded at
        // 50 and read again.
        BitMatrix rotatedContour = ContourTracer.traceRotated(ctx, 1, cancel);
        BitMatrix center = TableReader.normalize(BitmapUtils.binarize(rotatedContour));

        ModuleContext result = decodeMatrix(ctx.quad.outline, center);

        if (result != null)
        {
            return result;
        }

        center = TableReader.normalize(BitmapUtils.threshold(rotatedContour, (byte)50));
        return decodeMatrix(ctx.quad.outline, center);
    }

    //region Matrix stage
    protected static ModuleContext decodeMatrix(Quad2 quad, BitMatrix bitMatrix)
    {
        // The matrix must pass canDecode before it is read at all. A read is tried on the matrix
        // as sampled and, on failure, on its anti-diagonal mirror. On success, region is
        // overwritten with the quad outline, so the reported region is the traced shape.
        if (!TableReader.canDecode(bitMatrix))
        {
            return null;
        }

        boolean[][] bits = TableReader.toBits(bitMatrix);
        ModuleContext result = new MatrixReader().read(bits, false);

        if (result == null)
        {
            // retry with the matrix mirrored across its anti-diagonal
            BitMatrix flipped = flipAntiDiagonal(bitMatrix);
            result = new MatrixReader().read(TableReader.toBits(flipped), false);
        }

        if (result == null)
        {
            return null;
        }

        result.region = quad;
        return result;
    }

    private static BitMatrix flipAntiDiagonal(BitMatrix bitMatrix)
    {
        // The index map below needs the new matrix to have as many rows as the source has columns,
        // and as many columns as the source has rows.
        BitMatrix flipped = new BitMatrix(bitMatrix.columns, bitMatrix.rows);

        for (int i = 0; i < flipped.rows; i++)
        {
            for (int j = 0; j < flipped.columns; j++)
            {
                // With a source of 2 rows and 3 columns, flipped(0,0) takes source(1,2) and
                // flipped(2,1) takes source(0,0).
                flipped.set(i, j, bitMatrix.get(bitMatrix.rows - 1 - j, bitMatrix.columns - 1 - i));
            }
        }

        return flipped;
    }

    /**
     * Fallback for candidates the cascade could not read. It traces the plain quad, and only when
     * countLines reports exactly 2 does it refine the size. It then samples a grid with both
     * counts fixed at 5 and reads it as text.
     */
    protected static ModuleContext decodeWithRotation(TriangleCandidate lc, BitMatrix bitmap, CancellationToken cancel)
    {
        cancel.check(true);

        // Skew the image to ideal and try to read

        Quad src = Detector.trace(lc, bitmap);
        if (src == null)
        {
            return null;
        }

        Quad2 corners = src.getCorners();

        Size scale = SegmentMatcher.estimateSize(src, bitmap);
        int linesCount = SegmentMatcher.countLines(src, bitmap);

        if (2 == linesCount)
        {
            cancel.check(true);

            scale = SegmentMatcher.refineSize(src, bitmap, true, 2);

            cancel.check(true);
            // If the refined size is not acceptable, nothing is sampled and the method returns
            // null.
            if (Rasterizer.isAcceptable(scale))
            {
                scale = new Size(5.0, 5.0, scale.moduleHeight, scale.moduleWidth);

                BitMatrix rotation = null;

                cancel.check(true);

                // The grid is built from the traced quad, and the result region uses that quad's
                // corners.
                rotation = TileBuilder.sample(TileBuilder.createGrid(src, scale), bitmap, cancel);

                ModuleContext result = decodeText(corners, rotation);
                if (null != result)
                {
                    return result;
                }
            }
        }

        return null;
    }

    protected static ModuleContext decodeText(Quad2 q, BitMatrix bitMatrix)
    {
        // canDecodeText gates the matrix before the text decoder runs.
        if (!TableReader.canDecodeText(bitMatrix))
        {
            return null;
        }

        String text = TextDecoder.decode(TableReader.toBits(bitMatrix), false);
        // Both null and empty text count as failure.
        if (StringUtils.isNullOrEmpty(text))
        {
            return null;
        }

        // Text results get the default format and are flagged as neither verified nor confident,
        // unlike results from decodeMatrix.
        ModuleContext result = new ModuleContext(BarcodeDefaults.DEFAULT, text);
        result.region = q;
        result.verified = false;
        result.confident = false;

        return result;
    }
    //endregion
}

/*
 * Finds and decodes quadrangular symbols in a byte-valued BitMatrix. detect thresholds the image,
 * gathers candidates and hands them to ParallelScanner, whose workers run SymmetryDetector and
 * then scanCandidates on their share. scanCandidates traces, refines and merges a contour, fits a
 * quad and calls locateInRegion, which warps the quad to an upright rectangle and tries each bit
 * layout the splitter yields. Each layout is sampled into a '0'/'1' string, cut into 9-bit groups
 * mapped through BitPatternTable, Reed-Solomon corrected and unscrambled before ResultFactory
 * builds results. Candidate, segment, image and homography values travel through one-element
 * arrays so callees can replace them, and the cancellation token is checked between stages.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.core.barcode.recognition.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.patterns.BitPatternTable;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.galois.FieldFactory;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.results.BarcodeCandidate;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.core.barcode.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Polygon;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.ValueConverter;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Holds only static helpers plus the nested ParallelScanner; no state is kept between calls beyond
 * the arguments passed along.
 */
class QuadrangleDetector {

    /**
     * The thresholded copy drives candidate search, symmetry and contour work, while the untouched
     * image is kept for refinement. Any RuntimeException from any stage leaves result as the empty
     * list created first, so a failure returns an empty list instead of propagating.
     */
    public static PointList<BarcodeCandidate> detect(BitMatrix image, DetectContext context) {
        PointList<BarcodeCandidate> result = new PointList<>();
        try {
            BitMatrix byThreshold = BitmapUtils.adaptiveThreshold(image, 0.15f, 20, context.token);
            context.token.checkCancelled(true);
            PointList<Candidate> candidates = CandidateFinder.findCandidates(byThreshold, context.token, context.options());
            ParallelScanner scanner = new ParallelScanner(image, candidates, context, byThreshold);
            result = scanner.collectResults();
        } catch (RuntimeException e) {
            // any failure yields an empty result
        }
        return result;
    }


    /**
     * Returns an empty list when the candidate has no quad or the warp rejects the segment.
     * Otherwise every non-null partial result from every layout the splitter yields is appended,
     * so one region can give several BarcodeCandidates.
     */
    private static PointList<BarcodeCandidate> locateInRegion(BitMatrix image, ArcSegment arcSegment, Candidate candidate, DetectContext context) {
        PointList<BarcodeCandidate> result = new PointList<>();

        if (candidate.getQuad() == null)
            return result;

        Candidate tmpCandidate = candidate;
        ArcSegment tmpArcSegment = arcSegment;

        // One-element arrays act as out parameters: warpCandidate replaces the segment with its
        // transformed copy and updates the candidate, and both are read back right after the call.
        Candidate[] refCandidate = new Candidate[] { tmpCandidate };
        ArcSegment[] refSegmentList = new ArcSegment[] { tmpArcSegment };

        BitMatrix rect = warpCandidate(image, refCandidate, refSegmentList, context.token);
        tmpCandidate = refCandidate[0];
        tmpArcSegment = refSegmentList[0];
        if (rect == null)
            return result;

        context.token.checkCancelled(true);
        Iterator<Pair<PointList<PointI>, Integer>> it = CandidateSplitter.split(rect, tmpCandidate, tmpArcSegment, context.token).iterator();

        try {
            while (it.hasNext()) {
                Pair<PointList<PointI>, Integer> bits = it.next();
                context.token.checkCancelled(true);
                PointList<BarcodeCandidate> partialResult = decodeCandidate(rect, bits, tmpCandidate, context);
                if (partialResult != null)
                    result.addRange(partialResult);
            }
        }
        finally {
            // Disposal sits in finally so the iterator is released even when decoding or a
            // cancellation check throws.
            if (ObjectConverter.isInstanceOf(it, CloseableIterator.class)) {
                ((CloseableIterator) it).dispose();
            }
        }

        return result;
    }


    /**
     * Fits a quad, sizes the output rectangle from its top and right edges, and builds
     * homographies both ways: h maps source to rectangle for geometry, home maps rectangle to
     * source for pulling pixels. Example: a top edge of 99.6 and right edge of 60.2 give a 100 by
     * 60 result. On a rejected segment null is returned, but segment[0] has already been replaced.
     * On success the candidate's outline, polygon and chord length are rewritten in rectangle
     * coordinates.
     */
    private static BitMatrix warpCandidate(BitMatrix image, Candidate[] srcCandidate, ArcSegment[] segment, CancellationToken token) {
        Quad2 srcQuad = QuadFitter.fitQuad(srcCandidate[0].getQuad(), srcCandidate[0].getModuleSize());
        int rectWidth = ObjectConverter.toInt32(MathUtil.round(Geometry.distance(srcQuad.topLeft, srcQuad.topRight)), 14);
        int rectHeight = ObjectConverter.toInt32(MathUtil.round(Geometry.distance(srcQuad.topRight, srcQuad.bottomRight)), 14);
        // Corners follow the same order as srcQuad, so h sends topLeft to (0,0) and bottomRight to
        // (width-1, height-1).
        Quad2 dstQuad = new Quad2(new PointI(0, 0), new PointI(rectWidth - 1, 0), new PointI(rectWidth - 1, rectHeight - 1), new PointI(0, rectHeight - 1));

        PerspectiveWarp.Homography h = new PerspectiveWarp.Homography(srcQuad, dstQuad);
        PerspectiveWarp.Homography home = new PerspectiveWarp.Homography(dstQuad, srcQuad);

        segment[0] = segment[0].transform(h);
        if (!isPlausibleQuad(segment[0])) {
            return null;
        }

        srcCandidate[0].setOutline(h.transform(srcCandidate[0].getOutline()));
        Polygon poly = new Polygon(new PointList<>(Arrays.asList(dstQuad.topLeft, dstQuad.topRight, dstQuad.bottomRight, dstQuad.bottomLeft)));
        srcCandidate[0].setPolygon(poly);
        srcCandidate[0].setChordLength(segment[0].averageChord());

        BitMatrix result = PerspectiveWarp.warpBilinearToQuad(image, new Size(rectWidth, rectHeight), home, (byte) 0xff);
        result = BitmapUtils.binarize(result, token);
        return result;
    }


    /**
     * Accepts a segment only when all tests pass: the mean of its two bounds is at most 10
     * degrees, angleBetween of the bounds is at least pi/4, and the start and end radii are each
     * at least 5 with neither more than 1.5 times the other. Example: radii 8 and 13 give 13/8 =
     * 1.625, rejected; 8 and 11 give 1.375 and pass.
     */
    private static boolean isPlausibleQuad(ArcSegment segment) {
        double median = (segment.lowerBound + segment.upperBound) / 2.0;
        // 10 degrees in radians
        if (median > 0.17453292519943295) {
            return false;
        }

        // compactness exceeds pi/4 exactly when angleBetween returns less than pi/4; larger
        // angles, including those past pi/2, pass this test.
        double compactness = Math.PI / 2 - Geometry.angleBetween(segment.lowerBound, segment.upperBound);
        if (compactness > Math.PI / 4) {
            return false;
        }

        double eps = 0.5;
        if (!(segment.startRadius / segment.endRadius > (1 + eps)) && !(segment.endRadius / segment.startRadius > (1 + eps))) {
            if (!(segment.startRadius < 5.0) && !(segment.endRadius < 5.0))
                return true;
            else
                return false;
        }
        else {
            return false;
        }
    }


    /**
     * Tries the layout twice: first reading each grid point as a single pixel (radius 0), then
     * averaging a disk whose radius is moduleSize/5 rounded, e.g. module size 12 gives 2.4,
     * rounded to 2. The first non-null result wins; null means both failed.
     */
    private static PointList<BarcodeCandidate> decodeCandidate(BitMatrix image, Pair<PointList<PointI>, Integer> bits, Candidate candidate, DetectContext context) {
        context.token.checkCancelled(true);
        PointList<PointI> points = bits.first;
        int hor = bits.second;
        PointList<BarcodeCandidate> result;

        context.token.checkCancelled(true);
        result = decodeBits(image, points, hor, 0, candidate.getQuad(), context);
        if (result != null)
            return result;

        int offset = ObjectConverter.toInt32(MathUtil.round(candidate.getModuleSize() / 5.0), 14);
        result = decodeBits(image, points, hor, offset, candidate.getQuad(), context);
        if (result != null)
            return result;

        return null;
    }


    /**
     * Returns false as soon as any point of the new polygon lies inside an already found quad, or
     * any of a found quad's four corners lies inside the polygon; an empty list gives true.
     */
    private static boolean noOverlap(PointList<BarcodeCandidate> foundQR, Polygon newQuad) {
        for (int j = 0; j < foundQR.size(); j++) {
            for (int i = 0; i < newQuad.getPoints().size(); i++)
                if (Geometry.quadContains(foundQR.getItem(j).quad, ((PointI) newQuad.getPoints().getItem(i)).copy()))
                    return false;

            for (int i = 0; i < 4; i++)
                if (newQuad.contains(foundQR.getItem(j).quad.getCorner(i).copy()))
                    return false;
        }
        return true;
    }


    /**
     * A sample string that isBalanced flags, where '1' or '0' makes up under 28% of it, is
     * rejected before any decoding.
     */
    private static PointList<BarcodeCandidate> decodeBits(BitMatrix image, PointList<PointI> bits, int hor, int outsetWidth, Quad2 quad, DetectContext context) {
        String s = sampleBits(image, bits, outsetWidth, hor);

        if (isBalanced(s))
            return null;

        return decodeString(s, quad, context);
    }


    /**
     * Turns the bit string into codewords plus erasure positions, rejects mostly-zero data and
     * non-positive split sizes, then error-corrects with the mode placed in front. Relaxed mode
     * may keep the raw words when correction fails, but only when the codeword count leaves
     * remainder 5 modulo 6, and the result is then flagged as proposed.
     */
    private static PointList<BarcodeCandidate> decodeString(String s, Quad2 quad, DetectContext context) {
        int[] posBadReg = null;

        int[] mode = new int[] {0};
        int[][] posError = new int[][] {posBadReg};
        int[] data = decodeGroups(s, mode, posError);
        int format = mode[0];
        int[] errorPositions = posError[0];

        if (mostlyZero(data)) {
            return null;
        }

        int length = 0, eccLen = 0;
        int[] len = new int[] {length};
        int[] eccLength = new int[] {eccLen};
        computeSplit(data, len, eccLength);
        length = len[0];
        eccLen = eccLength[0];

        if (length <= 0 || eccLen <= 0) {
            return null;
        }

        // The mode takes slot 0 and codeword i moves to slot i+1; decodeGroups records bad groups
        // as i+1 for the same reason, so erasure indices line up with this array.
        int[] dataAndError = new int[data.length + 1];
        System.arraycopy(data, 0, dataAndError, 1, data.length);
        dataAndError[0] = format;

        boolean proposed = false;
        int[] correctedData = correctErrors(dataAndError, length, errorPositions);
        if (correctedData == null) {
            // Outside relaxed mode an uncorrectable word set ends the attempt here.
            if (!context.relaxed) return null;
            if (((dataAndError.length - 1) % 6) != 5)
                return null;
            correctedData = dataAndError;
            proposed = true;
        }

        // Slot 0, the mode word, is passed as the scramble id.
        byte[] unscrambled = unscramble(eccLen, correctedData[0], correctedData);

        return ResultFactory.create(unscrambled, quad, proposed);
    }


    // check equality of most the elements to zero
    private static boolean mostlyZero(int[] intList) {
        // More than 80% zeros counts as empty data. Example: 10 words with 9 zeros gives 9 > 8,
        // true; an empty array gives 0 > 0, false.
        int a = 0;
        for (int i = 0; i < intList.length; ++i) {
            if (intList[i] == 0)
                a++;
        }
        if (a > 0.8 * intList.length)
            return true;
        else
            return false;
    }


    /**
     * Returns true when the string is lopsided: the count of '1' or of other characters falls
     * below 28% of the length. Example: 100 bits with 27 ones gives 27 < 28, true. An empty string
     * gives 0 < 0 for both, false.
     */
    private static boolean isBalanced(String s) {
        int black = 0;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == '1') {
                black++;
            }
        }
        int white = s.length() - black;
        if (black < s.length() * 0.28 || white < s.length() * 0.28)
            return true;
        else
            return false;
    }


    /**
     * With n codewords, eccLen starts at two thirds of (n - 3) and rises by one if 3 + eccLen +
     * eccLen/2 still falls short of n; length becomes 3 + eccLen/2. Example: n = 26 gives 46/3 =
     * 15, and 15 + 3 + 7 = 25 < 26 so 16, then length = 3 + 8 = 11. Small n yields zero or
     * negative values, which decodeString rejects.
     */
    private static void computeSplit(int[] data, int[] length, int[] eccLength) {
        int len = data.length;
        int eccLen = ((len - 3) * 2) / 3;
        if (eccLen + 3 + eccLen / 2 < len)
            eccLen++;

        len = 3 + eccLen / 2;

        length[0] = len;
        eccLength[0] = eccLen;
    }


    /**
     * Produces eccength bytes read from data[1] onward. Id 0 copies them unchanged. Otherwise the
     * first word is copied and word k has (k * delta) mod 113 subtracted, wrapped into 0..112 when
     * negative. Example: delta 5, k 3, word 4 gives shift 15, d = -11, which becomes 102.
     */
    private static byte[] unscramble(int eccength, int scrambleID, int[] data) {
        byte[] result = new byte[eccength];

        // not scrambled
        if (scrambleID == 0) {
            for (int i = 0; i < result.length; ++i) {
                result[i] = (byte)data[i + 1];
            }
            return result;
        }

        int delta = BitPatternTable.offsets[scrambleID];

        result[0] = (byte)data[1];
        for (int k = 1; k < eccength; ++k) {
            int shift = (k * delta) % 113;
            int d = data[k + 1] - shift;
            if (d < 0) { // fix modulo
                d = (d + 113) % 113;
            }
            result[k] = (byte)d;
        }
        return result;
    }


    /**
     * Returns null when length exceeds 112 or when the decoder output is all zeros; otherwise it
     * returns whatever the decoder gives back, null included. The decoder receives length - 2,
     * length and the 1-based erasure indices.
     */
    private static int[] correctErrors(int[] data, int length, int[] erasures) {
        final int DECODE_ERROR = 112;

        if (DECODE_ERROR < length) {
            return null;
        }

        int[] resultBytes = new int[data.length];

        GaloisField qrField = FieldFactory.getField();
        ReedSolomonDecoder dec = new ReedSolomonDecoder(qrField);
        int[] rtnBytes = dec.decode(data, length - 2, length, erasures);

        if (rtnBytes != null) {
            int a = 0;
            for (int i = 0; i < rtnBytes.length; ++i) {
                if (rtnBytes[i] == 0) a++;
            }
            if (a == rtnBytes.length) {
                return null;
            }
        }

        return rtnBytes;
    }


    /**
     * Cuts the bits after the mode into whole 9-bit groups, dropping any trailing bits. When the
     * group count plus one is a multiple of 3 the last group is dropped as well, so 26 groups
     * become 25. The mode goes out through groupPos[0] and the bad positions through groupBad[0].
     */
    private static int[] decodeGroups(String binary, int[] groupPos, int[][] groupBad) {

        // the first two bits hold the mode
        int mode = ValueConverter.parseInt(StringUtils.substring(binary, 0, 2), 2);
        char[] data = StringUtils.toCharArray(StringUtils.remove(binary, 0, 2));
        int[] intData = new int[data.length / 9];
        if ((intData.length + 1) % 3 == 0)
            intData = new int[intData.length - 1];
        PointList<Integer> badGroupArr = new PointList<>();

        // map each 9-bit group through the pattern table
        for (int i = 0; i < intData.length; ++i) {
            String binGroup = StringUtils.newString(data, 9 * i, 9);
            IntKeyMap patternTable = BitPatternTable.patternIndex;

            if (patternTable.hasKey(binGroup)) {
                // Masking with 0xff turns the stored byte into the range 0..255.
                intData[i] = ((Byte) patternTable.lookup(binGroup)).byteValue() & 0xff;
            }
            else {
                // Unknown groups become 0 and are listed with 1-based positions, matching the
                // slots of the array decodeString builds.
                badGroupArr.addItem(Integer.valueOf(i + 1));
                intData[i] = 0;
            }
        }

        groupBad[0] = new int[badGroupArr.size()];
        for (int i = 0; i < badGroupArr.size(); ++i) {
            groupBad[0][i] = badGroupArr.get(i).intValue();
        }

        groupPos[0] = mode;
        return intData;
    }


    /**
     * Reads each grid point in order and writes '1' when its sample is below 0x19 after toInt32,
     * '0' otherwise. Six special indices are held back in elementPos and appended at the end in
     * fixed order: last point, hor-1, n-hor-1, 2*hor-1, n-hor, then 0. Example: n = 40, hor = 8
     * puts points 39, 7, 31, 15, 32 and 0 at the tail.
     */
    private static String sampleBits(BitMatrix image, PointList<PointI> coords, int rangeElementSearch, int hor) {
        char[] elementPos = new char[6];
        StringResult rtnString = new StringResult();

        for (int i = 0; i < coords.size(); ++i) {
            byte avrLuma = sampleAverage(image, coords.getItem(i).copy(), rangeElementSearch);

            int elementPositionIndex = -1;

            // The checks form a chain, so when one index meets two rules the earlier rule decides
            // its slot.
            if (i == coords.size() - 1) {
                elementPositionIndex = 0;
            }
            else {
                if (i == hor - 1) {
                    elementPositionIndex = 1;
                }
                else {
                    if (i == coords.size() - hor - 1) {
                        elementPositionIndex = 2;
                    }
                    else {
                        if (i == 2 * hor - 1) {
                            elementPositionIndex = 3;
                        }
                        else {
                            if (i == coords.size() - hor) {
                                elementPositionIndex = 4;
                            }
                            else {
                                if (i == 0) {
                                    elementPositionIndex = 5;
                                }
                            }
                        }
                    }
                }
            }

            if (elementPositionIndex < 0) {
                if (ObjectConverter.toInt32(avrLuma, 6) < 0x19) {
                    rtnString.append("1");
                }
                else {
                    rtnString.append("0");
                }
            }
            else {
                if (ObjectConverter.toInt32(avrLuma, 6) < 0x19) {
                    elementPos[elementPositionIndex] = '1';
                }
                else {
                    elementPos[elementPositionIndex] = '0';
                }
            }
        }
        rtnString.appendChars(elementPos);
        return rtnString.toString();
    }


    /**
     * Averages unsigned pixel values over the in-image part of the disk of the given radius and
     * thresholds at 200, giving 0 below and 0xff otherwise. Example: radius 1 covers the centre
     * and four neighbours, since diagonals lie at distance 2; values 255, 255, 255, 0, 0 average
     * 153, giving 0.
     */
    private static byte sampleAverage(BitMatrix image, PointI startCoord, int rangeElemntSearch) {
        // The clamped point is used only by the fallback below, when no pixel of the disk lies
        // inside the image.
        PointI img = GridBounds.clamp(image, startCoord.copy()).copy();
        int calcWhite = 0;
        int counter = 0;

        for (int x = startCoord.getX() - rangeElemntSearch; x <= startCoord.getX() + rangeElemntSearch; ++x) {
            for (int y = startCoord.getY() - rangeElemntSearch; y <= startCoord.getY() + rangeElemntSearch; ++y) {
                if (GridBounds.contains(image, x, y) &&
                        ((x - startCoord.getX()) * (x - startCoord.getX()) +
                                (y - startCoord.getY()) * (y - startCoord.getY()) <=
                                rangeElemntSearch * rangeElemntSearch)) {
                    calcWhite += image.getValue(x, y) & 0xff;
                    counter++;
                }
            }
        }

        if (counter == 0) {
            return image.getValueAt(img);
        }
        else {
            if ((calcWhite / counter) < 200)
                return 0;
            else
                return (byte) 0xff;
        }
    }


    /**
     * Workers share one candidate list; each execute call handles candidates start, start+step and
     * so on, gathers its finds locally, and merges them into results while holding range.lock.
     */
    static class ParallelScanner implements ParallelTask {

        private PointList<Candidate> candidates;

        private BitMatrix sourceImage;

        private BitMatrix workImage;

        private DetectContext context;


        /**
         * Shared output list, appended to only inside the synchronized block of execute.
         */
        public PointList<BarcodeCandidate> results = new PointList<>();


        public ParallelScanner(BitMatrix sourceImage, PointList<Candidate> candidates, DetectContext context, BitMatrix workImage) {
            this.sourceImage = sourceImage;

            this.candidates = candidates;
            this.context = context;
            this.workImage = workImage;
        }

        public PointList<BarcodeCandidate> collectResults() {
            // With no candidates nothing is scheduled and the empty list is returned.
            if (candidates.size() <= 0) {
                return this.results;
            }

            this.context.token.checkCancelled(true);
            ParallelExecutor.instance.run(this.candidates.size(), this);
            this.context.token.checkCancelled(true);

            return this.results;
        }


        @Override
        public void execute(WorkRange range) {
            PointList<BarcodeCandidate> lResults = new PointList<BarcodeCandidate>();

            int i = range.start;
            while (i < this.candidates.size()) {
                // Overlap is tested only against this worker's own results, so candidates handled
                // by different workers can still yield overlapping results.
                boolean noLocalOverlap = QuadrangleDetector.noOverlap(lResults, this.candidates.getItem(i).getPolygon());
                if (noLocalOverlap) {
                    this.context.token.checkCancelled(true);

                    PointList<ArcSegment> symmetryRegions = SymmetryDetector.detect(this.workImage, this.candidates.getItem(i), this.context.token);
                    PointList<BarcodeCandidate> newCandidates = QuadrangleDetector.scanCandidates(sourceImage, workImage, this.context, symmetryRegions);
                    // scanCandidates returns null when no region decodes, so only real finds are
                    // added.
                    if (newCandidates != null) {
                        lResults.addRange(newCandidates);
                    }
                }

                i += range.step;
            }

            synchronized (range.lock) {
                this.results.addRange(lResults);
            }
        }
    }

    /**
     * Tries each symmetry region in order and returns the first non-empty decode, or null if none.
     * Per region: trace on the work image, refine against the source, which may swap in a new
     * search image and segment and supply a homography, merge, refit the quad, then locate and
     * decode in that image. A null from trace, refine or merge moves on to the next region.
     */
    public static PointList<BarcodeCandidate> scanCandidates(BitMatrix sourceImage, BitMatrix workImage, DetectContext context, PointList<ArcSegment> regions) {
        for (int i = 0; i < regions.size(); i++) {
            // Reset for every region, since refine may have swapped in a different image for an
            // earlier one.
            BitMatrix searchImage = workImage;
            ArcSegment segment = regions.getItem(i);

            context.token.checkCancelled(true);
            Candidate basicSubCandidate = ContourTracer.trace(searchImage, segment, context.token);

            if (basicSubCandidate != null) {
                context.token.checkCancelled(true);
                PerspectiveWarp.Homography[] refHomography = new PerspectiveWarp.Homography[] { null };
                BitMatrix[] refImage = new BitMatrix[] { searchImage };
                ArcSegment[] refSegment = new ArcSegment[] { segment };
                Candidate subCandidate = ContourTracer.refine(refImage, sourceImage, refSegment, basicSubCandidate, refHomography, context.token);
                searchImage = refImage[0];
                segment = refSegment[0];
                PerspectiveWarp.Homography homography = refHomography[0];

                if (subCandidate != null) {
                    context.token.checkCancelled(true);
                    Candidate mergedCandidate = ContourTracer.merge(subCandidate, segment);

                    if (mergedCandidate != null) {
                        context.token.checkCancelled(true);
                        mergedCandidate.setQuad(QuadFitter.refineQuad(searchImage, mergedCandidate, segment, context.token));

                        context.token.checkCancelled(true);

                        PointList<BarcodeCandidate> foundQR = locateInRegion(searchImage, segment, mergedCandidate, context);

                        if (foundQR.size() != 0) {
                            // Results are in the coordinates of the refined search image; the
                            // homography maps them back, and a null homography leaves them
                            // unchanged.
                            applyTransform(foundQR, homography);
                            return foundQR;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Maps the first result's quad corners through the inverse of home and assigns that one new
     * quad to every result, so all results from the region share the same quad object.
     */
    private static void applyTransform(PointList<BarcodeCandidate> results, PerspectiveWarp.Homography home) {
        if (home == null) return;
        BarcodeCandidate candidate = results.getItem(0);
        PerspectiveWarp.Homography forward = home.invert();
        Quad2 src = candidate.quad;
        PointI[] dst = forward.transformPoints(new PointI[] { src.topLeft, src.topRight, src.bottomRight, src.bottomLeft });
        Quad2 tmp = new Quad2(dst[0].copy(), dst[1].copy(), dst[2].copy(), dst[3].copy());
        for (int i = 0; i < results.size(); i++) {
            candidate = results.getItem(i);
            candidate.quad = tmp;
        }
    }
}

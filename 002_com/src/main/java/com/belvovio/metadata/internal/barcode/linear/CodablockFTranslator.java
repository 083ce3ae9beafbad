/*
 * Rebuilds stacked Codablock-F symbols from separate Code 128 row reads and returns each assembled
 * symbol as one TileGrid. decodeCodablock runs four stages in order. groupSegments keeps rows with
 * a Codablock start pattern and merges repeated reads of a row into Segment objects. linkSegments
 * follows each header segment through the segments for columns 1 to row - 1, building SegmentChain
 * objects. filterValid decodes each chain's text and tests its two check characters, and
 * buildResults merges codes, quality, scale, width and geometry over every read in a chain. The
 * ScanOptions cancel token is checked between stages.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.ValidationMode;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.drawing.PointI;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.geometry.Geometry;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.geometry.Quad2;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.text.WordBreaker;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.util.MathUtil;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
    Assembles Codablock-F symbols from stacked rows recognized as Code 128.

    1) check the start keys presence
    2) group rows with the same start keys
    3) link rows into chains and verify the check characters
 */
class CodablockFTranslator extends Code128Reader {

    /**
     * Holds repeated reads of one Codablock row with identical codes. quality holds the mean scale
     * of those reads, boundingBox the mean of their top-edge corners, and outline a quad spanning
     * their farthest top and bottom corners.
     */
    protected static class Segment {
        // Reference to original barcodes
        public List<TileGrid> results = new ArrayList<TileGrid>();

        // Codes for segment
        public Integer[] codes;

        // Gathered characteristics
        public PointI boundingBox = new PointI();
        public Quad2 outline = null;
        public float quality = -1.0f;

        // Position
        public int row = -1;
        /**
         * parseHeader sets column to 1..43 or -1, and row to 2..44 or -1. linkSegments uses row as
         * the number of rows in a chain started by this segment, and column as the position of
         * this segment after a header row.
         */
        public int column = -1;

        /**
         * Rejects any read that isStartPattern refuses, so every Segment has more than seven codes
         * and at least one read. The codes array is the first read's own array, assigned by
         * reference.
         */
        public Segment(TileGrid barcode) {
            // Verify start
            if (!isStartPattern(barcode)) {
                throw new ArgumentException("Incorrect CodeOneDResult in CodablockFTranslator");
            }

            results.add(barcode);
            codes = barcode.codes;

            // parseHeader reads codes[1] and codes[2], which the start check guarantees exist, and
            // updateGeometry needs the read added just above.
            parseHeader();
            updateGeometry();
        }

        protected void parseHeader() {
            // The header value in codes[2] is read according to the selector in codes[1]. With 99,
            // values 0..42 give row 2..44 and values 43..85 give column 1..43. So codes[2] = 10
            // yields row 12 and column -1, and 50 yields row -1 and column 8.
            if (99 == codes[1]) {
                row = codes[2] + 2;
                if (44 < row || row < 2)
                    row = -1;

                column = codes[2] - 42;
                if (43 < column || column < 1)
                    column = -1;
            } else {
                // Otherwise row is codes[2] - 62, raised by 95 when not positive: 70 gives row 8,
                // and 5 gives -57 + 95 = 38. Column subtracts 10 below 20 and 20 otherwise, so 15
                // gives 5 and 70 gives 50, which is rejected. A value such as 11 gives both row 44
                // and column 1.
                row = codes[2] - 62;
                if (row <= 0)
                    row += 95;
                if (44 < row || row < 2)
                    row = -1;

                column = codes[2];
                if (column < 20)
                    column -= 10;
                else
                    column -= 20;
                if (43 < column || column < 1)
                    column = -1;
            }
        }

        /**
         * Recomputed from all reads each time one is added. results already holds at least one
         * read whenever this runs, so the mean below has a nonzero divisor.
         */
        protected void updateGeometry() {
            float avgJ = 0.0f;

            List centers = new ArrayList();
            List firsts = new ArrayList();
            List seconds = new ArrayList();

            for (int i = 0; i < results.size(); i++) {
                TileGrid startResult = results.get(i);
                avgJ += startResult.scale;
                centers.add(startResult.region.topLeft.copy());
                centers.add(startResult.region.topRight.copy());

                firsts.add(startResult.region.topLeft.copy());
                firsts.add(startResult.region.topRight.copy());
                seconds.add(startResult.region.bottomLeft.copy());
                seconds.add(startResult.region.bottomRight.copy());
            }
            quality = avgJ / results.size();

            // boundingBox is a single point: the mean of every top-left and top-right corner,
            // which is the midpoint of the averaged top edge, written into the integer point by
            // copyTo.
            ScanGeometry.averagePoint(centers).copyTo(boundingBox);

            // The outline joins the two farthest-apart top corners with the two farthest-apart
            // bottom corners, so it covers the extremes of all reads rather than their average.
            outline = ScanGeometry.alignLinePairs(ScanGeometry.findFarthestPair(firsts), ScanGeometry.findFarthestPair(seconds));
        }

        /**
         * A read belongs here only if its whole code array equals this segment's, its scale is
         * close to the segment's mean scale, and its top-edge midpoint lies near boundingBox.
         */
        public boolean matches(TileGrid barcode) {
            // Test decode length first for speed up
            if (codes.length != barcode.codes.length)
                return false;

            // Test start pattern
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] != barcode.codes[i])
                    return false;
            }

            // Test decode quality. Error in neighbor areas should not be placed in one 'stairway' group
            float min = MathUtil.min(barcode.scale, quality);
            // Below a smaller value of 3 the test is absolute: 2.5 against 3.8 differs by 1.3 and
            // is rejected. From 3 up it is relative to the larger value: 10 against 12 gives 2 /
            // 12 ≈ 0.17, within the 0.3 limit.
            float max = Math.max(barcode.scale, quality);
            float divergence = (max - min) / max;
            if (min < 3.0f) {
                if (1.0f < max - min)
                    return false;
            } else {
                if (0.3f < divergence)
                    return false;
            }

            // Test geometry
            float avgH = 12.0f * min;
            // The allowed distance is 12 times the smaller scale, so a smaller scale of 4 permits
            // 48 between the read's top-edge midpoint and boundingBox.
            List centers = new ArrayList();
            centers.add(barcode.region.topLeft.copy());
            centers.add(barcode.region.topRight.copy());

            if (avgH < (float) ((Geometry.distance(ScanGeometry.averagePoint(centers), this.boundingBox))))
                return false;

            return true;
        }

        /**
         * Runs matches itself, so it can be called without a prior test. On success the read is
         * appended, and the mean scale, boundingBox and outline are recomputed from all reads.
         */
        public boolean tryAdd(TileGrid barcode) {
            // Test barcode
            if (!matches(barcode))
                return false;

            // Accept
            results.add(barcode);
            updateGeometry();

            return true;
        }

    }

    /**
     * Ordered segments of one candidate symbol: the header segment first, then one segment per
     * following column. text, suffix and status keep their defaults until validateSequence fills
     * them. status is 3 when the check characters match and 0 otherwise.
     */
    protected static class SegmentChain {
        // Line of segments for symbol
        public List<Segment> segments = new ArrayList<Segment>();
        public int startRow = -1;

        // Results params
        public String text = "";
        public String suffix = "";
        public int status = 0;

        public SegmentChain(Segment segment) {
            segments.add(segment);
            startRow = segment.row;
        }

        public void addRow(Segment segment) {
            segments.add(segment);
        }
    }

    // Returns true if provided barcode starts Codablock-F.
    public static boolean isStartPattern(TileGrid barcode) {
        // Needs more than seven codes, a first code of 103 (Code 128 Start A) and a second code
        // from 98 to 100. parseHeader and decodeSegment read that second code as the selector.
        if (7 < barcode.codes.length && 103 == barcode.codes[0]
                && 98 <= barcode.codes[1] && barcode.codes[1] <= 100) {
            return true;
        }

        return false;
    }

    // High level decoding procedure. Gets unsorted barcodes, returns
    // assembled symbols as if they were normal linear barcodes.
    public static List<TileGrid> decodeCodablock(List<TileGrid> barcodes, ScanOptions options) {
        // The stage order matters. Linking needs grouped segments with a parsed row and column,
        // and building copies the text, suffix and status that filterValid stores on each chain.
        options.cancelToken.checkCancelled(true);
        List<Segment> segments = groupSegments(barcodes);

        options.cancelToken.checkCancelled(true);
        List<SegmentChain> chains = linkSegments(segments, options.cancelToken);

        options.cancelToken.checkCancelled(true);
        chains = filterValid(chains, options);

        options.cancelToken.checkCancelled(true);
        return buildResults(chains);
    }

    // Builds common barcode results from inner chain-of-segments structure
    protected static List<TileGrid> buildResults(List<SegmentChain> chains) {
        // Each surviving chain becomes one CODABLOCK_F result whose codes are all its segments'
        // codes back to back, header segment first.
        List<TileGrid> results = new ArrayList<TileGrid>();
        for (int i = 0; i < chains.size(); i++) {
            SegmentChain chain = chains.get(i);

            TileGrid result = new TileGrid();
            result.symbology = BarcodeDefaults.CODABLOCK_F;

            // Concatenate codes of all segments
            List<Integer> buffer = new ArrayList<Integer>();
            for (int idx = 0; idx < chain.segments.size(); idx++) {
                buffer.addAll(Arrays.asList(chain.segments.get(idx).codes));
            }
            result.codes = buffer.toArray(new Integer[buffer.size()]);

            // Fill aggregates
            result.status = chain.status;
            result.text = chain.text;
            result.suffix = chain.suffix;

            // Derive from segments
            float sumH = 0.0f;
            // minI starts near the largest int value, so the first read's width replaces it.
            // Quality and scale are averaged over every read in every segment, not per segment.
            float minI = 2.1474836E09F;
            float  sumJ = 0.0f;
            List upPoints = new ArrayList();
            List downPoints = new ArrayList();

            int count = 0;

            // All segments
            for (int j = 0; j < chain.segments.size(); j++) {
                Segment segment = chain.segments.get(j);

                // All codes
                for (int k = 0; k < segment.results.size(); k++) {
                    TileGrid barcode = segment.results.get(k);

                    count++;

                    // Aggregates
                    sumH += barcode.quality;
                    sumJ += barcode.scale;

                    // Minimal width
                    minI = MathUtil.min(minI, barcode.width);

                    // Geometry
                    upPoints.add(barcode.region.topLeft.copy());
                    upPoints.add(barcode.region.topRight.copy());
                    downPoints.add(barcode.region.bottomLeft.copy());
                    downPoints.add(barcode.region.bottomRight.copy());
                }
            }

            // Guards the divisions below. A chain from linkSegments holds at least its start
            // segment, and that segment holds at least one read.
            if (0 == count)
                continue;

            float avgH = sumH / count;
            float avgJ = sumJ / count;
            // The region spans the farthest top corners and the farthest bottom corners over all
            // reads, so it covers the whole stack. Its size comes from
            // CandidateBuilder.measureSize on that quad.
            Quad2 geometry = ScanGeometry.alignLinePairs(ScanGeometry.findFarthestPair(upPoints), ScanGeometry.findFarthestPair(downPoints));
            double avgSize = CandidateBuilder.measureSize(geometry);

            result.region = geometry;
            result.size = avgSize;
            result.quality = avgH;
            result.width = minI;
            result.scale = avgJ;

            // Add
            results.add(result);
        }

        return results;
    }

    /**
     * Keeps the chains for which validateSequence returns true. validateSequence also writes text,
     * suffix and status onto every chain it checks, whether the chain is kept or not.
     */
    protected static List<SegmentChain> filterValid(List<SegmentChain> chains, ScanOptions options) {
        List<SegmentChain> results = new ArrayList<SegmentChain>();

        for (int i = 0; i < chains.size(); ++i) {
            SegmentChain chain = chains.get(i);

            // Verify chain
            if (validateSequence(chain, options)) {
                results.add(chain);
            }
        }

        return results;
    }

    // Checks this segments sequence and builds its text.
    // Returns true if the check characters match, otherwise whether validation is off
    protected static boolean validateSequence(SegmentChain chain, ScanOptions options) {
        // Every segment except the last is decoded without a trailer. Only the last segment
        // carries the two check characters.
        StringResult data = new StringResult();
        StringResult suffix = new StringResult();

        // Decode and append symbol part
        for (int i = 0; i < chain.segments.size() - 1; i++) {
            Segment segment = chain.segments.get(i);
            Integer[] line = segment.codes;

            data.append(decodeSegment(line, false));
        }

        // Decode and append part with trailer. Count check digit
        int codeSet;
        {
            // In the last segment, the codes at length - 4 and length - 3 are the check pair.
            // decodeSegment with the trailer stops at length - 5 and drops the final two codes.
            // Each check code's int value is cast directly to a char.
            Segment segment = chain.segments.get(chain.segments.size() - 1);
            Integer[] line = segment.codes;

            data.append(decodeSegment(line, true));

            // Aggregate check characters
            suffix.appendChar((char) line[line.length - 4].intValue());
            suffix.appendChar((char) line[line.length - 3].intValue());

            // Detect the decode set
            codeSet = findCodeSet(line);
        }

        String text = data.toString();
        String second = suffix.toString();

        // Extracting FNC marker for further analysis
        Pair extractResult = WordBreaker.extractMarkers(text, new char[] {});

        // extractMarkers is called with an empty marker set. Its Boolean second value decides
        // whether chain.text is its first value or the FNC-applied text, and it also decides how
        // the checked text is built below.
        String fncText = applyFncMarkers(true, text);

        // Store symbology type (GS1 or not)
        if ((Boolean) extractResult.second) {
            chain.text = (String) extractResult.first;
        }
        else {
            chain.text = fncText;
        }

        // Assign suffix for test
        chain.suffix = second;

        String fullText;

        // With FNC
        if ((Boolean) extractResult.second) {
            // When that flag is set, the first character of the raw text is dropped before
            // checking. Otherwise the checked text is the same FNC-applied string stored in
            // chain.text.
            fullText = StringUtils.substringFrom(text, 1);
        }
        // WithoutFNC
        else {
            fullText = applyFncMarkers(true, text);
        }

        // Verify check characters
        String lineResult = decodeChecked(StringUtils.concat(new String[] { fullText, second }), codeSet);

        // decodeChecked receives the text followed by the two check characters and returns a
        // non-empty string only when they match.
        if (!StringUtils.isNullOrEmpty(lineResult))
        {
            chain.status = 3;
            return true;
        }

        chain.status = 0;

        // When the check fails, the chain is still kept with status 0 if decodeMode is
        // ValidationMode.OFF. Any other mode drops it.
        return ValidationMode.OFF == options.decodeMode;
    }

    /**
     * Scans leftwards from length - 5, the last code before the trailer, down to index 1. It stops
     * at the first 99, 100 or 101 and gives 3, 2 or 1; with none the result stays 1. Setting i to
     * -1 ends the loop. For example, a 100 at index 6 and a 99 at index 4 give 2.
     */
    protected static int findCodeSet(Integer[] line) {
        // Detect the decode set
        int codeSet = 1;

        // Start from right
        for (int i = line.length - 5; 0 < i; --i) {
            switch (line[i]) {
                case 99:
                    codeSet = 3;
                    i = -1;
                    break;
                case 100:
                    codeSet = 2;
                    i = -1;
                    break;
                case 101:
                    codeSet = 1;
                    i = -1;
                    break;
                default:
                    break;
            }
        }

        return codeSet;
    }

    // Decode one segment to text
    protected static String decodeSegment(Integer[] codes, boolean includeTrailer) {
        // Skip start (3 codes) and end (3 codes), cut trailer
        int first = 3;
        // Content runs from index 3 to last inclusive. Without the trailer the final two codes are
        // left out, so a 10-code row keeps indices 3..7. With the trailer it keeps 3..5, leaving 6
        // and 7 as the check pair.
        int last = codes.length - 3;

        if (includeTrailer) {
            last -= 2;
        }

        // Check if empty
        if (last < first)
        {
            // A row too short for any content gives an empty part instead of an out-of-range copy.
            return "";
        }

        // Build content for given set
        int capacity = last - first + 1;
        int dataSize = capacity + 1;
        // Slot 0 is reserved for a Code 128 start code, so the content is shifted one place to the
        // right.
        Integer[] line = new Integer[dataSize];
        for (int j = 1; j < dataSize; j++) {
            line[j] = codes[first + j - 1];
        }

        // Decide start code from the second code
        switch (codes[1]) {
            // The selector in codes[1] picks the start code: 98 maps to 103 (Start A), 99 to 105
            // (Start C) and 100 to 104 (Start B). Any other value yields empty text.
            case 98:
                line[0] = 103;
                break;
            case 99:
                line[0] = 105;
                break;
            case 100:
                line[0] = 104;
                break;
            default:
                // Unknown start
                return "";
        }

        // Decode without any recursing
        return decodeBody(SymbolText.decode(line, line.length));
    }

    // Returns the check characters if they match the last two characters of the code, otherwise null
    protected static String decodeChecked(String code, int codeSet) {
        // The last two characters are the expected check pair and the rest is the body. With fewer
        // than three characters, no body character would be left to weigh.
        if (code.length() < 3) {
            // Too short
            return null;
        }

        // Trailing check characters
        String maskText = StringUtils.concat(new Object[] { "", ObjectConverter.box(code.charAt(code.length() - 2)),
                ObjectConverter.box(code.charAt(code.length() - 1)) });

        // Calculate actual check text
        // cut check symbols
        String body = StringUtils.substring(code, 0, code.length() - 2);
        String calcText = computeCheckChars(body, codeSet);

        // Drop wrong
        if (null == calcText || !StringUtils.areEqual(calcText, maskText))
        {
            return null;
        }

        return calcText;
    }

    // Calculates check char pair as part of codablock
    protected static String computeCheckChars(String body, int codeSet) {
        // Get checksum
        int check1 = 0;
        int check2 = 0;

        // For each position i with character c, weighted = i·c mod 86 and term = (weighted + c)
        // mod 86. check1 sums the terms and check2 sums the weighted values, both mod 86. For the
        // body "AB": i = 0 gives term 65 and weighted 0. i = 1 gives weighted 66 and term 132 mod
        // 86 = 46, so check1 = 111 mod 86 = 25 and check2 = 66.
        for (int i = 0; i < body.length(); i++) {
            // Replaces U+00CF with U+001D in the whole body. The first pass already covers every
            // position, so each character is weighed after replacement.
            body = StringUtils.replace(body, '\u00CF', '\u001D');    // Replace FNC by symbol
            int weighted = ((i * body.charAt(i)) % 86);
            int term = weighted + body.charAt(i);
            term %= 86;
            check1 = (check1 + term) % 86;
            check2 = (check2 + weighted) % 86;
        }

        // Map check values for code sets 1 and 2
        if (1 == codeSet || 2 == codeSet) {
            // For code sets 1 and 2, the values 0..85 map through an 86-entry table: indices 0..31
            // to 64..95, 32..47 to 0..15, and 48..85 to 26..63. In the "AB" example 25 becomes 89
            // ('Y') and 66 becomes 44 (','). Code set 3 keeps 25 and 66 unchanged.
            List<Integer> ca = new ArrayList<Integer>();
            {
                for (int i = 64; i <= 95; i++) {
                    ca.add(i);
                }

                for (int i = 0; i <= 15; i++) {
                    ca.add(i);
                }

                for (int i = 26; i <= 63; i++) {
                    ca.add(i);
                }
            }

            int firstIndex = check1, secondIndex = check2;

            check1 = ca.get(firstIndex);
            check2 = ca.get(secondIndex);
        }

        // Each check value is cast directly to a char, giving a two-character string that
        // decodeChecked compares with the trailing pair.
        return StringUtils.concat(new Object[] { "", ObjectConverter.box((char) check1), ObjectConverter.box((char) check2) });
    }

    // Create primary chains from given segments using multipath routines
    protected static List<SegmentChain> linkSegments(List<Segment> segments, CancellationToken cancelToken) {
        // Segments with a valid row become chain starts, and segments with a valid column are
        // indexed by column so a chain can fetch every candidate for its next step. A segment with
        // both values serves in both roles.
        List<Segment> starts = new ArrayList<Segment>();
        IntKeyMap<List<Segment>> lastRowSegments = new IntKeyMap<List<Segment>>();

        // Choose rows
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            if (2 <= segment.row) {
                starts.add(segment);
            }
            List<Segment> value = null;
            if (0 < segment.column) {
                List<Segment>[] valueHolder = new List[]{value};
                if (lastRowSegments.tryGetValue(segment.column, valueHolder)) {
                    value = valueHolder[0];
                    value.add(segment);
                }
                else {
                    value = new ArrayList<Segment>();
                    lastRowSegments.add(segment.column, value);
                    value.add(segment);
                }
            }

        }

        List<SegmentChain> chains = new ArrayList<SegmentChain>();

        for (int i = 0; i < starts.size(); i++) {
            cancelToken.checkCancelled(true);
            Segment start = starts.get(i);

            // Create chain and apply path linking logic
            int lastRow = start.row;
            SegmentChain currentPath = new SegmentChain(start);
            Segment current = start;
            boolean isValid = true;
            // A start with row R must be followed by one segment for each column 1..R-1, so row 4
            // yields four segments. A missing column or no accepted neighbour discards the whole
            // chain. Each step is measured from the segment just added, not from the start.
            for (int column = 1; column < lastRow; column++) {
                List<Segment> next;
                {
                    List<Segment>[] nextValue = new List[]{null};
                    boolean nextCondition = !lastRowSegments.tryGetValue(column, nextValue);
                    next = nextValue[0];
                    if (nextCondition) {
                        // No next row at all
                        isValid = false;
                        break;
                    }
                }

                // Search neighbors on next row
                List<Segment> neighbors = findNeighbors(current, next, 30.0f);
                if (neighbors.size() <= 0) {
                    // No next segment on this row
                    isValid = false;
                    break;
                }

                // Get nearest neighbor for resulting element
                Segment first = findNearest(current, neighbors);
                // Among the accepted neighbours the closest top-edge midpoint wins. The other
                // candidates for that column are not tried if the path fails later.
                currentPath.addRow(first);

                // Use first neighbor as current
                current = first;
            }

            // Store valid chain
            if (isValid) {
                chains.add(currentPath);
            }
        }

        return chains;
    }

    // Finds the segment in topLevelCandidates that is nearest to the
    // boundingBox of toCompare
    protected static Segment findNearest(Segment toCompare, List<Segment> topLevelCandidates) {
        // Needs a non-empty list, which linkSegments checks first. The strict comparison keeps the
        // earliest candidate when distances are equal.
        Segment ret = topLevelCandidates.get(0);
        double best = Geometry.distance(toCompare.boundingBox, ret.boundingBox);
        for (int i = 0; i < topLevelCandidates.size(); i++) {
            Segment candidate = topLevelCandidates.get(i);
            double current = Geometry.distance(toCompare.boundingBox, candidate.boundingBox);
            if (current < best) {
                ret = candidate;
                best = current;
            }
        }
        return ret;
    }

    // Assembles all closest structures
    protected static List<Segment> findNeighbors(Segment toCompare, List<Segment> candidates, float qualityFactor) {
        // A candidate must lie beyond the line through the left edge of toCompare's first read, as
        // Geometry.isBeyondLine decides.
        List<Segment> neighbors = new ArrayList<Segment>();
        for (int i = 0; i < candidates.size(); i++) {
            Segment candidate = candidates.get(i);
            boolean lineCondition = Geometry.isBeyondLine(toCompare.results.get(0).region.topLeft,
                    toCompare.results.get(0).region.bottomLeft, candidate.boundingBox);

            if (!lineCondition) {
                // Not on the next line
                continue;
            }

            // The limit is the smaller segment mean scale times qualityFactor: mean scales of 2
            // and 3 with the factor of 30 from linkSegments give 60. A candidate whose top-edge
            // midpoint is within that distance is accepted directly.
            float scaledJ = MathUtil.min(toCompare.quality * qualityFactor, candidate.quality * qualityFactor);
            boolean qualityCondition = scaledJ < (float) (Geometry.distance(toCompare.boundingBox, candidate.boundingBox));
            // A farther candidate is still accepted if it touches toCompare's right side. That
            // holds if its left-edge midpoint is within the limit of the line through toCompare's
            // right outline edge, or if either pair of facing corners is within the limit. It is
            // skipped only when all three distances exceed the limit.
            if (qualityCondition) {

                // Distance check for touching neighbors
                List points = new ArrayList();
                points.add(candidate.outline.topLeft.copy());
                points.add(candidate.outline.bottomLeft.copy());

                double distance = Geometry.distanceToLine(ScanGeometry.averagePoint(points), toCompare.outline.topRight,
                        toCompare.outline.bottomRight);

                double leftDistance = Geometry.distance(toCompare.outline.topRight, candidate.outline.topLeft);
                double rightDistance = Geometry.distance(toCompare.outline.bottomRight, candidate.outline.bottomLeft);

                if (scaledJ < MathUtil.minValue(MathUtil.minValue(leftDistance, rightDistance), distance)) {
                    continue;
                }
            }

            neighbors.add(candidate);
        }
        return neighbors;
    }

    // Assembles all closest barcode structures
    protected static List<Segment> groupSegments(List<TileGrid> barcodes) {
        // Reads without a Codablock start pattern are dropped here. The others are bucketed by
        // CandidateBuilder.groupKey. Inside a bucket, each read joins the first segment whose
        // matches test passes, or starts a new segment.
        IntKeyMap<List<Segment>> groups = new IntKeyMap<List<Segment>>();

        for (int i = 0; i < barcodes.size(); i++) {
            TileGrid barcode = barcodes.get(i);

            // Start of chain
            if (isStartPattern(barcode)) {

                int key = CandidateBuilder.groupKey(barcode);
                List<Segment> value = null;
                List<Segment>[] valueHolder = new List[] {value};
                if (groups.tryGetValue(key, valueHolder)) {
                    value = valueHolder[0];
                    boolean added = false;

                    // Try adding to an existing group first
                    for (int j = 0; j < value.size(); j++) {
                        if (value.get(j).matches(barcode)) {
                            value.get(j).tryAdd(barcode);
                            added = true;
                            break;
                        }
                    }

                    if (!added) {
                        value.add(new Segment(barcode));
                    }
                } else {
                    value = new ArrayList<Segment>();
                    value.add(new Segment(barcode));
                    groups.add(key, value);
                }
            }
        }

        // Buckets are flattened in the map's value iteration order, which also sets the order in
        // which linkSegments tries chain starts.
        List<Segment> results = new ArrayList<Segment>();

        for (Iterator<List<Segment>> gi = groups.getValues().getIterator(); gi.hasNext();) {
            results.addAll(gi.next());
        }

        return results;
    }

    @Override
    public Translator copy() {
        return new FallbackTranslator();
    }
}

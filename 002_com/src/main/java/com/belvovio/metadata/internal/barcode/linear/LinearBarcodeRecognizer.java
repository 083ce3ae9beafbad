package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.imaging.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.imaging.barcode.engine.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.imaging.barcode.engine.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 * Barcode recognizer for linear codes found in line clusters of an image.
 */
class LinearBarcodeRecognizer extends RecognizerBase

{
    protected BarcodeFormat getDefaultMode() {
        return BarcodeFormat.LINEAR;
    }

    @Override
    public java.util.List<ClusterItem> toPrimaryItems(java.util.List<ByteOps.Point2> pointList) {
        return toClusterItems(pointList, BarcodeFormat.LINEAR);
    }

    @Override
    public java.util.List<ClusterItem> toSecondaryItems(java.util.List<ByteOps.Point2> pointList) {
        return toClusterItems(pointList, BarcodeFormat.LINEAR);
    }

    /**
     * Selects the barcode candidates from the cluster items found inside the binary image.
     *
     * @param clusterItems      Barcode cluster items selected inside the binary image
     * @param binaryImage       Binary image from which the barcodes are recognized
     * @param imageSource       Image source where the barcodes are recognized
     * @param recognizerOptions Options used for scan
     * @param hints             Hints from user to optimize recognition
     * @return Possible barcode candidates to be decoded
     */
    @Override
    public java.util.List<BarcodeCandidate> findCandidates(java.util.List<ClusterItem> clusterItems, BitMatrix binaryImage,
                                                           ImageSource imageSource, ScanOptions recognizerOptions, DecodeHints hints) {
        java.util.List<BarcodeCandidate> barcodeCandidates = new java.util.ArrayList<BarcodeCandidate>();
        recognizerOptions.cancelToken.checkCancelled(true);

        // Groups the cluster items into line clusters first, so that the pipeline below works on
        // whole lines instead of single items.
        java.util.List<Cluster> lineClusters = buildLineClusters(clusterItems, binaryImage, this, hints,
                recognizerOptions.cancelToken);
        recognizerOptions.cancelToken.checkCancelled(true);

        java.util.List<BarcodeCandidate> candidates = new RecognizerBase.Pipeline(this, lineClusters, binaryImage, imageSource,
                recognizerOptions, hints).execute();
        recognizerOptions.cancelToken.checkCancelled(true);

        // With several candidates, only the one NearestLineSelector prefers survives the filter,
        // so at most one candidate per filter call is returned.
        barcodeCandidates = CandidateFilter.filter(candidates, new NearestLineSelector(), recognizerOptions.cancelToken);
        recognizerOptions.cancelToken.checkCancelled(true);

        return barcodeCandidates;
    }

    /**
     * Rotation class of the candidates: 1 when their average absolute angle is below 45 degrees, else 0.
     *
     * @param candidates Candidates
     * @return rotation class
     */
    protected static int classifyRotation(java.util.List<BarcodeCandidate> candidates) {
        // Angles are summed as absolute values, so a segment tilted up and one tilted down by the
        // same amount do not cancel out.
        double angleSum = 0.0;
        for (int k = 0; k < candidates.size(); k++) {
            BarcodeCandidate candidate = candidates.get(k);
            angleSum += MathUtil.abs(new Segment(candidate.bounds.first, candidate.bounds.second)
                    .angle());
        }

        // With an empty list this divides by zero and gives NaN; NaN fails the comparison below,
        // so the result is 0. The selector never calls this with fewer than two candidates.
        double avgAngle = angleSum / candidates.size();
        // 45 degrees in radians
        if (avgAngle < 0.7853981633974483) {
            return 1;
        }

        return 0;
    }

    /**
     * Extracts barcode candidates from a line cluster.
     *
     * @param lineCluster       Line cluster to check and select to extract barcode candidate from
     * @param binaryImage       Binary image from which the barcode is recognized
     * @param imageSource       Image source where the barcode is recognized
     * @param recognizerOptions Options used for scan
     * @param hints             Hints from user to optimize recognition
     * @return The list of items extracted. If empty - no candidates are found
     */
    @Override
    protected java.util.List<BarcodeCandidate> extractCandidates(Cluster lineCluster, BitMatrix binaryImage,
                                                                 ImageSource imageSource, ScanOptions recognizerOptions, DecodeHints hints) {
        recognizerOptions.cancelToken.checkCancelled(true);

        java.util.List<BarcodeCandidate> candidatesList = new java.util.ArrayList<BarcodeCandidate>();
        // quick filter
        if (!acceptCluster(lineCluster, binaryImage, recognizerOptions.cancelToken)) {
            return candidatesList;
        }

        // The candidate text is the cluster value formatted as hexadecimal, not a decoded payload;
        // rawText stays empty.
        String text = HexIntFormatter.format(lineCluster.value);
        BarcodeCandidate candidate = new BarcodeCandidate();
        candidate.hint = getDefaultMode().hint;
        candidate.values = new Integer[] { lineCluster.value };
        candidate.rawText = "";
        candidate.text = text;
        candidate.kind = 0;

        java.util.List<Cluster> items = new java.util.ArrayList<Cluster>();
        items.add(lineCluster);
        CandidateBuilder.populate(candidate, items);

        candidatesList.add(candidate);
        recognizerOptions.cancelToken.checkCancelled(true);
        return candidatesList;
    }

    /**
     * Checks whether the line cluster is good enough to become a barcode candidate.
     *
     * @param lineCluster Line Cluster
     * @param binaryImage Binary image
     * @param cancelToken Cancellation Token
     * @return true if the cluster is accepted
     */
    protected boolean acceptCluster(Cluster lineCluster, BitMatrix binaryImage,
                                    CancellationToken cancelToken) {
        cancelToken.checkCancelled(true);

        // Clusters with a score below 0.8 are dropped before any geometry work is done.
        if (lineCluster.score < 0.8) {
            return false;
        }

        Quad2 quad = ScanGeometry.alignQuads(lineCluster.horizontalQuad, lineCluster.verticalQuad);
        // The aligned quad must be at least seven times the cluster scale between its first and
        // fourth corners. For example, with scale 3 anything shorter than 21 is rejected.
        if (Geometry.distance(quad.first, quad.fourth) < lineCluster.scale * 7.0) {
            return false;
        }

        // Runs have to match along both rows and columns; failing either one rejects the cluster.
        boolean lineOk = BarcodeFilters.matchesRun(lineCluster, binaryImage, false, 8, 0);
        boolean colOk = BarcodeFilters.matchesRun(lineCluster, binaryImage, true, 8, 0);

        if (lineOk && colOk) {
            double area = binaryImage.width * binaryImage.height;
            double curArea = Geometry.area(quad);
            double curAreaPercent = 1.0;
            // An empty image has zero area, so the share is left at 1.0, which makes the two
            // area-based rejections below pass.
            if (0.0 != area) {
                curAreaPercent = curArea / area;
            }

            String text = HexIntFormatter.format(lineCluster.value);
            // Tiny clusters with short hex text are rejected unless their score is at least 0.9,
            // for example below 5 percent of the image, under 1000 area units and at most three
            // hex digits.
            if (curAreaPercent < 0.05 && curArea < 1000 && text.length() < 4 && lineCluster.score < 0.9) {
                return false;
            }

            // Values below 128 need a score of at least 0.9 or must cover at least 20 percent of
            // the image.
            if (lineCluster.value < 128 && lineCluster.score < 0.9 && curAreaPercent < 0.2) {
                return false;
            }

            // Line quality is only checked for small clusters; clusters with 40 or more members
            // skip it.
            if (lineCluster.members.size() < 40) {
                double wiggle = computeLineQuality(lineCluster.members, binaryImage, cancelToken);
                // This turns the total into a per-member average; the max with 1.0 avoids dividing
                // by zero when there are no members.
                wiggle /= MathUtil.max(lineCluster.members.size(), 1.0);

                if (wiggle < 0.7) {
                    return false;
                }
            }

            cancelToken.checkCancelled(true);
            return true;
        }

        return false;
    }

    /**
     * Build a barcode item using a single sequence of bar/space codes.
     *
     * @param length  Length of the pattern
     * @param pattern Pattern
     * @return Barcode item decoded from the pattern
     */
    @Override
    protected RecognizerBase.DecodeCandidate makeCodeword(int length, int pattern) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            // A zero bit at position i adds 2^(length-i) and a set bit adds 2^(length-i-1). For
            // example, length 2 and pattern 0b01 give 2 + 2 = 4. Large lengths overflow int.
            if (0 == ((pattern >> i) & 1)) {
                value += (1 << (length - i));
            } else {
                value += (1 << (length - i - 1));
            }
        }

        return new RecognizerBase.DecodeCandidate(BarcodeDefaults.LINEAR_CODE, value);
    }

    /**
     * Get the decode hint for the patterns.
     *
     * @return Decode hint used for patterns
     */
    @Override
    protected BarcodeHint getDecodeHint() {
        return getDefaultMode().hint;
    }

    /**
     * Verify if user provided image source contains a supported barcode format.
     *
     * @param imageSource User provided image source to be verified for supported barcode formats
     * @return Flag showing if the supported barcode is present in the image source
     */
    @Override
    public boolean isSupported(ImageSource imageSource) {
        return imageSource.containsType(BarcodeDefaults.LINEAR_CODE);
    }

    /**
     * Gets the extra hints.
     *
     * @param imageSource Image source
     * @return Extra hints for the patterns; none for this recognizer
     */
    @Override
    protected java.util.List<ScanHint> getExtraHints(ImageSource imageSource) {
        // Returns a new empty list on each call, so a caller that changes it does not affect later
        // calls.
        return new java.util.ArrayList<ScanHint>();
    }

    /**
     * Creates the copy.
     *
     * @return the copy
     */
    @Override
    public RecognizerCopy createCopy() {
        // The copy is built by the copy constructor, which passes the source to RecognizerBase.
        return new LinearBarcodeRecognizer(this);
    }

    /**
     * Initializes a new instance of the recognizer.
     *
     * @param scanOptions the scan options
     * @param decodeHints the decode hints
     */
    public LinearBarcodeRecognizer(ScanOptions scanOptions, DecodeHints decodeHints) {
        super(scanOptions, decodeHints);
    }

    public LinearBarcodeRecognizer(LinearBarcodeRecognizer other) {
        super(other);
    }

    protected static class NearestLineSelector implements CandidateFilter.Selector
    {
        /**
         * Selects the single candidate whose direction best matches the dominant rotation.
         *
         * @param candidates Candidates
         * @return the selected candidates
         */
        @Override
        public java.util.List<BarcodeCandidate> select(java.util.List<BarcodeCandidate> candidates) {
            java.util.List<BarcodeCandidate> selected = new java.util.ArrayList<BarcodeCandidate>();
            // An empty input gives an empty selection, and a single candidate is returned
            // unchanged without computing any angle.
            if (candidates.size() <= 0) {
                return selected;
            }

            if (candidates.size() == 1) {
                selected.addAll(candidates);
                return selected;
            }

            int rotType = classifyRotation(candidates);
            BarcodeCandidate best = candidates.get(0);
            // The start value is far above any angle in radians, so the first candidate always
            // replaces it. Ties keep the earlier candidate.
            double bestDist = 6.746518849119416E09;
            for (int k = 0; k < candidates.size(); k++) {
                BarcodeCandidate candidate = candidates.get(k);
                PointI pos1 = candidate.bounds.first;
                PointI pos2 = candidate.bounds.second;
                PointI testPt = PointI.EMPTY;

                // Rotation class 0 measures the angle against a vertical reference 100 pixels
                // below pos1; class 1 measures it against a horizontal one 100 pixels to the
                // right.
                switch (rotType)
                {
                    case 0:
                        testPt = new PointI(pos1.getX(), pos1.getY() + 100);
                        break;
                    case 1:
                        testPt = new PointI(pos1.getX() + 100, pos1.getY());
                        break;
                    default:
                        testPt = new PointI(pos1.getX() + 100, pos1.getY());
                        break;
                }

                // A smaller angle between the bounds and the reference direction counts as a
                // better match.
                double dist = Geometry.angleAt(pos1, pos2, testPt);
                if (dist < bestDist) {
                    best = candidate;
                    bestDist = dist;
                }
            }

            selected.add(best);
            return selected;
        }
    }
}

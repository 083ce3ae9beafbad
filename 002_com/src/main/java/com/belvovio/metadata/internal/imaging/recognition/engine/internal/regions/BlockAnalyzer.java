/*
 * Finds candidate regions in a bit matrix by running a pyramid feature pass one or more times and
 * pooling the regions each pass accepts. The constructor does all the work: runAnalysis calls
 * refineLevel, which picks a scale from depth and may rerun processLevel at full resolution or on
 * a quantized copy, then merges the pooled regions and builds the candidates that getCandidates
 * returns. Passes share state through the regions list, which every processLevel call appends to,
 * and through the firstPass flag, which lets smoothing happen on one call at most. A one-element
 * Segment array is handed through processLevel to RegionExtractor.refineRegions and read back by
 * refineLevel afterwards. Cancellation is polled between every step.
 */
package com.belvovio.metadata.internal.imaging.recognition.engine.internal.regions;

import com.belvovio.metadata.internal.imaging.recognition.engine.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.ImageClone;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.threading.CancellationToken;

import java.util.ArrayList;
import java.util.List;

public class BlockAnalyzer implements CandidateProvider {
    /**
     * Receives each layer, feature map, region list and candidate list as they are produced, but
     * only where it is non-null.
     */
    public AnalysisResult result;
    protected BitMatrix image;
    /**
     * Passed to every processLevel call as the level: it is the subsampling factor for the source,
     * and times the scale it gives the combined factor, e.g. 5 * 2 = 10 at depth 1.
     */
    protected int startLevel = 5;
    protected int levelStep = 2;
    protected int kernelSize = 10;
    /**
     * Pools the accepted regions of every pass; runAnalysis then replaces it with the merged list.
     */
    protected List<Region> regions = new ArrayList<>();
    protected List<Candidate> candidates = new ArrayList<>();
    /**
     * Cleared by the first processLevel call whose scale is at most 2, so smoothing runs at most
     * once per analyzer.
     */
    private boolean firstPass = true;

    @Override
    public List<Candidate> getCandidates() {
        return candidates;
    }

    /**
     * Runs one full pass: builds and normalizes a layer, reduces it by step, extracts, refines and
     * normalizes features, then collects and filters regions against a copy of the source
     * subsampled by level. Accepted regions are added to the shared list; segmentRef goes to
     * refineRegions unchanged, so the caller reads element 0 afterwards.
     */
    protected void processLevel(BitMatrix source, int level, int scale, int step, float kernel, int imageWidth, int imageHeight, Segment[] segmentRef, CancellationToken token) {
        token.check(true);
        Layer layer = Pyramids.buildLayer(source, level, kernel, token);
        if (this.result != null) {
            this.result.addLayer(layer);
        }

        token.check(true);
        layer.normalize();
        // Depth 0 (scale 1) and depth 1 (scale 2) get smoothing on their first pass; deeper calls
        // use scale 4 or more and never do.
        if (this.firstPass && scale <= 2) {
            this.firstPass = false;
            token.check(true);
            layer = Smoother.smooth(layer);
            token.check(true);
            layer.normalize();
        }

        token.check(true);
        Layer reducedLayer = Pyramids.reduce(layer, step);
        token.check(true);
        FeatureMap rawFeatures = Pyramids.extractFeatures(reducedLayer, step, token);
        token.check(true);
        FeatureMap features = Pyramids.refineFeatures(rawFeatures, token);
        token.check(true);
        features.normalize();
        if (this.result != null) {
            this.result.addFeatureMap(features);
        }

        token.check(true);
        BitMatrix scaled = ImageOps.subsample(source, level);
        token.check(true);
        List found = RegionExtractor.collectRegions(features, scaled, scale * level, scale);
        if (this.result != null) {
            this.result.rawRegions().addAll(found);
        }

        token.check(true);
        // Image width and height come from the analyzer's full image, not from the possibly
        // reduced source.
        List accepted = RegionExtractor.refineRegions(found, features, scaled, scale * level, scale, imageWidth, imageHeight, segmentRef);
        token.check(true);
        if (this.result != null) {
            this.result.filteredRegions().addAll(accepted);
        }

        // Appended, not replaced, so the repeated passes in refineLevel pool their regions.
        this.regions.addAll(accepted);
    }

    /**
     * Depth 0 runs one pass on the source at scale 1. Any other depth first runs on a copy
     * subsampled by 2 * depth, may rerun on the source at scale 1, and runs a third time on a
     * quantized copy when isValidSegment accepts the first segment.
     */
    protected void refineLevel(BitMatrix source, int depth, CancellationToken token) {
        float minSide = MathUtil.min(source.width, source.height);
        Segment initial = null;
        if (depth == 0) {
            token.check(true);
            Segment[] segmentRef = new Segment[]{initial};
            this.processLevel(source, this.startLevel, 1, this.levelStep, this.kernelSize, this.image.width, this.image.height, segmentRef, token);
            Segment segment = segmentRef[0];
        } else {
            int factor = 2;
            token.check(true);
            // Depth 3, for example, gives factor 6, which is also the scale passed on, so only the
            // first call uses the smoothing step at depth 1.
            BitMatrix reduced = ImageOps.subsample(source, factor * depth);
            token.check(true);
            Segment[] segmentRef = new Segment[]{initial};
            this.processLevel(reduced, this.startLevel, factor * depth, this.levelStep, this.kernelSize, this.image.width, this.image.height, segmentRef, token);
            Segment segment = segmentRef[0];
            token.check(true);
            // At depth 1, a tall focus image (over 100 rows) with a total over 200 and a score
            // over 50 triggers a scale-1 rerun when its longest non-blank band is at most 6 rows.
            if (depth == 1 && segment.focusImage != null && segment.focusImage.height > 100 && segment.total > 200 && segment.score() > 50.0F) {
                if (countBands(segment.focusImage) <= 6) {
                    Segment[] retryRef = new Segment[]{null};
                    this.processLevel(source, this.startLevel, 1, this.levelStep, this.kernelSize, this.image.width, this.image.height, retryRef, token);
                    Segment retry = retryRef[0];
                }
            } else if (minSide <= 100.0F && depth == 1 && segment.focusImage != null && segment.focusImage.height > 2 && segment.backgroundCount < 200 && countBands(segment.focusImage) <= 7) {
                token.check(true);
                Segment[] retryRef = new Segment[]{null};
                this.processLevel(source, this.startLevel, 1, this.levelStep, this.kernelSize, this.image.width, this.image.height, retryRef, token);
                Segment retry = retryRef[0];
            }

            token.check(true);
            // quantize rewrites reduced in place before the copy, so the third pass sees only the
            // values 0, 120 and 255.
            if (this.isValidSegment(segment)) {
                token.check(true);
                quantize(reduced);
                token.check(true);
                BitMatrix copy = ImageClone.copy(reduced);
                token.check(true);
                // Preloaded so the segment from the first pass goes into the third pass.
                segmentRef[0] = segment;
                this.processLevel(copy, this.startLevel, factor * depth, this.levelStep, this.kernelSize, this.image.width, this.image.height, segmentRef, token);
                Segment refined = segmentRef[0];
            }
        }

    }

    // Longest run of consecutive rows that are not entirely near-white.
    private static int countBands(BitMatrix matrix) {
        int runLength = 0;
        boolean runIsBlank = false;
        int longestRun = 0;

        for (int row = 0; row < matrix.height; ++row) {
            boolean rowIsBlank = true;

            for (int column = 0; column < matrix.width; ++column) {
                // A row is blank only when every pixel has intensity 250 or above; the first
                // darker pixel ends that row's scan.
                if ((matrix.getIntensity(column, row) & 255) < 250) {
                    rowIsBlank = false;
                    break;
                }
            }

            // Row 0 only opens the first run; later rows extend it or close it. A non-blank run is
            // scored when it closes or at the last row, which is counted into it. Rows N,N,B,N,N,N
            // give runs of 2 and 3, so the result is 3.
            if (row != 0) {
                boolean lastRow = row == matrix.height - 1;
                if (runIsBlank == rowIsBlank && !lastRow) {
                    ++runLength;
                } else {
                    if (!runIsBlank) {
                        if (lastRow) {
                            ++runLength;
                        }

                        if (runLength > longestRun) {
                            longestRun = runLength;
                        }
                    }

                    // Toggling is enough because a row has only two states.
                    runIsBlank = !runIsBlank;
                    runLength = 1;
                }
            } else {
                runIsBlank = rowIsBlank;
                ++runLength;
            }
        }

        // Stays 0 for a matrix with fewer than two rows, since row 0 never closes a run.
        return longestRun;
    }

    // Maps every pixel to one of three levels: 0, 120 or 255.
    private static void quantize(BitMatrix matrix) {
        for (int x = 0; x < matrix.width; ++x) {
            for (int y = 0; y < matrix.height; ++y) {
                // Values 120 and up fall through to (byte) -1, which reads as 255 once masked;
                // e.g. 5 becomes 0, 60 becomes 120 and 120 becomes 255.
                if ((matrix.get(x, y) & 255) < 10) {
                    matrix.set(x, y, (byte) 0);
                } else if ((matrix.get(x, y) & 255) < 120) {
                    matrix.set(x, y, (byte) 120);
                } else {
                    matrix.set(x, y, (byte) -1);
                }
            }
        }

    }

    /**
     * Decides whether refineLevel runs its third pass, from the segment's pixel total, its
     * foreground/background balance and how many regions are pooled per segment pixel.
     */
    private boolean isValidSegment(Segment segment) {
        // Only totals 201 to 299 can pass: this range admits 200 to 400 and the inner test drops
        // 200 and 300 to 400.
        if (segment.total >= 200 && segment.total <= 400) {
            if (segment.focusImage == null) {
                return false;
            } else {
                int threshold = 2;
                // E.g. 4 pooled regions and a total of 250 give 1.6, which passes unless the two
                // shares lie within 9 points; 7 regions give 2.8, which also needs a share gap
                // over 35.
                float regionRatio = 100.0F * this.regions.size() / segment.total;
                if (segment.total > 200 && segment.total < 300) {
                    // Both shares are percentages of the focus image area, so their difference
                    // ranges from 0 to 100.
                    float foregroundShare = 100.0F * segment.foregroundCount / (segment.focusImage.width * segment.focusImage.height);
                    float backgroundShare = 100.0F * segment.backgroundCount / (segment.focusImage.width * segment.focusImage.height);
                    if (MathUtil.abs(foregroundShare - backgroundShare) < 9.0F) {
                        return false;
                    } else if (regionRatio < threshold) {
                        return true;
                    } else if (regionRatio < threshold + 1 && MathUtil.abs(foregroundShare - backgroundShare) > 35.0F) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    protected void runAnalysis(BitMatrix source, int depth, CancellationToken token) {
        token.check(true);
        this.refineLevel(source, depth, token);
        token.check(true);
        this.regions = RegionMerger.merge(this.regions);
        token.check(true);
        // Candidates are built from the merged list, using the full image size even when passes
        // ran on reduced copies.
        this.candidates = CandidateBuilder.build(this.regions, this.image.width, this.image.height);
        token.check(true);
        if (this.result != null) {
            this.result.candidates().addAll(this.candidates);
        }

    }

    public BlockAnalyzer(BitMatrix image, int depth, CancellationToken token) {
        this.image = image;
        this.runAnalysis(this.image, depth, token);
    }
}

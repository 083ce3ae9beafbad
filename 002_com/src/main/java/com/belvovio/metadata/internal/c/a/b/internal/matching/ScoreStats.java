/*
 * Summarizes the run lengths found along one sampled line. The constructor stores the line, the
 * runs and the level count, then computeStats fills the mean, the mean absolute deviation and the
 * maximum deviation, and scales all three from sample units into pixel distance.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.geometry.LineSampler;
import com.belvovio.metadata.internal.geometry.warp.PointPair;

import java.util.List;

/**
 * Statistics of the run lengths along a line.
 */
public class ScoreStats {
    public ScoreStats(PointPair grid, List<ByteOps.Point2> segments, int levels) {
        this.grid = grid;
        this.segments = segments;
        this.levels = levels;

        computeStats();
    }


    public PointPair grid;
    public List<ByteOps.Point2> segments;
    public int levels;

    public double mean = 0.0;
    public double meanDeviation = 0.0;
    public double maxDeviation = 0.0;
    public double normalizer = 0.0;

    public void computeStats() {
        // With no runs, all statistics stay at zero.
        if (segments.size() < 1) return;

        // average
        int sum = 0;
        for (int i = 0; i < segments.size(); i++)
            sum += segments.get(i).length;
        mean = (double) (sum) / segments.size();

        // average deviation
        meanDeviation = 0.0;
        for (int i = 0; i < segments.size(); i++) {
            double dev = MathUtil.abs(mean - segments.get(i).length);
            meanDeviation += dev;
            if (maxDeviation < dev)
                maxDeviation = dev;
        }
        meanDeviation /= segments.size();

        // normalize
        int minOffset = segments.get(0).start;
        int maxOffset = segments.get(segments.size() - 1).start
            + segments.get(segments.size() - 1).length - 1;
        PointI[] minPoint = LineSampler.pointsAt(grid.start, grid.end, levels,
            new int[]{minOffset, maxOffset});

        // normalizer is pixels per sample across the span. For example, runs covering offsets 10
        // to 49 whose end points lie 60 px apart give 61 / 40 = 1.525, which turns a mean of 8
        // samples into 12.2 px.
        normalizer = (Geometry.distance(minPoint[0], minPoint[1]) + 1)
            / (maxOffset - minOffset + 1);
        mean *= normalizer;
        meanDeviation *= normalizer;
        maxDeviation *= normalizer;
    }
}

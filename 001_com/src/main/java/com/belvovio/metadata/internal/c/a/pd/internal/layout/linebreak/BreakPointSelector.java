/*
 * Picks one of two break candidates by comparing their line metrics. selectBetterIfFlagged first
 * settles cases with an empty metric state when justification is requested, then defers to
 * selectBetter. selectBetter ranks candidates by special break classes, then by metric value, then
 * by the inherited break-class and position comparisons.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.BreakCandidate;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LineMetrics;

public class BreakPointSelector extends LineLinker {
    @Override
    public BreakCandidate selectBetterIfFlagged(BreakCandidate candidate1, BreakCandidate candidate2,
            boolean justified) {
        LineMetrics.MetricValue metrics1 = candidate1.getMetrics();
        LineMetrics.MetricValue metrics2 = candidate2.getMetrics();
        // Only in justified mode does an empty state decide the outcome. A candidate with an empty
        // state loses to one whose state is not empty. If both are empty, the result is a new
        // default candidate at position 0 rather than either input.
        if (justified) {
            if (metrics1.getState().isEmpty()) {
                if (metrics2.getState().isEmpty()) {
                    return new BreakCandidate(LineMetrics.createDefault(), 0);
                }
                return candidate2;
            }
            if (metrics2.getState().isEmpty()) {
                return candidate1;
            }
        }
        return selectBetter(candidate1, candidate2);
    }

    @Override
    public BreakCandidate selectBetter(BreakCandidate candidate1, BreakCandidate candidate2) {
        LineMetrics.MetricValue metrics1 = candidate1.getMetrics();
        LineMetrics.MetricValue metrics2 = candidate2.getMetrics();
        // Break class 57 wins outright, and candidate1 is checked first, so it is returned when
        // both carry 57. After that, break class 95 loses to the other candidate.
        if (metrics1.getBreakClass() == 57) {
            return candidate1;
        }
        if (metrics2.getBreakClass() == 57) {
            return candidate2;
        }
        if (metrics2.getBreakClass() == 95) {
            return candidate1;
        }
        if (metrics1.getBreakClass() == 95) {
            return candidate2;
        }

        // The larger value wins; ties fall back to the break class, then to the position.
        int length1 = metrics1.getValue();
        int length2 = metrics2.getValue();
        if (length1 > length2) {
            return candidate1;
        }
        // Equal values go to compareBreakClasses and then to comparePositions. A positive result
        // picks candidate1 and a negative one picks candidate2. If both comparisons return zero
        // the method returns null, so callers must handle having no winner.
        if (length1 == length2) {
            int priorityComparison = compareBreakClasses(metrics1.getBreakClass(), metrics2.getBreakClass());
            if (priorityComparison > 0) {
                return candidate1;
            }
            if (priorityComparison < 0) {
                return candidate2;
            }
            priorityComparison = comparePositions(candidate1.getPosition(), candidate2.getPosition());
            if (priorityComparison > 0) {
                return candidate1;
            }
            if (priorityComparison < 0) {
                return candidate2;
            }
            return null;
        } else {
            return candidate2;
        }
    }

}

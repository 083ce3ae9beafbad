/*
 * Scores line breaks so the text splits into targetLines lines of similar length; the constructor
 * sets customCost so this cost replaces the parent's. Each break is charged for how far its line
 * misses an ideal length, plus the average length still left for the remaining lines. Breaks at or
 * past targetLines get Double.MAX_VALUE.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class CostLineBreaker extends LineLayout {

    private int targetLines;
    private int maxCost, idealCost;

    public CostLineBreaker(encodingName startBoundary,
            FloatContext floatContext,
            LineLayout.Mode frameFactory, int pageWidth, int breakWidth,
            LayoutContext leftIndent, LayoutContext rightIndent,
            boolean startPos, int targetLines) {
        super(startBoundary, floatContext, frameFactory, pageWidth, breakWidth, leftIndent,
              rightIndent, startPos, false, false);
        this.targetLines = targetLines;
        customCost = true;
    }

    @Override
    protected double computeCost(buffer.Cursor cursor, Element breaker,
            int breakerWidth, double minCost) {
        /*
         * Cost of a break, favouring lines of equal length.
         */
        super.computeCost(cursor, breaker, breakerWidth, minCost);

        int remainingLines = targetLines - cursor.position;
        int pos = elements.indexOf(breaker);

        // maxCost is measured on the first call, from that cursor's index to the end. A zero total
        // is measured again on the next call.
        if (maxCost == 0) {
            maxCost = BorderMeasure.measure(elements, cursor.index,
                    elements.size() - 1);
            idealCost = maxCost / targetLines;
        }

        /* Length of the current line. */
        int x = BorderMeasure.
                measure(this.elements, cursor.index, pos - 1);

        /* Length of the remaining text. */
        int y = BorderMeasure.measure(elements, pos - 1, elements.size() - 1);

        /*
         * Average length of the remaining lines.
         */
        int minNom = 0;
        if (remainingLines > 0) {
            minNom = y / remainingLines;
        }

        // Example: idealCost 1000 and x 800 give dx 0.2. With more than two target lines a short
        // line like this is scaled to about 0.24; with two or fewer, a long line is scaled
        // instead. y 2000 over 2 remaining lines then adds 1.0.
        double dx = (idealCost - x) / 1000.0F;
        double cost = MathHelper.abs(dx);

        if (targetLines > 2) {
            if (dx > 0) {
                cost *= 1.2000000476837158;
            }
        } else if (dx < 0) {
            cost *= 1.2000000476837158;
        }

        cost += minNom / 1000.0F;

        if (cursor.position >= targetLines) {
            cost = Double.MAX_VALUE;
        }

        return cost;
    }
}

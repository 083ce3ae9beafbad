/*
 * Copies an ink trace's properties between the InkTrace model and the InkTraceData markup record,
 * in either direction. applyElementData loads a model from markup and extractElementData writes
 * markup from a model. Both methods treat a cap of 0 as unset and leave it alone. The X and Y
 * offsets are stored as text in invariant culture, so the same string parses the same way on any
 * locale.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkTraceData;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class InkTraceConverter {
    public static void applyElementData(ContentPartShape shape, InkTrace trace, InkTraceData traceData) {
        // A null record leaves the trace as it is.
        if (traceData == null) {
            return;
        }

        trace.setTraceId(traceData.getTraceId());
        // Start cap 2 or 3 is kept; any other nonzero code becomes 1, so unknown start caps are
        // accepted rather than rejected.
        if (traceData.getStartCap() != 0) {
            switch (traceData.getStartCap()) {
                case 2:
                    trace.setStartCap(2);
                    break;
                case 3:
                    trace.setStartCap(3);
                    break;
                default:
                    trace.setStartCap(1);
            }
        }

        // Unlike the start cap, an end cap outside 1 to 3 throws. By then the trace id and start
        // cap have been set, but position, width, offsets and flag have not.
        if (traceData.getEndCap() != 0) {
            switch (traceData.getEndCap()) {
                case 1:
                    trace.setEndCap(1);
                    break;
                case 2:
                    trace.setEndCap(2);
                    break;
                case 3:
                    trace.setEndCap(3);
                    break;
                default:
                    throw new NotSupportedException("LoadTraceElementData: Continuation - unknown element.");
            }
        }

        trace.setLeft(traceData.getLeft());
        trace.setTop(traceData.getTop());
        trace.setWidth(traceData.getWidth());
        // An empty or missing offset string leaves the trace's current offset unchanged instead of
        // resetting it to zero.
        if (!StringHelper.isNullOrEmpty(traceData.getOffsetXText())) {
            trace.setOffsetX(DoubleChecks.parse(traceData.getOffsetXText(), CultureProvider.getInvariant()));
        }

        if (!StringHelper.isNullOrEmpty(traceData.getOffsetYText())) {
            trace.setOffsetY(DoubleChecks.parse(traceData.getOffsetYText(), CultureProvider.getInvariant()));
        }

        trace.setFlag(traceData.getFlag());
    }

    public static void extractElementData(InkTrace trace, InkTraceData traceData) {
        traceData.setTraceId(trace.getTraceId());
        traceData.setLeft(trace.getLeft());
        traceData.setTop(trace.getTop());
        traceData.setWidth(trace.getWidth());
        // A zero offset writes no text, so after a round trip it reads back as absent and
        // applyElementData keeps the target's existing offset.
        if (trace.getOffsetX() != 0.0D) {
            traceData.setOffsetXText(DoubleChecks.format(trace.getOffsetX(), CultureProvider.getInvariant()));
        }

        if (trace.getOffsetY() != 0.0D) {
            traceData.setOffsetYText(DoubleChecks.format(trace.getOffsetY(), CultureProvider.getInvariant()));
        }

        traceData.setFlag(trace.getFlag());
        if (trace.getStartCap() != 0) {
            switch (trace.getStartCap()) {
                case 2:
                    traceData.setStartCap(2);
                    break;
                case 3:
                    traceData.setStartCap(3);
                    break;
                default:
                    traceData.setStartCap(1);
            }
        }

        // End cap codes outside 1 to 3 are skipped here without error, which differs from
        // applyElementData.
        if (trace.getEndCap() != 0) {
            switch (trace.getEndCap()) {
                case 1:
                    traceData.setEndCap(1);
                    break;
                case 2:
                    traceData.setEndCap(2);
                    break;
                case 3:
                    traceData.setEndCap(3);
            }
        }
    }
}

/*
 * CurveState with a degenerate flag that CurveSolver sets and checks.
 */
package com.belvovio.metadata.internal.outline.offset;

class ClosedCurveState extends CurveState {
    public boolean degenerate = false;
}

/*
 * Gathers seven points and turns them into two curve commands. begin must run first, because it
 * allocates the point arrays and curve slots and resets the count. Each addPoint then fills the
 * next slot. finish builds both curves through CommandFactory with the stored context and clears
 * the active flag.
 */
package com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints;

import com.belvovio.metadata.internal.shared.graphics.fonts.internal.commands.CommandFactory;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.commands.CurveCommand;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.context.CommandContext;

public class FlexState {
    private boolean active;
    private CurveCommand[] curves;
    private CommandContext context;
    /**
     * Number of addPoint calls since begin; calls beyond the seventh still increment it but store
     * nothing.
     */
    private int count;
    private double[] firstY;
    private double[] firstX;
    private double[] secondY;
    private double[] secondX;
    private double originX;
    private double originY;

    public FlexState(final CommandContext type1CommandFactory) {
        this.active = false;
        this.context = type1CommandFactory;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final CurveCommand[] getCurves() {
        return this.curves;
    }

    public final void begin() {
        this.active = true;
        this.count = 0;
        this.curves = new CurveCommand[2];
        this.firstY = new double[3];
        this.firstX = new double[3];
        this.secondY = new double[3];
        this.secondX = new double[3];
    }

    /**
     * Slots that addPoint never filled stay at 0 when the curves are built.
     */
    public final void finish() {
        this.curves[0] = CommandFactory.createCurve(this.context, this.firstX[0], this.firstY[0], this.firstX[1], this.firstY[1], this.firstX[2], this.firstY[2]);
        this.curves[1] = CommandFactory.createCurve(this.context, this.secondX[0], this.secondY[0], this.secondX[1], this.secondY[1], this.secondX[2], this.secondY[2]);
        this.active = false;
    }

    /**
     * Only point 1 is made absolute by adding the reference point: reference (10, 20) and point
     * (5, -3) store (15, 17), while points 2 to 6 are stored as given.
     */
    public final void addPoint(final double x, final double y) {
        final double x2 = x;
        final double y2 = y;
        // Point 0 is the reference, points 1-3 the first curve, points 4-6 the second.
        switch (this.count) {
            case 0: {
                this.originX = x2;
                this.originY = y2;
                break;
            }
            case 1: {
                this.firstX[this.count - 1] = x2 + this.originX;
                this.firstY[this.count - 1] = y2 + this.originY;
                break;
            }
            case 2:
            case 3: {
                this.firstX[this.count - 1] = x2;
                this.firstY[this.count - 1] = y2;
                break;
            }
            case 4:
            case 5:
            case 6: {
                this.secondX[this.count - 4] = x2;
                this.secondY[this.count - 4] = y2;
                break;
            }
        }
        ++this.count;
    }
}

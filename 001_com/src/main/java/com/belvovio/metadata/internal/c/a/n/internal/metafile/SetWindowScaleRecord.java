/*
 * Four-short record of type 1040. Its render forwards the x numerator and denominator, then the y
 * pair, to the renderer's scaleWindow. Because the class is final, the protected constructor is
 * reachable only from this package.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents a record which sets the window scale.
 */
public final class SetWindowScaleRecord extends ShortQuadRecord {

    public SetWindowScaleRecord() {
    }

    protected SetWindowScaleRecord(short xNum, short xDenom, short yNum, short yDenom) {
        super(xNum, xDenom, yNum, yDenom);
    }

    @Override
    public int getType() {
        return 1040;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.scaleWindow(xNumerator, xDenominator, yNumerator, yDenominator);
        super.render(renderer, metafile, recordNumber);
    }
}

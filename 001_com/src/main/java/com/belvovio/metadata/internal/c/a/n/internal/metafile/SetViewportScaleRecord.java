/*
 * Four-short record of type 1042. Its render forwards the x and y fractions to the renderer's
 * scaleViewport.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents viewport scale parameters.
 */
public final class SetViewportScaleRecord extends ShortQuadRecord {

    public SetViewportScaleRecord() {
    }

    public SetViewportScaleRecord(float xScale, float yScale) {
        // Each float scale becomes a fraction over 100, truncated to a short. For example, 1.5
        // becomes 150/100 and 0.333 becomes 33/100.
        super((short) (xScale * 100),
                (short) 100,
                (short) (yScale * 100),
                (short) 100);
    }

    @Override
    public int getType() {
        return 1042;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.scaleViewport(xNumerator, xDenominator, yNumerator, yDenominator);
        super.render(renderer, metafile, recordNumber);
    }
}

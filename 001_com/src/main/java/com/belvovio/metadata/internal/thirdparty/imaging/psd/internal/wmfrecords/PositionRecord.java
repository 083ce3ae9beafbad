/*
 * A point record whose render calls canvas.lineTo with its stored position, then the inherited
 * render. The (x, y) constructor builds one directly, while the empty constructor passes nothing
 * to PointBlock.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.PointBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

public final class PositionRecord extends PointBlock {
    public PositionRecord() {
    }

    public PositionRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int size() {
        return 531;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        canvas.lineTo(this.position.x, this.position.y);
        super.render(canvas, state, color);
    }
}

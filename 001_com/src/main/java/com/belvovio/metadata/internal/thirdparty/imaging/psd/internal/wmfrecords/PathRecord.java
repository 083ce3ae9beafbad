/*
 * Wraps a PathData read from the record body. parse builds it from all size bytes, bodyLength and
 * write delegate to it, and render passes it to the canvas before the inherited render.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.paths.PathData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.BaseBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

import java.io.IOException;

public final class PathRecord extends BaseBlock {
    PathData path;

    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        // Each parse replaces any earlier path with a fresh PathData.
        this.path = new PathData();
        this.path.read(data, offset, size);
    }

    @Override
    public int size() {
        return 2610;
    }

    @Override
    public int bodyLength() {
        // path is set only by parse, so bodyLength and write need a parse first or they throw
        // NullPointerException.
        return path.getLength();
    }

    @Override
    public int write(byte[] data, int offset) {
        return path.write(data, offset);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        canvas.renderPath(state, path, 2, 0.0F, 0.0F);
        super.render(canvas, state, color);
    }
}

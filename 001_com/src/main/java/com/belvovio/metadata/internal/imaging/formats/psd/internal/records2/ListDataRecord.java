/*
 * Wraps one ListData object. parse builds it from the buffer, bodyLength and write delegate to it,
 * and render registers it with the canvas as an object. Both length and write need listData, which
 * comes from the constructor or from parse.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objects.ListData;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;

import java.io.IOException;

public final class ListDataRecord extends BaseBlock {

    ListData listData;

    public ListDataRecord() {
    }

    /**
     * Creates new instance of ListDataRecord object.
     * @param listData ListData object to initialize.
     */
    public ListDataRecord(ListData listData) {
        this.listData = listData;
    }

    @Override
    public void parse(byte[] data, int offset, int bytesLeft) throws PsdException, IOException {

        this.listData = new ListData();
        offset += this.listData.read(data, offset);
    }

    @Override
    public int size() {
        return 1791;
    }

    @Override
    public int bodyLength() {
        // Needs listData to be set first, either by the one-argument constructor or by parse.
        return this.listData.getSize();
    }

    @Override
    public int write(byte[] buf, int offset) {
        return this.listData.write(buf, offset);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        // The cast passes the ListData to addObject as a plain Object.
        canvas.addObject((Object) this.listData);
        super.render(canvas, rstate, pass);
    }
}

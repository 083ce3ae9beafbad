/*
 * Fills a region stored on the canvas with a brush chosen by the record. The four-byte body holds
 * two shorts, mode then pattern index, in the same order for parse and write. render needs the
 * canvas to already hold a region at that index.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.BaseBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.regions.Region;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

import java.io.IOException;

public final class MetafileFillRecord extends BaseBlock {
    short patternIndex;
    short mode;

    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        this.mode = BigEndianCodec.readShort(data, offset);
        offset += 2;

        this.patternIndex = BigEndianCodec.readShort(data, offset);
        offset += 2;
    }

    @Override
    public int size() {
        return 552;
    }

    @Override
    public int bodyLength() {
        return 4;
    }

    @Override
    public int write(byte[] data, int offset) {
        BigEndianCodec.writeShort(data, offset, this.mode);
        offset += 2;

        BigEndianCodec.writeShort(data, offset, this.patternIndex);
        offset += 2;
        return offset;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        Region image = canvas.getRegion(patternIndex);
        // A missing region fails the whole render with PsdException instead of skipping the
        // record.
        if (image == null) throw new PsdException("MetafileImage broken.");

        // The brush change is bracketed by saveBrush and restoreBrush around the single fill.
        canvas.saveBrush();
        canvas.selectBrush(mode);
        canvas.fillShape(image);
        canvas.restoreBrush(-1);
        super.render(canvas, state, color);
    }
}

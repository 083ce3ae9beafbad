/*
 * Feeds bytes from one or more name-wrapped sources into a decoder. A single source is passed in
 * bulk. Several sources are interleaved one byte each per step, so with one source per component,
 * source i supplies component i of every pixel.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.lang.MathHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.lang.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsNameWrapper;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.system.collections.Generic.IndexedList;

public class ListDataSource extends DataSourceBase<PsNameWrapper> {

    public ListDataSource(boolean flag, Object[] dataSources, PixelDecoder decoder) {
        super(PsNameWrapper.class, flag, dataSources, decoder);
        // An empty list is rejected, because decodeList always reads the first source.
        if (dataSources.length == 0)
            throw new NotSupportedException();
    }

    @Override
    public int decode(int count) {
        return decodeList(SystemArray.asList(super.getItems()), super.getDecoder(), count);
    }

    public static int decodeList(IndexedList<PsNameWrapper> dataSources, PixelDecoder pixelData, int byteCount) {
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }
        if (pixelData == null || pixelData.getPixelBuffer() == null) {
            throw new ArgumentNullException("pixelData");
        }
        PsNameWrapper head = dataSources.get_Item(0);

        if (dataSources.size() == 1) {
            // With one source, up to byteCount bytes, capped by its row count, are fed from the
            // start of its data, and the input length is returned.
            return pixelData.feedBytes(head.getStream().getData(), MathHelper.min(byteCount, head.getRowCount()));
        }
        int maxOffset = dataSources.size();

        // Steps are limited by the first source's row count and by how many whole pixels fit in
        // byteCount. For example, 3 sources, 3 components, byteCount 30 and 100 rows give 10 steps
        // and 30 bytes fed.
        int steps = MathHelper.min(head.getRowCount(), byteCount / pixelData.getComponentCount());
        int count = 0;

        // Interleave one byte from each source per step
        for (int step = 0; step < steps; step++) {
            for (int i = 0; i < maxOffset; i++) {
                count += pixelData.feedByte(dataSources.get_Item(i).getByteAt(step));
            }
        }

        return count;
    }

}

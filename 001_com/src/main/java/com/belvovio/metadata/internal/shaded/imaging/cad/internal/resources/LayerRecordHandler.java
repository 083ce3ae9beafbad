/*
 * Recognises a layer information block by a fixed 32-bit value paired with either of two accepted
 * ids, and decodes it into a LayerInfo holding LayerRecord entries. read takes two lengths and
 * then calls readLayer until the stream passes the end of the layer region, padding after each
 * record. readLayer calls readChannel for each channel, the optional mask and the blend data. All
 * three share one stream position, so every step relies on the one before it consuming exactly its
 * own bytes.
 */
package com.belvovio.metadata.internal.shaded.imaging.cad.internal.resources;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.ChannelData;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.psd.LayerInfo;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.psd.LayerRecord;
import com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public final class LayerRecordHandler implements ResourceHandler {
    @Override
    public final boolean canRead(StreamContainer container, int resourceId) {
        boolean canRead = false;
        byte[] buffer = new byte[8];
        if (container.read(buffer) == 8) {
            int sig = ByteConverter.readInt32(buffer, 0);
            int id = ByteConverter.readInt32(buffer, 4);
            canRead = (sig == 943868237) && (1178954084 == id || 1180199268 == id);
        }
        return canRead;
    }

    @Override
    public final ImageResource read(StreamContainer container, int resourceId) {
        container.seek(8, 0);
        int layerInfoLength = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int layersLength = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        // The layer region is measured from here, after both length fields, so it ends at
        // layersStart + layersLength.
        long layersStart = container.getPosition();

        int length = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        List<LayerRecord> layerList = new List<>();
        // A layersLength of zero reads no records, because the 4-byte field just read already
        // moved the position past the region end.
        while (container.getPosition() < layersLength + layersStart) {
            LayerRecord rec = readLayer(container);
            layerList.addItem(rec);
            // records are padded to a multiple of 4 bytes
            int mod = rec.getLength() % 4;
            // A record length of 37 gives mod 1 and skips 3 bytes; a length of 40 skips none.
            int pad = (mod != 0) ? (4 - mod) : 0;
            container.seek(container.getPosition() + pad, 0);
        }
        return new LayerInfo(layerInfoLength, length, layerList.toArray(new LayerRecord[0]));
    }

    private static LayerRecord readLayer(StreamContainer container) {
        // Eight bytes are read and discarded before the name.
        ByteConverter.readInt64(PsdIoHelper.readBytes(container, 8), 0);

        // Layer Name
        String name = PsdIoHelper.readPascalString(container);
        // Masking with 255 reads the byte as unsigned, so 0xFF gives 255 and not -1.
        int opacity = (PsdIoHelper.readBytes(container, 1)[0] & 255);

        ByteConverter.readInt64(PsdIoHelper.readBytes(container, 8), 0);
        int bounds1 = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int bounds0 = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int bounds3 = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int bounds2 = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        // The values are read in the order bounds1, bounds0, bounds3, bounds2, so reading 10, 20,
        // 110, 220 gives Rectangle(20, 10, 200, 100).
        Rectangle bounds = new Rectangle(bounds0, bounds1, bounds2 - bounds0, bounds3 - bounds1);
        int channelsLength = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int extraTotalLength = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        List<ChannelData> channelList = new List<>();

        // An int flag comes before each channel: 1 means another channel follows, and any other
        // value ends the list. Each channel's type is its index: 0, 1, 2 and so on.
        for (boolean hasNext = (ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0) == 1); hasNext; hasNext = (ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0) == 1)) {
            channelList.addItem(readChannel(container, (short) channelList.size()));
        }

        // skip the unused channel slots
        PsdIoHelper.readBytes(container, extraTotalLength * 4 - channelList.size() * 4);
        ChannelData layerMask = null;
        // A mask is read only when this flag is exactly 1; otherwise layerMask stays null.
        boolean hasLayerMask = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0) == 1;
        if (hasLayerMask) {
            layerMask = readChannel(container, (short) 0);
        }

        int flags = (PsdIoHelper.readBytes(container, 1)[0] & 255);
        int layerTop = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int layerLeft = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int layerBottom = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        int layerRight = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        // The values are read as top, left, bottom, right, so 5, 10, 45, 70 gives Rectangle(10, 5,
        // 60, 40).
        Rectangle layerRect = new Rectangle(layerLeft, layerTop, layerRight - layerLeft, layerBottom - layerTop);
        // The blend channel is always read and always gets type 0.
        ChannelData channelBlend = readChannel(container, (short) 0);
        return new LayerRecord(name, bounds.Clone(), channelsLength, extraTotalLength, channelList.toArray(new ChannelData[0]), layerMask, layerRect.Clone(), channelBlend);
    }

    private static ChannelData readChannel(StreamContainer container, short type) {
        long dataLength = ByteConverter.readInt64(PsdIoHelper.readBytes(container, 8), 0);
        short pixelEncoding = ByteConverter.readInt16(PsdIoHelper.readBytes(container, 2), 0);
        // dataLength includes the 2-byte encoding field, so a value of 102 leaves 100 bytes of
        // channel data.
        byte[] data = PsdIoHelper.readBytes(container, dataLength - 2);
        ChannelData channel = new ChannelData();
        channel.setType(type);
        channel.setLength((int) dataLength);
        channel.setCompression(pixelEncoding);
        channel.setData(data);
        return channel;
    }


}

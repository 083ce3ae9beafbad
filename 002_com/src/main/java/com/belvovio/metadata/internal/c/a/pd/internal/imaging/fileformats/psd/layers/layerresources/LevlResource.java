/*
 * Holds the bytes of a levels adjustment resource and hands out LevelChannel objects for its
 * fixed-size 10-byte channel records. A new empty resource is a 632-byte array: a version short at
 * 0, 29 records from byte 2 to 292, an 8-byte block at 292 that starts with the Latin1 text Lvls,
 * and 33 more records from 300 to 630. getChannel copies a record into a new LevelChannel and
 * caches it in two dictionaries. It also registers a listener so that each edit of the channel is
 * copied back into the shared array through onChannelChanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ChannelEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;

public class LevlResource extends AdjustmentLayerResource {
    public static final int TYPE_TOOL_KEY = 1818588780;

    public LevlResource(byte[] data) {
        setData(data);
    }

    public  LevlResource() {
        // The size fits the layout: 2 + 29*10 + 8 + 33*10 = 630, which leaves the last two bytes
        // zero.
        setData(new byte[632]);
        // Both steps write into the array allocated just above, into separate ranges: 0..292 here
        // and 292..630 in initLvlsData.
        initHeader();
        initLvlsData();
    }

    public final short getVersion() {
        return IntegerBytes.toShort(getData(), 0);
    }

    private void setVersion(short value) {
        BinaryWriters.int16Writer.write(value, getData(), 0);
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        int length = 0;
        // A null array gives a length of 0, and BlockSizer.padToEven rounds an odd length up to
        // even.
        if (getData() != null) {
            length += getData().length;
        }
        return BlockSizer.padToEven(length);
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    private Dictionary<Integer, LevelChannel> channelsByIndex = new Dictionary<>();

    private Dictionary<LevelChannel, Integer> indexByChannel = new Dictionary<>();

    public final LevelChannel getChannel(int index) {
        // The cached channel is returned, so repeated calls share one LevelChannel and one
        // listener.
        if (channelsByIndex.containsKey(index) && channelsByIndex.get_Item(index) != null) {
            return channelsByIndex.get_Item(index);
        }
        // The channel gets a copy of the record, not the shared array, so only the listener below
        // carries its edits back.
        LevelChannel channel = new LevelChannel(getChannelRecord(index));
        channel.changed.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChannelEventArgs args) {
                onChannelChanged(sender, args);
            }
        });
        channelsByIndex.addItem(index, channel);
        // This reverse map lets onChannelChanged find the record index from the sender.
        indexByChannel.addItem(channel, index);
        return channel;
    }

    private void initHeader() {
        setVersion((short) 2);
        fillChannelRecords(2, 29);
    }

    private void initLvlsData() {
        // 292 = 2 + 29*10, the end of the first record group.
        int offset = 292;
        byte[] lvlsSign = EncodingFactory.getEncoding("Latin1").getBytes("Lvls");
        byte[] uintOne = IntegerBytes.toBytes((short) 3);
        byte[] uintTwo = IntegerBytes.toBytes((short) 62);

        byte[] data = getData();
        System.arraycopy(lvlsSign, 0, data, offset, lvlsSign.length);
        System.arraycopy(uintOne, 0, data, offset + lvlsSign.length, uintOne.length);
        System.arraycopy(uintTwo, 0, data, offset + lvlsSign.length + uintOne.length, uintTwo.length);

        // The second group starts at 292 + 4 + 2 + 2 = 300, the same offset recordOffset gives for
        // index 29.
        fillChannelRecords(offset + lvlsSign.length + uintOne.length + uintTwo.length, 33);
    }

    private void fillChannelRecords(int offset, int count) {
        // The same 10-byte default pattern is copied into every record slot.
        byte[] channel = {0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 100};
        byte[] data = getData();
        for (int i = 0; i < count; i++) {
            System.arraycopy(channel, 0, data, offset + i * 10, channel.length);
        }
    }

    private byte[] getChannelRecord(int index) {
        byte[] channel = new byte[10];
        // System.arraycopy throws IndexOutOfBoundsException if the 10 bytes would run past the
        // array; for example, index 62 in a 632-byte array starts at 630.
        System.arraycopy(getData(), recordOffset(index), channel, 0, 10);
        return channel;
    }

    private void setChannelRecord(byte[] channelData, int index) {
        System.arraycopy(channelData, 0, getData(), recordOffset(index), 10);
    }

    /**
     * Index 0 maps to 2, index 28 to 282, and index 61 to 2 + 610 + 8 = 620.
     */
    private static int recordOffset(int index) {
        // Records from index 29 on follow the 8-byte block at 292, so they start at byte 300.
        return 2 + index * 10 + (index >= 29 ? 8 : 0);
    }

    private void onChannelChanged(Object sender, ChannelEventArgs e) {
        LevelChannel channel = (LevelChannel) sender;
        // This works only for a sender created by getChannel, because only those channels have an
        // entry in indexByChannel.
        int index = indexByChannel.get_Item(channel);
        setChannelRecord(channel.getData(), index);
    }
}

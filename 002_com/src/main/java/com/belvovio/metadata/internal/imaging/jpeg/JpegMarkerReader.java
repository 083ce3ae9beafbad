/*
 * Reads a JPEG stream through a 4096-byte buffer refilled from a StreamSource on demand, offering
 * byte reads, big-endian short reads and marker scanning. A marker found ahead of time is held in
 * pendingMarker and handed out first by readMarker. readRestartMarker uses it together with
 * expectedRestart, which cycles through 0 to 7, to match restart markers and resynchronise when
 * they arrive out of sequence. bufferPos and bufferRemaining mark the unread window of bufferData.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.common.StreamSource;
import com.belvovio.metadata.internal.imaging.core.engine.internal.markers.JpegMarkerType;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.EnumNames;

public class JpegMarkerReader {

    private final StreamSource source;
    private int bufferPos;
    private int bufferRemaining;
    private byte[] bufferData;
    private byte[] buffer;

    private int pendingMarker;
    private int expectedRestart;
    private int skippedBytes;
    private byte padA;
    private byte padB;

    public JpegMarkerReader(StreamSource source)
    {
        this.source = source;
        padA = 0x00;
        padB = 0x00;
        buffer = new byte[4096];
    }

    public int getPendingMarker()
    {
        return pendingMarker;
    }
    public void setPendingMarker(int value)
    {
        pendingMarker = value;
    }

    public void resetRestartCount()
    {
        expectedRestart = 0;
    }

    public void skipBytes(int count)
    {
        skippedBytes += count;
    }

    /**
     * Discards bytes, refilling as needed; with 10 bytes buffered, skipping 15 refills once and
     * starts the new buffer at position 5. At end of stream the remainder is dropped silently.
     */
    public void skipInput(int amount)
    {
        if (amount > 0)
        {
            while (amount > bufferRemaining)
            {
                amount -= bufferRemaining;
                if (fillBuffer() == false)
                {
                    return;
                }
            }
        }
        bufferPos = bufferPos + amount;
        bufferRemaining -= amount;
    }

    public boolean hasData()
    {
        return bufferRemaining != 0 || fillBuffer();
    }

    /**
     * Replaces the whole window from position 0, so any unread bytes would be lost; hasData and
     * skipInput call it only once none remain.
     */
    public boolean fillBuffer()
    {
        int count = source.read(buffer, 0, 4096);
        if (count > 0)
        {
            setBuffer(buffer, count);
            return true;
        }
        bufferRemaining = 0;
        return false;
    }

    private void setBuffer(byte[] data, int remaining)
    {
        bufferData = data;
        bufferRemaining = remaining;
        bufferPos = 0;
    }

    /**
     * Big-endian, so bytes 0x01 0x02 give 258. If the stream ends after the first byte, it returns
     * false with only the shifted high byte in value[0].
     */
    public boolean readUnsignedShort(int[] value)
    {
        if (hasData() == false)
        {
            value[0] = 0;
            return false;
        }
        bufferRemaining -= 1;
        value[0] = (bufferData[bufferPos] & 0xFF) << 8;
        bufferPos++;
        if (hasData() == false)
        {
            return false;
        }
        bufferRemaining -= 1;
        value[0] += bufferData[bufferPos] & 0xFF;
        bufferPos++;
        return true;
    }

    public boolean readUnsignedByte(int[] amount)
    {
        if (hasData() == false)
        {
            amount[0] = 0;
            return false;
        }
        bufferRemaining -= 1;
        amount[0] = bufferData[bufferPos] & 0xFF;
        bufferPos++;
        return true;
    }

    /**
     * Copies at most what is already buffered, without refilling, into the start of the target, so
     * the count returned can be smaller than requested, including zero.
     */
    public int readBytes(byte[] buffer, int to)
    {
        int bytesToRead = to;
        if (bytesToRead > bufferRemaining)
        {
            bytesToRead = bufferRemaining;
        }
        System.arraycopy(bufferData, bufferPos, buffer, 0, bytesToRead);
        bufferPos += bytesToRead;
        bufferRemaining -= bytesToRead;
        return bytesToRead;
    }

    /**
     * Returns 0xD9 when no data is left, and 1 when the stream ends mid-search or the code is not
     * a JpegMarkerType value. The result is a signed byte, so codes from 0x80 up come back
     * negative and callers must mask with 0xFF.
     */
    public byte readMarker()
    {
        if (pendingMarker != 0)
        {
            byte result = (byte)pendingMarker;
            pendingMarker = 0;
            return result;
        }
        if (hasData() == false)
        {
            return (byte)0xD9;
        }
        int value = 0;
        // 0xFF followed by 0x00 is a stuffed data byte, so keep searching
        do
        {
            int[] buffer = new int[] { value };
            boolean failed = !readUnsignedByte(buffer);
            value = buffer[0];
            if (failed)
            {
                return 1;
            }
            // Skips data bytes up to the next 0xFF, then the inner loop below skips any run of
            // 0xFF fill bytes before the code is examined.
            while (value != 255)
            {
                buffer[0] = value;
                failed = !readUnsignedByte(buffer);
                value = buffer[0];
                if (failed)
                {
                    return 1;
                }
            }
            do
            {
                buffer[0] = value;
                failed = !readUnsignedByte(buffer);
                value = buffer[0];
                if (failed)
                {
                    return 1;
                }
            } while (value == 255);
        } while (value == 0);
        if (!EnumNames.isDefined(NumberUtil.typeOf(JpegMarkerType.class), NumberUtil.box((byte) value)))
        {
            return 1;
        }
        else
        {
            return (byte) value;
        }
    }

    public void close()
    {
        source.close();
        bufferRemaining = 0;
        bufferPos = 0;
        setBuffer(null, 0);
    }

    /**
     * Returns false only when the stream ends while looking for a marker. expectedRestart advances
     * whenever it returns true, whether or not a marker was consumed, wrapping from 7 to 0.
     */
    public boolean readRestartMarker()
    {
        if (pendingMarker == 0)
        {
            if (findNextMarker() == false)
            {
                return false;
            }
        }
        if (pendingMarker == 0xD0 + expectedRestart)
        {
            pendingMarker = 0;
        }
        else
        {
            if (checkRestartSequence(expectedRestart) == false)
            {
                return false;
            }
        }
        expectedRestart = expectedRestart + 1 & 7;
        return true;
    }

    /**
     * Leaves the read position just after the marker and stores its code in pendingMarker;
     * skippedBytes counts the bytes passed over, stuffed pairs as two, and is cleared once a
     * marker is found.
     */
    private boolean findNextMarker()
    {
        int value = 0;
        while (true)
        {
            int[] buffer = new int[] { value };
            boolean failed = !readUnsignedByte(buffer);
            value = buffer[0];
            if (failed)
            {
                return false;
            }
            while (value != 255) {
                skippedBytes++;
                buffer[0] = value;
                failed = !readUnsignedByte(buffer);
                value = buffer[0];
                if (failed) {
                    return false;
                }
            }
            do
            {
                buffer[0] = value;
                failed = !readUnsignedByte(buffer);
                value = buffer[0];
                if (failed) {
                    return false;
                }
            } while (value == 255);
            if (value == 0)
            {
                // stuffed 0xFF 0x00 pair
                skippedBytes += 2;
            }
            else
            {
                break;
            }
        }
        if (skippedBytes != 0)
        {
            skippedBytes = 0;
        }
        pendingMarker = value;
        return true;
    }

    /**
     * With expectedRestart 0: D1 or D2 stay pending; D6, D7 and any code below 0xC0 make it scan
     * on to the next marker; D3 to D5 are discarded; other codes stay pending. A D2 left pending
     * is met again at expected 1, left pending again, and consumed at expected 2.
     */
    private boolean checkRestartSequence(int expectedRestart)
    {
        int marker = pendingMarker;
        while (true)
        {
            // 1: discard the marker, 2: skip to the next marker, 3: leave the marker pending
            int action;
            if (marker < 0xC0)
            {
                action = 2;
            }
            else if (marker >= 0xD0 && marker <= 0xD7)
            {
                if (marker == 0xD0 + (expectedRestart + 1 & 7) || marker == 0xD0 + (expectedRestart + 2 & 7))
                {
                    action = 3;
                }
                else if (marker == 0xD0 + (expectedRestart - 1 & 7) || marker == 0xD0 + (expectedRestart - 2 & 7))
                {
                    action = 2;
                }
                else
                {
                    action = 1;
                }
            }
            else
            {
                action = 3;
            }
            switch (action)
            {
                case 1:
                    pendingMarker = 0;
                    return true;
                case 2:
                    if (findNextMarker() == false)
                    {
                        return false;
                    }
                    marker = pendingMarker;
                    break;
                case 3:
                    return true;
                default:
                    break;
            }
        }
    }
}

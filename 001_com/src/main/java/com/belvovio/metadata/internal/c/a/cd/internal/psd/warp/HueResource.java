package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.errors.ArgumentException2;

/**
 * Hue2 resource data. This resource stores six hue settings.
 */
public class HueResource extends ImageResource
{
    private short start;
    private short end;
    private short mid;
    private short altStart;
    private short altEnd;
    private short altMid;

    private short version;
    private boolean useAlt;
    private HueSetting[] hues;

    /**
     * The type id for Hue Resources.
     *
     */
    public static final int HUE_RESOURCE_TYPE = 0x68756532; // 'hue2'

    /**
     * Initializes a new instance of the {@link HueResource} class and sets
     * {@link #getVersion()} to 2 and {@link #isAlt()} to false.
     *
     */
    public HueResource()
    {
        // 100 bytes hold the version, alt flag and six shorts (16 bytes) plus six 14-byte hue
        // settings (84 bytes), the same size the other constructor requires.
        byte[] hueBuffer = new byte[100];
        setData(hueBuffer);
        version = 2;
        useAlt = false;

        // One entry per hue range, in the fixed order Reds, Yellows, Greens, Cyans, Blues,
        // Magentas. Values past 255 let a range run on past 255: Reds begins at 315 and 345 and
        // ends at 15 and 45, and Magentas runs from 255 to 345.
        hues = new HueSetting[]
                {
                        new HueSetting() { {setBeginRamp((short)(255 + 60)); setBeginSustain((short)(255 + 90)); setEndSustain((short)(15)); setEndRamp((short)(45));    } }, //Reds
                        new HueSetting() { {setBeginRamp((short)(15));       setBeginSustain((short)(45));       setEndSustain((short)(75)); setEndRamp((short)(105));   } }, //Yellows
                        new HueSetting() { {setBeginRamp((short)(75));       setBeginSustain((short)(105));      setEndSustain((short)(135)); setEndRamp((short)(165));  } }, //Greens
                        new HueSetting() { {setBeginRamp((short)(135));      setBeginSustain((short)(165));      setEndSustain((short)(195)); setEndRamp((short)(225));  } }, //Cyans
                        new HueSetting() { {setBeginRamp((short)(195));      setBeginSustain((short)(225));      setEndSustain((short)(255)); setEndRamp((short)(255 + 30));} }, //Blues
                        new HueSetting() { {setBeginRamp((short)(255));      setBeginSustain((short)(255 + 30));  setEndSustain((short)(255 + 60)); setEndRamp((short)(255 + 90));  } }, //Magentas
                };

    }

    /**
     * Initializes a new instance of the {@link HueResource} class.
     *
     * @param data The Hue resource data.
     * @exception ArgumentException2
     *                   Argument has wrong size.
     */
    public HueResource(byte[] data)
    {
        // The layout is fixed, so any other length is rejected before any field is read.
        if (data.length != 100)
        {
            throw new ArgumentException2("Invalid Hue2 Resource data");
        }

        version = ByteConverter.readInt16(data, 0);
        useAlt = NumericConverter.toBoolean(Short.valueOf(ByteConverter.readInt16(data, 2)));

        // In the stored layout the alt values come before the normal ones.
        altStart = ByteConverter.readInt16(data, 4);
        altEnd = ByteConverter.readInt16(data, 6);
        altMid = ByteConverter.readInt16(data, 8);

        start = ByteConverter.readInt16(data, 10);
        end = ByteConverter.readInt16(data, 12);
        mid = ByteConverter.readInt16(data, 14);

        // Each setting is copied out of its own 14-byte slice starting at offset 16: setting i
        // starts at 16 + 14 * i, so the last one covers bytes 86 to 99.
        hues = new HueSetting[6];
        for (int i = 0; i < hues.length; i++)
        {
            byte[] hueBuffer = new byte[14];
            System.arraycopy(data, 16 + i * hueBuffer.length, hueBuffer, 0, hueBuffer.length);
            hues[i] = new HueSetting(hueBuffer);
        }
    }

    /**
     * Gets the version.
     *
     */
    public final short getVersion()
    {
        return version;
    }

    /**
     * Gets a value indicating whether the resource is in <b>alt</b> mode.
     *
     * true if it is in alt mode; otherwise, false.
     */
    public final boolean isAlt()
    {
        return useAlt;
    }

    /**
     * Sets a value indicating whether the resource is in <b>alt</b> mode.
     *
     */
    public final void setAlt(boolean value)
    {
        useAlt = value;
    }

    /**
     * Gets the start.
     *
     */
    public final short getStart()
    {
        // The alt flag picks which of the two value sets the start, end and mid accessors read and
        // write. The other set is kept and still written out.
        return useAlt ? altStart : start;
    }

    /**
     * Sets the start.
     *
     */
    public final void setStart(short value)
    {
        if (useAlt)
        {
            altStart = value;
        }
        else
        {
            start = value;
        }
    }

    /**
     * Gets the end.
     *
     */
    public final short getEnd()
    {
        return useAlt ? altEnd : end;
    }

    /**
     * Sets the end.
     *
     */
    public final void setEnd(short value)
    {
        if (useAlt)
        {
            altEnd = value;
        }
        else
        {
            end = value;
        }
    }

    /**
     * Gets the mid.
     *
     */
    public final short getMid()
    {
        return useAlt ? altMid : mid;
    }

    /**
     * Sets the mid.
     *
     */
    public final void setMid(short value)
    {
        if (useAlt)
        {
            altMid = value;
        }
        else
        {
            mid = value;
        }
    }

    /**
     * Gets the hue settings.
     *
     */
    public final HueSetting[] getHues()
    {
        return hues;
    }

    /**
     * Gets type identifier.
     *
     */
    @Override
    public int getTypeId()
    {
        return HUE_RESOURCE_TYPE;
    }

    /**
     * Gets size of data in bytes.
     *
     */
    @Override
    public int getDataSize()
    {
        // The 100-byte payload is reported at its padded size, to match the padding writeTo adds
        // after the data.
        return PaddingHelper.getPaddedSize(100);
    }

    /**
     * Gets the block count.
     *
     */
    @Override
    public int getBlockCount()
    {
        return 5;
    }

    /**
     * Writes the data to the specified stream.
     *
     * @param stream
     *            The stream.
     */
    @Override
    public void writeTo(StreamContainer stream, int address)
    {
        writeHeader(stream);

        // The position is taken after the header, so the padding is worked out from where the
        // payload begins.
        long position = stream.getPosition();
        stream.write(ByteConverter.getBytes(version));

        short altFlag = NumericConverter.toInt16(Boolean.valueOf(useAlt));
        // The flag is written as two bytes, with the flag value first and a zero byte second.
        stream.write(new byte[] { (byte)altFlag, 0 });

        // The fields are written in the same order the byte constructor reads them: alt set first,
        // then the normal set.
        stream.write(ByteConverter.getBytes(altStart));
        stream.write(ByteConverter.getBytes(altEnd));
        stream.write(ByteConverter.getBytes(altMid));
        stream.write(ByteConverter.getBytes(start));
        stream.write(ByteConverter.getBytes(end));
        stream.write(ByteConverter.getBytes(mid));

        // The hue settings follow the 16-byte header in array order.
        for (HueSetting hue : getHues())
        {
            hue.write(stream);
        }

        // Pads the payload out from the saved position to the size getDataSize reports.
        PaddingHelper.writePadding(stream, position);
    }
}

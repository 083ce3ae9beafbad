/*
 * Holds the settings of a gradient layer resource and serializes them as one block under the
 * signature and key returned below. The constructor fills in defaults: a two-stop color ramp, two
 * transparency stops, the name "Custom", and minimum and maximum colors. The setters then replace
 * individual fields. getLength predicts the block size by adding the width of every field that
 * writeTo emits, in the same order, so the two have to change together. writeTo writes the header,
 * then the body, and lets BlockAlignment.finish close the block relative to where the body began.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.engine.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.ModuleContext;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.fillsettings.FillSetting;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.fillsettings.GradientFill;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.rawcolor.RawColor;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.alignment.BlockAlignment;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.fillsettingsdefaults.FillSettingsFactory;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.fillsettingsdefaults.FillSettingsLists;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.Report;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;

import java.util.List;

public class GradientSettings extends LayerResource {
    /**
     * Format word written first in the body; setFormat keeps it within 16 bits and writeTo casts
     * it to short.
     */
    private int format = 6;
    /**
     * Each color stop serializes to 20 bytes: location, a second 32-bit field, color space, four
     * 16-bit channels and a zero word.
     */
    private ModuleContext[] colorStops;
    /**
     * Each transparency stop serializes to 10 bytes: location, a second 32-bit field and a 16-bit
     * opacity.
     */
    private FillSetting[] transparencyStops;
    private boolean reverse = false;

    public final void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    private boolean dither = false;

    public final void setDither(boolean dither) {
        this.dither = dither;
    }

    private String name;

    public final void setName(String value) {
        this.name = value;
    }

    private short form = 2;

    public final void setForm(short value) {
        this.form = value;
    }

    private short sampleCount = 4096;

    public final void setSampleCount(short value) {
        this.sampleCount = value;
    }

    /**
     * Written as-is; setBitDepth can change it only while it is 0.
     */
    private short bitDepth = 32;
    private int gradientType = 1;

    public final void setGradientType(int value) {
        this.gradientType = value;
    }

    /**
     * The constructor replaces this with the result of Report.limit, and writeTo writes it as a
     * 32-bit field.
     */
    private int maxValue;

    public final void setMaxValue(int value) {
        this.maxValue = value;
    }

    private short shift = 0;

    public final void setShift(short value) {
        this.shift = value;
    }

    private short orientation = 1;

    public final void setOrientation(short value) {
        this.orientation = value;
    }

    private int resolution = 2048;

    public final void setResolution(int value) {
        this.resolution = value;
    }

    private short channelMode = 3;

    public final void setChannelMode(short value) {
        this.channelMode = value;
    }

    /**
     * Stores the caller's array itself, so later changes to its elements show up in the next
     * writeTo.
     */
    public final void setColorStops(ModuleContext[] value) {
        this.colorStops = value;
    }

    public final void setTransparencyStops(FillSetting[] value) {
        this.transparencyStops = value;
    }

    private RawColor minColor;

    /**
     * Returns the live RawColor, so callers edit the very channels that writeTo emits for the
     * minimum color.
     */
    public final RawColor getMinColor() {
        return minColor;
    }

    private RawColor maxColor;

    public final RawColor getMaxColor() {
        return maxColor;
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getKey() {
        return 1735550061; // 'grdm'
    }

    @Override
    public int getLength() {
        // Fixed fields add 56 bytes beyond the name's encoded byte count, each color stop adds 20
        // and each transparency stop adds 10. With the two plus two default stops that gives 116
        // plus the name's byte count, before alignedSize adjusts it.
        int size = 0;
        size += 2; // format
        size += 1; // reverse
        size += 1; // dither
        size += (2 + CodePageEncoding.getUnicode().getByteCount(name) + 4); // name

        size += 2; // stops
        if (colorStops != null) {
            for (ModuleContext colorStop : colorStops) {
                size += 4; // locaton
                size += 4; // midpoint
                size += 2; // model
                size += 8;  // color data: 4 channels
                size += 2; // zero padding
            }
        }

        size += 2; // trans stops
        if (transparencyStops != null) {
            for (FillSetting stop : transparencyStops) {
                size += 4; // locatoin
                size += 4; // midpoint
                size += 2; // opacity
            }
        }

        size += 2; // form
        size += 2; // sampleCount
        size += 2; // bitDepth
        size += 2; // gradientType
        size += 4; // max
        size += 2; // shift
        size += 2; // orientation

        size += 4; // resolution
        size += 2; // channelMode

        size += 8; // minColor 4 short

        size += 8; // maxColor 4 short


        size += 2; // zero padding
        size += 2; // zero padding
        return BlockAlignment.alignedSize(size);
    }

    public int getFormat() {
        return format;
    }

    public GradientSettings() {
        // Initial maxValue comes from Report.limit called with Integer.MAX_VALUE; setMaxValue can
        // override it.
        maxValue = new Report().limit(Integer.MAX_VALUE);

        name = "Custom";

        // First stop sits at location 0; its channels are set in the order 1, 2, 3, 0, the same
        // order in which writeTo emits them.
        ModuleContext lfs1 = FillSettingsFactory.createDefaultLayerFill();
        lfs1.setLocation(0);
        lfs1.getColor().getChannels()[1].setValue(TypeUtils.toScaled(0, 9));
        lfs1.getColor().getChannels()[2].setValue(TypeUtils.toScaled(0, 9));
        lfs1.getColor().getChannels()[3].setValue(TypeUtils.toScaled(65535, 8));
        lfs1.getColor().getChannels()[0].setValue(TypeUtils.toScaled(0, 9));


        // Second stop keeps the factory's default location and differs from the first in which
        // channel gets the 65535-based value: channel 1 here, channel 3 in the first stop.
        ModuleContext lfs2 = FillSettingsFactory.createDefaultLayerFill();
        lfs2.getColor().getChannels()[1].setValue(TypeUtils.toScaled(65535, 8));
        lfs2.getColor().getChannels()[2].setValue(TypeUtils.toScaled(0, 9));
        lfs2.getColor().getChannels()[3].setValue(TypeUtils.toScaled(0, 9));
        lfs2.getColor().getChannels()[0].setValue(TypeUtils.toScaled(0, 9));

        // Stops are gathered in lists from FillSettingsLists and then copied into arrays, the form
        // that the setters and writeTo use.
        List<ModuleContext> layerStops = FillSettingsLists.createLayerFillList();
        layerStops.add(lfs1);
        layerStops.add(lfs2);

        colorStops = layerStops.toArray(new ModuleContext[0]);

        List<FillSetting> transpStops = FillSettingsLists.createFillSettingsList();
        // Only the first transparency stop has its angle set to 0; the second keeps every factory
        // default.
        GradientFill f1 = FillSettingsFactory.createDefaultSettings();
        f1.setAngle(0);
        transpStops.add(f1);
        transpStops.add(FillSettingsFactory.createDefaultSettings());

        transparencyStops = transpStops.toArray(new FillSetting[0]);
        // Minimum color has every channel scaled from 0. Maximum color has channels 1 to 3 scaled
        // from 32768 and channel 0 scaled from 0, all with the same second argument 9.
        minColor = new RawColor(PixelFormat.createDefault());
        minColor.getChannels()[1].setValue(TypeUtils.toScaled(0, 9));
        minColor.getChannels()[2].setValue(TypeUtils.toScaled(0, 9));
        minColor.getChannels()[3].setValue(TypeUtils.toScaled(0, 9));
        minColor.getChannels()[0].setValue(TypeUtils.toScaled(0, 9));

        maxColor = new RawColor(PixelFormat.createDefault());
        maxColor.getChannels()[1].setValue(TypeUtils.toScaled(32768, 9));
        maxColor.getChannels()[2].setValue(TypeUtils.toScaled(32768, 9));
        maxColor.getChannels()[3].setValue(TypeUtils.toScaled(32768, 9));
        maxColor.getChannels()[0].setValue(TypeUtils.toScaled(0, 9));
    }

    public final void setFormat(int value) {
        // Masks to the low 16 bits, so 0x10006 is stored as 6. writeTo then casts it to short,
        // where values above 0x7FFF turn negative but keep the same bit pattern.
        this.format = value & 0xffff;
    }

    @Override
    public void writeTo(RandomAccessStream stream, int position) {
        // Header goes first; startPosition is taken after it so BlockAlignment.finish measures
        // only the body.
        writeHeader(stream);
        long startPosition = stream.getPosition();
        // Field order from here on must match the additions in getLength exactly, or the predicted
        // length no longer agrees with the bytes written.
        stream.write(ArrayWriter.writeInt16((short) getFormat()));
        stream.write(ByteArrayConverter.booleanToBytes(reverse));
        stream.write(ByteArrayConverter.booleanToBytes(dither));

        // Appends a NUL character to name, so the terminator is part of the string handed to
        // writeUnicodeString.
        ByteUtils.writeUnicodeString(stream, StringFormatter.concat(new String[]{name, "\0"}));

        if (colorStops != null) {
            stream.write(ArrayWriter.writeInt16((short) colorStops.length));
            for (ModuleContext colorStop : colorStops) {
                stream.write(ArrayWriter.writeInt32(colorStop.getLocation()));
                // The second 32-bit field, counted as the midpoint in getLength, is filled from
                // getBlendMode.
                stream.write(ArrayWriter.writeInt32(colorStop.getBlendMode()));

                stream.write(ArrayWriter.writeInt16(colorStop.getColor().getColorSpace()));
                // Channels go out in the order 1, 2, 3, 0; masking with 0xffffL keeps only the low
                // 16 bits, so a channel value of 0x1FFFF is written as 0xFFFF.
                stream.write(ArrayWriter.writeUInt16((int) (colorStop.getColor().getChannels()[1].getValue() & 0xffffL)));
                stream.write(ArrayWriter.writeUInt16((int) (colorStop.getColor().getChannels()[2].getValue() & 0xffffL)));
                stream.write(ArrayWriter.writeUInt16((int) (colorStop.getColor().getChannels()[3].getValue() & 0xffffL)));
                stream.write(ArrayWriter.writeUInt16((int) (colorStop.getColor().getChannels()[0].getValue() & 0xffffL)));
                // Zero word ends each color stop and completes its 20 bytes.
                stream.write(ArrayWriter.writeInt16((short) 0));
            }
        }

        if (transparencyStops != null) {
            stream.write(ArrayWriter.writeInt16((short) transparencyStops.length));
            for (FillSetting stop : transparencyStops) {
                stream.write(ArrayWriter.writeInt32(stop.getLocation()));
                stream.write(ArrayWriter.writeInt32(stop.getBlendMode()));
                // Opacity is narrowed to 16 bits through TypeUtils.toShort.
                stream.write(ArrayWriter.writeInt16(TypeUtils.toShort(stop.getOpacity())));
            }
        }

        stream.write(ArrayWriter.writeInt16(form));
        stream.write(ArrayWriter.writeInt16(sampleCount));
        stream.write(ArrayWriter.writeInt16(bitDepth));
        stream.write(ArrayWriter.writeInt16((short) gradientType));
        stream.write(ArrayWriter.writeInt32(maxValue));
        stream.write(ArrayWriter.writeInt16(shift));
        stream.write(ArrayWriter.writeInt16(orientation));
        stream.write(ArrayWriter.writeInt32(resolution));
        stream.write(ArrayWriter.writeInt16(channelMode));

        // Minimum and then maximum color follow, each as four masked 16-bit channels in the same
        // 1, 2, 3, 0 order as the stops.
        stream.write(ArrayWriter.writeUInt16((int) (minColor.getChannels()[1].getValue() & 0xffffL)));
        stream.write(ArrayWriter.writeUInt16((int) (minColor.getChannels()[2].getValue() & 0xffffL)));
        stream.write(ArrayWriter.writeUInt16((int) (minColor.getChannels()[3].getValue() & 0xffffL)));
        stream.write(ArrayWriter.writeUInt16((int) (minColor.getChannels()[0].getValue() & 0xffffL)));

        stream.write(ArrayWriter.writeUInt16((int) (maxColor.getChannels()[1].getValue() & 0xffffL)));
        stream.write(ArrayWriter.writeUInt16((int) (maxColor.getChannels()[2].getValue() & 0xffffL)));
        stream.write(ArrayWriter.writeUInt16((int) (maxColor.getChannels()[3].getValue() & 0xffffL)));
        stream.write(ArrayWriter.writeUInt16((int) (maxColor.getChannels()[0].getValue() & 0xffffL)));


        // Two zero words close the body and match the last 4 bytes counted in getLength.
        stream.write(ArrayWriter.writeInt16((short) 0));
        stream.write(ArrayWriter.writeInt16((short) 0));

        BlockAlignment.finish(stream, startPosition);
    }

    public final void setBitDepth(short value) {
        // The new value is taken only when bitDepth is currently 0; any other current value leaves
        // the field unchanged.
        if (bitDepth == 0) {
            this.bitDepth = value;
        }
    }
}

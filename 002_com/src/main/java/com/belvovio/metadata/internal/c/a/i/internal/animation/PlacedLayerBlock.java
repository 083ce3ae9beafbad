/*
 * Writes a descriptor block tagged 'PtFl' that holds font family and style plus optional offset,
 * scale, alignment and link entries. Each setter calls updateSize, which rebuilds every descriptor
 * from the fields and caches the aligned total in dataSize. A descriptor is created only when its
 * field differs from the default (zero offset, 100 scale, aligned, linked) and is otherwise left
 * null. writeData writes only the non-null descriptors, preceded by a count from countSubBlocks,
 * so updateSize must run after every change and before writing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.layerEffects.ShadowOffset;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;

/// <summary>
/// Descriptor-based layer block ('PtFl') with offset, scale, alignment and link settings.
/// </summary>
public class PlacedLayerBlock extends PropertyBlock
{
    private String name;

    private ClassIdentifier key;


    private String fontFamily;
    private String fontStyle;

    private ClassDescriptor fontInfo;
    /**
     * This is what getDataSize returns. It is correct only because every setter ends with
     * updateSize.
     */
    private int dataSize;
    /**
     * Becomes a phase descriptor only when it is not empty.
     */
    private Point2 offset;
    /**
     * A percentage, where 100 means no scale descriptor.
     */
    private double scale;
    private boolean linked;
    /**
     * These are built by updateSize and read by writeData and countSubBlocks. A null descriptor is
     * left out of the size, the count and the output.
     */
    private ClassDescriptor phaseInfo;
    private DoubleProperty scaleInfo;
    private BooleanProperty linkedInfo;
    private boolean aligned;
    private BooleanProperty alignInfo;

    /**
     * With the defaults, fontInfo is the only descriptor, so the first size covers the fixed
     * parts, the key and the font record.
     */
    public PlacedLayerBlock(String fontFamily, String fontStyle)
    {
        this.offset = new Point2();
        this.scale = 100;
        this.linked = true;
        this.aligned = true;

        name = "\0";
        key = new ClassIdentifier("null");

        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;

        this.updateSize();
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D;
    }

    @Override
    public int getTag()
    {
        return 0x5074466C; // 'PtFl'
    }

    @Override
    public int getDataSize()
    {
        return dataSize;
    }

    public final String getFontFamily()
    {
        return this.fontFamily;
    }

    public final void setFontFamily(String value)
    {
        this.fontFamily = value;

        this.updateSize();
    }

    public final Point2 getOffset()
    {

        return this.offset;
    }

    public final void setOffset(Point2 value)
    {
        // The incoming point is passed to cloneTo with the existing offset, so the field keeps the
        // same object.
        value.cloneTo(this.offset);

        this.updateSize();
    }

    public final double getScale()
    {
        return this.scale;
    }

    public final void setScale(double value)
    {
        this.scale = value;

        this.updateSize();
    }

    public final void setLinked(boolean value)
    {
        this.linked = value;

        this.updateSize();
    }

    public final boolean isAligned()
    {
        return this.aligned;
    }

    public final String getFontStyle()
    {
        return this.fontStyle;
    }

    public final void setFontStyle(String value)
    {
        this.fontStyle = value;

        this.updateSize();
    }

    /**
     * Besides summing sizes, this replaces fontInfo on every call and nulls any optional
     * descriptor whose field is back at its default.
     */
    private void updateSize()
    {
        // The count starts from fixed bytes plus the size of the class key.
        int s = 10
                + this.key.getSize()
                + 4;

        //<editor-fold desc="font info">

        this.fontInfo = PsdColorDescriptors.createPatternRecord(this.fontFamily, this.fontStyle);

        s += this.fontInfo.getSize();

        //</editor-fold>

        //<editor-fold desc="Set shadow offset">

        if (!this.offset.isEmpty())
        {
            // A nonzero offset becomes a "phase" descriptor carrying its x and y.
            this.phaseInfo = ShadowOffset.buildDescriptor("phase", this.offset.getX(), this.offset.getY(), true);

            s += this.phaseInfo.getSize();
        }
        else
        {
            this.phaseInfo = null;
        }

        //</editor-fold>

        //<editor-fold desc="Set scale">

        if (MathHelper.abs(this.scale - 100) > 0.0001)
        {
            // This applies when the scale is more than 0.0001 from 100: 150 adds the descriptor,
            // while 100.00005 does not. An existing descriptor is reused with only its value
            // updated, so the unit is set once, on creation.
            if (this.scaleInfo == null)
            {
                this.scaleInfo = new DoubleProperty(new ClassIdentifier("Scl "));

                this.scaleInfo.setValue(this.scale);
                this.scaleInfo.setUnit(592474723); // '#Prc'
            }
            else
            {
                this.scaleInfo.setValue(this.scale);
            }

            s += this.scaleInfo.getSize();
        }
        else
        {
            this.scaleInfo = null;
        }

        //</editor-fold>

        if (!this.aligned)
        {
            // Created only to record false, since true is the default and is omitted.
            this.alignInfo = new BooleanProperty(new ClassIdentifier("Algn"));

            this.alignInfo.setValue(this.aligned);

            s += this.alignInfo.getSize();
        }
        else
        {
            this.alignInfo = null;
        }

        //<editor-fold desc="Set isLinked">

        if (!this.linked)
        {
            // The same pattern as alignInfo: the descriptor exists only when the block is not
            // linked.
            this.linkedInfo = new BooleanProperty(new ClassIdentifier("Lnkd"));

            this.linkedInfo.setValue(this.linked);

            s += this.linkedInfo.getSize();
        }
        else
        {
            this.linkedInfo = null;
        }

        //</editor-fold>

        this.dataSize = BoxCodec.alignedSize(s);
    }

    @Override
    public void writeData(OffsetStream g, int version)
    {
        this.writeHeader(g);

        // The position after the header is captured and handed to writeBlockLength once all
        // descriptors are written.
        long start = g.getPosition();

        g.write(BitConverter.getBytesInt32(16));

        ContainerUtil.writeUnicodeString(g, this.name);

        this.key.write(g);

        // This count must match the descriptors written below, in order: align, linked, phase,
        // scale, font. A nonzero offset with scale 150 gives 3.
        g.write(BitConverter.getBytesInt32(this.countSubBlocks()));

        //<editor-fold desc="Set isAligned">

        if (this.alignInfo != null)
        {
            this.alignInfo.write(g);
        }

        //</editor-fold>

        //<editor-fold desc="Set isLinked">

        if (this.linkedInfo != null)
        {
            this.linkedInfo.write(g);
        }

        //</editor-fold>

        //<editor-fold desc="Set offset">

        if (this.phaseInfo != null)
        {
            this.phaseInfo.write(g);
        }

        //</editor-fold>

        //<editor-fold desc="Set scale">

        if (this.scaleInfo != null)
        {
            this.scaleInfo.write(g);
        }

        //</editor-fold>

        //<editor-fold desc="font family + style">

        this.fontInfo.write(g);

        //</editor-fold>

        BoxCodec.writeBlockLength(g, start);
    }

    /**
     * Counts the same non-null descriptors that updateSize sized, and the font descriptor always
     * counts as one.
     */
    private int countSubBlocks()
    {
        int i = 1; //font info

        if (this.linkedInfo != null)
        {
            i++;
        }

        if (this.alignInfo != null)
        {
            i++;
        }

        if (this.scaleInfo != null)
        {
            i++;
        }

        if (this.phaseInfo != null)
        {
            i++;
        }

        return i;
    }
}

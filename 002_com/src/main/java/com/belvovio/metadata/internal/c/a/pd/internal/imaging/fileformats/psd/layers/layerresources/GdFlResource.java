/*
 * Holds the settings of a gradient fill layer and writes them out as a list of descriptor
 * structures. buildStructures turns the current fields into that list, and it is called again by
 * getLength and by save, so both always reflect the latest settings. getLength caches its padded
 * result behind the dirty flag, which most setters and addStructure raise. save writes the common
 * header via saveBody, then a fixed descriptor preamble, the structure count and each structure,
 * and finally back-patches the block size from the position recorded after the header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.GradientColorPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.GradientTransparencyPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.IGradientColorPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.IGradientTransparencyPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.EnumeratedDescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.UnitStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.DescriptorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.Offset;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradients.GradientTypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lengths.LengthHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbers.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Gradient fill layer resource.
 */
public class GdFlResource extends FillLayerResource {
    /**
     * Threshold below which an offset coordinate counts as zero in buildStructures, so an X of
     * 0.00005 is treated as no offset.
     */
    private final static double tolerance = 0.0001;
    /**
     * Midpoint given to both default color stops and both default transparency stops built in the
     * constructor.
     */
    private static final int defaultMidpoint = 50;
    /**
     * Default gradientInterval; the constructor also uses it as the location of the end stops, so
     * the default stops run from 0 to 4096.
     */
    private static final int defaultInterval = 4096;

    /**
     * Caller-supplied structures, appended after every built structure in the order they were
     * added; they are written again on each save.
     */
    private List<OSTypeStructure> extraStructures = new List<OSTypeStructure>();

    /**
     * Gradient fill resource key.
     */
    public static final int TYPE_TOOL_KEY = 0x4764466C;

    /**
     * The reference never changes; setColor writes into this instance through CloneTo instead of
     * replacing it.
     */
    private final Color color = new Color();
    private double angle;
    private int gradientType;
    private double gradientInterval;
    private String gradientName;
    private Offset offset;
    private IGradientColorPoint[] colorPoints;
    private IGradientTransparencyPoint[] transparencyPoints;
    private boolean reverse;
    private boolean dither;
    private boolean alignWithLayer;

    /**
     * True when cachedLength may be stale; it starts true so the first getLength computes the
     * value.
     */
    private boolean dirty;
    /**
     * Padded length from the last computation, valid only while dirty is false.
     */
    private int cachedLength;
    /**
     * Builds a default white-to-black gradient that is fully opaque at its start and fully
     * transparent at its end.
     */
    public GdFlResource()
    {
        dirty = true;
        gradientInterval = defaultInterval;
        // The stored name ends with a NUL character, and it is passed to the descriptor builder as
        // is.
        gradientName = "Gradient\0";
        offset = new Offset();
        // gradientInterval must already be set here because the end stops take their location from
        // it: 4096 converted with NumberConverter.toInt gives location 4096.
        colorPoints = new IGradientColorPoint[]
        {
            GradientColorPoint.create(Color.getWhite(), 0, defaultMidpoint),
                GradientColorPoint.create(Color.getBlack(), NumberConverter.toInt(gradientInterval), defaultMidpoint)
        };
        // Transparency runs from 100.0 at location 0 to 0.0 at the interval, each stop using the
        // default midpoint.
        transparencyPoints = new IGradientTransparencyPoint[]
        {
            GradientTransparencyPoint.create(100.0, 0, defaultMidpoint),
                GradientTransparencyPoint.create(0.0, NumberConverter.toInt(gradientInterval), defaultMidpoint)
        };
    }

    public final Color getColor() {
        return color.Clone();
    }

    public final void setColor(Color value) {
        value.CloneTo(color);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    /**
     * Recomputes only when dirty. The full structure list is rebuilt just to sum the structure
     * lengths.
     */
    @Override
    public int getLength() {
        if (dirty) {
            List<OSTypeStructure> structures = buildStructures();
            // 22 constant bytes precede the structures; for example, structures totalling 200
            // bytes give 222 before padding.
            int length = 4 + 6 + 8 + 4;
            for (OSTypeStructure structure : structures) {
                length += structure.getLength();
            }

            // LengthHelper.paddedLength rounds the raw total, and that value is what later calls
            // return until a setter raises dirty again.
            cachedLength = LengthHelper.paddedLength(length);

            dirty = false;
        }

        return cachedLength;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Gets the angle of gradient in degrees.
     * Value must be in range [-180;180].
     */
    public final double getAngle() {
        return angle;
    }

    /**
     * The bounds are inclusive, so -180 and 180 are accepted while 180.5 throws; a rejected value
     * leaves both angle and dirty unchanged.
     */
    public final void setAngle(double value) {
        if (value < -180 || value > 180) {
            throw new PsdImageArgumentException("Angle must be in range from -180 to 180");
        }

        angle = value;
        dirty = true;
    }

    /**
     * Gets the horizontal offset.
     */
    public final double getHorizontalOffset() {
        return
        offset.getX();
    }

    /**
     * Changes the shared Offset object in place rather than replacing it, so an Offset obtained
     * from getOffset sees the change.
     */
    public final void setHorizontalOffset(double value){
        offset.setX(value);
        dirty = true;
    }

    /**
     * Gets the vertical offset.
     */
    public final double getVerticalOffset() {
        return offset.getY();
    }

    public final void setVerticalOffset(double value) {
        offset.setY(value);
        dirty = true;
    }

    /**
     * Gets gradient type.
     */
    public final int getGradientType() {
        return gradientType;
    }

    public final void setGradientType(int value){
        gradientType = value;
    }

    /**
     * Gets an array of gradient color points.
     */
    public final IGradientColorPoint[] getColorPoints() {
        return colorPoints;
    }

    /**
     * The array reference is stored as given and getColorPoints returns that same array.
     */
    public final void setColorPoints(IGradientColorPoint[] value)
    {
        colorPoints = value;
        dirty = true;
    }

    /**
     * Gets an array of gradient transparency points.
     */
    public final IGradientTransparencyPoint[] getTransparencyPoints() {
        return transparencyPoints;
    }

    public final void setTransparencyPoints(IGradientTransparencyPoint[] value)
    {
        transparencyPoints = value;
        dirty = true;
    }

    /**
     * Gets a name of gradient.
     */
    public final String getGradientName() {
        return gradientName;
    }

    public final void setGradientName(String value)
    {
        gradientName = value;
        dirty = true;
    }

    /**
     * Gets gradient interval value.
     */
    public final double getGradientInterval() {
        return gradientInterval;
    }

    /**
     * Zero is rejected as well as negative values; for example, 0 throws and 0.5 is accepted.
     */
    public final void setGradientInterval(double value) {
        if (value <= 0) {
            throw new PsdImageArgumentException("Gradient interval can not be less than 0. Default value is 4096");
        }
        gradientInterval = value;
    }

    /**
     * Gets a value indicating whether the gradient is reversed.
     */
    public final boolean getReverse() {
        return reverse;
    }

    public final void setReverse(boolean value) {
        reverse = value;
        dirty = true;
    }

    /**
     * Gets a value indicating whether gradient is dithered.
     */
    public final boolean getDither() {
        return dither;
    }

    public final void setDither(boolean value) {
        dither = value;
        dirty = true;
    }

    /**
     * Gets a value indicating whether gradient is aligned with layer.
     */
    public final boolean getAlignWithLayer() {
        return alignWithLayer;
    }

    public final void setAlignWithLayer(boolean value) {
        alignWithLayer = value;
    }

    public final Offset getOffset() {
        return offset;
    }

    /**
     * Replaces the Offset object itself; buildStructures skips the offset structure when it is
     * null.
     */
    public final void setOffset(Offset value) {
        offset = value;
        dirty = true;
    }

    @Override
    public void save(StreamContainer stream, int sectionLength) {
        // The header goes first; the length is measured from the position that follows it.
        saveBody(stream);

        // Start of the block whose size writeBlockSize fills in once all of the structures are
        // written.
        long lengthPosition = stream.getPosition();

        stream.write(ByteConverter.toBytes(16));
        StreamHelper.writeUnicodeString(stream, "\0");

        ClassID classId = new ClassID("null");
        classId.save(stream);

        // The list is rebuilt here rather than reusing the one from getLength, so the written
        // content always matches the current fields.
        List<OSTypeStructure> structures = buildStructures();
        int count = structures.size();

        // The count comes from the same list that is written next, so it always matches the number
        // of structures saved.
        stream.write(ByteConverter.toBytes(count));

        for (int i = 0; i < count; i++) {
            OSTypeStructure structure = structures.get_Item(i);
            structure.save(stream);
        }

        // Back-patches the size of everything written since lengthPosition.
        LengthHelper.writeBlockSize(stream, lengthPosition);
    }

    /**
     * Raises dirty so that the next getLength includes the new structure.
     */
    public final void addStructure(OSTypeStructure structure) {
        extraStructures.addItem(structure);
        dirty = true;
    }

    /**
     * Produces the structures in a fixed order: Rvrs and Dthr only when true, then Type, Algn, the
     * gradient descriptor and Angl, then the offset when it is non-zero, then the extras. Algn is
     * written even when false.
     */
    private List<OSTypeStructure> buildStructures() {
        // Gathers the points, name, the "CstS" mode and the interval into a single descriptor
        // structure, produced by build further below.
        DescriptorBuilder builder = new DescriptorBuilder();
        builder.addColorPoints(colorPoints);
        builder.addTransparencyPoints(transparencyPoints);
        builder.addName(gradientName);
        builder.addMode("CstS");
        builder.addInterval(gradientInterval);

        List<OSTypeStructure> structures = new List<OSTypeStructure>();

        // A false reverse flag is omitted entirely rather than written as false.
        if (reverse){
            structures.addItem(BooleanStructure.create(new ClassID("Rvrs"), reverse));
        }

        if (dither) {
            structures.addItem(BooleanStructure.create(new ClassID("Dthr"), dither));
        }

        structures.addRange(new OSTypeStructure[]
        {
                new EnumeratedDescriptorStructure(new ClassID("Type"), new ClassID("GrdT"),GradientTypeConverter.toKey(gradientType)),
                BooleanStructure.create(new ClassID("Algn"), alignWithLayer),
                builder.build(),
                UnitStructure.create(new ClassID("Angl"), 591490663,angle)
        });

        // the offset is only stored when a coordinate is non-zero
        if (offset != null && (MathHelper.abs(offset.getX()) > tolerance || MathHelper.abs(offset.getY()) > tolerance)) {
            // For example, an offset of (0.00005, 0) is omitted, while (0, -0.5) is written
            // because one coordinate exceeds the tolerance.
            structures.addItem(offset.toStructure());
        }

        // The extras always come last, after the offset structure if one is present.
        for (OSTypeStructure structure : extraStructures) {
            structures.addItem(structure);
        }

        return structures;
    }
}

/*
 * Acts as a layer resource that describes a text object's font and placement. Every setter stores
 * its value and then calls rebuild. rebuild recreates the font descriptor, adds the phase, scale,
 * angle, align and linked items only when their values differ from the defaults, and caches the
 * aligned total in dataLength, which getLength returns. write emits the version value 16, a
 * padding string, the name and a property count. It then writes whichever optional items exist in
 * a fixed order, with the font descriptor last.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.typetool.FontDescriptorFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.LengthHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointDescriptorFactory;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanProperty;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorBlock;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ScalarProperty;

public class TypeToolObjectSetting extends LayerResource {
    /**
     * The padding is a one-character Unicode string. With the 4-byte version it makes up the
     * constant 10 used in rebuild: 4 + (4 + 2 × 1).
     */
    private String padding = "\0";
    private PascalString name = new PascalString("null");
    private String fontFamily;
    private String fontStyle;
    private DescriptorBlock fontDescriptor;

    /**
     * This is valid only as of the last rebuild, so any new mutable field that affects output must
     * also trigger rebuild.
     */
    private int dataLength;

    /**
     * With the defaults of an empty origin, scale 100, angle 0, and linked and aligned both true,
     * rebuild creates no optional items, and only the font descriptor is counted.
     */
    private ImageRegion textOrigin = new ImageRegion();
    private double scale = 100D;
    private double angle = 0D;
    private boolean linked = true;

    private DescriptorBlock phaseDescriptor;
    private ScalarProperty scaleProperty;
    private ScalarProperty angleProperty;
    private BooleanProperty linkedProperty;
    private boolean aligned = true;
    private BooleanProperty alignProperty;

    /**
     * rebuild runs here so that fontDescriptor and dataLength are set before the first getLength
     * or write.
     */
    public TypeToolObjectSetting(String fontFamily, String fontStyle) {
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        rebuild();
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1349797484;
    }

    @Override
    public int getLength() {
        return this.dataLength;
    }

    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final void setFontFamily(String value) {
        this.fontFamily = value;
        rebuild();
    }

    /**
     * The live region object is returned. Changes made through it are not reflected in the length
     * or the written phase until some setter calls rebuild.
     */
    public final ImageRegion getTextOrigin() {
        return this.textOrigin;
    }

    public final void setTextOrigin(ImageRegion value) {
        this.textOrigin = value;
        rebuild();
    }

    public final double getScale() {
        return this.scale;
    }

    public final void setScale(double value) {
        // Accepts values above 0 up to and including 1000. Anything else throws before the field
        // changes.
        if (value <= 0 || value > 1000) {
            throw new InvalidParameterException2("Scale value should be in the range of 1 - 1000");
        }

        this.scale = value;
        rebuild();
    }

    public final double getAngle() {
        return this.angle;
    }

    public final void setAngle(double value) {
        // Accepts values from -360 to 360 inclusive. The field is left unchanged when the value is
        // rejected.
        if (value < -360 || value > 360) {
            throw new InvalidParameterException2("Angle value should be in the range of -360 - 360");
        }

        this.angle = value;
        rebuild();
    }

    public final boolean isLinked() {
        return this.linked;
    }

    public final void setLinked(boolean value) {
        this.linked = value;
        rebuild();
    }

    public final boolean isAligned() {
        return this.aligned;
    }

    public final void setAligned(boolean value) {
        this.aligned = value;
        rebuild();
    }

    public final String getFontStyle() {
        return this.fontStyle;
    }

    public final void setFontStyle(String value) {
        this.fontStyle = value;
        rebuild();
    }

    @Override
    public void write(ByteStream streamContainer, int version) {
        this.writeKey(streamContainer);
        long pos = streamContainer.getPosition();

        // Writes the version value 16, then the padding. The padding has no separate length term
        // in rebuild because it is part of the constant 10.
        streamContainer.write(ArrayWriter.getBytes(16));
        StreamHelper.writeUnicodeString(streamContainer, padding);

        this.name.write(streamContainer);

        // The count has to equal the number of blocks written below it. countProperties applies
        // the same null checks that guard each write.
        streamContainer.write(ArrayWriter.getBytes((int) countProperties()));

        if (alignProperty != null) {
            alignProperty.write(streamContainer);
        }
        if (linkedProperty != null) {
            linkedProperty.write(streamContainer);
        }
        if (phaseDescriptor != null) {
            phaseDescriptor.write(streamContainer);
        }
        if (scaleProperty != null) {
            scaleProperty.write(streamContainer);
        }
        if (angleProperty != null) {
            angleProperty.write(streamContainer);
        }

        // The font descriptor is always written last, and rebuild guarantees it is non-null.
        fontDescriptor.write(streamContainer);

        LengthHelper.writeLength(streamContainer, pos);
    }

    private int countProperties() {
        // Starts at 1 for the font descriptor, which is always written. With scale 150 and linked
        // false, for example, the count is 3.
        int count = 1;
        if (linkedProperty != null) {
            count++;
        }
        if (alignProperty != null) {
            count++;
        }
        if (scaleProperty != null) {
            count++;
        }
        if (angleProperty != null) {
            count++;
        }
        if (phaseDescriptor != null) {
            count++;
        }

        return count;
    }

    // Recreates the descriptor items for non-default values and recomputes the block length.
    private void rebuild() {
        // The font descriptor is recreated on every rebuild, so family and style changes always
        // reach the output.
        fontDescriptor = FontDescriptorFactory.create(this.getFontFamily(), this.getFontStyle());

        // Counts 10 bytes for the version and padding, the Pascal name, 4 bytes for the property
        // count, and the font descriptor. Each optional item adds its own length below, and the
        // sum is aligned at the end.
        int length = 10 + this.name.getLength() + 4 + fontDescriptor.getLength();

        if (!textOrigin.isEmpty()) {
            phaseDescriptor = PointDescriptorFactory.create("phase", this.textOrigin.getX(), this.textOrigin.getY(), true);
            length += phaseDescriptor.getLength();
        } else {
            phaseDescriptor = null;
        }

        // A scale within 0.0001 of 100 counts as default, so 100.00005 produces no scale item. An
        // existing item is reused and only its value is updated, so its unit is kept.
        if (MathHelper.abs(this.scale - 100D) > 0.0001) {
            if (scaleProperty == null) {
                scaleProperty = new ScalarProperty(new PascalString("Scl "));
                scaleProperty.setValue(this.getScale());
                scaleProperty.setUnit(592474723);
            } else {
                scaleProperty.setValue(this.scale);
            }
            length += scaleProperty.getLength();
        } else {
            scaleProperty = null;
        }

        // The angle is compared exactly to 0, so any nonzero angle, however small, adds an angle
        // item. As with scale, an existing item only gets its value updated.
        if (this.angle != 0D) {
            if (angleProperty == null) {
                angleProperty = new ScalarProperty(new PascalString("Angl"));
                angleProperty.setValue(this.getAngle());
                angleProperty.setUnit(591490663);
            } else {
                angleProperty.setValue(this.angle);
            }
            length += angleProperty.getLength();
        } else {
            angleProperty = null;
        }

        // The align and linked items are created fresh, and only when their flags are false, so
        // the value they write is always false.
        if (!this.aligned) {
            alignProperty = new BooleanProperty(new PascalString("Algn"));
            alignProperty.setValue(this.aligned);
            length += alignProperty.getLength();
        } else {
            alignProperty = null;
        }

        if (!this.isLinked()) {
            linkedProperty = new BooleanProperty(new PascalString("Lnkd"));
            linkedProperty.setValue(this.isLinked());
            length += linkedProperty.getLength();
        } else {
            linkedProperty = null;
        }

        // Alignment is applied once to the full sum, after every optional item has been added.
        this.dataLength = LengthHelper.alignLength(length);
    }
}

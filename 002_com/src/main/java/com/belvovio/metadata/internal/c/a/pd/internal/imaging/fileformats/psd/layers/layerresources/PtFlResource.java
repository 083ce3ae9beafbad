package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.UnitStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structures.StructureFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.padding.PaddingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.OffsetStructureFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;

/**
 * Layer PattFill resource (PtFl).
 */
public class PtFlResource extends FillLayerResource {
    /// <summary>
    /// Default type tool key.
    /// </summary>
    public static final int TYPE_TOOL_KEY = 1349797484;
    /**
     * Scales within this distance of 100 percent count as the default, and no scale structure is
     * written for them.
     */
    private static final double SCALE_TOLERANCE = 0.0001;
    private static final int PRE_PADDING_LENGTH = 4;
    private static final int POST_PADDING_LENGTH = 4;
    private String patternName;
    private String paddingName = "\0";

    private ClassID classId = new ClassID("null");
    private DescriptorStructure patternDescriptor;
    private int length;
    private Point offset = new Point();
    private double scale = 100; //percents

    private boolean linkedWithLayer = true;
    private DescriptorStructure phaseDescriptor;
    private UnitStructure scaleUnit;
    private BooleanStructure linkedStructure;
    private boolean alignWithLayer = true;
    private BooleanStructure alignStructure;
    private String patternId;

    public PtFlResource(String patternName, String patternId) {
        this.patternName = patternName;
        this.patternId = patternId;
        rebuildStructures();
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Gets the name of the pattern.
     *
     * @return The name of the pattern.
     */
    public final String getPatternName() {
        return patternName;
    }

    /**
     * Sets the name of the pattern.
     *
     * @param value The name of the pattern.
     */
    public final void setPatternName(String value) {
        patternName = value;
        rebuildStructures();
    }

    /**
     * Gets the pattern offset.
     *
     * @return The pattern offset
     */
    public final Point getOffset() {
        return offset;
    }

    /**
     * Sets the pattern offset.
     *
     * @param value The pattern offset.
     */
    public final void setOffset(Point value) {
        value.CloneTo(offset);
        rebuildStructures();
    }

    /**
     * Gets the pattern scale.
     *
     * @return The pattern scale.
     */
    public final double getScale() {
        return scale;
    }

    /**
     * Sets the pattern scale.
     *
     * @param value The pattern scale.
     */
    public final void setScale(double value) {
        scale = value;
        rebuildStructures();
    }

    /**
     * Indicates whether this instance is linked with layer.
     *
     * @return Value.
     */
    public final boolean isLinkedWithLayer() {
        return linkedWithLayer;
    }

    /**
     * Sets a value indicating whether this instance is linked with layer.
     *
     * @param value Value.
     */
    public final void setLinkedWithLayer(boolean value) {
        linkedWithLayer = value;
        rebuildStructures();
    }

    /**
     * Indicates whether pattern align works with the layer.
     *
     * @return The field or property is set to true that means pattern align works with the layer.
     */
    public final boolean getAlignWithLayer() {
        return alignWithLayer;
    }

    /**
     * Sets a value indicating whether pattern align works with the layer.
     *
     * @param value Value.
     */
    public final void setAlignWithLayer(boolean value) {
        alignWithLayer = value;
        rebuildStructures();
    }

    /**
     * Gets the pattern identifier.
     *
     * @return The pattern identifier.
     */
    public final String getPatternId() {
        return patternId;
    }

    /**
     * Sets the pattern identifier.
     *
     * @param value The pattern identifier.
     */
    public final void setPatternId(String value) {
        patternId = value;
        rebuildStructures();
    }

    private void rebuildStructures() {
        patternDescriptor = StructureFactory.createDescriptor(getPatternName(), getPatternId());
        // The fixed part is 4 bytes of prefix, the name (a 4-byte count and two bytes a character),
        // the class id, a 4-byte structure count and the pattern descriptor. The optional
        // structures below are added only when they differ from their defaults.
        int size = PRE_PADDING_LENGTH + 4 + paddingName.length() * 2 + classId.getLength() + 4 + patternDescriptor.getLength();
        // A phase descriptor is emitted only for a non-empty offset, and it must stay null
        // otherwise so that countStructures and save skip it.
        if (!offset.isEmpty()) {
            phaseDescriptor = OffsetStructureFactory.createOffset("phase", offset.getX(), offset.getY(), true);
            size += phaseDescriptor.getLength();
        } else {
            phaseDescriptor = null;
        }

        if (BitUtils.abs(scale - 100) > PtFlResource.SCALE_TOLERANCE) {
            if (scaleUnit == null) {
                // The scale structure is created once and then reused, with only its value updated
                // on later rebuilds.
                scaleUnit = new UnitStructure(new ClassID("Scl "));
                scaleUnit.setValue(getScale());
                scaleUnit.setUnitType(592474723);
            } else {
                scaleUnit.setValue(scale);
            }

            size += scaleUnit.getLength();
        } else {
            scaleUnit = null;
        }

        // Align and linked are stored only when false, since true is the default and is left out.
        if (!alignWithLayer) {
            alignStructure = new BooleanStructure(new ClassID("Algn"));
            alignStructure.setValue(alignWithLayer);
            size += alignStructure.getLength();
        } else {
            alignStructure = null;
        }

        if (!isLinkedWithLayer()) {
            linkedStructure = new BooleanStructure(new ClassID("Lnkd"));
            linkedStructure.setValue(isLinkedWithLayer());
            size += linkedStructure.getLength();
        } else {
            linkedStructure = null;
        }

        // The padded length returned by getLength must match what save writes, so every setter
        // that changes a structure calls this method.
        length = PaddingHelper.padLength(size);
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        writeHeader(container);
        long startPos = container.getPosition();
        // The literal 16 is written before the pascal name, in the same way as SoCoResource.
        container.write(BitConverter.toBytes(16));
        StreamHelper.writePascalString(container, paddingName);
        classId.save(container);
        // The count includes the pattern descriptor, which is always present, plus each non-null
        // optional structure. Save writes the structures in a different order from the one they
        // are counted in.
        container.write(BitConverter.toBytes(countStructures()));
        if (alignStructure != null) {
            alignStructure.save(container);
        }
        if (linkedStructure != null) {
            linkedStructure.save(container);
        }
        if (phaseDescriptor != null) {
            phaseDescriptor.save(container);
        }
        if (scaleUnit != null) {
            scaleUnit.save(container);
        }

        patternDescriptor.save(container);

        PaddingHelper.writePadding(container, startPos);
    }

    /**
     * Sets the name of the layer and class.
     *
     * @param name      The name of the layer.
     * @param classWord The class id.
     */
    public final void setNameAndClass(String name, ClassID classWord) {
        // The cached length is recomputed so that it follows the new name and class id lengths.
        paddingName = name;
        classId = classWord;
        rebuildStructures();
    }

    private int countStructures() {
        int count = 1;
        if (linkedStructure != null) {
            count++;
        }

        if (alignStructure != null) {
            count++;
        }

        if (scaleUnit != null) {
            count++;
        }

        if (phaseDescriptor != null) {
            count++;
        }
        return count;
    }
}

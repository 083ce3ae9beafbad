package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structures.StructureFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.padding.PaddingHelper;

/**
 * The payload length is 112 bytes with the default name and class id, and save writes a single
 * color structure.
 */
public class SoCoResource extends FillLayerResource {
    /**
     * Default type tool key.
     */
    public static final int TYPE_TOOL_KEY = 0x536F436F;// SoCo
    private String paddingName = "\0";
    private ClassID classId = new ClassID("null");
    private Color color = new Color();

    public SoCoResource() {
    }

    /**
     * Gets the fill color.
     *
     * @return The color.
     */
    public final Color getColor() {
        // The color is cloned on both get and set so that callers cannot change the stored color.
        return color.Clone();
    }

    /**
     * Sets the fill color.
     *
     * @param value The color to set.
     */
    public final void setColor(Color value) {
        color = value.Clone();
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
        // 98 bytes besides the name (a 4-byte count and two bytes a character) and the class id.
        return PaddingHelper.padLength(98 + 4 + paddingName.length() * 2 + classId.getLength());
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        writeHeader(container);
        long startPos = container.getPosition();
        container.write(BitConverter.toBytes(16));
        StreamHelper.writePascalString(container, paddingName);
        classId.save(container);
        // The structure count is always 1, for the single color structure.
        container.write(BitConverter.toBytes(1));
        Color toSave = getColor();
        StructureFactory.createColorStructure(toSave.getR(), toSave.getG(), toSave.getB()).save(container);

        PaddingHelper.writePadding(container, startPos);
    }

    /**
     * Sets the name of the layer and class.
     *
     * @param name      The name of the layer.
     * @param classWord The class id.
     */
    public final void setNameAndClass(String name, ClassID classWord) {
        paddingName = name;
        classId = classWord;
    }
}

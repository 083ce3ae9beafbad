package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Specifies a label text together with the data type marker bound to it.
 */
public class LabelBinding extends AbstractAttribute {
    /**
     * Name of the attribute group to specify the label binding.
     */
    public static final String TAG = "LB";

    private String label;
    private DataType marker;

    /**
     * Gets the name of the tag this attribute is associated with.
     *
     * @return The name of the tag.
     */
    @Override
    public String getTagName() {
        return TAG;
    }

    /**
     * Gets the label text.
     *
     * @return The label text.
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Sets the label text.
     *
     * @param value The label text.
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the data type whose code is attached to the label text.
     *
     * @return The data type.
     */
    public DataType getMarker() {
        return this.marker;
    }

    /**
     * Sets the data type whose code is attached to the label text.
     *
     * @param value The data type.
     */
    public void setMarker(DataType value) {
        this.marker = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        // Everything after the two tag characters is taken as the label, with no tokenizing.
        label = StringHelper.substring(input, 2);
        // The marker must be set before parse is called; with position 0 its code character is
        // appended to the label.
        if (marker.getPosition() == 0) {
            label = StringHelper.concat(new Object[]{label, Character.valueOf((char) marker.getCode())});
        }
        return 0;
    }

    /**
     * Writes this instance of attribute to the graphics context.
     *
     * @param context The graphics render context to perform output.
     */
    @Override
    public void write(RenderContext2 context) {
        // The label is passed as it stands, including any appended marker character.
        context.getGraphicsState().setLabel(label);
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the label.
     */
    @Override
    public String toString() {
        if (null != marker) {
            // A label that already ends with the marker character is not given a second copy.
            // Example: code 'X', label "abX" prints "LBabX".
            if (marker.getPosition() == 0 && StringHelper.endsWith(label, CharHelper.toString((char) marker.getCode()))) {
                return StringHelper.concat(new String[]{TAG, this.label});
            }
            // Any other case with a marker appends the code character after the label.
            return StringHelper.concat(new Object[]{TAG, this.label, Character.valueOf((char) marker.getCode())});
        }
        // Without a marker only the tag and ';' are produced and the label is not printed.
        return StringHelper.concat(new String[]{TAG, ";"});
    }
}

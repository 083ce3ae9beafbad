package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * Specifies type and position of data values.
 */
public class DataType extends AbstractAttribute {
    /**
     * Name of the attribute group to specify type and position of data values.
     */
    public static final String TAG = "DT";

    private int code;
    private int position;

    /**
     * Initializes a new instance of the <see cref="DataType" /> class.
     */
    public DataType() {
        // Defaults are code 3 and position 1; with position 1 a label never receives the code
        // character.
        this.code = 3;
        this.position = 1;
    }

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
     * Data type code, stored as a character value.
     *
     * @return The data type code.
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Data type code, stored as a character value.
     *
     * @param value The data type code.
     */
    public void setCode(int value) {
        this.code = value;
    }

    /**
     * Data position in numeric representation.
     *
     * @return The data position.
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Data position in numeric representation.
     *
     * @param value The data position.
     */
    public void setPosition(int value) {
        this.position = value;

    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string: the code character, optionally followed by a separator and the position digit.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        // Unlike the other attributes, this input has no tag prefix: the first character is the
        // code itself.
        if (input.length() > 0) {
            // The character value is stored as the code. Example: "A,0" gives code 'A' and
            // position 0.
            code = input.charAt(0);
            // The position is the single character at index 2, after a one-character separator;
            // longer numbers are cut to their first digit.
            if (input.length() > 2) {
                this.position = IntFormatter.parse(CharHelper.toString(input.charAt(2)));
            }
            parsed = true;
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
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by <em>code,position</em> and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (parsed) {
            // The code is printed back as its character, mirroring how parse read it.
            sb.append((char) code);
            sb.append(',');
            sb.appendInt(position);
        }
        sb.append(';');
        return sb.toString();
    }

    /**
     * Creates a copy with the same code and position.
     *
     * @return The copy.
     */
    public DataType copy() {
        // Copies only code and position; the parsed flag of the copy stays at its default.
        DataType dt = new DataType();
        dt.setCode(code);
        dt.setPosition(position);
        return dt;
    }
}

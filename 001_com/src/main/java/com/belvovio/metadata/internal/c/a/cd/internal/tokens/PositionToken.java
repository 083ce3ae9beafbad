/*
 * Holds a position code, index and size carried in one "&p" token as number-letter pairs. parse
 * fills the three integers through parseComponent, apply passes each one that is in range to the
 * render context, and toString writes them back in size, index, code order. A field still at -1 is
 * skipped by both apply and toString.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class PositionToken extends AbstractAttribute {
    public static final int MIN_CODE = 0;
    public static final int MAX_POSITION = 32767;
    public static final int CODE_NONE = 0;
    public static final int CODE_LIMIT = 2;
    public static final int CODE_SPECIAL = 6;
    public static final String TAG = "&p";
    /**
     * All three start at -1, the not-set marker that apply rejects and toString omits.
     */
    private int code;
    private int index;
    private int size;

    public PositionToken() {
        code = -1;
        index = -1;
        size = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Position code.
     */
    public int getCode() {
        return code;
    }

    /**
     * @param newValue Position code.
     */
    public void setCode(int newValue) {
        code = newValue;
    }

    /**
     * @return Position index value.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param newValue New position index value.
     */
    public void setIndex(int newValue) {
        index = newValue;
    }

    /**
     * @return Position size value.
     */
    public int getSize() {
        return size;
    }

    /**
     * @param newValue New position size value.
     */
    public void setSize(int newValue) {
        size = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Only digits and '.' join the number, so a minus sign is dropped and "-3c" stores code 3.
        // Example: "10s1C" sets size 10 and code 1, while a letter with no digits before it
        // changes nothing.
        rawValue = StringHelper.substringFrom(rawValue, 2);
        TextBuilder buffer = new TextBuilder();

        for (char ch : StringHelper.toCharArray(rawValue)) {
            if (CharHelper.isLetter(ch)) {
                parseComponent(ch, buffer);
                buffer = new TextBuilder();
            } else if (CharHelper.isDigit(ch) || ch == '.')
                buffer.appendChar(ch);
        }

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // Size is applied before index and code; each check is independent, so a value outside
        // 0..32767 is skipped without affecting the rest.
        if (size >= 0 && size <= MAX_POSITION)
            context.setPositionSize(size);

        if (index >= 0 && index <= MAX_POSITION)
            context.setPositionIndex(index);

        // Accepted codes are 0, 1, 2 and 6; any other parsed code, such as 4, is ignored.
        if ((code >= 0 && code <= CODE_LIMIT) || code == CODE_SPECIAL)
            context.setPositionCode(code);
    }

    private void parseComponent(char component, TextBuilder buffer) {
        if (buffer.length() == 0)
            return;

        switch (component) {
            case 'C':
            case 'c':
                code = IntFormatter.parse(buffer.toString());
                break;

            case 'I':
            case 'i':
                index = IntFormatter.parse(buffer.toString());
                break;

            case 'S':
            case 's':
                size = IntFormatter.parse(buffer.toString());
                break;
        }
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        TextBuilder rawValue = new TextBuilder(PREFIX);
        rawValue.append(TAG);

        // With size 10 and code 1 the pairs give "10s1c", and the closing letter then becomes
        // upper case to give "10s1C".
        if (this.size != -1) {
            rawValue.appendInt(this.size);
            rawValue.append("s");
        }

        if (this.index != -1) {
            rawValue.appendInt(this.index);
            rawValue.append("i");
        }

        if (this.code != -1) {
            rawValue.appendInt(this.code);
            rawValue.append("c");
        }

        // the last letter closes the sequence and is written in upper case
        char postfix = rawValue.charAt(rawValue.length() - 1);
        rawValue.replace(postfix, CharHelper.toUpper(postfix), rawValue.length() - 1, 1);

        return rawValue.toString();
    }
}

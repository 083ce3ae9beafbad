package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.FlowContext;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.TextInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.input.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.LineFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.NumberValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.Style;
import com.belvovio.metadata.internal.c.a.pd.internal.css.TextDecoration;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeStack;
import com.belvovio.metadata.internal.c.a.pd.internal.render.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.traversal.Traverser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Textual information in a DOM tree.
 */
public class TextNode2 extends LineElement implements TextSequence {
    // Character classes used to find word starts
    private static final int BOUNDARY = 0;
    private static final int WORD_CHAR = 1;
    private static final int APOSTROPHE = 2;

    public TextBuffer buffer;
    private Style style;
    private LineFormat lineFormat;

    /**
     * Gets the line format.
     *
     * @return The line format.
     */
    public LineFormat getLineFormat() {
        return lineFormat;
    }

    private Color2 color = new Color2();

    /**
     * Gets the color.
     *
     * @return The color.
     */
    public Color2 getColor() {
        return color;
    }

    private Filter box;

    /**
     * Gets the rectangular area of the box.
     *
     * @return The rectangular area of the box.
     */
    public Filter getBox() {
        return box;
    }

    private CssValue parentNode;
    private int spacing;
    private int textKind;

    private int transform;
    private CssValue ownerNode;
    private int weight;

    private String language;
    private String region;
    private String script;

    public TextNode2(LineElement parent) {
        super(parent);
    }

    private Length2 topOffset;
    private int topIndex;
    private Length2 leftOffset;
    private int leftIndex;

    public void setText(String text) {
        buffer = TextBuffer.allocate(text.length() < 0x10 ? 0x10 : text.length());
        buffer.setLimit(buffer.capacity());
        buffer.put(text.toCharArray(), 0, text.length());
        buffer.setLimit(buffer.position());
    }

    @Override
    public void addText(char[] chars, int start, int count, ParseContext parseContext, InputBuffer buffer) {
        if (this.buffer == null) {
            this.buffer = TextBuffer.allocate(count < 0x10 ? 0x10 : count);
        } else {
            int newSize = this.buffer.position() + count;
            int origSize = this.buffer.capacity();
            if (newSize > origSize) {
                newSize = origSize * 2 > newSize ? origSize * 2 : newSize;
                TextBuffer buffer2 = TextBuffer.allocate(newSize);
                this.buffer.rewind();
                buffer2.put(this.buffer);
                this.buffer = buffer2;
            }
        }
        this.buffer.setLimit(this.buffer.capacity());
        this.buffer.put(chars, start, count);
        this.buffer.setLimit(this.buffer.position());
    }

    public TextSequence snapshot() {
        if (buffer == null) {
            return null;
        }

        buffer.rewind();
        return buffer.subSequence(0, buffer.length());
    }

    @Override
    public LineElement cloneNode(LineElement other, boolean deep) {
        TextNode2 copy = (TextNode2) super.cloneNode(other, deep);
        if (deep && buffer != null) {
            // copy buffer: rewind before to be sure that position set to 0
            buffer.rewind();
            copy.buffer = TextBuffer.allocate(buffer.length());
            copy.buffer.put(buffer);
            buffer.rewind();
            copy.buffer.rewind();
        }

        copy.previousText = null;
        copy.context = null;
        return copy;
    }

    /**
     * Binds the attributes from the context.
     *
     * @param parseContext The containing context.
     */
    @Override
    public void bindAttributes(ParseContext parseContext) {
        style = parseContext.getStyle();
        lineFormat = parseContext.getLineFormat();
        parseContext.getProperty(72).resolve(getStyleContext()).copyTo(color);
        NumberValue opacity = ValueConverter.castTo(parseContext.getRawValue(308), NumberValue.class);
        if (opacity != null && opacity.getValue() != 1.0) {
            Color2.fromArgb(ValueConverter.convert(Double.valueOf(255.0 * opacity.getValue()), 14),
                    ValueConverter.convert(Byte.valueOf(color.getRed()), 6),
                    ValueConverter.convert(Byte.valueOf(color.getGreen()), 6),
                    ValueConverter.convert(Byte.valueOf(color.getBlue()), 6)).copyTo(color);
        }
        box = parseContext.getProperty(131).toFilter();
        textStyle = parseContext.getProperty(144).toParser();
        parentNode = parseContext.getProperty(141);
        textKind = parseContext.getProperty(261).toInt();
        spacing = parseContext.getProperty(262).toInt();
        transform = parseContext.getProperty(252).toInt();
        ownerNode = parseContext.getProperty(265);
        weight = parseContext.getProperty(266).toInt();
        decoration = parseContext.getDecoration();
        language = parseContext.getProperty(81).asString();
        region = parseContext.getProperty(134).asString();
        script = parseContext.getProperty(218).asString();
        topOffset = parseContext.getProperty(3).toLength();
        topIndex = parseContext.getProperty(4).toInt();
        leftOffset = parseContext.getProperty(15).toLength();
        leftIndex = parseContext.getProperty(88).toInt();
    }

    public Length2 getTopOffset() {
        return topOffset;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public Length2 getLeftOffset() {
        return leftOffset;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    @Override
    public void complete() {
        if (buffer != null) {
            buffer.rewind();
        }

        super.complete();
        getRoot().register(this);
    }

    @Override
    public void postProcess() {
        applyTransform();
    }

    /// <summary>
    /// Whether the node has non-whitespace
    /// </summary>
    public boolean hasNonWhitespace() {
        if (textKind == 0x0030 && length4() > 0)
            return true;

        buffer.rewind();
        char c;
        while (buffer.hasRemaining()) {
            c = buffer.get();
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                buffer.rewind();
                return true;
            }
        }

        return false;
    }

    @Override
    public TextPosition createIterator() {
        return new TextIterator(this);
    }

    private TextNode2 previousText = null;
    private FlowContext context = null;

    public void attachTo(FlowContext context) {
        this.context = context;
        if (context.lastText != null) {
            if (context.lastText.context == this.context) {
                previousText = context.lastText;
            } else {
                previousText = null;
            }
        }
    }

    private void applyTransform() {
        if (getOptions().isTransformDisabled() || transform == 0x005F /*None*/) {
            return;
        }
        buffer.rewind();

        int len = buffer.length();

        for (int i = -1; ++i < len; ) {
            char c = buffer.get();
            buffer.moveBack();
            char res;
            switch (transform) {
                case 0x004E: //Lowercase
                    res = CharHelper.toLowerCurrent(c);
                    buffer.put(res);
                    break;
                case 0x009B: //Uppercase;
                    res = CharHelper.toUpperCurrent(c);
                    buffer.put(res);
                    break;
                case 0x0016: //Capitalize;
                    if (isWordStart(i)) {
                        CultureInfo info = new CultureInfo("en-US", false);
                        try {
                            if (region != null) {
                                if (language != null) {
                                    info = new CultureInfo(StringHelper.concat5(new String[]{region, "-", language}));
                                } else {
                                    info = new CultureInfo(region);
                                }
                            }
                        } catch (RuntimeException ex) {
                        }

                        TextInfo capInfo = info.getTextInfo();
                        res = capInfo.toUpper(c);
                        char[] uniTxt = StringHelper.toCharArray(CharHelper.charToString(res));
                        buffer.put(uniTxt[0]);
                    } else {
                        buffer.put(c);
                    }
                    break;
            }
        }
    }

    private boolean isWordStart(int index) {
        char curr;
        switch (classifyChar(charAtOffset(index, -1))) {
            case BOUNDARY:
                return true;
            case WORD_CHAR:
                return false;
            case APOSTROPHE:
                curr = charAtOffset(index, -2);
                switch (classifyChar(curr)) {
                    case BOUNDARY:
                        return true;
                    case WORD_CHAR:
                        return false;
                    case APOSTROPHE:
                        return true;
                }
        }
        return false;
    }

    private char charAtOffset(int index, int offset) {
        int target = index + offset;
        if ((target >= 0) && (target < length4())) {
            return charAt(index + offset);
        }
        if (offset > 0) {
            return '\u0000';
        }
        boolean foundChar = false;
        int psume = offset + index;
        char retval = '\0';
        TextNode2 nd = this;
        // look back through the preceding text nodes of the same context
        while (!foundChar && nd.previousText != null) {
            nd = nd.previousText;
            int dtarg = psume + nd.length4();
            if (dtarg >= 0) {
                retval = nd.charAt(dtarg);
                foundChar = true;
            } else {
                psume = dtarg;
            }

        }
        return retval;
    }

    private static int classifyChar(char character) {
        switch (CharHelper.getUnicodeCategory(character)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 18:
            case 26:
            case 27:
            case 28:
                return WORD_CHAR;
            case 19: {
                if (character == '-') {
                    return WORD_CHAR;
                }

                return BOUNDARY;
            }
            case 23: {
                if (character == '\u2019') {
                    return APOSTROPHE;
                }

                return BOUNDARY;
            }
            case 24: {
                if (character == '\'') {
                    return APOSTROPHE;
                }

                return BOUNDARY;
            }

            default:
                return BOUNDARY;
        }


    }

    /**
     * Gets the style.
     *
     * @return The style.
     */
    public Style getStyle() {
        return style;
    }

    private TextDecoration decoration;

    /**
     * Gets the text decoration.
     *
     * @return The text decoration.
     */
    public TextDecoration getDecoration() {
        return decoration;
    }

    private ValueParser textStyle;

    /**
     * Gets the text style.
     *
     * @return The text style.
     */
    public ValueParser getTextStyle() {
        return textStyle;
    }

    public CssValue getParentNode() {
        return parentNode;
    }

    public int getSpacing() {
        return spacing;
    }

    public CssValue getOwnerNode() {
        return ownerNode;
    }

    public int getWeight() {
        return weight;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getScript() {
        return script;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public String getNodeName() {
        return "#PCDATA";
    }

    @Override
    public String getNamespace() {
        return null;
    }

    @Override
    public String getContent() {
        if (childNodes != null) {
            return super.getContent();
        } else {
            return toString();
        }
    }

    public char charAt(int index) {
        return buffer.charAt(index);
    }

    public TextSequence subSequence(int start, int end) {
        return buffer.subSequence(start, end);
    }

    public int length4() {
        return buffer.length();
    }

    /**
     * Trims the internal buffer. Call this to free not needed memory space.
     */
    public void trimBuffer() {
        if (buffer != null) {
            buffer.rewind();
        }
    }

    @Override
    public boolean isNodeType(int nodeType) {
        return false;
    }

    // CSS RENDERER
    private TextRenderer renderer;

    /**
     * Sets the renderer.
     *
     * @param renderer The renderer.
     */
    @Override
    public void setRenderer(TextRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Gets the renderer.
     *
     * @return The renderer.
     */
    public TextRenderer getRenderer() {
        return renderer;
    }

    // OFFSET MAP BEGIN
    private int[] offsets;

    /**
     * Initializes the offsets for the given range.
     *
     * @param offset       The offset to use.
     * @param start        The start index (included).
     * @param pastLastChar The past last character index (excluded).
     */
    public void setOffsets(int offset, int start, int pastLastChar) {
        if (start < pastLastChar) {
            if (offsets == null) {
                offsets = new int[length4()];
            }

            for (int i = start, s = pastLastChar; i < s; i++) {
                offsets[i] = offset;
            }

            if (symbolModules != null) {
                ((ParseOptions) symbolModules).addOffset(offset);
            }
        }
    }

    /**
     * Gets the offsets for the text.
     *
     * @return The offsets for the text or null.
     */
    public int[] getOffsets() {
        return offsets;
    }

    public int[] copyOffsets(int start, int end) {
        if (offsets != null) {
            int len = end - start;
            int[] copy = new int[len];
            for (int i = 0; i < len; i++) {
                copy[i] = offsets[start + i];
            }

            return copy;
        }

        return null;
    }

    /**
     * Gets the offset for the given character.
     *
     * @param index The zero-based character index.
     * @return The matching offset for the character.
     * @throws FontFormatException - index is out of range.
     */
    public int getOffsetAt(int index) {
        if (index < 0 || index >= length4()) {
            throw new FontFormatException();
        }

        if (offsets != null) {
            return offsets[index];
        }

        return -1;
    }

    private Dictionary2<SpanKey, String> substitutions;

    public void putSubstitution(int start, int end, TextSequence substituteSpan) {
        if (substitutions == null) {
            substitutions = new Dictionary2<SpanKey, String>();
        }

        SpanKey key = new SpanKey(start, end);
        substitutions.addItem(key, substituteSpan.toString());
    }

    public boolean hasSubstitution(int start, int end) {
        return substitutions != null && substitutions.containsKey(new SpanKey(start, end));
    }

    public String getSubstitution(int start, int end) {
        if (substitutions != null) {
            return substitutions.get_Item(new SpanKey(start, end));
        }

        return null;
    }

    public int getSubstitutionLength(int start, int end) {
        if (substitutions != null) {
            String str = substitutions.get_Item(new SpanKey(start, end));
            return str.length();
        }

        return 0;
    }

    public int[] adjustOffsets(int start, int end) {
        if (hasSubstitution(start, end)) {
            int originalLen = end - start;
            int substLen = getSubstitutionLength(start, end);

            int[] copy = copyOffsets(start, end);

            if (copy == null) {
                return null;
            }

            if (substLen == originalLen) {
                return copy;
            } else if (substLen > originalLen) {
                int[] nCopy = new int[substLen];
                ArrayHelper.copy(ArrayHelper.wrap(copy), 0, ArrayHelper.wrap(nCopy), 0, copy.length);
                int origLen = copy.length;
                int newLen = nCopy.length;
                int lastOff = origLen > 0 ? copy[origLen - 1] : 0;
                for (int j = origLen; j < newLen; j++) {
                    nCopy[j] = lastOff;
                }

                return nCopy;
            } else {
                int[] nCopy2 = new int[substLen];
                ArrayHelper.copy(ArrayHelper.wrap(copy), 0, ArrayHelper.wrap(nCopy2), 0, nCopy2.length);
                return nCopy2;
            }
        } else {
            return copyOffsets(start, end);
        }
    }

    // OFFSET MAP END

    @Override
    protected NodeStack visit(NodeStack stack, Traverser traverser) {
        if (traverser != null) {
            traverser.visitText(createIterator(), this);
        }

        return stack;
    }

    /**
     * Iterates over the characters of a text node and allows replacing or removing them.
     */
    private static class TextIterator extends TextPosition {
        private TextNode2 owner;
        private int position = 0;
        private boolean canRemove = false;
        private boolean hasRead = false;

        public TextIterator(TextNode2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            return position < owner.buffer.length();
        }

        @Override
        public char next() {
            if (position < owner.buffer.length()) {
                canRemove = true;
                hasRead = true;
                return owner.buffer.charAt(position++);
            }

            throw new InvalidDataException2("Element was not found");
        }

        @Override
        public void remove() {
            if (canRemove) {
                owner.buffer.setPosition(position);
                owner.buffer.removePrevious();
                position--;
                canRemove = false;
            } else {
                throw new InvalidOperationException2();
            }
        }

        @Override
        public void set(char chr) {
            if (hasRead) {
                owner.buffer.put(position - 1, chr);
            } else {
                throw new InvalidOperationException2();
            }

        }
    }

    public static class SpanKey {
        private final int startIndex;

        private final int endIndex;

        public SpanKey(int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public int hashCode() {
            return this.startIndex * 31 + this.endIndex;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SpanKey) {
                SpanKey k = (SpanKey) obj;
                return k.startIndex == this.startIndex && k.endIndex == this.endIndex;
            }
            return false;
        }
    }
}

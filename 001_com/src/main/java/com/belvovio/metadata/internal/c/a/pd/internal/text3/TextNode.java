package com.belvovio.metadata.internal.c.a.pd.internal.text3;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.TextInfo;
import com.belvovio.metadata.internal.pdf.html.rendering.TextBuffer;
import com.belvovio.metadata.internal.pdf.html.rendering.TextSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.FontMapping;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LayoutInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LineMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PaintData;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Pixels;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.NodeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextNode extends Node2 implements TextSequence
{
    public TextBuffer buffer;
    
    private FontMapping tokenizer;
    private LineMetrics tokenizerState;
    private Color2 textStyle;
    private LayoutInfo layoutInfo;
    private PaintData paintInfo;
    private int[] charLevels;
    private Dictionary2<RangeKey, String> textRanges;
    private Dictionary2<IntPairKey, TextWidthCalculator> rangeStyles;
    private TextNode parentNode;
    private BoxRect fontSet;
    private Value fontInfo;
    private LayoutSpec colorRef;
    private int lineHeight;
    private int currentChar;
    private int textTransform;
    private Value textFont;
    private int letterSpacing;
    private String languageTag;
    private String languageCode;
    private String languageRegion;
    private LayoutSpec fontFamilyRef;
    private LayoutSpec fontFamily;
    private int fontWeight;
    private int fontSize;
    private LineBox ownerBox;
    
    private static final int STATE_NONE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_DONE = 2;
    
    public TextNode(Node2 owner)
    {
        super(owner);

        this.textStyle = new Color2();
        this.rangeStyles = new Dictionary2<IntPairKey, TextWidthCalculator>();
        this.parentNode = null;
        this.ownerBox = null;
    }
    
    // 0: boundary before a word, 1: word character, 2: apostrophe
    private static int charClass(char ch)
    {
        switch (CharHelper.getUnicodeCategory(ch))
        {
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
                return 1;
            case 19:
                if (ch == 45)
                    return 1;

                return 0;
            case 23:
                if (ch == 8217)
                    return 2;

                return 0;
            case 24:
                if (ch == 39)
                    return 2;

                return 0;
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 25:
            case 29:
                return 0;
            default:
                return 0;
        }
    }
    
    @Override
    public int getNodeType()
    {
        return 1;
    }
    
    public void setText(String value)
    {
        buffer = TextBuffer.allocate(value.length() < 16 ? 16 : value.length());
        buffer.limit(buffer.capacity());
        buffer.put(StringHelper.toCharArray(value), 0, value.length());
        buffer.limit(buffer.position());
    }
    
    @Override
    public void appendChars(char[] source, int sourceOffset, int length, PropertyResolver propertyResolver, ParserContext environment)
    {
        if (buffer == null)
        {
            buffer = TextBuffer.allocate(length < 16 ? 16 : length);
        }
        else
        {
            final int required = buffer.position() + length;
            final int capacity = buffer.capacity();
            if (required > capacity)
            {
                final int doubled = capacity * 2;
                final TextBuffer grown = TextBuffer.allocate((required > doubled) ? required : doubled);
                buffer.rewind();
                grown.put(buffer);
                buffer = grown;
            }
        }
        buffer.limit(buffer.capacity());
        buffer.put(source, sourceOffset, length);
        buffer.limit(buffer.position());
    }
    
    public TextSequence getCharData()
    {
        if (buffer == null)
        {
            return null;
        }
        buffer.rewind();
        return buffer.subSequence(0, buffer.remaining());
    }

    @Override
    public Node2 cloneNode(Node2 dest, boolean withChildren) {
        TextNode newNode = (TextNode)super.cloneNode(dest, withChildren);
        if (withChildren) {
            if (buffer != null) {
                buffer.rewind();
                newNode.buffer = TextBuffer.allocate(buffer.remaining());
                newNode.buffer.put(buffer);
                buffer.rewind();
                newNode.buffer.rewind();
            }
        }
        newNode.parentNode = null;
        newNode.ownerBox = null;
        return newNode;
    }
    
    @Override
    public void initStyles(PropertyResolver propertyResolver) {
        tokenizer = new FontMapping(propertyResolver);
        tokenizerState = LineMetrics.create(propertyResolver);
        propertyResolver.resolveValue(51).resolveColor(getStyleContext()).copyTo(textStyle);
        final Pixels pixels = ValueConverter.castTo(propertyResolver.resolveValue(280), Pixels.class);
        if (pixels != null && pixels.getAmount() != 1.0)
        {
            final Color2 color = textStyle;
            Color2.fromArgb(ValueConverter.toIntClamped(Double.valueOf(255.0 * pixels.getAmount()), 14), color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF).copyTo(textStyle);
        }
        fontSet = propertyResolver.resolveValue(99).asBoxRect();
        colorRef = propertyResolver.resolveValue(112).asLayoutSpec();
        fontInfo = propertyResolver.resolveValue(109);
        currentChar = propertyResolver.resolveValue(202).asInt();
        lineHeight = propertyResolver.resolveValue(203).asInt();
        textTransform = propertyResolver.resolveValue(195).asInt();
        textFont = propertyResolver.resolveValue(206);
        letterSpacing = propertyResolver.resolveValue(207).asInt();
        layoutInfo = LayoutInfo.create(propertyResolver);
        languageTag = propertyResolver.resolveValue(60).asString();
        languageCode = propertyResolver.resolveValue(102).asString();
        languageRegion = propertyResolver.resolveValue(174).asString();
        fontFamily = propertyResolver.resolveValue(1).asLayoutSpec();
        fontWeight = propertyResolver.resolveValue(2).asInt();
        fontFamilyRef = propertyResolver.resolveValue(8).asLayoutSpec();
        fontSize = propertyResolver.resolveValue(63).asInt();
    }
    
    public LayoutSpec getFontFamilyRef() {
        return fontFamily;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public LayoutSpec getFontFamilyName() {
        return fontFamilyRef;
    }

    public int getFontSize() {
        return fontSize;
    }
    
    @Override
    public void onDeactivate()
    {
        if (buffer != null)
        {
            buffer.rewind();
        }
        super.onDeactivate();
        this.getOwnerDocument().addTextNode(this);
    }
    
    @Override
    public void onActivate()
    {
        this.applyTextTransform();
    }

    public boolean hasNonWhitespace()
    {
        if (currentChar == 48 && buffer.remaining() > 0)
            return true;

        for (buffer.rewind();buffer.hasRemaining();)
        {
            char ch = buffer.get();

            if (ch != 32 && ch != 10 && ch != 13 && ch != 9)
            {
                buffer.rewind();
                return true;
            }
        }

        return false;
    }
    
    @Override
    public NodeCursor createCursor()
    {
        return new TextNodeCursor(this);
    }

    public void setOwnerBox(LineBox ownerBox)
    {
        this.ownerBox = ownerBox;

        if (ownerBox.lastTextNode != null)
        {
            if (ownerBox.lastTextNode.ownerBox == this.ownerBox)
                parentNode = ownerBox.lastTextNode;
            else
                parentNode = null;
        }
    }

    private void applyTextTransform()
    {
        if (getNodeFlags().isSuppressed() || textTransform == 95)
            return;

        buffer.rewind();
        int count = buffer.remaining();

        for (int index = - 1; ++index < count; )
        {
            char ch = buffer.get();
            // step back so the transformed char overwrites the original one
            buffer.stepBack();

            switch (textTransform)
            {
                case 78:
                    buffer.put(CharHelper.toLowerCurrent(ch));
                    break;
                case 155:
                    buffer.put(CharHelper.toUpperCurrent(ch));
                    break;
                case 22:
                    if (isCapitalizeTarget(index))
                    {
                        CultureInfo culture = new CultureInfo("en-US", false);

                        try
                        {
                            if (languageCode != null)
                            {
                                if (languageTag != null)
                                    culture = new CultureInfo(StringHelper.concat5(new String[] {languageCode, "-", languageTag}));
                                else
                                    culture = new CultureInfo(languageCode);
                            }
                        }
                        catch (RuntimeException e)
                        {
                            // keep the en-US culture when the language is not recognised
                        }

                        TextInfo textInfo = culture.getTextInfo();
                        buffer.put(textInfo.toUpper(ch));
                    }
                    else
                    {
                        buffer.put(ch);
                    }

                    break;
            }
        }
    }

    private boolean isCapitalizeTarget(int index)
    {
        switch (charClass(charAtOffset(index, -1)))
        {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                switch (charClass(charAtOffset(index, -2)))
                {
                    case 0:
                        return true;
                    case 1:
                        return false;

                    case 2:
                        return true;

                    default:
                        return false;
                }

            default:
                return false;
        }
    }

    private char charAtOffset(int index, int delta)
    {
        int position = index + delta;

        if (position >= 0 && position < this.length5())
        {
            return this.charAt(index + delta);
        }
        else if (delta > 0)
        {
            return '\u0000';
        }
        else
        {
            boolean found = false;
            char result = 0;
            TextNode node = this;
            int offset = delta + index;

            // look back through the preceding text nodes of the same box
            while (!found && node.parentNode != null)
            {
                node = node.parentNode;
                int previousIndex = node.length5() + offset;

                if (previousIndex >= 0)
                {
                    result = node.charAt(previousIndex);
                    found = true;
                    continue;
                }

                offset = previousIndex;
            }

            return result;
        }
    }
    
    public FontMapping getTextMetrics()
    {
        return this.tokenizer;
    }
    
    public LineMetrics getLineMetrics()
    {
        return this.tokenizerState;
    }
    
    public Color2 getTextStyle() {
        return this.textStyle;
    }
    
    public BoxRect getFontSet() {
        return this.fontSet;
    }
    
    public Value getFontInfo() {
        return this.fontInfo;
    }
    
    public LayoutSpec getColorRef() {
        return this.colorRef;
    }
    
    public int getLineHeight() {
        return this.lineHeight;
    }
    
    public Value getTextFont() {
        return this.textFont;
    }
    
    public int getLetterSpacing() {
        return this.letterSpacing;
    }
    
    public LayoutInfo getLayoutInfo() {
        return this.layoutInfo;
    }
    
    public String getLanguageTag() {
        return this.languageTag;
    }
    
    public String getLanguageCode() {
        return this.languageCode;
    }
    
    public String getLanguageRegion() {
        return this.languageRegion;
    }
    
    @Override
    public String toString() {
        return StringHelper.Empty;
    }
    
    @Override
    public String getNodeName() {
        return "#PCDATA";
    }
    
    @Override
    public String getNodeValue() {
        return null;
    }
    
    @Override
    public String getDisplayName() {
        return (this.qualifiedName != null) ? super.getDisplayName() : this.toString();
    }
    
    @Override
    public char charAt(int index) {
        return this.buffer.charAt(index);
    }
    
    @Override
    public TextSequence subSequence(int start, int end) {
        return this.buffer.subSequence(start, end);
    }
    
    @Override
    public int length5() {
        return this.buffer.remaining();
    }
    
    public void flushBuffer() {
        if (this.buffer != null) {
            this.buffer.rewind();
        }
    }
    
    @Override
    public boolean isWhitespaceAt(int index) {
        return false;
    }
    
    public PaintData getPaintInfo() {
        return this.paintInfo;
    }
    
    @Override
    public void setPaintInfo(PaintData info) {
        this.paintInfo = info;
    }
    
    public void setCharLevels(int level, int from, int to) {
        if (from < to) {
            if (this.charLevels == null) {
                this.charLevels = new int[this.length5()];
            }
            int limit = to;
            for (int i = from; i < limit; ++i) {
                this.charLevels[i] = level;
            }
            if (this.symbolModules != null) {
                ((BidiContainer)this.symbolModules).updateBidiLevel(level);
            }
        }
    }
    
    public int[] getCharLevels() {
        return this.charLevels;
    }
    
    public int[] getCharLevelsRange(final int from, final int to) {
        if (this.charLevels != null) {
            final int l = to - from;
            final int[] r = new int[l];
            for (int i = 0; i < l; ++i) {
                r[i] = this.charLevels[from + i];
            }
            return r;
        }
        return null;
    }
    
    public int getCharLevel(final int index) {
        if (index < 0 || index >= this.length5()) {
            throw new FontFormatException();
        }
        return (this.charLevels != null) ? this.charLevels[index] : -1;
    }
    
    public void putRangeText(final int from, final int to, final TextSequence text) {
        if (this.textRanges == null) {
            this.textRanges = new Dictionary2<RangeKey, String>();
        }
        this.textRanges.addItem(new RangeKey(from, to), text.toString());
    }
    
    public boolean hasRangeText(final int from, final int to) {
        return this.textRanges != null && this.textRanges.containsKey(new RangeKey(from, to));
    }
    
    public String getRangeText(final int from, final int to) {
        if (this.textRanges != null) {
            return this.textRanges.get_Item(new RangeKey(from, to));
        }
        return null;
    }
    
    public int getRangeTextLength(final int from, final int to) {
        if (this.textRanges != null) {
            return this.textRanges.get_Item(new RangeKey(from, to)).length();
        }
        return 0;
    }
    
    public int[] getRangeLevels(final int from, final int to) {
        if (this.hasRangeText(from, to)) {
            final int l = to - from;
            final int textLength = this.getRangeTextLength(from, to);
            final int[] levels = this.getCharLevelsRange(from, to);
            if (levels == null) {
                return null;
            }
            if (textLength == l) {
                return levels;
            }
            if (textLength > l) {
                final int[] newLevels = new int[textLength];
                ManagedArray.copyChecked(ManagedArray.wrap(levels), 0, ManagedArray.wrap(newLevels), 0, levels.length);
                int index = levels.length;
                final int newIndex = newLevels.length;
                final int newValue = (levels.length > 0) ? levels[levels.length - 1] : 0;
                while (index < newIndex) {
                    newLevels[index] = newValue;
                    ++index;
                }
                return newLevels;
            }
            final int[] copy = new int[textLength];
            ManagedArray.copyChecked(ManagedArray.wrap(levels), 0, ManagedArray.wrap(copy), 0, copy.length);
            return copy;
        }
        else {
            return this.getCharLevelsRange(from, to);
        }
    }
    
    @Override
    protected GenericList2<NodeVisitor> acceptVisitor(GenericList2<NodeVisitor> result, final NodeVisitor visitor) {
        if (visitor != null) {
            visitor.visit(this.createCursor(), this);
        }
        return result;
    }
    
    public boolean tryGetRangeStyle(final int from, final int to, final TextWidthCalculator[] byteMetrics) {
        byteMetrics[0] = null;
        return this.rangeStyles.tryGetValue(new IntPairKey(from, to), byteMetrics);
    }
    
    public void putRangeStyle(final int from, final int to, final TextWidthCalculator byteMetrics) {
        this.rangeStyles.addItem(new IntPairKey(from, to), byteMetrics);
    }
    
    public static class RangeKey
    {
        private final int start;
        private final int end;

        public RangeKey(int start, int end)
        {
            this.start = start;
            this.end = end;
        }

        @Override
        public int hashCode()
        {
            return start * 31 + end;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == null)
            {
                return false;
            }
            else
            {
                if (ValueConverter.isInstanceOf(obj, RangeKey.class))
                {
                    RangeKey key = (RangeKey)obj;
                    return key.start == start && key.end == end;
                }
                else
                {
                    return false;
                }
            }
        }
    }
    
    private static class IntPairKey
    {
        private int x;
        private int y;

        public IntPairKey(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object obj)
        {
            IntPairKey point2D = ValueConverter.<IntPairKey>castTo(obj, IntPairKey.class);
            return point2D.x == x && point2D.y == y;
        }

        @Override
        public int hashCode()
        {
            return (13 * 7 + IntFormatter.getHashCode(x)) * 7 + IntFormatter.getHashCode(y);
        }
    }
}

package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.List;
import com.belvovio.metadata.internal.common.engine.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.engine.core.exceptions.ElementNotFoundException;
import com.belvovio.metadata.internal.common.engine.core.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.common.engine.core.internal.buffers.TextBuffer;
import com.belvovio.metadata.internal.common.engine.core.internal.buffers.TextSequence;
import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.common.engine.core.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.common.engine.core.internal.globalization.TextInfo;
import com.belvovio.metadata.internal.common.engine.core.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.common.engine.core.internal.mapping.StyleMap;
import com.belvovio.metadata.internal.common.engine.core.internal.measure.TextMetrics;
import com.belvovio.metadata.internal.common.engine.core.internal.paint.Paint;
import com.belvovio.metadata.internal.common.engine.core.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.common.engine.core.internal.styles.CounterAccessor;
import com.belvovio.metadata.internal.common.engine.core.internal.styles.FontSet;
import com.belvovio.metadata.internal.common.engine.core.internal.styles.LengthAccessor;
import com.belvovio.metadata.internal.common.engine.core.internal.styles.NumberAccessor;
import com.belvovio.metadata.internal.common.engine.core.internal.styles.StyleValue;
import com.belvovio.metadata.internal.common.engine.core.internal.styles.TabStopList;
import com.belvovio.metadata.internal.common.engine.core.internal.visitors.TextVisitor;
import com.belvovio.metadata.internal.common.engine.core.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.common.engine.core.ms.System.CharUtil;
import com.belvovio.metadata.internal.common.engine.core.ms.System.IntegerConverter;

/**
 * The Class TextNode.
 */
public class TextNode extends TextBase implements TextSequence
{
    /** The buffer. */
    public TextBuffer buffer;

    /** The metrics. */
    private NumberAccessor metrics;

    /** The glyph set. */
    private LengthAccessor glyphSet;
    
    /** The line cache. */
    private ArgbColor lineCache = new ArgbColor();
    
    /** The tab stops. */
    private TabStopList tabStops;
    
    /** The break policy. */
    private StyleValue breakPolicy;
    
    /** The font set. */
    private FontSet fontSet;
    
    /** The line spacing. */
    private int lineSpacing;
    
    /** The flags. */
    private int flags;
    
    /** The case mode. */
    private int caseMode;
    
    /** The spacing policy. */
    private StyleValue spacingRule;
    
    /** The tracking. */
    private int tracking;
    
    /** The rule set. */
    private CounterAccessor ruleSet;
    
    /** The ink. */
    private Paint ink;
    
    /** The fill paint. */
    private Paint fillPaint;
    
    private String localeLanguage;
    
    private String locale;
    
    private String fallbackLocale;
    
    /** The weight. */
    private int weight;
    
    /** The baseline. */
    private int baseline;

    /** The previous. */
    private TextNode previous = null;

    /** The context. */
    private LayoutContext context = null;
    
    /** The style map. */
    private StyleMap styleMap;
    
    /** The levels. */
    private int[] levels;
    
    /** The labels. */
    private Dictionary<PositionKey, String> labels;

    /**
     * Instantiates a new text node.
     */
    public TextNode(TextBase _ndx)
    {
        super(_ndx);
    }

    /**
     * Load text from string
     *
     * @param text text to be loaded
     */
    public final void loadText(String text)
    {
        // Capacity is at least 16 chars, so "abc" gets 16 slots. The limit is widened to capacity
        // so the put has room, then pulled back to the end of the written chars. Position stays at
        // that end until finishNode flips it.
        buffer = TextBuffer.allocate(text.length() < 16 ? 16 : text.length());
        buffer.limit(buffer.capacity());
        buffer.put(IntegerConverter.toCharArray(text), 0, text.length());
        buffer.limit(buffer.position());
    }

    @Override
	public void appendText(char[] micromanager, int kerning, int inkPaint, ComputedStyle style, TextMetrics metrics)
    {
        // The first append allocates at least 16 chars. Later appends grow the buffer only when
        // position plus inkPaint, the number of chars written, passes capacity.
        if (buffer == null)
            buffer = TextBuffer.allocate(inkPaint < 16 ? 16 : inkPaint);
        else
        {
            int num1 = buffer.position() + inkPaint;
            int num2 = buffer.capacity();
            if (num1 > num2)
            {
                // Growth doubles capacity, or jumps straight to the needed size if doubling is not
                // enough. With capacity 16, 10 chars written and 20 appended, 30 are needed and 32
                // are allocated; needing 50 from 32 allocates 50.
                int num3 = 2 * num2;
                if (num1 > num3)
                    num3 = num1;
                TextBuffer replace = TextBuffer.allocate(num3);
                // The flip makes the copy take exactly the chars written so far, from 0 to the old
                // position.
                buffer.flip();
                replace.put(buffer);
                buffer = replace;
            }
        }
        // The previous call left limit at position, so it must be widened before writing, then
        // reset to mark the new end of the text.
        buffer.limit(buffer.capacity());
        buffer.put(micromanager, kerning, inkPaint);
        buffer.limit(buffer.position());
    }

    /**
     * Gets a subsequence of this sequence.
     * @return A subsequence of this sequence.
     */
    public final TextSequence snapshot()
    {
        // Returns null when nothing has been loaded. The flip changes this node's own buffer
        // position and limit, not only the returned sequence.
        if (buffer == null)
            return null;
        buffer.flip();
        return buffer.subSequence(0, buffer.remaining());
    }

    @Override
	public TextBase cloneInto(TextBase _ndx, boolean deep)
    {
        TextNode ndx = (TextNode)super.cloneInto(_ndx, deep);
        if (deep && buffer != null)
        {
            // A deep copy gets capacity equal to the readable length and is flipped so the clone
            // reads from index 0.
            ndx.buffer = TextBuffer.allocate(buffer.remaining());
            TextBuffer buffer1 = buffer;
            buffer1.flip();
            ndx.buffer.put(buffer1);
            ndx.buffer.flip();
        }
        // The clone is unlinked from any layout chain. charAtOffset walks previous, so a kept link
        // would let the clone read chars from the original's neighbours.
        ndx.previous = null;
        ndx.context = null;
        return ndx;
    }

    @Override
	public void applyStyle(ComputedStyle proxy)
    {
        // Style values are read once here and cached in fields, and the getters return these
        // cached values. A later style change is seen only after applyStyle runs again.
        metrics = proxy.getNumberAccessor();
        glyphSet = proxy.getLengthAccessor();
        // The colour is copied into the existing lineCache object, so a reference from
        // getLineCache stays valid and sees the new value.
        proxy.resolveSpecified(72).resolveColor(getColorContext()).copyTo(lineCache);
        tabStops = proxy.resolveSpecified(131).asTabStops();
        fontSet = proxy.resolveSpecified(144).asFontSet();
        breakPolicy = proxy.resolveSpecified(141);
        flags = proxy.resolveSpecified(261).intValue();
        lineSpacing = proxy.resolveSpecified(262).intValue();
        caseMode = proxy.resolveSpecified(252).intValue();
        spacingRule = proxy.resolveSpecified(265);
        tracking = proxy.resolveSpecified(266).intValue();
        ruleSet = proxy.getCounterAccessor();
        ink = proxy.resolveSpecified(15).asPaint();
        localeLanguage = proxy.resolveSpecified(81).stringValue();
        locale = proxy.resolveSpecified(134).stringValue();
        fallbackLocale = proxy.resolveSpecified(218).stringValue();
        fillPaint = proxy.resolveSpecified(264).asPaint();
        weight = proxy.resolveSpecified(245).intValue();
        baseline = proxy.resolveSpecified(260).intValue();
    }

    @Override
	public void finishNode()
    {
        // The flip turns the written range into a readable range starting at 0, which charAt and
        // length() rely on. It runs before registerText so the owner sees the finished text.
        if (buffer != null)
            buffer.flip();
        super.finishNode();
        getOwner().registerText(this);
    }

    @Override
	public void postProcess()
    {
        transformCase();
    }

    /**
     * Determines whether this instance has non whitespace.
     * @return true if this instance has non whitespace; otherwise, false.
     */
    public final boolean hasNonWhitespace()
    {
        // With flags equal to 48, any non-empty text counts without scanning.
        if (flags == 48 && buffer.remaining() > 0)
            return true;
        buffer.flip();
        while (buffer.hasRemaining())
        {
            char ch = buffer.get();
            // Only tab, line feed, carriage return and space count as whitespace. Any other char,
            // including other Unicode spaces, makes the result true; an empty buffer yields false.
            switch (ch)
            {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    continue;
                default:
                    buffer.flip();
                    return true;
            }
        }
        return false;
    }

    @Override
	public CharIterator createIterator()
    {
        return new CharCursor(this);
    }

    /**
     * Attach context.
     *
     * @param context the context
     */
    public final void attachContext(LayoutContext context)
    {
        // previous is linked only when the context's last text belongs to this same context, so
        // case transforms never look back across contexts. When lastText is null, the previous
        // link is left as it was.
        this.context = context;
        if (this.context.lastText != null)
        {
            if (this.context.lastText.context == this.context)
                previous = this.context.lastText;
            else
                previous = null;
        }
    }

    /**
     * Transform case.
     */
    private void transformCase()
    {
        // Case changes are made in place over the readable text. Nothing happens when they are
        // disabled in settings or caseMode is 95.
        if (getSettings().isCaseTransformDisabled() || caseMode == 95)
            return;
        buffer.flip();
        int num1 = buffer.remaining();
        int num2 = -1;
        while (++num2 < num1)
        {
            // Reading and then stepping back lets the following put overwrite the same slot and
            // advance to the next char.
            char ch = buffer.get();
            buffer.stepBack();
            switch (caseMode)
            {
                case 22:
                    // Only the first char of each word is uppercased. Other chars are written back
                    // unchanged so the position still advances.
                    if (isWordBreak(num2))
                    {
                        // The culture name is locale alone, or locale and localeLanguage joined by
                        // a hyphen ("tr" and "TR" give "tr-TR"). While locale is null,
                        // localeLanguage is ignored.
                        CultureInfo lowerInvariant = new CultureInfo("en-US", false);
                        try
                        {
                            if (locale != null)
                            {
                                if (localeLanguage != null)
                                    lowerInvariant = new CultureInfo(IntegerConverter.concat(locale, "-", localeLanguage));
                                else
                                    lowerInvariant = new CultureInfo(locale);
                            }
                        }
                        catch (RuntimeException ex)
                        {
                            // an unknown culture name keeps the en-US default
                        }
                        TextInfo culture = lowerInvariant.getTextInfo();
                        // Only the first char of the uppercased text is kept, so a longer
                        // uppercase form is cut to one char.
                        buffer.put(IntegerConverter.toCharArray(CharUtil.toText(culture.toUpper(ch)))[0]);
                        continue;
                    }
                    buffer.put(ch);
                    continue;
                case 78:
                    // Every char is uppercased through CharUtil, without the node's locale.
                    buffer.put(CharUtil.toUpper(ch));
                    continue;
                case 155:
                    // Every char is lowercased through CharUtil, without the node's locale.
                    buffer.put(CharUtil.toLower(ch));
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Checks if is word break.
     *
     * @param offset the offset
     * @return true, if is word break
     */
    private boolean isWordBreak(int offset)
    {
        // A char starts a word when the char before it is class 0, and continues one after class
        // 1. Class 2 defers to the char before that: after a class 1 char the word continues,
        // while after class 0 or another class 2 a word starts.
        switch (classifyChar(charAtOffset(offset, -1)))
        {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                switch (classifyChar(charAtOffset(offset, -2)))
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

    /**
     * Char at offset.
     *
     * @param offset the offset
     * @param relative the relative
     * @return the char
     */
    private char charAtOffset(int offset, int relative)
    {
        // Offsets inside this node are read directly. Looking forward past the end always yields
        // '\0' and never reads later nodes.
        int index2 = offset + relative;
        if (index2 >= 0 && index2 < length())
            return charAt(offset + relative);
        if (relative > 0)
            return '\0';
        int num = 0;
        char ch = '\0';
        // Looking back past the start walks the previous chain. If the chain ends first, the
        // result is '\0', which classifyChar then classes by its category.
        TextNode textNode = this;
        int num2 = relative + offset;
        while (num == 0 && textNode.previous != null)
        {
            textNode = textNode.previous;
            int num3 = textNode.length() + num2;
            if (num3 >= 0)
            {
                ch = textNode.charAt(num3);
                num = 1;
            }
            else
                num2 = num3;
        }
        return ch;
    }

    /**
     * Classify char.
     *
     * @param ch the ch
     * @return the int
     */
    private static int classifyChar(char ch)
    {
        // Returns 0 for chars that end a word, 1 for chars inside one and 2 for an apostrophe. A
        // '-' in the 19 branch is class 1, so the letter after it is not capitalised.
        switch (CharUtil.getUnicodeCategory(ch))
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
                return 1;
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return 0;
            case 19:
                if (ch == '-')
                    return 1;
                return 0;
            case 20:
                return 0;
            case 23:
                // In this branch, and for '\'' in the 24 branch, only the apostrophe is class 2;
                // other chars there end a word.
                if (ch == '\u2019')
                    return 2;
                return 0;
            case 24:
                if (ch == '\'')
                    return 2;
                return 0;
            case 25:
                return 0;
            case 26:
            case 27:
            case 28:
                return 1;
            case 29:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Gets the metrics.
     *
     * @return the metrics
     */
    public final NumberAccessor getMetrics()
    {
        return metrics;
    }

    /**
     * Gets the glyph set.
     *
     * @return the glyph set
     */
    public final LengthAccessor getGlyphSet()
    {
        return glyphSet;
    }

    /**
     * Gets the line cache.
     *
     * @return the line cache
     */
    public final ArgbColor getLineCache()
    {
        // This is always the same object, updated in place by applyStyle.
        return lineCache;
    }

    /**
     * Gets the tab stops.
     *
     * @return the tab stops
     */
    public final TabStopList getTabStops()
    {
        return tabStops;
    }

    /**
     * Gets the break policy.
     *
     * @return the break policy
     */
    public final StyleValue getBreakPolicy()
    {
        return breakPolicy;
    }

    /**
     * Gets the line spacing.
     *
     * @return the line spacing
     */
    public final int getLineSpacing()
    {
        return lineSpacing;
    }

    /**
     * Gets the spacing rule.
     *
     * @return the spacing rule
     */
    public final StyleValue getSpacingRule()
    {
        return spacingRule;
    }

    /**
     * Gets the rule set.
     *
     * @return the rule set
     */
    public final CounterAccessor getRuleSet()
    {
        return ruleSet;
    }

    /**
     * Gets the fill paint.
     *
     * @return the fill paint
     */
    public final Paint getFillPaint()
    {
        return fillPaint;
    }

    /**
     * Gets the weight.
     *
     * @return the weight
     */
    public final int getWeight()
    {
        return weight;
    }

    /**
     * Gets the baseline offset.
     *
     * @return the baseline offset
     */
    public final int getBaseline()
    {
        return baseline;
    }

    /**
     * Gets the locale.
     *
     * @return the locale
     */
    public final String getLocale()
    {
        return locale;
    }

    /**
     * Gets the fallback locale.
     *
     * @return the fallback locale
     */
    public final String getFallbackLocale()
    {
        return fallbackLocale;
    }

    @Override
	public String toString()
    {
        return IntegerConverter.EMPTY;
    }

    @Override
	public String getNodeName()
    {
        return "#PCDATA";
    }

    @Override
	public String getNamespaceUri()
    {
        return null;
    }

    @Override
	public final char charAt(int _ndx)
    {
        // charAt uses absolute indexes while length() is remaining(), so the two agree only while
        // position is 0, as after the flip in finishNode.
        return buffer.get(_ndx);
    }

    public final TextSequence slice(int start, int len)
    {
        return buffer.subSequence(start, len);
    }

    @Override
	public final int length()
    {
        return buffer.remaining();
    }

    /**
     * Reset buffer.
     */
    public final void resetBuffer()
    {
        if (buffer == null)
            return;
        buffer.flip();
    }

    @Override
	public boolean hasProperty(int value)
    {
        return false;
    }

    @Override
	public void setStyleMap(StyleMap _ndx)
    {
        styleMap = _ndx;
    }

    /**
     * Gets the style map.
     *
     * @return the style map
     */
    public final StyleMap getStyleMap()
    {
        return styleMap;
    }

    /**
     * Sets the level range.
     *
     * @param level the level
     * @param offset the offset
     * @param len the len
     */
    public final void setLevelRange(int level, int offset, int len)
    {
        // len is an exclusive end index, not a count: setLevelRange(2, 3, 7) sets indexes 3 to 6.
        // When offset is not below len, nothing changes and the parent is not told.
        if (offset < len)
        {
            // The array is created lazily, sized to the current text length, so a range past that
            // length throws.
            if (levels == null)
                levels = new int[length()];
            for (int index = offset; index < len; ++index)
                levels[index] = level;
            // A parent, when set, must be a RunListener or the cast throws. It is told once per
            // call, not once per index.
            if (parent != null)
                ((RunListener)parent).notifyLevel(level);
        }
    }

    /**
     * Slice copy levels.
     *
     * @param offset the offset
     * @param len the len
     * @return the int[]
     */
    public final int[] copyLevels(int offset, int len)
    {
        // Returns len - offset entries, so (3, 7) gives indexes 3 to 6. Returns null when no level
        // was ever set.
        if (levels != null)
        {
            int length = len - offset;
            int[] numArray = new int[length];
            System.arraycopy(levels, offset + 0, numArray, 0, length);
            return numArray;
        }
        return null;
    }

    /**
     * Level at.
     *
     * @param n the n
     * @return the int
     */
    public final int levelAt(int n)
    {
        // Indexes outside the text throw even when no levels exist. Within range, -1 means no
        // level has been assigned.
        if (n < 0 || n >= length())
            throw new ArgumentOutOfRangeException();
        if (levels != null)
            return levels[n];
        return -1;
    }

    /**
     * Adds the label.
     *
     * @param offset the offset
     * @param len the len
     * @param label the label
     */
    public final void addLabel(int offset, int len, TextSequence label)
    {
        // Labels are keyed by the exact (offset, len) pair, and lookups with any other pair find
        // nothing.
        if (labels == null)
            labels = new Dictionary<PositionKey, String>();
        labels.addItem(new PositionKey(offset, len), label.toString());
    }

    /**
     * Checks for label.
     *
     * @param offset the offset
     * @param len the len
     * @return true, if successful
     */
    public final boolean hasLabel(int offset, int len)
    {
        return labels != null && labels.containsKey(new PositionKey(offset, len));
    }

    /**
     * Gets the label.
     *
     * @param offset the offset
     * @param len the len
     * @return the label
     */
    public final String getLabel(int offset, int len)
    {
        if (labels != null)
            return labels.get_Item(new PositionKey(offset, len));
        return null;
    }

    /**
     * Label length.
     *
     * @param offset the offset
     * @param len the len
     * @return the int
     */
    public final int labelLength(int offset, int len)
    {
        // labelLevels calls this only after hasLabel confirms the key.
        if (labels != null)
            return labels.get_Item(new PositionKey(offset, len)).length();
        return 0;
    }

    /**
     * Label levels.
     *
     * @param offset the offset
     * @param len the len
     * @return the int[]
     */
    public final int[] labelLevels(int offset, int len)
    {
        if (hasLabel(offset, len))
        {
            // The level slice is fitted to the label's length. Equal lengths return it as is, a
            // longer label repeats the last level (0 if the slice is empty), and a shorter one
            // truncates. Levels [1, 1, 2] with a 5-char label give [1, 1, 2, 2, 2]; with a 2-char
            // label they give [1, 1].
            int length1 = len - offset;
            int length2 = labelLength(offset, len);
            int[] src = copyLevels(offset, len);
            // Returns null when no levels exist, even if a label does.
            if (src == null)
                return (int[])null;
            if (length2 == length1)
                return src;
            if (length2 > length1)
            {
                int[] numArray = new int[length2];
                ArrayUtil.copy(ArrayUtil.wrap(src), 0, ArrayUtil.wrap(numArray), 0, src.length);
                int index = src.length;
                int length3 = numArray.length;
                int last = index > 0 ? src[index - 1] : 0;
                for (  ;  index < length3; ++index)
                    numArray[index] = last;
                return numArray;
            }
            int[] numArray1 = new int[length2];
            ArrayUtil.copy(ArrayUtil.wrap(src), 0, ArrayUtil.wrap(numArray1), 0, numArray1.length);
            return numArray1;
        }
        return copyLevels(offset, len);
    }

    /**
     * Accepts the visitor.
     *
     * @param orders the orders
     * @param v the v
     * @return the v
     */
    @Override
	protected List<TextVisitor> acceptInternal(List<TextVisitor> orders, TextVisitor v)
    {
        // A null visitor is skipped. Each visit gets a fresh iterator, and orders is returned
        // unchanged.
        if (v != null)
            v.visit(createIterator(), this);
        return orders;
    }

    /**
     * The Class PositionKey.
     */
    public static class PositionKey
    {
        
        /** The row. */
        private int row;
        
        /** The column. */
        private int column;

        /**
         * Instantiates a new position key.
         *
         * @param row the row
         * @param col the col
         */
        public PositionKey(int row, int col)
        {
            this.row = row;
            column = col;
        }

        @Override
		public int hashCode()
        {
            // (2, 5) hashes to 67. Different keys may share a hash, as (0, 31) and (1, 0) do, and
            // equals separates them by comparing both fields.
            return row * 31 + column;
        }

        @Override
		public boolean equals(Object x)
        {
            if (ByteConverter.isInstance(x, PositionKey.class))
            {
                PositionKey positionKey = (PositionKey)x;
                return positionKey.row == row && positionKey.column == column;
            }
            return false;
        }
    }

    /**
     * The Class CharCursor.
     */
    private static class CharCursor extends CharIterator
    {
        
        /** The owner. */
        private TextNode owner;
        
        /** The buffer offset. */
        private int index = 0;
        
        /** The can unread. */
        private boolean canUnread = false;
        
        /** The can replace. */
        private boolean canReplace = false;

        /**
         * Instantiates a new char cursor.
         *
         * @param owner the owner
         */
        public CharCursor(TextNode owner)
        {
            this.owner = owner;
        }

        @Override
		public boolean hasNext()
        {
            // index is an absolute offset checked against remaining(), matching charAt; both
            // assume the buffer position is 0.
            return index < owner.buffer.remaining();
        }

        @Override
		public char nextChar()
        {
            if (index < owner.buffer.remaining())
            {
                // This allows one remove and any set for the char just returned.
                canUnread = true;
                canReplace = true;
                return owner.buffer.get(index++);
            }
            throw new ElementNotFoundException("Element was not found");
        }

        @Override
		public void remove()
        {
            if (canUnread)
            {
                // Seeks just past the char last returned before deletePrevious. index steps back
                // by one to match, and a second remove needs another nextChar first.
                owner.buffer.seek(index);
                owner.buffer.deletePrevious();
                --index;
                canUnread = false;
            }
            else
                throw new StructuredStorageException();
        }

        @Override
		public void set(char value)
        {
            // Writes over the char last returned, at index - 1. Before any nextChar this throws.
            if (canReplace)
                owner.buffer.put(index - 1, value);
            else
                throw new StructuredStorageException();
        }
    }
}

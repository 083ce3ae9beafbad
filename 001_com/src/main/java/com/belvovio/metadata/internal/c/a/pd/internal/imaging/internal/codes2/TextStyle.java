/*
 * Holds the settings of one named style: the baseName, label and fontName strings, family names,
 * indexed entries, numeric bounds, a priority and a Direction. StyleRegistry fills these from a
 * rule and sets the provider. resolveDescriptor then uses that provider to look up the style named
 * by fontName and builds a FontDescriptor from it. addFamilyNames and addEntries pass their text
 * through normalizeName, which builds strings from backslash escapes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbering.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class TextStyle
{
    /**
     * Matches a backslash followed by two to six hex digits or newline, carriage return or
     * form-feed characters. Group 1 excludes the backslash.
     */
    private static final RegexPattern escapePattern;
    private final ObjectList<IndexedText> entries;
    /**
     * Set through setProvider and null until then.
     */
    private StyleProvider provider;
    private String fontName;
    private int priority;
    /**
     * Filled by addFamilyNames, or changed from outside through getFamilyNames, as StyleRegistry
     * does.
     */
    private final ObjectList<String> familyNames;
    private String baseName;
    private float lowerBound;
    private float upperBound;
    private final String key;
    private String label;
    private TextStyle.Direction direction;
    
    public TextStyle(final String key) {
        // A new style starts with a Direction made by the protected no-argument constructor, not
        // with one of the ITEM constants.
        this.direction = new TextStyle.Direction();
        this.key = key;
        this.priority = 1;
        this.familyNames = new ObjectList<String>();
        // The bounds start unlimited, at negative and positive infinity.
        this.lowerBound = Float.NEGATIVE_INFINITY;
        this.upperBound = Float.POSITIVE_INFINITY;
        this.entries = new ObjectList<IndexedText>();
    }
    
    public String getKey() {
        return this.key;
    }
    
    StyleProvider getProvider() {
        return this.provider;
    }
    
    public TextStyle.Direction getDirection() {
        return this.direction;
    }
    
    public void setDirection(final TextStyle.Direction direction) {
        this.direction = direction;
    }
    
    public int getPriority() {
        return this.priority;
    }
    
    public void setPriority(final int priority) {
        this.priority = priority;
    }
    
    public ObjectList<String> getFamilyNames() {
        return this.familyNames;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public String getBaseName() {
        return this.baseName;
    }
    
    public void setBaseName(final String baseName) {
        this.baseName = baseName;
    }
    
    public float getLowerBound() {
        return this.lowerBound;
    }
    
    public void setLowerBound(final float lowerBound) {
        this.lowerBound = lowerBound;
    }
    
    public float getUpperBound() {
        return this.upperBound;
    }
    
    public void setUpperBound(final float upperBound) {
        this.upperBound = upperBound;
    }
    
    public ObjectList<IndexedText> getEntries() {
        return this.entries;
    }
    
    public String getFontName() {
        return this.fontName;
    }
    
    public void setFontName(final String fontName) {
        this.fontName = fontName;
    }
    
    public FontDescriptor toFontDescriptor() {
        return FontDescriptor.create(this);
    }
    
    /**
     * Needs a provider. A null or empty fontName looks up decimal; otherwise the style named by
     * fontName is looked up. Either way, the result goes through toFontDescriptor.
     */
    public FontDescriptor resolveDescriptor() {
        if (StringHelper.isNullOrEmpty(this.fontName)) {
            return this.provider.getStyle("decimal").toFontDescriptor();
        }
        return this.provider.getStyle(this.fontName).toFontDescriptor();
    }
    
    void setProvider(final StyleProvider provider) {
        this.provider = provider;
    }
    
    /**
     * Each name is normalized first, so only its escape sequences survive.
     */
    void addFamilyNames(final String... array) {
        for (final String s : array) {
            this.familyNames.addItem(normalizeName(s));
        }
    }
    
    // Builds a string from the hexadecimal escape sequences found in the input.
    private static String normalizeName(final String str) {
        final TextBuilder textBuilder = new TextBuilder();
        // Only matched escapes are copied. For x\41 y, only the escape adds a character, while the
        // x and the trailing text are dropped.
        final Iterator iterator = TextStyle.escapePattern.matches(str).iterator();
        try {
            while (iterator.hasNext()) {
                final RegexMatch regexMatch = (RegexMatch) iterator.next();
                // Drops the backslash, parses the rest through IntFormatter.parse and narrows the
                // number to a char, keeping its low 16 bits.
                textBuilder.append((char)IntFormatter.parse(StringHelper.substringFrom(regexMatch.getValue(), 1), 515));
            }
        }
        finally {
            // Disposes the iterator when it is Disposable, even if parsing throws.
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return textBuilder.toString();
    }
    
    // Reads alternating index and text values.
    void addEntries(final Object... values) {
        final IIterator iterator = SystemArray.wrap((Object) values).iterator();
        while (iterator.hasNext()) {
            // Even positions must hold non-null ints and odd positions must hold Strings. A
            // trailing index without text is ignored.
            final int intValue = TypeCast.requireNotNull(iterator.next(), int.class).intValue();
            if (!iterator.hasNext()) {
                break;
            }
            final String normalizeName = normalizeName((String) iterator.next());
            this.entries.addItem(new IndexedText(intValue, normalizeName));
        }
    }
    
    static {
        escapePattern = new RegexPattern("\\\\([\\n\\r\\f0-9a-fA-F]{2,6})", 0);
    }
    
    /**
     * Enum-like type with seven values, 0 through 6. Each value is held in an ITEM constant and
     * registered with EnumBase by class.
     */
    public static final class Direction extends EnumBase<TextStyle.Direction>
    {
        public static final int VALUE_0 = 0;
        public static final TextStyle.Direction ITEM_0;
        public static final int VALUE_1 = 1;
        public static final TextStyle.Direction ITEM_1;
        public static final int VALUE_2 = 2;
        public static final TextStyle.Direction ITEM_2;
        public static final int VALUE_3 = 3;
        public static final TextStyle.Direction ITEM_3;
        public static final int VALUE_4 = 4;
        public static final TextStyle.Direction ITEM_4;
        public static final int VALUE_5 = 5;
        public static final TextStyle.Direction ITEM_5;
        public static final int VALUE_6 = 6;
        public static final TextStyle.Direction ITEM_6;
        
        protected Direction() {
        }
        
        protected Direction(final int n) {
            super(n);
        }
        
        static {
            ITEM_0 = new TextStyle.Direction(0);
            ITEM_1 = new TextStyle.Direction(1);
            ITEM_2 = new TextStyle.Direction(2);
            ITEM_3 = new TextStyle.Direction(3);
            ITEM_4 = new TextStyle.Direction(4);
            ITEM_5 = new TextStyle.Direction(5);
            ITEM_6 = new TextStyle.Direction(6);
            register(TextStyle.Direction.class);
        }
    }
    
    /**
     * Immutable pair of an index and its normalized text, built by addEntries.
     */
    public static class IndexedText
    {
        private final String text;
        private final int index;
        
        public IndexedText(final int index, final String text) {
            this.index = index;
            this.text = text;
        }
        
        public int getIndex() {
            return this.index;
        }
        
        public String getText() {
            return this.text;
        }
    }
}

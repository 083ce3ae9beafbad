package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.html.HtmlContext;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.internal.io.PathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.output.StreamSink;
import com.belvovio.metadata.internal.c.a.n.internal.platform.Platform;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.RecordEntry;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.system.collections.DictionaryEntry;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.collections.Hashtable;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class for writing CSS to an output stream.
 */
public class CssWriter implements Disposable {
    /**
     * CssWriter output
     */
    private StreamSink sink;
    /**
     * CSS classes counter
     */
    private int counter = 1;
    /**
     * Registered CSS classes by name
     */
    private final Hashtable fontFaces = new Hashtable();
    /**
     * Fonts entries collection
     */
    private final List<KeyValuePair<FontFaceKey, String>> entries = new List<KeyValuePair<FontFaceKey, String>>();

    /**
     * Css class segment offsets
     */
    private List<Integer> segmentOffsets = new List<Integer>();
    /**
     * The maximum size segment of css classes stored in one file
     */
    private static final int MAX_SEGMENT_SIZE = 0x0FFF;

    /**
     * The current html export context
     */
    private HtmlContext htmlContext;

    /**
     * Resource source
     */
    private ImageOutput source;

    /**
     * The output stream to low-level data
     */
    private OutputStream output;
    /**
     * Current file name
     */
    private String name;
    /**
     * Number of css references appended since the last segment flush
     */
    private int pendingCount = 0;
    /** Closed flag */
    private boolean closed = false;

    /**
     * The source is taken from the sink's stream. The public constructors may then replace the
     * source or the name.
     */
    protected CssWriter(StreamSink sink, HtmlContext context, String name) {
        this.sink = sink;
        this.htmlContext = context;
        setSource(sink.getStream());
        setName(name);
    }

    /**
     * Creates instance
     * @param source
     * @param context
     * @param name
     */
    public CssWriter(ImageOutput source, HtmlContext context, String name) {
        // The source and name were already set by the delegated constructor, and they are set
        // again here to the same values.
        this(new StreamSink(source), context, name);
        setSource(source);
        setName(name);
    }

    /**
     * Creates instance
     * @param stream
     * @param context
     * @param name
     */
    public CssWriter(OutputStream stream, HtmlContext context, String name) {
        // CSS is buffered in an in-memory ByteStream. It is copied into the given stream only when
        // close is called, and the given stream is then closed.
        this(new StreamSink(new ByteStream()), context, name);
        this.output = stream;
    }

    /**
     * Creates instance 
     * @param fileName
     * @param context
     * @param name
     */
    public CssWriter(String fileName, HtmlContext context, String name) {
        // Opens the named file at construction time, and the file is written through the sink.
        this(new StreamSink(Platform.openFile(fileName)), context, name);
    }

    /**
     * Gets current file name.
     * 
     * @return Current file name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets current file name.
     * 
     * @param value The file name.
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Gets resource source.
     * 
     * @return source
     */
    public final ImageOutput getSource() {
        return source;
    }

    /**
     * Sets source for this resource
     * @param value
     */
    private void setSource(ImageOutput value) {
        this.source = value;
    }

    /**
     * Gets low-level data output stream.
     * 
     * @return the output stream
     */
    public final OutputStream getStream() {
        return output;
    }

    /**
     * Returns css classes name offsets in document
     * @return css classes name offsets in document
     */
    public List<Integer> getSegmentOffsets() {
        return segmentOffsets;
    }

    /**
     * Gets a value indicating whether current stream is empty.
     * 
     * @return <code>true</code> if this instance is empty; otherwise, <code>false</code>.
     */
    public final boolean isEmpty() {
        // Reports whether the sink is empty, not the external output stream. In the OutputStream
        // constructor, that stream receives nothing until close is called.
        return this.sink.isEmpty();
    }

    /**
     * Sets the compact flag of the underlying sink.
     * 
     * @param value <tt>true</tt> if compact CssCode
     */
    public final void setCompact(boolean value) {
        this.sink.setCompact(value);
    }

    /**
     * Registers the font face rule.
     * 
     * @param family The font family name.
     * @param source The source.
     * @param style The style.
     * @param stretch The font stretch.
     * @param weight The font weight.
     */
    public final void registerFontFace(String family, String source, FontStyle style, FontStretch stretch, FontWeight weight) {
        // Records the face without writing any CSS and without checking for duplicates, so it only
        // affects later calls to containsFontFace. An empty or null family throws from the
        // FontFaceKey constructor.
        this.entries.addItem(new KeyValuePair<FontFaceKey, String>(
                new FontFaceKey(StringUtils.trim(family), style, stretch, weight), PathUtils.normalize(source)));
    }

    /**
     * Indicates whether font face has already exist.
     * 
     * @param family The font family name.
     * @param source The source.
     * @param style The style.
     * @param weight The font weight.
     * @param stretch The font stretch.
     * @return Returns <tt>true</tt> if specified font face registered.
     */
    public final boolean containsFontFace(String family, String source, FontStyle style, FontWeight weight, FontStretch stretch) {
        FontFaceKey ff = new FontFaceKey(StringUtils.trim(family), style, stretch, weight);
        // This is a linear scan over every registered face. A match needs the same trimmed family,
        // style, stretch and weight, plus a source that passes sameFamily.
        for (KeyValuePair<FontFaceKey, String> pair : this.entries) {
            FontFaceKey value = pair.getKey();
            if (value.matches(ff)) {
                // A null source never matches, so addFontFace with a null source always registers
                // and writes a new rule.
                if (source != null && sameFamily(source, pair.getValue()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Registers the new font face rule.
     * 
     * @param family The font family name.
     * @param source The source.
     * @param style The style.
     * @param weight The font weight.
     * @param stretch The font stretch.
     * @return Returns <tt>true</tt> if the specified font face is new.
     */
    public final boolean addFontFace(String family, String source, FontStyle style, FontWeight weight, FontStretch stretch) {
        if (containsFontFace(family, source, style, weight, stretch))
            return false;
        // The family is trimmed for the key but written untrimmed into the rule. The key and
        // stored source are recorded before the CSS is written.
        FontFaceKey key = new FontFaceKey(StringUtils.trim(family), style, stretch, weight);
        this.entries.addItem(new KeyValuePair<FontFaceKey, String>(key, PathUtils.normalize(source)));
        // The header contains font-family, font-style, font-weight and font-stretch.
        TextBuilder sb = buildFontFaceHeader(family, style, weight, stretch);
        sb.appendLine(StringUtils.format("\tsrc: {0};", new Object[]{source}));
        sb.appendLine("}");
        this.sink.write(sb.toString());
        return true;
    }

    /**
     * Registers the new font face rule.
     * 
     * @param family The font family name.
     * @param eotSource The eotSource.
     * @param woffSource The woffSource.
     * @param ttfSource The ttfSource.
     * @param style The style.
     * @param weight The font weight.
     * @param stretch The font stretch.
     * @return Returns <tt>false</tt> if all sources are empty.
     */
    public final boolean addFontFaceSources(String family, String eotSource, String woffSource, String ttfSource,
                                            FontStyle style, FontWeight weight, FontStretch stretch) {
        // No rule is written when all three sources are empty. This method does not record a key,
        // so repeated calls write duplicate rules.
        if (StringUtils.isNullOrEmpty(eotSource) && StringUtils.isNullOrEmpty(woffSource) && StringUtils.isNullOrEmpty(ttfSource))
            return false;

        TextBuilder sb = buildFontFaceHeader(family, style, weight, stretch);

        TextBuilder codeSrc = new TextBuilder();

        if (!StringUtils.isNullOrEmpty(eotSource)) {
            // The EOT source is written twice: first as a standalone src url declaration, then as
            // the start of the format list.
            codeSrc.appendLine(StringUtils.format("\tsrc:url(\"{0}\");", new Object[]{eotSource}));
            codeSrc.appendFormat("\tsrc: {0} format(\"embedded-opentype\")", new Object[]{eotSource});
            // Each source ends its entry with ";" if it is the last one present, otherwise ",".
            // For example, EOT plus TTF gives "... format(\"embedded-opentype\"),\n\t<ttf>
            // format(\"truetype\");\n".
            codeSrc.append(StringUtils.isNullOrEmpty(woffSource) && StringUtils.isNullOrEmpty(ttfSource) ? ";\n" : ",\n");

        }

        if (!StringUtils.isNullOrEmpty(woffSource)) {
            // "src: " is emitted only if nothing has been written yet; otherwise this entry
            // continues the list started by an earlier source.
            codeSrc.append(codeSrc.length() == 0 ? "\tsrc: " : "\t");
            codeSrc.appendFormat("{0} format(\"woff\")", new Object[]{woffSource});
            codeSrc.append(StringUtils.isNullOrEmpty(ttfSource) ? ";\n" : ",\n");
        }

        if (!StringUtils.isNullOrEmpty(ttfSource)) {
            codeSrc.append(codeSrc.length() == 0 ? "\tsrc: " : "\t");
            codeSrc.appendFormat("{0} format(\"truetype\");\n", new Object[]{ttfSource});
        }

        sb.append((Object) codeSrc);
        sb.appendLine("}");
        this.sink.write(sb.toString());

        return true;
    }

    /**
     * Append the new css class into output.
     * @param css
     * @param refCount Counter of css reference usage
     */
    public void append(String css, int refCount) {
        // References accumulate until the combined count with registered styles reaches or passes
        // a multiple of MAX_SEGMENT_SIZE.
        int before = fontFaces.size() + pendingCount;
        pendingCount += refCount;

        // A segment offset is recorded before pendingCount is reset. Because of this, the offset
        // is taken before this css is written.
        if (getSource() != null && (fontFaces.size() + pendingCount) / MAX_SEGMENT_SIZE > before / MAX_SEGMENT_SIZE) {
            flushBuffer();
            getSegmentOffsets().addItem((int) getSource().getPosition());
            pendingCount = 0;
        }

        sink.write(css);
    }

    /**
     * Stores named style object
     * @param name
     * @param style
     */
    public String addNamedStyle(String name, CssStyle style) {
        // Registering the style before checking for a flush lets the new entry count toward the
        // segment boundary. The addItem behaviour on a name that is already present comes from
        // Hashtable.
        fontFaces.addItem(name, style);
        flushIfFull();
        sink.write(style.toCssRule(name));
        return name;
    }

    /**
     * Stores Css class object
     * @param aStyle
     * @return
     */
    public String addStyle(CssStyle aStyle) {
        // A fresh generated name is used every time, so an identical style added twice is written
        // under two class names. Use findName or containsStyle first to reuse an existing one.
        String className = nextName();
        fontFaces.addItem(className, aStyle);
        flushIfFull();

        sink.write(aStyle.toCssRule(StringUtils.concat(new String[]{".", className})));
        return className;
    }

    /**
     * Adds the style under the given class name unless that name is already registered.
     * @param style
     * @param className
     */
    public String addStyleIfAbsent(CssStyle style, String className) {
        // This checks contains on the class name. A name that is already present writes nothing
        // and returns the name unchanged.
        if (!fontFaces.contains(className)) {
            fontFaces.addItem(className, style);
            flushIfFull();
            sink.write(style.toCssRule(StringUtils.concat(new String[]{".", className})));
        }
        return className;
    }

    /**
     * Checks whether the specified css cssStyle object is already added.
     * @param s
     * @return
     */
    public boolean containsStyle(CssStyle s) {
        // The lookup is by value and relies on CssStyle.equals, which compares property maps.
        return fontFaces.containsValue(s);
    }

    /**
     * Checks whether the {@link #fontFaces} contains specified name.
     * @param name
     * @return
     */
    public boolean containsName(String name) {
        return fontFaces.containsKey(name);
    }

    /**
     * Finds the name for specified css cssStyle object.
     * @param cssStyle
     * @return
     */
    public String findName(CssStyle cssStyle) {
        String result = null;
        // This is a linear scan that returns the key of the first stored style equal to cssStyle,
        // or null if none matches. When several names hold equal styles, the one returned depends
        // on the table's iteration order.
        for (DictionaryEntry pair : (Iterable<DictionaryEntry>) fontFaces) {
            if (pair.getValue().equals(cssStyle)) {
                result = (String) pair.getKey();
                break;
            }
        }
        return result;
    }

    /**
     * Creates the next css class name
     * @return
     */
    public String nextName() {
        // Spaces in the context name become dots, and the counter is padded to at least two
        // digits. For example, the context name "my doc" with counter 3 gives "my.doc03", and then
        // counter 100 gives "my.doc100".
        String family = StringUtils.replace(this.htmlContext.getName(), ' ', '.');
        String name = StringUtils.concat(new String[]{family, Equality.format(counter, "00", Platform.getDefault().getFormatProvider())});
        counter++;
        return name;
    }

    /**
     * Returns the prefix name of the css class
     * @return
     */
    public String getFamilyPrefix() {
        return StringUtils.replace(this.htmlContext.getName(), ' ', '.');
    }

    /**
     * Flushes current css code from inner buffer to sink.
     */
    public void flushBuffer() {
        this.sink.flush();
    }

    /**
     * Releases all resources used by this object.
     * @see #release(boolean)
     */
    public void close() {
        // The closed flag makes the stream work run only once. release and suppressFinalize still
        // run on every call, and release does nothing once the sink is null.
        if (!closed) {
            // The sink must be flushed before the buffered ByteStream is copied; otherwise pending
            // CSS would be left out of the output stream.
            sink.flush();

            // Close low-level output streams
            if (output != null) {
                ByteStream ms = Arithmetic.safeCast(sink.getStream(), ByteStream.class);
                if (ms != null) {
                    try {
                        // An IOException is rethrown unchecked. In that case closed stays false
                        // and the sink stays open.
                        output.write(ms.toArray());
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // Close wrapper writer
            sink.close();

            closed = true;
        }

        // In the normal path the sink has already been closed above, so release closes it a second
        // time and then drops the reference.
        release(true);
        GcHelper.suppressFinalize(this);
    }

    /**
     * Closes and drops the sink when disposing.
     * @param disposing
     */
    protected void release(boolean disposing) {
        if (!disposing)
            return;

        if (this.sink == null)
            return;

        // After this, methods that use the sink throw a NullPointerException.
        this.sink.close();
        this.sink = null;
    }

    @Override
    public void dispose() {
        close();
    }

    /**
     * When a boundary is reached, the source position after the flush is recorded as the start of
     * a new segment. The cast to int truncates positions beyond the int range.
     */
    public void flushIfFull() {
        if (shouldFlush()) {
            flushBuffer();
            getSegmentOffsets().addItem((int) getSource().getPosition());
        }
    }

    private boolean shouldFlush() {
        // A segment boundary is every multiple of MAX_SEGMENT_SIZE (4095) in the combined count of
        // registered styles and pending references. For example, this is true at counts of 4095
        // and 8190, and false at 0. Without a source, no flush ever happens here.
        return getSource() != null &&
                (fontFaces.size() + pendingCount > 0) &&
                ((fontFaces.size() + pendingCount) % MAX_SEGMENT_SIZE == 0);
    }

    /**
     * Indicates whether two font families are equal.
     * 
     * @param source The source
     * @param value The specified font family name.
     * @return Returns <tt>true</tt> if two wildcard names are same.
     */
    public static boolean sameFamily(String source, String value) {
        // The same reference, including both values being null, counts as a match.
        if (ObjectUtils.referenceEquals(source, value))
            return true;

        if (ObjectUtils.referenceEquals(null, value) || ObjectUtils.referenceEquals(null, source))
            return false;

        boolean result;

        RecordEntry parsedSource = null;
        RecordEntry parsedValue = null;
        RecordEntry[] sourceOut = new RecordEntry[]{parsedSource};
        RecordEntry[] valueOut = new RecordEntry[]{parsedValue};

        // Compare parsed entries when both parse, otherwise compare the raw strings
        int bothParsed = RecordEntry.tryParse(source, 0, sourceOut) && RecordEntry.tryParse(value, 0, valueOut) ? 1 : 0;
        parsedSource = sourceOut[0];
        parsedValue = valueOut[0];
        if (bothParsed != 0) {
            result = RecordEntry.compare(parsedSource, parsedValue, '<', 3, 3) == 0;
        } else {
            result = StringUtils.areEqual(source, value);
        }

        return result;
    }

    /**
     * Build the @font-face to the specified font face properties.
     * 
     * @param family The font family
     * @param style The font style
     * @param weight The font weight
     * @param stretch The font stretch
     * @return the initialized html string builder for @font-face.
     */
    private static TextBuilder buildFontFaceHeader(String family, FontStyle style, FontWeight weight, FontStretch stretch) {
        TextBuilder sb = new TextBuilder();
        sb.appendLine("@font-face {");
        sb.appendLine(StringUtils.format("\tfont-family:\"{0}\";", new Object[]{family}));
        sb.appendLine(StringUtils.format("\tfont-style: {0};", new Object[]{style.toString().toLowerCase()}));
        // The weight is written as its enum name in lowercase, so the enum names must match valid
        // CSS keywords.
        sb.appendLine(StringUtils.format("\tfont-weight: {0};", new Object[]{weight.toString().toLowerCase()}));
        sb.appendLine(StringUtils.format("\tfont-stretch: {0};", new Object[]{stretch.toString().toLowerCase().replace('_', '-')}));
        return sb;
    }

    /**
     * Represents the unique key for font-face rule.
     */
    private static class FontFaceKey {
        /** font family name */
        private String family;
        /** Font stretch */
        private FontStretch stretch;
        /** Font style */
        private FontStyle style;
        /** Font weight */
        private FontWeight weight;

        /**
         * Initializes a new instance.
         * 
         * @param fontFamily The font family.
         * @param style The style.
         * @param stretch The stretch.
         * @param weight The weight.
         */
        public FontFaceKey(String fontFamily, FontStyle style, FontStretch stretch, FontWeight weight) {
            // Null or empty families are rejected here, so getFamily never returns null. Style,
            // stretch and weight are not checked, and matches or hashCode throw if any of them is
            // null.
            if (StringUtils.isNullOrEmpty(fontFamily))
                throw new ArgumentNullException("fontFamily");

            this.setFamily(fontFamily);
            this.setStyle(style);
            this.setStretch(stretch);
            this.setWeight(weight);
        }

        /**
         * Gets font family name (not null).
         * 
         * @return Font family name.
         */
        public final String getFamily() {
            return family;
        }

        /**
         * Sets font family name (not null).
         * 
         * @param family The font family value
         */
        public final void setFamily(String family) {
            this.family = family;
        }

        /**
         * Gets font stretch.
         * 
         * @return Font stretch.
         */
        public final FontStretch getStretch() {
            return stretch;
        }

        /**
         * Sets font stretch.
         * 
         * @param stretch The font stretch value
         */
        public final void setStretch(FontStretch stretch) {
            this.stretch = stretch;
        }

        /**
         * Gets font style.
         * 
         * @return Font Style.
         */
        public final FontStyle getStyle() {
            return style;
        }

        /**
         * Set font style.
         * 
         * @param style The font style value.
         */
        public final void setStyle(FontStyle style) {
            this.style = style;
        }

        /**
         * Gets  Font weight.
         * 
         * @return Font weight.
         */
        public final FontWeight getWeight() {
            return weight;
        }

        /**
         * Sets font weight.
         * 
         * @param weight The font weight value.
         */
        public final void setWeight(FontWeight weight) {
            this.weight = weight;
        }

        /**
         * Indicates whether the specified font key same to this key.
         * 
         * @param key Value to test.
         * @return <tt>true</tt> if the key values are same as this key; otherwise, <tt>false</tt>.
         */
        public final boolean matches(FontFaceKey key) {
            // This compares every field. A null family cannot happen, because the constructor
            // rejects it.
            return StringUtils.areEqual(this.getFamily(), key.getFamily()) &&
                    this.getStretch().equals(key.getStretch()) &&
                    this.getStyle().equals(key.getStyle()) &&
                    this.getWeight().equals(key.getWeight());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;

            // A null argument throws a NullPointerException here instead of returning false.
            Class<?> cls = obj.getClass();
            if (cls != getClass())
                return false;

            FontFaceKey key = (FontFaceKey) obj;
            return this.matches(key);
        }

        @Override
        public int hashCode() {
            // Each field hash is weighted by a distinct prime so that swapped component values are
            // less likely to collide. The result is consistent with matches, which compares the
            // same four fields.
            return getFamily().hashCode()
                    + 101 * getStyle().hashCode()
                    + 1009 * getStretch().hashCode()
                    + 10007 * getWeight().hashCode();
        }

        /**
         * Determines whether the two key values specified are equal.
         * 
         * @param first The first key value to compare.
         * @param second The second key value to compare.
         * @return True if the key values are equal; otherwise, false.
         */
        public static boolean equalKeys(FontFaceKey first, FontFaceKey second) {
            return first.matches(second);
        }
    }
}

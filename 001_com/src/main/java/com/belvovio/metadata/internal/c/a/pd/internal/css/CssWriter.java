/*
 * Writes a CSS stylesheet to a text writer, emitting @font-face and style rules as they are added
 * and keeping in-memory records that detect duplicates. Styles are kept in insertion order, keyed
 * by class name, and generated names combine the name source's prefix with a running counter. When
 * the writer is built on a Stream, it also tracks page boundaries. Each time the style count plus
 * the writeText count lands exactly on a multiple of 4095, it flushes and appends the stream
 * position to getPageOffsets. dispose releases the writer and leaves it null, so it must be the
 * last call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.html3.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.naming.NameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 The writer of the CSS stylesheet.
*/
public class CssWriter implements Disposable
{
    private static final int blockSize = 4095;

    private NameSource nameSource;

    private TextWriter writer;

    private int nameCounter = 1;

    private final Map<String, CssStyle> styles = new LinkedHashMap<String, CssStyle>();

    private final List<AbstractMap.SimpleEntry<String, String>> fontFaces = new LinkedList<AbstractMap.SimpleEntry<String, String>>();

    /**
     * Only the Stream constructor sets this. While it is null, isPageFull returns false, so the
     * other constructors never record page offsets.
     */
    private Stream stream = null;

    private List<Integer> pageOffsets = new LinkedList<Integer>();

    /**
     * Holds the counts passed to writeText since the last boundary that writeText triggered, where
     * it is reset to 0.
     */
    private int pendingCount = 0;

    /**
     Initializes a new instance.
     
      @param writer The writer to use.
      @param nameSource The source that can generate CSS class names.
    */
    public CssWriter(TextWriter writer, NameSource nameSource)
    {
        this.writer = writer;
        this.nameSource = nameSource;
    }

    /**
     Initializes a new instance.
     
      @param stream The stream to use.
      @param nameSource The source that can generate CSS class names.
    */
    public CssWriter(Stream stream, NameSource nameSource)
    {
        this(new StreamWriter(stream), nameSource);
        this.stream = stream;
        this.nameSource = nameSource;
    }

    /**
     Initializes a new instance.
     
      @param path Path to be used as css.
      @param nameSource The source that can generate CSS class names.
    */
    public CssWriter(String path, NameSource nameSource)
    {
        Preconditions.checkNotNull(path);

        // Create mode, write access, read sharing.
        this.writer = new StreamWriter(new FileStream(path, 2, 2, 1));
        this.nameSource = nameSource;
    }

    public List<Integer> getPageOffsets()
    {
        return pageOffsets;
    }

    // Checks whether the same family has already been registered with the same source.
    public boolean containsFontFace(String family, String src)
    {
        // The family is lowercased so it matches the keys stored by addFontFace and addFontEntry,
        // which lowercase it the same way.
        family = StringHelper.toLowerCurrent(family);

        for (java.util.Map.Entry<String, String> pair : fontFaces)
        {
            if (StringHelper.isEqualWithComparison(pair.getKey(), family, (short) 5))
            {
                // Both sources are normalized before comparing them, and a normalized source of
                // null never matches.
                String s = PathHelper.normalize(src);
                String f = PathHelper.normalize(pair.getValue());

                if (s != null && StringHelper.isEqualWithComparison(s, f, (short) 5))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean addFontFace(String family, String src)
    {
        if (containsFontFace(family, src))
        {
            return false;
        }

        // The record keeps the lowercased family and the normalized source, but the rule written
        // below uses the values exactly as passed in.
        this.fontFaces.add(new AbstractMap.SimpleEntry<String, String>(
                StringHelper.toLowerCurrent(family),
                PathHelper.normalize(src)));

        TextBuilder sb = new TextBuilder();
        sb.appendLine("@font-face {");
        sb.appendLine(StringHelper.format("\tfont-family:\"{0}\";", new Object[]{family}));
        sb.appendLine(StringHelper.format("\tsrc:url(\"{0}\");", new Object[]{src}));
        sb.appendLine("}");

        this.writer.write(sb.toString());

        return true;
    }

    // Registers the font face without writing it.
    public void addFontEntry(String family, String src)
    {
        // The pair is recorded the same way addFontFace records it, so a later addFontFace with
        // the same family and source returns false and writes nothing. writeFontFace, by contrast,
        // does not record anything.
        this.fontFaces.add(new AbstractMap.SimpleEntry<String, String>(
                StringHelper.toLowerCurrent(family),
                PathHelper.normalize(src)));
    }

    // Writes an @font-face rule with EOT, WOFF and TrueType sources;
    // returns false when all sources are empty.
    public boolean writeFontFace(String family, String eot, String woff, String ttf)
    {
        boolean isEotSupported = !StringHelper.isNullOrEmpty(eot);
        boolean isWoffSupported = !StringHelper.isNullOrEmpty(woff);
        boolean isTtfSupported = !StringHelper.isNullOrEmpty(ttf);

        if (!isEotSupported && !isWoffSupported && !isTtfSupported)
        {
            return false;
        }

        TextBuilder sb = new TextBuilder();
        sb.appendLine("@font-face {");
        sb.appendLine(StringHelper.format("\tfont-family:\"{0}\";", new Object[]{family}));

        TextBuilder sources = new TextBuilder();

        // With EOT alone, this writes a plain src line and then an iefix line ending in a
        // semicolon. When WOFF or TrueType follow, the iefix line ends in a comma instead, and the
        // next source continues the same src list.
        if (isEotSupported)
        {
            sources.appendLine(StringHelper.format("\tsrc:url(\"{0}\");", new Object[]{eot}));
            sources.appendFormat("\tsrc:url(\"{0}?#iefix\") format(\"embedded-opentype\")", new Object[]{eot});
            sources.append((!isWoffSupported && !isTtfSupported) ? ";\n" : ",\n");
        }

        if (isWoffSupported)
        {
            // An empty buffer means there was no EOT, so this source opens the src declaration;
            // with only WOFF and TrueType, the result is a src:url(...) format("woff") line ending
            // in a comma, then a truetype line ending in a semicolon.
            sources.append(sources.getLength() == 0 ? "\tsrc:" : "\t");
            sources.appendFormat("url(\"{0}\") format(\"woff\")", new Object[]{woff});
            sources.append(isTtfSupported ? ",\n" : ";\n");
        }

        if (isTtfSupported)
        {
            sources.append(sources.getLength() == 0 ? "\tsrc:" : "\t");
            sources.appendFormat("url(\"{0}\") format(\"truetype\");\n", new Object[]{ttf});
        }

        sb.append(sources.toString());
        sb.appendLine("}");

        this.writer.write(sb.toString());

        return true;
    }

    public void writeText(String text, int count)
    {
        // Example with no styles: writeText counts of 4000 and then 95 bring the sum to 4095. The
        // second call therefore records an offset before writing its text and resets pendingCount.
        // The sum must land exactly on the multiple.
        this.pendingCount += count;

        if (isPageFull())
        {
            markPageBoundary();
            this.pendingCount = 0;
        }

        this.writer.write(text);
    }

    public String putStyle(String name, CssStyle style)
    {
        // This replaces any style already stored under the name and writes the name verbatim as
        // the selector, so the caller supplies any leading dot.
        this.styles.put(name, style);

        // The boundary check runs after the put so the new style is counted: adding the 4095th
        // style records an offset just before its rule is written.
        markPageBoundary();

        this.writer.write(style.toCss(name));

        return name;
    }

    public String addStyle(CssStyle style)
    {
        String name = nextStyleName();

        this.styles.put(name, style);

        markPageBoundary();

        this.writer.write(style.toCss(StringHelper.concat(new String[]{".", name})));

        return name;
    }

    public String addNamedStyle(CssStyle style, String name)
    {
        // If the name already exists, the new style is neither stored nor written, and the name is
        // returned as if it had been added.
        if (this.styles.containsKey(name))
        {
            return name;
        }

        this.styles.put(name, style);

        markPageBoundary();

        this.writer.write(style.toCss("." + name));

        return name;
    }

    public boolean containsStyle(CssStyle style)
    {
        return this.styles.containsValue(style);
    }

    public boolean hasStyle(String name)
    {
        return this.styles.containsKey(name);
    }

    public String findStyleName(CssStyle style)
    {
        String result = null;

        // The scan runs in insertion order using isEqual and returns the first matching name, or
        // null if none matches. containsStyle uses the map's containsValue instead.
        for (java.util.Map.Entry<String, CssStyle> pair : this.styles.entrySet())
        {
            CssStyle s = pair.getValue();

            if (s.isEqual(style))
            {
                result = pair.getKey();
                break;
            }
        }

        return result;
    }

    public String nextStyleName()
    {
        // HTML classes can contain spaces, we need to replace them with dots.
        String namePrefix = StringHelper.replaceChar(this.nameSource.getName(), ' ', '.');

        // The counter is formatted with the "00" pattern, so a prefix of c gives c01, c02 and
        // later c100. The counter advances on every call, even if the name is never used.
        String name = namePrefix
                + IntFormatter.format(nameCounter, "00", Preconditions.getCulture().getNumberFormat());
        nameCounter++;

        return name;
    }

    public String createNamePrefix()
    {
        // This returns the same prefix as nextStyleName but without the counter, and it leaves the
        // counter unchanged.
        return StringHelper.replaceChar(this.nameSource.getName(), ' ', '.');
    }

    public void flushWriter()
    {
        this.writer.flush();
    }

    public void flushOutput()
    {
        this.writer.close();
    }

    public void markPageBoundary()
    {
        // Flushing first pushes buffered text into the stream, so the recorded position is where
        // the next write will start.
        if (isPageFull())
        {
            // Our buffer is full, so need to be flushed.
            flushWriter();

            this.getPageOffsets().add((int) stream.getPosition());
        }
    }

    private boolean isPageFull()
    {
        // The check that the sum is positive keeps the empty starting state, where 0 % 4095 == 0,
        // from counting as a full page.
        return this.stream != null && ((styles.size() + pendingCount) > 0) && ((styles.size() + pendingCount) % blockSize) == 0;
    }

    protected void releaseWriter(boolean disposing)
    {
        if (!disposing)
        {
            return;
        }

        if (this.writer == null)
        {
            return;
        }

        this.writer.dispose();
        // Clearing the field makes a second call with disposing set to true return early.
        this.writer = null;
    }

    /**
     Performs application-defined tasks associated with freeing, releasing,
     or resetting unmanaged resources.
    */
    public void dispose()
    {
        this.releaseWriter(true);
        ObjectDisposer.suppressFinalize(this);
    }

}

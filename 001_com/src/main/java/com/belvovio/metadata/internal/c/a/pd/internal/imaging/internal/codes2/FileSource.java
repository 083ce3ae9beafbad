/*
 * Reads metadata values from a document by turning each CodeType into an index through the
 * document's StyleResolver, then resolving the property at that index under a name. Instances
 * built by the public constructor or create(Document) carry a null name. The cropped, scaled and
 * rotated views build a second instance over the same document, named by a formatted SampleFormat
 * value, so the same codes resolve under that name. Typed getters pass fixed codes to inherited
 * conversions or to parse helpers. The View and tag wrappers receive this instance and read
 * through it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.Directory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.PositionedLengths;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PropertyList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.ChannelTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.DocumentTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.StripTags;

public class FileSource extends TagValidationBase {
    private final Document document;
    private final StyleResolver resolver;
    /**
     * Name passed to resolvePropertyByName by getValue; it is null for instances made through the
     * public constructor.
     */
    private final String name;

    public FileSource(Document document) {
        this(document, null);
    }

    private FileSource(Document document, String name) {
        this.document = document;
        this.name = name;
        // The cast requires the document's resolver to be a StyleResolver; any other type throws
        // ClassCastException here, at construction rather than on first read.
        this.resolver = (StyleResolver) document.getResolver();
    }

    public static FileSource create(Document document) {
        return new FileSource(document);
    }

    /**
     * Package-private, so only code in this package can choose the name that every getValue call
     * resolves under.
     */
    static FileSource create(Document document, String name) {
        return new FileSource(document, name);
    }

    @Override
    public CssValue getValue(CodeType code) {
        // The code is first mapped to its node index, then the property is looked up under this
        // instance's fixed name.
        int index = resolver.getIndexByNode(code);
        return resolver.resolvePropertyByName(name, index);
    }

    @Override
    public CssValue getFormattedValue(CodeType code, String s) {
        int index = resolver.getIndexByNode(code);
        return resolver.resolvePropertyByName(s, index);
    }

    public OptionSet12 initValidators() {
        return getTypedValue(CodeType.Item102, OptionSet12.class);
    }

    public Directory getDirectory() {
        // The raw value of Item103 is converted by Directory.fromValue, not by the inherited typed
        // lookup used for enum values.
        return Directory.fromValue(getValue(CodeType.Item103));
    }

    public PropertyList getPropertyList() {
        return getTypedValue(CodeType.Item167, PropertyList.class);
    }

    public LengthValue getFields() {
        return getDataType(CodeType.Item27);
    }

    public View getView() {
        return new View(this);
    }

    // views over the same document, resolved under the name of a sample format
    public View getCropped() {
        // Each call builds a fresh FileSource and View and caches nothing; the new instance shares
        // this document and resolver.
        return new View(new FileSource(document, HandlerRegistry.format(SampleFormat.SAMPLE_6, SampleFormat.class)));
    }

    public View getScaled() {
        return new View(new FileSource(document, HandlerRegistry.format(SampleFormat.SAMPLE_7, SampleFormat.class)));
    }

    public View getRotated() {
        return new View(new FileSource(document, HandlerRegistry.format(SampleFormat.SAMPLE_8, SampleFormat.class)));
    }

    public PositionedLengths getIndex() {
        // PositionedLengths.parse receives the raw value of Item229, so a null resolution reaches
        // the parser unchanged.
        return PositionedLengths.parse(getValue(CodeType.Item229));
    }

    public StripTags getGroup() {
        return new StripTags(this);
    }

    public ChannelTags getTable() {
        return new ChannelTags(this);
    }

    public DocumentTags getIterator() {
        return new DocumentTags(this);
    }
}

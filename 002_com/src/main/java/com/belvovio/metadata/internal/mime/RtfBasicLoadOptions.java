/*
 * Configures RTF reading so that every stream goes straight to one StreamParser, with no step that
 * inspects the opening tokens. createReader wraps the stream settings in a ShapeFactory and passes
 * them to createLoader. createLoader builds a SegmentSource over the stream and pairs it with an
 * IndentingMarkupWriter built from this object's flags. An encoding can come from setEncoding or
 * from option key 1, but only setEncoding also updates useDefaultEncoding.
 */
package com.belvovio.metadata.internal.mime;

class RtfBasicLoadOptions extends BindingList
{
    private final boolean useDefaults;
    private boolean ignoreErrors;
    private com.belvovio.metadata.internal.mime.internal.text.Encoding encoding;
    private boolean useDefaultEncoding;
    private final boolean strict;
    private boolean verifyChecksum;
    private boolean hasTrailer;
    private boolean width;

    RtfBasicLoadOptions()
    {
        this.strict = true;
        this.useDefaultEncoding = true;
        this.useDefaults = true;
        this.verifyChecksum = true;
    }

    private DocumentReader createLoader(com.belvovio.metadata.internal.mime.system.io.addNullPointerByteStream stream, boolean streamFlag, com.belvovio.metadata.internal.mime.ShapeBounds bounds, IWriterOptions options)
    {
        // Records on the inherited flag that this options object has produced a reader.
        readerCreated = true;
        SegmentSource source = new SegmentSource(stream, streamFlag, super.getLoadSettings(), options);
        // width fills two consecutive writer parameters, and hasTrailer goes to the parser itself
        // rather than to the writer.
        return new StreamParser(source, new IndentingMarkupWriter(bounds, this.width, this.width, 72, 78, null, this.useDefaults, this.ignoreErrors, this.strict, null), this.hasTrailer);
    }

    @Override
    DocumentReader createReader(com.belvovio.metadata.internal.mime.system.io.addNullPointerByteStream stream, WriterSettings settings) {
        // While useDefaultEncoding is true the encoding field is ignored and code page 1252 is
        // used, so after setEncoding(null) the reader decodes with 1252.
        return this.createLoader(stream, false, new ShapeFactory(settings, false, this.useDefaultEncoding ? Separators.fromCodePage(1252) : this.encoding, this.useDefaultEncoding, this), settings);
    }

    @Override
    void setOption(int key, Object value)
    {
        if (key == 1)
        {
            this.encoding = (com.belvovio.metadata.internal.mime.internal.text.Encoding)value;
        }

        // Key 1 is still forwarded, so the base class handles every key, including the one stored
        // here.
        super.setOption(key, value);
    }

    final com.belvovio.metadata.internal.mime.internal.text.Encoding getEncoding()
    {
        return this.encoding;
    }

    final void setEncoding(com.belvovio.metadata.internal.mime.internal.text.Encoding encoding)
    {
        this.encoding = encoding;
        // Null restores the 1252 default, and any non-null encoding makes createReader use it.
        this.useDefaultEncoding = encoding == null;
    }
}

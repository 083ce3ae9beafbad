/*
 * Holds the settings for reading RTF and builds the decoder that RtfFieldReader selects.
 * createReader and createLoader wrap the stream in a SegmentSource and return an RtfFieldReader,
 * which calls back into createDecoder with the kind it chose. Kinds other than 2 get a
 * PageStreamDecoder writing through a SecuredWriter. Kind 2 chains StreamBuffer, then TokenSource,
 * optionally wrapped by a RegexParser, into a RuleEmitter. createDecoder also stores the kind in
 * mode and may set needsCipher, so decoding changes these fields.
 */
package com.belvovio.metadata.internal.mime;

class RtfLoadOptions extends BindingList
{
    private final boolean enabled = true;
    boolean keepLayout;
    SeriesItem cipher;
    String userPassword;
    String ownerPassword;

    /**
     * Sizes below are passed unchanged to the kind-2 stages: bufferSize to StreamBuffer,
     * dictionarySize and lookahead to TokenSource, windowSize to RegexParser and maxDepth to
     * RuleEmitter.
     */
    int bufferSize = 32768;
    boolean needsCipher;
    private com.belvovio.metadata.internal.mime.internal.text.Encoding encoding;
    /**
     * Only the encoding constructor clears this. With the no-arg constructor or option key 1,
     * createReader still decodes with code page 1252.
     */
    private boolean useDefaultEncoding = true;
    boolean protectedDoc;
    private boolean forceFlush;
    int mode;

    int maxDepth = -1;
    int windowSize = 4096;
    int lookahead = 64;
    int dictionarySize = 512;
    boolean binaryMode;
    boolean closeOutput = true;

    RtfLoadOptions()
    {
    }

    RtfLoadOptions(com.belvovio.metadata.internal.mime.internal.text.Encoding encoding)
    {
        this.encoding = encoding;
        this.useDefaultEncoding = false;
    }

    final DocumentReader createDecoder(int mode, SegmentSource stream, com.belvovio.metadata.internal.mime.ShapeBounds input)
    {
        // Overwrites any mode set earlier through setOption key 3.
        this.mode = mode;
        if (mode != 2)
        {
            // The writer's third argument is true unless binaryMode is set.
            com.belvovio.metadata.internal.mime.MarkupWriter writer = new com.belvovio.metadata.internal.mime.MarkupWriter(input, this.keepLayout, !this.binaryMode, false);
            return new PageStreamDecoder(stream, new SecuredWriter(writer, this.protectedDoc, this.cipher), false);
        }
        else
        {
            // needsCipher is only ever set to true here, never cleared. Once a password,
            // keepLayout, protectedDoc or cipher has been seen, later kind-2 decoders keep the
            // RegexParser stage.
            if (this.userPassword != null || this.ownerPassword != null)
            {
                this.needsCipher = true;
            }

            if (this.keepLayout || this.protectedDoc || this.cipher != null)
            {
                this.needsCipher = true;
            }

            StreamBuffer buffer = new StreamBuffer(stream, this.bufferSize);
            ParserBase stage;
            if (this.needsCipher)
            {
                TokenSource tokens = new TokenSource(buffer, false, false, this.dictionarySize, this.lookahead);
                // The RegexParser flag is true only when a cipher object is present, not when
                // passwords alone set needsCipher.
                stage = new RegexParser(tokens, this.cipher != null, this.windowSize);
            }
            else
            {
                stage = new TokenSource(buffer, false, false, this.dictionarySize, this.lookahead);
            }

            // This writer flag is true only when the extra stage is in use and binaryMode is off.
            return new RuleEmitter(stage, new com.belvovio.metadata.internal.mime.MarkupWriter(input, this.keepLayout, this.needsCipher && !this.binaryMode), false, this.protectedDoc, this.keepLayout, this.cipher, this.closeOutput, false, this.maxDepth, this.forceFlush);
        }
    }

    private DocumentReader createLoader(com.belvovio.metadata.internal.mime.system.io.addNullPointerByteStream stream, boolean streamFlag,
                                                            com.belvovio.metadata.internal.mime.ShapeBounds bounds, IWriterOptions options)
    {
        readerCreated = true;

        return new RtfFieldReader(new SegmentSource(stream, streamFlag, super.getLoadSettings(), options), bounds, this);
    }

    @Override
    DocumentReader createReader(com.belvovio.metadata.internal.mime.system.io.addNullPointerByteStream stream, WriterSettings settings) {
        return createLoader(stream, false, new ShapeFactory(settings, false, this
                .useDefaultEncoding ? Separators.fromCodePage(1252) : this.encoding, this.useDefaultEncoding, this), settings);
    }

    @Override
    void setOption(int key, Object value)
    {
        switch (key)
        {
            case 1:
                this.encoding = (com.belvovio.metadata.internal.mime.internal.text.Encoding)value;
                break;
            case 3:
                // A non-Integer value throws ClassCastException, and null throws
                // NullPointerException on unboxing.
                this.mode = (Integer)value;
        }

        super.setOption(key, value);
    }

    final com.belvovio.metadata.internal.mime.internal.text.Encoding getEncoding()
    {
        return this.encoding;
    }
}

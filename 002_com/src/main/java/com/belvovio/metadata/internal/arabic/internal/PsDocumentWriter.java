/*
 * Abstract PostScript writer driven as a ContentVisitor: each visit method emits operators for one
 * node into an in-memory content buffer through streamWriter, wrapped in gsave/grestore.
 * Subclasses supply writeProlog. The constructor first runs it against a MarkerSeriesBuilder,
 * whose result feeds image preparation, and finishDocument runs it again against the real output.
 * finishDocument then writes the content writer's resources, copies the buffered content and ends
 * with %%EOF, so it must come after all content has been visited.
 */
package com.belvovio.metadata.internal.arabic.internal;

public abstract class PsDocumentWriter extends ContentVisitor
{
    ContentWriter contentWriter;
    StreamWriter streamWriter;

    private DataStream outputStream;
    private GlyphWriter glyphWriter;
    private FontCache fontCache;
    /**
     * Filled by the constructor's writeProlog call; its result is passed to
     * TypeCaster.prepareImage in visitForm.
     */
    private MarkerSeriesBuilder resources = new MarkerSeriesBuilder();

    protected PsDocumentWriter(DataStream outputStream, DocumentOptions documentOptions) throws Exception
    {
        // This runs before initStreams and before fontCache is set, so writeProlog must not rely
        // on streamWriter, contentWriter or fontCache at this point.
        this.writeProlog(this.resources);
        this.fontCache = new FontCache(documentOptions.getFontSettings());
        this.initStreams(outputStream, documentOptions);
    }

    protected abstract void writeProlog(PrologWriter resources) throws Exception;

    private void initStreams(DataStream outputStream, DocumentOptions documentOptions) throws Exception
    {
        if (outputStream == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");

        if (documentOptions == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: options");

        this.outputStream = outputStream;
        // Page content goes to a memory-backed ByteStream instead of the output, so finishDocument
        // can write the prolog and resources ahead of it.
        this.streamWriter = new StreamWriter(new ByteStream());
        this.contentWriter = new ContentWriter(this.streamWriter, documentOptions);
    }

    protected final void finishDocument() throws Exception
    {
        PrologWriter prologWriter = new PrologWriter(this.outputStream);
        this.writeProlog(prologWriter);
        prologWriter.flush();
        this.contentWriter.writeResources(this.outputStream);
        DataStream contentStream = this.streamWriter.getStream();
        try
        {
            // Rewinds the buffer so the copy starts at its first byte rather than where writing
            // stopped.
            contentStream.setPosition(0L);
            TypeCaster.copyStream(contentStream, this.outputStream);
        }
        finally
        {
            // The buffer is closed even when the copy fails.
            if(contentStream != null)
                contentStream.close();
        }

        prologWriter.writeLine("%%EOF");
        prologWriter.flush();
    }

    // Moves the origin to the top of the page and flips the y axis.
    protected final void applyFlipMatrix(float pageHeight) throws Exception
    {
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate(0.0F, pageHeight, 0);
        matrix.scale(1.0F, -1.0F, 0);
        this.streamWriter.writeTransform(matrix);
    }

    @Override
    public final void visitPath(PathList pathList) throws Exception
    {
        // This gsave is matched by the grestore in leavePath, so the transform and clip stay in
        // force for everything visited in between.
        this.saveState();
        if (pathList.getTransform() != null)
            this.streamWriter.writeTransform(pathList.getTransform());
        if (TypeCaster.hasClip(pathList))
            this.streamWriter.writeClip(pathList.getClip());
    }

    @Override
    public final void leavePath(PathList pathList) throws Exception
    {
        this.restoreState();
    }

    @Override
    public final void visitImage(ContourShape contourShape) throws Exception
    {
        this.saveState();
        if (contourShape.getTransform() != null)
            this.streamWriter.writeTransform(contourShape.getTransform());
        if (TypeCaster.hasClip(contourShape))
            this.streamWriter.writeClip(contourShape.getClip());
        // Bounds are computed only when TypeCaster.needsBounds asks for them; otherwise
        // RectF.EMPTY is passed to fill and stroke.
        RectF boundingBox = TypeCaster.needsBounds(contourShape)
                ? GradientGeometry.getBounds(contourShape.getPath())
                : RectF.EMPTY;
        // The inner state scopes the path and paint, and the second grestore then pops the outer
        // transform and clip.
        this.saveState();
        this.streamWriter.writePath(contourShape.getPath());
        this.getGlyphWriter().writeFill(contourShape.getFill(), boundingBox);
        this.getGlyphWriter().writeStroke(contourShape.getStroke(), boundingBox);
        this.restoreState();
        this.restoreState();
    }

    @Override
    public final void visitForm(ImageRun imageRun) throws Exception
    {
        ImageRun formInfo;
        // A null from prepareImage means nothing is drawn.
        if ((formInfo =
                TypeCaster.prepareImage(imageRun,
                        this.getRenderContext(),
                        this.fontCache,
                        this.resources.getResult())) != null)
        {
            ImageInfo imageInfo = ImageUtils.getImageInfo(formInfo.getImage());
            String contentName = this.contentWriter.getFormName(formInfo.getImage(), formInfo.getImageKey());
            this.saveState();
            // Location x is the float in the low 32 bits, and y comes from PointPacker.getY.
            this.streamWriter.writeFormatPair("{0} {1} translate",
                    StringConverter.formatCoordinate(Float.intBitsToFloat((int) formInfo.getLocation())),
                    StringConverter.formatCoordinate(PointPacker.getY(formInfo.getLocation())));
            // Scales the image's own size to the target size: an image 100 units wide placed at
            // 200 gets an x scale of 2.
            this.streamWriter.writeFormatPair("{0} {1} scale",
                    StringConverter.formatCoordinate(Float.intBitsToFloat((int) formInfo.getSize()) / imageInfo.getWidth()),
                    StringConverter.formatCoordinate(BidiChar.getY(formInfo.getSize()) / imageInfo.getHeight()));
            this.streamWriter.writeFormat("{0} execform", contentName);
            this.restoreState();
        }
    }

    @Override
    public final void visitText(TextRun textRun) throws Exception
    {
        if (textRun.isEmpty())
            return;

        FontFace fontFace = this.contentWriter.getFontFace(textRun.getFont().getName());
        String fontPrologName = fontFace.encodeText(textRun.getText());
        // Blank encoded text is skipped, so no empty show is emitted.
        if (!StringUtils.hasText(StringUtils2.trim(fontPrologName)))
        {
            return;
        }

        // Simulated bold: stroke the glyph outlines before filling them.
        if (textRun.getFont().isBoldSimulated())
        {
            this.saveState();
            this.getGlyphWriter().writeTextState(textRun);
            this.streamWriter.writeString(fontPrologName);
            this.streamWriter.writeLine("false charpath");
            // The line width is 4% of the font size, so a 12-point font gets 0.48.
            this.streamWriter.writeFormat(
                    "{0} setlinewidth 2 setmiterlimit stroke",
                    StringConverter.formatLength(textRun.getFont().getSize() * 0.04F));
            this.restoreState();
        }

        // The normal show runs after the outline stroke, so the fill lands on top and the glyphs
        // appear thickened.
        this.saveState();
        this.getGlyphWriter().writeTextState(textRun);
        this.streamWriter.writeString(fontPrologName);
        this.streamWriter.writeLine("show");
        this.restoreState();
    }

    protected final void saveState() throws Exception
    {
        this.streamWriter.writeLine("gsave");
    }

    protected final void restoreState() throws Exception
    {
        this.streamWriter.writeLine("grestore");
    }

    private GlyphWriter getGlyphWriter()
    {
        // Created on first use, which relies on initStreams having already set contentWriter.
        if (this.glyphWriter == null)
            this.glyphWriter = new GlyphWriter(this.contentWriter);
        return this.glyphWriter;
    }
}

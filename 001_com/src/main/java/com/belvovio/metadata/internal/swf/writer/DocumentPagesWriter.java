/*
 * Gathers what one page needs and then writes it as SWF tags in one pass. The register and add
 * methods take ids from SwfWriter.nextId or registerImage and keep the source objects in per-kind
 * maps. writePage then emits fonts, images, glyph shapes, styled shapes and sprites, then the tag
 * that binds or places the page, and finally a frame-end header. Whether a font or image is new is
 * decided by the shared SwfWriter.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.PatternBrush;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DitherPatterns;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.UnitConverter;

import java.util.HashMap;
import java.util.Map;

public class DocumentPagesWriter extends TagWriter {
    private Map<Short, GlyphRun> fonts;
    private Map<Short, PathNode> shapes;
    private Map<Short, SpriteWriter> pageContents;
    /**
     * Holds FontDescriptor values queued for FontWriter, added only when the SwfWriter did not
     * already report the font.
     */
    private GenericList<FontDescriptor> colorSpaces;
    private Map<Short, byte[]> imageData;
    /**
     * Filled by addPageResources and exposed by getPageResources; writePage does not write it.
     */
    private Map<Short, LinkTarget> pageResources;
    private short pageId;
    private int width;
    private int height;
    
    public DocumentPagesWriter(final SwfWriter swf, final short pageId, final SizeF2 size) {
        super(swf);
        this.fonts = new HashMap<Short, GlyphRun>();
        this.shapes = new HashMap<Short, PathNode>();
        this.pageContents = new HashMap<Short, SpriteWriter>();
        this.colorSpaces = new GenericList<FontDescriptor>();
        this.imageData = new HashMap<Short, byte[]>();
        this.pageResources = new HashMap<Short, LinkTarget>();
        this.pageId = pageId;
        this.width = UnitConverter.twentiethsRounded(size.getWidth());
        this.height = UnitConverter.twentiethsRounded(size.getHeight());
    }
    
    public void writePage(final int index, final boolean useOrigin) {
        final FontWriter fontWriter = new FontWriter(this.getSwf());
        for (final FontDescriptor font : this.colorSpaces) {
            fontWriter.addFont(font);
        }
        final ImageWriter imageWriter = new ImageWriter(this.getSwf());
        // HashMap iteration order is unspecified, so items of one kind may come out in any order;
        // only the order between kinds is fixed by this method.
        for (final Map.Entry<Short, byte[]> kvp : this.imageData.entrySet()) {
            imageWriter.addImage(kvp.getValue(), kvp.getKey());
        }
        final DefineShapeWriter fontAdapter = new DefineShapeWriter(this.getSwf());
        for (final Map.Entry<Short, GlyphRun> kvp2 : this.fonts.entrySet()) {
            fontAdapter.writeShape(kvp2.getValue(), (short)kvp2.getKey());
        }
        final StyledShapeWriter shapeWriter = new StyledShapeWriter(this.getSwf());
        for (final Map.Entry<Short, PathNode> kvp3 : this.shapes.entrySet()) {
            shapeWriter.writeStyledShape(kvp3.getValue(), kvp3.getKey());
        }
        for (final SpriteWriter contentWriter : this.pageContents.values()) {
            contentWriter.writeSprite();
        }
        // The index is zero-padded to nine digits, so 7 becomes page000000007; the same name is
        // embedded in the template or placed as the entry text.
        final String pageName = StringHelper.format("page{0:D9}", new Object[]{Integer.valueOf(index)});
        // With useOrigin, the page is bound through writeTemplatePage. Otherwise writeAnnotation
        // places it with pageId as the number, no matrix, the index as the size and the page name
        // as its text.
        if (useOrigin) {
            this.writeTemplatePage(pageName, this.pageId);
        }
        else {
            final DisplayEntry entry = new DisplayEntry(this.pageId, null, (short)index, pageName);
            new DisplayListWriter(this.getSwf()).writeAnnotation(entry);
        }
        // Tag code 1 with an empty body, written after all definitions and the page placement.
        this.getWriter().writeTagHeader(1, 0);
    }
    
    /**
     * Each call returns a new id, even for the same glyph run. The descriptor is queued only if
     * the SwfWriter does not know it, and the run's text is always appended to that font's entry.
     */
    public short registerFont(final GlyphRun glyph) {
        final FontDescriptor font = glyph.getFont().getDescriptor();
        if (!this.getSwf().containsFont(font)) {
            this.colorSpaces.addItem(font);
        }
        this.getSwf().getFontEntry(font).addText(glyph.getText());
        final short fontId = this.getSwf().nextId();
        this.fonts.put(fontId, glyph);
        return fontId;
    }
    
    /**
     * The fill brush and the pen's brush are each checked, so one shape can add two images before
     * its id is returned.
     */
    public short addShape(final PathNode path) {
        final short shapeId = this.getSwf().nextId();
        this.shapes.put(shapeId, path);
        if (path.getBrush() != null) {
            this.registerResources(path.getBrush());
        }
        if (path.getPen() != null && path.getPen().getBrush() != null) {
            this.registerResources(path.getPen().getBrush());
        }
        return shapeId;
    }
    
    /**
     * Images already known to the SwfWriter are skipped, with no id reserved and no compression.
     * New ones are registered with their raw bytes but stored here compressed at the options'
     * level.
     */
    public void addImage(final byte[] image) {
        if (!this.getSwf().containsImage(image)) {
            final short imageId = this.getSwf().registerImage(image);
            byte[] imageData = image;
            imageData = ImageCompressor.compress(imageData, this.getSwf().getOptions().getCompressionLevel());
            this.imageData.put(imageId, imageData);
        }
    }
    
    public void addPageContent(final SpriteWriter writer) {
        this.pageContents.put(writer.getSpriteId(), writer);
    }
    
    public void addPageResources(final short id, final LinkTarget resource) {
        this.pageResources.put(id, resource);
    }
    
    /**
     * Type 1 pattern brushes are turned into bytes by DitherPatterns, and type 2 image brushes
     * contribute their own data; other types add no image.
     */
    private void registerResources(final Brush2 brush) {
        switch (brush.getType()) {
            case 1: {
                this.addImage(DitherPatterns.getPattern((PatternBrush)brush));
                break;
            }
            case 2: {
                this.addImage(((ImageBrush)brush).getImageData());
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Writes two tags. The first has code 82 and holds an int 1, the page name and the template
     * bytecode. The second has code 76 and maps the single pageId to the same name. Both encoded
     * names drop their last two characters before the substitution.
     */
    private void writeTemplatePage(final String pageName, final short pageId) {
        final TagBlock block = new TagBlock(this.getSwf());
        block.beginTag();
        this.getWriter().writeInt(1);
        this.getWriter().writeString(pageName);
        String movieProp = ObjectConverter.toBase64String(SwfResources.getPageAbcData());
        String writer = ObjectConverter.toBase64String(CodePageEncoding.getUtf8().getBytes(pageName));
        final String newProp = ObjectConverter.toBase64String(CodePageEncoding.getUtf8().getBytes("TemplatePages"));
        String oldProp = StringHelper.substring(newProp, 0, newProp.length() - 2);
        final String suffix = StringHelper.substring(writer, 0, writer.length() - 2);
        // swap the template's class name for this page's name inside the embedded bytecode
        movieProp = StringHelper.replace(movieProp, oldProp, suffix);
        this.getWriter().writeBytes(ObjectConverter.decodeBase64(movieProp));
        block.endTag(82);
        block.beginTag();
        this.getWriter().writeShort((short)1);
        this.getWriter().writeShort(pageId);
        this.getWriter().writeString(pageName);
        block.endTag(76);
    }
    
    public short getPageId() {
        return this.pageId;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public Map<Short, LinkTarget> getPageResources() {
        return this.pageResources;
    }
}

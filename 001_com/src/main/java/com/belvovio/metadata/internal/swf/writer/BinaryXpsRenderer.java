/*
 * Renders a node tree into a SWF-style binary stream that SwfWriter builds in memory, and copies
 * it to the caller's stream only in finish(). The constructor writes the header, shape and
 * metadata records, plus a viewer and a file end when fonts are embedded, and then scales the base
 * transform by 20. Pages, canvases and hyperlinks each become a sprite. A stack of SpriteWriter
 * objects holds the open ones, callbacks place shapes and child sprites into the top entry, and
 * closing a canvas or page pops it into the writer's resources. Start and end callbacks must
 * therefore pair up, and finish() runs once after the last page.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.PatternBrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CompressionUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;

public class BinaryXpsRenderer extends RenderVisitor {
    private Stream outputStream;
    private SwfWriter writer;
    private GenericList2<SpriteWriter> stateStack = new GenericList2<SpriteWriter>();
    private Matrix2 currentTransform = new Matrix2();
    private PatternBrushFactory imageTracker = new PatternBrushFactory();
    /**
     * Replaced by the constructor argument, so the metadata writer sees the caller's table.
     */
    private TextFormat resourceTable = new TextFormat();
    // Header offsets patched once the whole output is known
    private static final long FILE_LENGTH_POSITION = 4L;
    private static final long PAGE_COUNT_POSITION = 19L;

    public BinaryXpsRenderer(Stream outputStream, TextFormat resourceTable, DocumentOptions options) {
        this.outputStream = outputStream;
        this.writer = new SwfWriter(new MemoryStream2(), options);
        this.resourceTable = resourceTable;

        writeDocumentHeaders();
        // Applied after the headers are written; page-level placements use this transform, and
        // visitGlyphs separately scales glyph matrices by 1/20.
        currentTransform.scale(20, 20, 0);
    }

    public void render(ApsNode node) {
        node.accept(this);
    }

    private void writeDocumentHeaders() {
        new FileHeaderWriter(this.writer).writeHeader(this.writer.getOptions().getCompression());
        new ShapeWriter(this.writer).writeShapes();
        new XmpMetadataWriter(this.writer).writeMetadata(this.resourceTable);

        if (this.writer.getOptions().getEmbedFonts()) {
            this.writer.getTagWriter().writeViewer(SwfResources.getViewerSwf());
            this.writer.endFile();
        }
    }

    public void finish() {
        // The buffered tags are completed first, then the header fields at the two fixed offsets
        // are patched from the final length and tag count, before anything reaches the caller's
        // stream.
        writer.beginFile(writer.getOptions().getEmbedFonts());
        writer.getTagWriter().writeFrameSize(0, 0);

        Stream outputStream = this.writer.getTagWriter().getBuffer().toStream();
        outputStream.setPosition(FILE_LENGTH_POSITION);
        this.writer.getTagWriter().setFileLength((int) outputStream.getLength());
        outputStream.setPosition(PAGE_COUNT_POSITION);
        // Example: 10 tags with fonts embedded give a frame count of 12; without embedding the
        // count is 10.
        this.writer.getTagWriter().setFrameCount((short) (this.writer.getTags().size() + (this.writer.getOptions().getEmbedFonts() ? 2 : 0)));

        // Rewound so that the plain copy, or the header/body split below, reads from the first
        // byte.
        outputStream.setPosition(0);

        if (this.writer.getOptions().getCompression()) {
            readStreamContents(outputStream);
        } else {
            AlignmentHelper.copy(outputStream, this.outputStream);
        }
    }

    @Override
    public void visitPageStart(Page2 page) {
        short spriteId = this.writer.allocateId();
        this.writer.defineSprite(spriteId, page.getInfo().getBounds());

        SpriteWriter pageSprite = new SpriteWriter(this.writer, spriteId);
        pushState(pageSprite);

        SpriteWriter contentSprite = new SpriteWriter(this.writer, this.writer.allocateId());
        pushState(contentSprite);

        PathNode pathNode = new PathNode();
        PathFigure figure = new PathFigure();
        // Page-sized rectangle at the origin; for example, a 612 by 792 page gives (0, 0, 612,
        // 792). It is placed twice, once as a plain shape and once through writePath with the true
        // flag, before the content sprite is placed over it.
        figure.appendRectangle(new RectangleF2(0.0f, 0.0f, page.getWidth(), page.getHeight()));
        figure.setClosed(true);
        pathNode.addNode((ApsNode) figure);

        PathNode clipPath = pathNode.copy();
        pageSprite.addPlacement(this.writer.getResources().addPath(clipPath), currentTransform, "", false);
        writePath(pathNode, currentTransform, pageSprite);
        pageSprite.addPlacement(contentSprite.getSpriteId(), currentTransform, null);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // The content sprite is on top of the stack, so it is popped and stored first; the page
        // sprite under it comes next.
        this.writer.getResources().addSprite(popState());
        SpriteWriter pageSprite = popState();

        // With this option on, a page-sized rectangle with an empty fill and a 1-unit black pen is
        // placed into the page sprite after its content.
        if (this.writer.getOptions().getInterpolate()) {
            PathNode pathNode = new PathNode();
            PathFigure figure = new PathFigure();
            figure.appendRectangle(new RectangleF2(0.0f, 0.0f, page.getWidth(), page.getHeight()));
            figure.setClosed(true);
            pathNode.addNode((ApsNode) figure);
            pathNode.setBrush(new Brush(DrColor.EMPTY));
            pathNode.setPen(new Pen(new Brush(DrColor.BLACK), 1));

            pageSprite.addPlacement(this.writer.getResources().addPath(pathNode), currentTransform, "", false);
        }

        this.writer.addPageSprite(pageSprite);
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // The clip and the canvas placement both go into the parent, and the new sprite is pushed
        // only afterwards, so the canvas's children are placed inside it.
        SpriteWriter parent = peekState();
        SpriteWriter canvasSprite = new SpriteWriter(this.writer, this.writer.allocateId());

        if (canvas.getClip() != null) {
            writePath(canvas.getClip(), canvas.getMatrix(), parent);
        }

        String s = "";

        // A linked canvas gets a placement name built from its sprite id, so id 7 gives
        // "hyperlink7", and the link is registered under the same id; otherwise the name stays
        // empty.
        if (canvas.getLink() != null) {
            s = StringHelper.format("hyperlink{0}", new Object[]{Short.valueOf(canvasSprite.getSpriteId())});
            this.writer.getResources().addLink(canvasSprite.getSpriteId(), canvas.getLink());
        }

        parent.addPlacement(canvasSprite.getSpriteId(), canvas.getMatrix(), s);
        pushState(canvasSprite);
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        this.writer.getResources().addSprite(popState());
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        SpriteWriter current = peekState();
        // Registered before the link and clip handling, so the id is ready for the final
        // placement.
        short fontId = this.writer.getResources().addGlyphRun(glyphs);

        // A link places a new sprite inside the current one, and the glyphs are drawn inside that
        // new sprite instead.
        if (glyphs.getLink() != null) {
            current = addHyperlink(glyphs.getLink(), current);
        }

        // Scaled by 1/20 below; when the run has no matrix, identity is used.
        Matrix2 matrix = glyphs.getMatrix() != null ? glyphs.getMatrix().copy() : new Matrix2();
        matrix.scale(1 / 20.0f, 1 / 20.0f, 0);

        PathNode pathNode = new PathNode();
        PathFigure figure = new PathFigure();
        // Rectangle over the run's box, with its top at the baseline minus the font ascent. For
        // example, position (10, 50), ascent 12 and a 40 by 15 box give (10, 38, 40, 15). It is
        // placed with an identity matrix before the clip and the glyphs.
        figure.appendRectangle(new RectangleF2(
                glyphs.getPosition().getX(),
                glyphs.getPosition().getY() - glyphs.getFont().getAscent(),
                glyphs.getBoundingBox().getWidth(),
                glyphs.getBoundingBox().getHeight()
        ));

        figure.setClosed(true);
        pathNode.addNode((ApsNode) figure);

        current.addPlacement(this.writer.getResources().addPath(pathNode), new Matrix2(), "", false);

        if (glyphs.getClip() != null) {
            writePath(glyphs.getClip(), glyphs.getMatrix(), current);
        }

        current.addPlacement(fontId, matrix, "");
    }

    @Override
    public void visitPathStart(PathNode path) {
        SpriteWriter current = peekState();

        if (path.getClip() != null) {
            writePath(path.getClip(), path.getMatrix(), current);
        }

        current.addPlacement(this.writer.getResources().addPath(path), path.getMatrix(), "");
    }

    @Override
    public void visitImage(ImageNode image) {
        // A null result from resolve means there is nothing to draw.
        image = image.resolve(this, imageTracker, false, false);

        if (image == null) {
            return;
        }

        writeImage(image);
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        this.writer.addBookmark(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        this.writer.addOutlineItem(outlineItem);
    }

    // Writes the 8-byte header unchanged and the remaining body through CompressionUtils.
    private void readStreamContents(Stream stream) {
        // The counter wraps the caller's stream held in the field, not the in-memory stream passed
        // in, so both the header and the body end up in the caller's output.
        BitCounter counter = new BitCounter(outputStream);
        byte[] header = new byte[8];
        stream.read(header, 0, header.length);
        counter.writeBytes(header);

        // Example: a 1000-byte buffer gives a 992-byte body after the 8-byte header.
        byte[] body = new byte[(int) (stream.getLength() - header.length)];
        stream.read(body, 0, body.length);
        counter.writeBytes(CompressionUtils.decompress(body, 1));
    }

    private void writeImage(ImageNode image) {
        // Draws the image as a rectangle of its own size, filled with an image brush and moved to
        // the image position by a translation.
        PathNode pathNode = new PathNode();
        PathFigure figure = new PathFigure();
        figure.appendRectangle(new RectangleF2(0.0f, 0.0f, image.getSize().getX(), image.getSize().getY()));
        figure.setClosed(true);
        pathNode.addNode((ApsNode) figure);

        pathNode.setBrush(createImageBrush(image));

        Matrix2 matrix = new Matrix2();
        matrix.translate(image.getPosition().getX(), image.getPosition().getY(), 0);

        SpriteWriter current = peekState();

        // As with glyphs, a link sends the placement into a new linked sprite.
        if (image.getLink() != null) {
            current = addHyperlink(image.getLink(), current);
        }

        current.addPlacement(this.writer.getResources().addPath(pathNode), matrix, "");
    }

    private static ImageBrush createImageBrush(ImageNode image) {
        ImageBrush brush = new ImageBrush(image.getImage());
        brush.setTileMode(4);

        Matrix2 matrix = new Matrix2();
        ImageFrame frame = BinaryDataReader.readFrame(image.getImage());
        // Stretches the frame to the node's size; for example, a 400 by 200 frame drawn at 200 by
        // 100 gives a scale of 0.5 in both directions.
        matrix.scale(image.getSize().getX() / frame.getWidth(), image.getSize().getY() / frame.getHeight(), 0);
        brush.setMatrix(matrix);

        return brush;
    }

    private SpriteWriter addHyperlink(LinkTarget link, SpriteWriter parent) {
        // The sprite is placed with an identity matrix under "hyperlink" plus its id, linked under
        // that id, and added to resources at once. It is not pushed, so the caller places content
        // into the returned sprite directly.
        SpriteWriter linkSprite = new SpriteWriter(this.writer, this.writer.allocateId());

        parent.addPlacement(linkSprite.getSpriteId(), new Matrix2(),
                StringHelper.format("hyperlink{0}", new Object[]{Short.valueOf(linkSprite.getSpriteId())}));

        this.writer.getResources().addLink(linkSprite.getSpriteId(), link);

        SpriteWriter result = linkSprite;
        this.writer.getResources().addSprite(linkSprite);
        return result;
    }

    private void writePath(PathNode path, Matrix2 matrix, SpriteWriter sprite) {
        short pathId = this.writer.getResources().addPath(path);
        // Starts from the path's own matrix, or identity when it has none, and then combines the
        // given matrix with it; a null matrix leaves the path matrix as the only transform.
        Matrix2 combined = path.getMatrix() != null ? path.getMatrix().copy() : new Matrix2();

        if (matrix != null) {
            combined.multiply(matrix, 0);
        }

        // Placed with the flag set to true, unlike ordinary shape placements, which pass false or
        // use the three-argument form.
        sprite.addPlacement(pathId, combined, "", true);
    }

    private void pushState(SpriteWriter sprite) {
        // The last element is the innermost open sprite: the page sprite, then the content sprite,
        // then any nested canvases.
        stateStack.add(sprite);
    }

    private SpriteWriter popState() {
        return stateStack.removeLast();
    }

    private SpriteWriter peekState() {
        return stateStack.getLast();
    }
}

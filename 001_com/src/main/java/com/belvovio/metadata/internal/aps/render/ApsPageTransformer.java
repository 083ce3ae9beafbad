/*
 * Walks a rendered page tree through visitor callbacks and builds a separate copy of it in which
 * positions, sizes, stroke widths, font sizes and images are mapped through the accumulated
 * transforms and a fixed base matrix. The node stack holds the copy under construction: start
 * callbacks attach a new node to the container on top and push it, and end callbacks pop it. The
 * matrix stack holds the combined transforms of enclosing canvases and paths, pushed and popped
 * only when RenderChecks.hasTransform is true, so start and end must see the same answer.
 * renderPage drives the walk and takes the finished page copy off the stack.
 */
package com.belvovio.metadata.internal.aps.render;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.drawing2d.AffineMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderChecks;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.LatexHelper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.IO.MemoryStream2;

import java.util.Stack;

public class ApsPageTransformer extends RenderVisitor {
    /**
     * Set by visitPageStart and appended after the current transform whenever a coordinate is
     * mapped, so it is the last step applied to glyphs, segments and images.
     */
    private Matrix2 baseMatrix;
    /**
     * Each entry is already the product of all enclosing transforms, so readers only ever need the
     * top entry.
     */
    private final Stack<Matrix2> matrixStack = new Stack<>();
    /**
     * Bottom entry is the page copy; the top is the container that receives the next copied child.
     */
    private final Stack<ApsNode> nodeStack = new Stack<>();

    /**
     * Must be called on a fresh instance, since the stacks and base matrix are left behind by the
     * previous walk.
     */
    public Page2 renderPage(Page2 page) {
        page.accept(this);
        // Every push below the page is matched by a pop in an end callback and visitPageEnd pops
        // nothing, so the page copy is expected to be the only entry left; an empty stack makes
        // Stack.pop throw.
        Page2 result = ValueConverter.castTo(this.nodeStack.pop(), Page2.class);
        if (result == null) {
            throw new ArgumentException2("Structure of ApsPage object is not valid");
        } else {
            return result;
        }
    }

    @Override
    public void visitPageStart(Page2 page) {
        this.nodeStack.push(new Page2(page.getWidth(), page.getHeight()));
        // Flips the y axis and shifts the origin of the page.
        this.baseMatrix = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, -15.0F, 10.0F);
    }

    @Override
    public void visitPageEnd(Page2 page) {
    }

    /**
     * Identity when no transformed canvas or path encloses the current node.
     */
    private Matrix2 currentMatrix() {
        return this.matrixStack.size() == 0 ? new Matrix2() : this.matrixStack.peek();
    }

    private void pushMatrix(Matrix2 matrix) {
        // Copying the top entry keeps the enclosing transform unchanged for siblings after this
        // node's end callback pops the combined one.
        Matrix2 combined = this.matrixStack.size() == 0 ? new Matrix2() : this.matrixStack.peek().copy();
        combined.multiply(matrix, 1);
        this.matrixStack.push(combined);
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        Canvas2 copy = new Canvas2();
        copy.applyState(canvas.getState());
        // The matrix is pushed before any child, including the clip content, is visited so that
        // children see it.
        if (RenderChecks.hasTransform(canvas)) {
            this.pushMatrix(canvas.getMatrix());
        }

        ((ContainerNode) this.nodeStack.peek()).addChild(copy);
        // The copy is attached to its parent before being pushed, so children visited next land
        // inside it.
        this.nodeStack.push(copy);
        if (canvas.getContent() != null) {
            // Applying the content's state is what gives the copy its own content node, which is
            // then reparented and visited.
            copy.applyState(canvas.getContent().getState());
            copy.getContent().setParent(copy);
            // A rectangular clip path is dropped instead of being visited.
            if (!LatexHelper.isRectangularPath(copy.getContent())) {
                // Visiting this content reaches visitPathStart with it as the canvas content,
                // which is why that method skips adding it as a child.
                copy.getContent().accept(this);
            } else {
                copy.setContent((PathNode) null);
            }
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        if (RenderChecks.hasTransform(canvas)) {
            this.matrixStack.pop();
        }

        this.nodeStack.pop();
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        Matrix2 matrix = this.currentMatrix().copy();
        matrix.multiply(glyphs.getMatrix() == null ? new Matrix2() : glyphs.getMatrix(), 1);
        matrix.multiply(this.baseMatrix, 1);
        PointF2 location = matrix.transform(glyphs.getLocation());
        // Font size is scaled by the mean of two matrix magnitudes; for example |scaleX| 2,
        // |shearY| 0 and size 12 give (2 + 0) / 2 * 12 = 12.
        float fontSize = (Math.abs(matrix.getScaleX()) + Math.abs(matrix.getShearY())) / 2.0F * glyphs.getFontInfo().getFontSize();
        // When the first pair gives almost nothing, for instance when both are zero, the other
        // pair of matrix elements is used instead.
        if (Math.abs(fontSize) < 1.0F) {
            fontSize = (Math.abs(matrix.getShearX()) + Math.abs(matrix.getScaleY())) / 2.0F * glyphs.getFontInfo().getFontSize();
        }

        ApsFont font = SystemFontProvider.getDefault().createFont(glyphs.getFontInfo().getFontName(), fontSize, glyphs.getFontInfo().getFontStyle());
        // The text is measured with the newly created font, so the stored size matches the scaled
        // font rather than the source run.
        SizeF2 textSize = font.measure(glyphs.getText());
        GlyphRun copy = new GlyphRun(font, glyphs.getGlyphCodes(), glyphs.getAdvances(), location, glyphs.getText(), textSize, glyphs.getFlags());
        ((ContainerNode) this.nodeStack.peek()).addChild(copy);
        if (glyphs.getContent() != null) {
            copy.applyState(glyphs.getContent().getState());
            copy.getContent().setParent(copy);
            copy.getContent().accept(this);
        }
    }

    /**
     * Only the horizontal scale is used; a width of 2 under a combined |scaleX| of 3 becomes 6.
     */
    private float scaleWidth(float width) {
        Matrix2 matrix = this.currentMatrix().copy();
        matrix.multiply(this.baseMatrix, 1);
        return width * Math.abs(matrix.getScaleX());
    }

    @Override
    public void visitPathStart(PathNode path) {
        PathNode copy = new PathNode(path.getPaint());
        copy.setGeometry(path.getGeometry());
        copy.setOutline(path.getOutline());
        if (RenderChecks.hasTransform(path)) {
            // Pushed before the width is scaled, so the path's own transform affects its stroke
            // width.
            this.pushMatrix(path.getMatrix());
        }

        if (copy.getPaint() != null) {
            copy.getPaint().setWidth(this.scaleWidth(copy.getPaint().getWidth()));
        }

        // Paths are expected directly under a canvas; any other container here makes the cast
        // fail.
        Canvas2 parent = (Canvas2) this.nodeStack.peek();
        // The clip path of the canvas is already attached as its content.
        if (parent.getContent() != path) {
            parent.addChild(copy);
        }

        // Pushed even when not added as a child, so figures of a clip path still attach to this
        // copy.
        this.nodeStack.push(copy);
        if (path.getContent() != null) {
            // The source content node itself is moved under the copy rather than duplicated.
            copy.setContent(path.getContent());
            copy.getContent().setParent(copy);
            copy.getContent().accept(this);
        }
    }

    @Override
    public void visitPathEnd(PathNode path) {
        if (RenderChecks.hasTransform(path)) {
            this.matrixStack.pop();
        }

        this.nodeStack.pop();
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        // Only the closed flag is copied; the segments are added later by the segment callbacks.
        PathFigure copy = new PathFigure();
        copy.setClosed(pathFigure.isClosed());
        ((ContainerNode) this.nodeStack.peek()).addChild(copy);
        this.nodeStack.push(copy);
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        this.nodeStack.pop();
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        Matrix2 matrix = this.currentMatrix().copy();
        matrix.multiply(this.baseMatrix, 1);
        // The source segment object is transformed and then attached to the copy, not duplicated.
        segment.transform(matrix);
        ((ContainerNode) this.nodeStack.peek()).addChild(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        Matrix2 matrix = this.currentMatrix().copy();
        matrix.multiply(this.baseMatrix, 1);
        segment.transformCurve(matrix);
        ((ContainerNode) this.nodeStack.peek()).addChild(segment);
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        // Only the current transform is applied, without the base matrix, and the bookmark is
        // updated where it is rather than added to the copy.
        bookmark.setLocation(this.currentMatrix().transform(bookmark.getLocation()));
    }

    private void addImage(ImageNode image) {
        Matrix2 current = this.currentMatrix();
        Matrix2 matrix;
        ImageNode result;
        // Both elements being zero is the case treated as unrotated; anything else goes through
        // the redraw branch.
        if (current.getShearX() == 0.0F && current.getScaleY() == 0.0F) {
            // No rotation: the image is only placed, scaled and possibly flipped.
            matrix = current.copy();
            matrix.multiply(this.baseMatrix, 1);
            BitmapImage2 bitmap = new BitmapImage2(new MemoryStream2(image.getData()));
            if (matrix.getShearY() < 0.0F) {
                // With a negative shearY the location is shifted by the image height so the mapped
                // point lands on the correct edge after the flip.
                matrix.shift(0.0F, image.getSize().getHeight(), 0);
            } else if (matrix.getShearY() > 0.0F) {
                bitmap.rotateFlip(6);
            }

            // The displayed size takes width from |scaleX| and height from |shearY| of the
            // combined matrix.
            result = new ImageNode(matrix.transform(new PointF2(image.getLocation().getX(), image.getLocation().getY())), new SizeF2(Math.abs(matrix.getScaleX()) * image.getSize().getWidth(), Math.abs(matrix.getShearY()) * image.getSize().getHeight()), toPngBytes(bitmap));
        } else {
            // Rotated image: it is drawn into a new bitmap that covers its rotated bounds.
            AffineMatrix rotation = new AffineMatrix(current.getScaleX(), -current.getShearX(), -current.getScaleY(), current.getShearY(), 0.0F, 0.0F);
            rotation.multiply(new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
            RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, image.getSize().getWidth(), image.getSize().getHeight());
            PointF2[] corners = new PointF2[]{new PointF2(bounds.getLeft(), bounds.getTop()), new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getLeft(), bounds.getBottom()), new PointF2(bounds.getRight(), bounds.getBottom())};
            // Corners are mapped by the rotation alone, so the bounding box below is relative to
            // the image origin.
            rotation.transform(corners);
            // Starting the extremes at zero makes the box always contain the origin.
            float minX = 0.0F;
            float minY = 0.0F;
            float maxX = 0.0F;
            float maxY = 0.0F;

            for (PointF2 corner : corners) {
                minX = Math.min(minX, corner.getX());
                minY = Math.min(minY, corner.getY());
                maxX = Math.max(maxX, corner.getX());
                maxY = Math.max(maxY, corner.getY());
            }

            float width = Math.abs(maxX - minX);
            float height = Math.abs(maxY - minY);
            // Scale keeps the longer side of the new bitmap near the image's longer side; a 100 by
            // 50 image turned a quarter turn has a 50 by 100 box, scale 100 / 100 = 1, giving a 50
            // by 100 pixel bitmap.
            float scale = Math.max(image.getSize().getWidth(), image.getSize().getHeight()) / Math.max(width, height);
            int pixelWidth = (int) Math.ceil((double) (width * scale));
            int pixelHeight = (int) Math.ceil((double) (height * scale));
            Matrix2 bitmapMatrix = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            BitmapImage2 target = createBitmap(pixelWidth, pixelHeight, bitmapMatrix);
            GraphicsContext graphics = GraphicsContext.create(target);
            rotation.multiply(new AffineMatrix(scale * bitmapMatrix.getScaleX(), 0.0F, 0.0F, scale * bitmapMatrix.getShearY(), 0.0F, 0.0F));
            float[] elements = rotation.getElements();
            // The translation moves the box's minimum corner to pixel (0, 0) so the whole rotated
            // image fits.
            graphics.setMatrix(new AffineMatrix(elements[0], elements[1], elements[2], elements[3], -minX * scale * bitmapMatrix.getScaleX(), -minY * scale * bitmapMatrix.getShearY()));
            graphics.drawPointInt(loadBitmap(image.getData()), 0, 0);
            Matrix2 placement = current.copy();
            placement.multiply(this.baseMatrix, 1);
            // Shift and flip are chosen by the sign of shearY, opposite to the unrotated branch.
            if (placement.getShearY() > 0.0F) {
                placement.shift(0.0F, image.getSize().getHeight(), 0);
            } else if (placement.getShearY() < 0.0F) {
                target.rotateFlip(6);
            }

            PointF2 location = placement.transform(new PointF2(image.getLocation().getX(), image.getLocation().getY())).copy();
            // The box offset is added in unscaled units, and the size is the unscaled box rather
            // than the pixel size.
            PointF2 origin = new PointF2(location.getX() + minX, location.getY() + minY);
            result = new ImageNode(origin.copy(), new SizeF2(width, height), toPngBytes(target));
        }

        ((ContainerNode) this.nodeStack.peek()).addChild(result);
    }

    @Override
    public void visitImage(ImageNode image) {
        this.addImage(image);
    }

    private static BitmapImage2 createBitmap(int width, int height, Matrix2 matrix) {
        int bitmapWidth = width;
        int bitmapHeight = height;
        if (bitmapWidth != width || bitmapHeight != height) {
            matrix.concat(new Matrix2((float) bitmapWidth / width, 0.0F, 0.0F, (float) bitmapHeight / height, 0.0F, 0.0F));
        }

        return new BitmapImage2(bitmapWidth, bitmapHeight, 2498570);
    }

    private static ImageBase loadBitmap(byte[] data) {
        // The source is decoded and redrawn onto a bitmap of equal size, so drawing always starts
        // from the same pixel format used by createBitmap.
        ImageBase source = ImageBase.load(new MemoryStream2(data));
        BitmapImage2 bitmap = new BitmapImage2(source.getWidth(), source.getHeight(), 2498570);
        GraphicsContext.create(bitmap).fillRect(source, 0, 0, source.getWidth(), source.getHeight());
        return bitmap;
    }

    /**
     * Both image branches store their result as PNG bytes encoded in memory.
     */
    private static byte[] toPngBytes(BitmapImage2 bitmap) {
        MemoryStream2 stream = new MemoryStream2();
        bitmap.save(stream, ImageFormat2.getPng());
        return stream.toArray();
    }
}

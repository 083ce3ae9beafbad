package com.belvovio.metadata.internal.rtf;

import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.Utf8Encoding;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierCurve2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;

/// <summary>
/// RTF exporter.
/// </summary>
public class RtfExporter extends RenderVisitor {
    /// <summary>
    /// Initializes a new instance of the <see cref="RtfExporter"/> class.
    /// </summary>
    public RtfExporter() {
        // The root renderer has no parent. Path and canvas starts stack BitmapCanvas children on
        // it.
        this.renderer = new RtfDocumentRenderer(null);
    }

    /// <summary>
    /// Saves the specified file.
    /// </summary>
    /// <param name="page">The page to render.</param>
    /// <param name="file">The save path.</param>
    public void save(final ApsNode page, final String file) {
        // Visiting fills the renderer before it is serialized below.
        page.accept(this);

        if (FileHelper.fileExists(file)) {
            FileHelper.deleteFile(file);
        }

        // Any existing file was deleted just above, so this always writes a new file.
        FileStream2 fileStream = new FileStream2(file, 2, 2);

        // Write as UTF-8 string
        byte[] buffer = new Utf8Encoding(true).getBytes(this.renderer.toString());
        fileStream.write(buffer, 0, buffer.length);
        fileStream.close();
    }

    /// <summary>
    /// Visits a text blob.
    /// </summary>
    /// <param name="glyphRun">The glyph run.</param>
    @Override
    public void visitGlyphs(GlyphRun glyphRun) {
        // The offset becomes the renderer's scale (text extent) and the run's scale becomes size.
        // Fill and stroke colors become background and text colors.
        this.renderer.drawText(
            glyphRun.getFont(),
            glyphRun.getFillColor(),
            glyphRun.getStrokeColor(),
            glyphRun.getPosition().copy(),
            glyphRun.getText(),
            glyphRun.getOffset().copy(),
            glyphRun.getScale(),
            textOf(glyphRun.getLink()));
    }

    /// <summary>
    /// Visits the polyline segment.
    /// </summary>
    /// <param name="segment">The segment.</param>
    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        this.renderer.drawPolyline(segment.getPoints());
    }

    /// <summary>
    /// Visits the bezier segment.
    /// </summary>
    /// <param name="segment">The segment.</param>
    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        BezierCurve2 curve = segment.getCurve().copy();
        this.renderer.drawBezier(
            curve.getStartPoint().copy(),
            curve.getControlPoint1().copy(),
            curve.getControlPoint2().copy(),
            curve.getEndPoint().copy());
    }

    /// <summary>
    /// Visits the bookmark.
    /// </summary>
    /// <param name="node">The node.</param>
    @Override
    public void visitBookmark(BookmarkNode node) {
        this.renderer.addBookmark(node.getPosition().copy(), node.getName());
    }

    /// <summary>
    /// Visits the outline.
    /// </summary>
    /// <param name="node">The node.</param>
    @Override
    public void visitOutlineItem(OutlineItem node) {
        this.renderer.addOutlineItem(node.getPosition().copy(), node.getTitle(), node.getLevel());
    }

    /// <summary>
    /// Visits the form combo box.
    /// </summary>
    /// <param name="field">The field.</param>
    @Override
    public void visitFormComboBox(FormComboBox field) {
        this.renderer.addDropdown(
            field.getPosition().copy(),
            field.getName(),
            field.getItems(),
            field.getResolution(),
            field.getBounds().copy());
    }

    /// <summary>
    /// Visits the form field checkbox.
    /// </summary>
    /// <param name="field">The field.</param>
    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        this.renderer.addCheckbox(
            field.getPosition().copy(),
            field.getName(),
            field.isChecked(),
            field.getBounds().copy());
    }

    /// <summary>
    /// Visits the form field text.
    /// </summary>
    /// <param name="field">The field.</param>
    @Override
    public void visitFormFieldText(FormFieldText field) {
        this.renderer.addTextField(
            field.getPosition().copy(),
            field.getName(),
            field.getSize().copy(),
            field.isRich());
    }

    /// <summary>
    /// Visits the path start.
    /// </summary>
    /// <param name="path">The path.</param>
    @Override
    public void visitPathStart(PathNode path) {
        // Pushes a bitmap child with the current renderer as parent; visitPathEnd draws it into
        // the parent and pops it.
        this.renderer = new BitmapCanvas(this.renderer);

        if (path.getPen() != null) {
            Brush2 brush = path.getPen().getBrush();
            // The pen brush is cast to Brush for its color. Without a pen, the canvas keeps its
            // default black pen.
            ValueConverter.castTo(this.renderer, BitmapCanvas.class).setPen(
                new Pen(
                    ((Brush) brush).getColor()
                        .toNativeColor()
                        .toNative()));
        }
    }

    /// <summary>
    /// Called when canvas operator executed.
    /// </summary>
    /// <param name="canvas">The canvas.</param>
    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // The canvas text, or "" without a text node, later becomes the hyperlink when the canvas
        // is embedded.
        this.renderer = new BitmapCanvas(this.renderer);
        ValueConverter.castTo(this.renderer, BitmapCanvas.class)
            .setText(canvas.getTextNode() == null ? EMPTY : canvas.getTextNode().getText());
    }

    /// <summary>
    /// Called when canvas inside operator finished.
    /// </summary>
    /// <param name="canvas">The canvas.</param>
    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // Group nodes return here without drawing or popping the renderer.
        if (ValueConverter.isInstanceOf(canvas, GroupNode.class)) {
            return;
        }

        // The child must be drawn into its parent before the parent becomes current again.
        this.renderer.getParent().drawCanvas(ValueConverter.castTo(this.renderer, BitmapCanvas.class));
        this.renderer = this.renderer.getParent();
    }

    /// <summary>
    /// Called when path inside operator finished.
    /// </summary>
    /// <param name="path">The path.</param>
    @Override
    public void visitPathEnd(PathNode path) {
        this.renderer.getParent().drawCanvas(ValueConverter.castTo(this.renderer, BitmapCanvas.class));
        this.renderer = this.renderer.getParent();
    }

    /// <summary>
    /// Visits an image.
    /// </summary>
    /// <param name="image">The image.</param>
    @Override
    public void visitImage(ImageNode image) {
        this.renderer.drawImage(
            image.getFrame().getSize(),
            image.getPosition().copy(),
            image.getData(),
            image.getCrop(),
            textOf(image.getLink()));
    }

    /**
     * A missing link becomes "", which renderers treat as no hyperlink.
     */
    private static String textOf(LinkTarget value) {
        if (value == null) {
            return EMPTY;
        }

        return value.getTarget();
    }

    private static final String EMPTY = "";

    /// <summary>
    /// The current render canvas.
    /// </summary>
    private RenderCanvas renderer;
}

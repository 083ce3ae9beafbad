/*
 * Walks a laid-out page tree as a visitor and sends drawing and structure calls to an IDevice. At
 * the start of each page it rewrites the tree: children that only wrap a tag are replaced by the
 * tag, then the shapes between an opening tag and its closing tag are moved into that tag. It then
 * begins the page on the device and visits the page. Group, glyph and text shapes save and restore
 * the device's graphic context around their transforms and clips. Path figures, polylines and
 * Béziers share the firstSegment flag, which decides between moveTo and lineTo. The static render
 * method lays out a whole HTML document into pages and does not use an instance of this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.rendering.artificial;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.MatrixDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.FormControlRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.GradientBrushWrapper;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.pdf.html.rendering.PenBrushWrapper;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderDeviceFactory;
import com.belvovio.metadata.internal.pdf.html.rendering.RendererSettings;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;
import com.belvovio.metadata.internal.pdf.html.rendering.SolidBrushWrapper;
import com.belvovio.metadata.internal.pdf.html.rendering.SvgDocumentRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.TextCachingDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PageLayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SvgLayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ConsoleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pagination.DocumentRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.pagination.PageInfoSource;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ArrowShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BezierShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ListBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PageShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolyLineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Shape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.StylePropertiesCoordinatesBox;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.TagShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.tags.TagWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.textcontext.TextRenderingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.transformation.Matrix2;

public class ArtificialElementRenderer extends ShapeVisitor {
    /**
     * Elements that match this interned name are not reported to the device as begin/end elements.
     */
    protected InternedName artificialElementTag = InternedName.intern("ArtificialElement");
    private IDevice graphics;
    /**
     * True until the current path figure has emitted its first point; visit(PathFigureShape) sets
     * it back to true.
     */
    private boolean firstSegment = true;
    /**
     * Text fragment added as a child to every page passed to renderNode; it is not added while it
     * is null.
     */
    private TextFragment parentContext;
    /**
     * One entry for each open group whose transform is not the identity; visit(GroupShape) pushes
     * and endVisit(GroupShape) pops under the same test, so the two stay paired.
     */
    private GenericList2<Matrix2> transformStack = new GenericList2<>();

    public ArtificialElementRenderer(IDevice graphics) {
        super();
        this.graphics = graphics;
    }

    /**
     * Each resource is created inside the try of the one before it, so disposal runs in reverse
     * order of creation (document renderer, page info source, context, device) even when rendering
     * throws. The pages are read from the device only after the document renderer has finished.
     * The result holds whatever PageShapes getPages returns for that context.
     */
    public static PageShape[] render(RenderingOptions options, RendererSettings settings, HtmlDocument document) {
        TextCachingDevice textCachingRenderDevice = RenderDeviceFactory.create(settings);
        PageShape[] pages;
        try {
            TextRenderingContext textRenderingContext = textCachingRenderDevice.createContext();
            try {
                PageInfoSource pageInfoSource = new PageInfoSource(textRenderingContext);
                try {
                    DocumentRenderer artificialElementRenderer = new DocumentRenderer((DomContext) document.getContext(), pageInfoSource, options);
                    try {
                        artificialElementRenderer.render(ValueConverter.castTo(document, HTMLDocument.class));
                        pages = textCachingRenderDevice.getPages(textRenderingContext).toArray(new PageShape[0]);
                    } finally {
                        if (artificialElementRenderer != null) {
                            artificialElementRenderer.dispose();
                        }
                    }
                } finally {
                    if (pageInfoSource != null) {
                        pageInfoSource.dispose();
                    }
                }
            } finally {
                if (textRenderingContext != null) {
                    textRenderingContext.dispose();
                }
            }
        } finally {
            if (textCachingRenderDevice != null) {
                textCachingRenderDevice.dispose();
            }
        }
        return pages;
    }

    /**
     * Goes down through containers that have exactly one child and returns the first TagWrapper it
     * meets. Example: container → container → tag gives the tag. It returns null for a null node
     * and for any container with zero or several children reached before a tag.
     */
    private static TagWrapper findTagWrapper(ShapeContainer node) {
        if (node == null) return null;

        // A non-null result here means the node itself is a tag wrapper, and the search stops.
        TagWrapper tagWrapper = ValueConverter.castTo(node, TagWrapper.class);
        if (tagWrapper != null) return tagWrapper;

        if (node.getChildCount() != 1) return null;
        return findTagWrapper(ValueConverter.castTo(node.getChild(0), ShapeContainer.class));
    }

    // Replaces children that only wrap a tag with the tag itself.
    private static void wrapUnwrappedNodes(ShapeContainer node) {
        if (node == null)
            return;

        // This stack is used only to pair opening and closing tags for the error output; the
        // replacement below runs whether or not the pair matches.
        GenericList2<TagWrapper> tags = new GenericList2<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            TagWrapper tag = findTagWrapper(ValueConverter.castTo(node.getChild(i), ShapeContainer.class));
            if (tag != null) {
                if (tag.isOpening()) {
                    tags.push(tag);
                } else {
                    // A closing tag is matched only against the top of the open-tag stack; a
                    // closing tag that arrives with no opening tag still open is reported as a
                    // mismatch.
                    if (tags.size() > 0 && tag.getElement() == tags.peek().getElement()) {
                        tags.pop();
                    } else {
                        ConsoleHelper.writeLine("ERROR:{0}; hash:{1}", tag.getElement().getTagName(), tag.getElement().hashCode());
                    }
                }

                // The removal and insertion use the same index, so the child count and the order
                // of the other children stay the same and the loop index stays valid.
                if (tag != node.getChild(i)) {
                    node.removeChild(i, node.getChild(i));
                    node.insertChild(i, tag);
                }
            } else {
                // The method recurses only into children that have no tag in their single-child
                // chain; a replaced tag's own children are not walked.
                wrapUnwrappedNodes(ValueConverter.castTo(node.getChild(i), ShapeContainer.class));
            }
        }
    }

    /**
     * Gives the bounds used for merging: the bounds stored on a tag wrapper, and for any other
     * shape the bounds that StylePropertiesCoordinatesBox computes.
     */
    private static RectangleF2 toStyleValue(Shape styleOrRegion) {
        TagWrapper tagWrapper = ValueConverter.castTo(styleOrRegion, TagWrapper.class);
        if (tagWrapper != null) {
            return tagWrapper.getBounds();
        }

        StylePropertiesCoordinatesBox stylePropertiesGetter = new StylePropertiesCoordinatesBox();
        return stylePropertiesGetter.getBounds(styleOrRegion);
    }

    // Moves the shapes between an opening tag and its closing tag into the opening tag
    // and sets the tag's bounds to the union of their bounds.
    private static void mergeSiblingTags(ShapeContainer node) {
        if (node == null)
            return;

        // Holds the opening tags still waiting for their closing tag at this container level. Each
        // recursive call gets a new stack, so tags never pair across container levels.
        GenericList2<TagWrapper> visibleStartTags = new GenericList2<>();
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            TagWrapper tagWrapper = ValueConverter.castTo(node.getChild(i), TagWrapper.class);

            if (tagWrapper != null) {
                if (tagWrapper.isOpening()) {
                    // An opening tag inside another open tag is moved into that tag and is still
                    // pushed, so it collects its own shapes. An opening tag with no open tag
                    // around it stays in the node.
                    if (visibleStartTags.size() > 0) {
                        visibleStartTags.peek().addChild(tagWrapper);
                        node.removeChild(i, tagWrapper);
                        // After a removal, i and count both go down by one, so the next pass looks
                        // at the child that moved into slot i.
                        i--;
                        count--;
                    }

                    visibleStartTags.push(tagWrapper);
                } else if (visibleStartTags.size() > 0 && visibleStartTags.peek().getElement() == tagWrapper.getElement()) {
                    TagWrapper lastTag = visibleStartTags.pop();
                    if (lastTag.getChildCount() > 0) {
                        // The bounds start from the first child. A nested tag has already been
                        // closed and given its merged bounds, so toStyleValue returns those.
                        lastTag.setBounds(toStyleValue(lastTag.getChild(0)).copy());

                        for (int j = 1; j < lastTag.getChildCount(); j++) {
                            RectangleF2 currentBounds = toStyleValue(lastTag.getChild(j)).copy();
                            // Empty bounds are replaced by the next child's bounds, and empty
                            // child bounds never enter the union. Example: a child spanning x
                            // 0–10, then an empty child, then one spanning x 5–15 give bounds
                            // spanning x 0–15.
                            if (lastTag.getBounds().isEmpty()) {
                                lastTag.setBounds(currentBounds.copy());
                            } else if (!currentBounds.isEmpty()) {
                                lastTag.setBounds(RectangleF2.union(lastTag.getBounds().copy(), currentBounds.copy()).copy());
                            }
                        }
                    }

                    // The matched closing tag is removed; its opening tag now holds the enclosed
                    // shapes.
                    node.removeChild(i, tagWrapper);
                    i--;
                    count--;
                }
            } else {
                ShapeContainer childContainer = ValueConverter.castTo(node.getChild(i), ShapeContainer.class);
                if (visibleStartTags.size() > 0) {
                    visibleStartTags.peek().addChild(node.getChild(i));
                    node.removeChild(i, node.getChild(i));
                    i--;
                    count--;
                }

                // The child is taken before any removal, so the recursion walks it whether it was
                // moved into the open tag or left in place.
                mergeSiblingTags(childContainer);
            }
        }
    }

    /**
     * Type 0 is handled as a page layout element: the page is visited with this renderer. Type 1
     * is handled as an SVG element and is drawn straight onto the device with no beginPage. Any
     * other type draws nothing.
     */
    public void renderNode(LayoutElement layoutElement) {
        switch (layoutElement.getType()) {
            case 0:
                PageShape page = ((PageLayoutElement) layoutElement).getPage();
                if (parentContext != null)
                    page.addChild(parentContext);
                page.accept(this);
                break;
            case 1:
                SVGSVGElement svg = ((SvgLayoutElement) layoutElement).getElement();
                new SvgDocumentRenderer().renderElements(graphics, false, new SVGSVGElement[]{svg});
        }
    }

    private void reset() {

    }

    public void setParentContext(TextFragment parentContext) {
        this.parentContext = parentContext;
    }

    @Override
    public void visit(PageShape shape) {
        // Wrapping must run before merging, because mergeSiblingTags only sees TagWrappers that
        // are direct children of a container.
        wrapUnwrappedNodes((ShapeContainer) shape);
        mergeSiblingTags(shape);
        // The device page is sized from the page shape's width and height, and endVisit(PageShape)
        // closes it.
        graphics.beginPage(new SizeF2(shape.getWidth(), shape.getHeight()));
    }

    @Override
    public void endVisit(PageShape shape) {
        graphics.endPage();
    }

    @Override
    public void visit(GroupShape buttonView) {
        // The save here and the restore in endVisit use the same test, so they stay balanced. A
        // clip with no children still causes a save.
        if (buttonView.getClip() != null || buttonView.getTransform() != null && !buttonView.getTransform().isIdentity())
            graphics.saveGraphicContext();

        if (buttonView.getTransform() != null && !buttonView.getTransform().isIdentity()) {
            Matrix2 matrix = new Matrix2();
            matrix = MatrixFormatter.toMatrix(buttonView.getTransform());
            graphics.getGraphicContext().transform(matrix);

            // The first transform is pushed as a copy. Later ones are multiplied with the current
            // top before they are pushed, so each entry is combined with the ones of the groups
            // around it.
            if (transformStack.size() == 0) transformStack.push(matrix.copy());
            else {
                matrix.multiply(transformStack.peek(), 1);
                transformStack.push(matrix);
            }
        }

        if (buttonView.getClip() != null && buttonView.getClip().getChildCount() != 0) {
            // The clip's own transform is taken off the clip shape while the clip path is built.
            // It is applied to the context just before clipping and then put back on the shape.
            Matrix2 originalTransformation = new Matrix2();
            if (buttonView.getClip().getTransform() != null && !buttonView.getClip().getTransform().isIdentity()) {
                originalTransformation = MatrixFormatter.toMatrix(buttonView.getClip().getTransform());
                buttonView.getClip().setTransform((MatrixDescriptor) null);
            }

            buttonView.getClip().accept(this);

            if (!originalTransformation.isIdentity()) {
                graphics.getGraphicContext().transform(originalTransformation);
            }

            graphics.clip(buttonView.getClip().getFillRule());

            if (!originalTransformation.isIdentity()) {
                buttonView.getClip().setTransform(MatrixFormatter.toMatrix(originalTransformation));

                // Resets the context matrix to the top of the stack, or to a new Matrix2 when no
                // group transform is open, so the clip's transform does not carry on into the
                // group's content.
                if (transformStack.size() > 0) graphics.getGraphicContext().setTransformationMatrix(transformStack.peek());
                else graphics.getGraphicContext().setTransformationMatrix(new Matrix2());
            }
        }
    }

    @Override
    public void endVisit(GroupShape buttonView) {
        if (buttonView.getClip() != null || buttonView.getTransform() != null && !buttonView.getTransform().isIdentity()) {
            graphics.restoreGraphicContext();
        }

        if (buttonView.getTransform() != null && !buttonView.getTransform().isIdentity()) {
            transformStack.pop();
        }
    }

    @Override
    public boolean visit(TagShape node) {
        // Shapes that are not TagWrappers are not reported to the device, and the method returns
        // true for them.
        TagWrapper tag = ValueConverter.castTo(node, TagWrapper.class);
        if (tag != null) {
            if (tag.getContentShape() != null) {
                // The tag's content shape is visited before the element is begun on the device.
                visit(tag.getContentShape());
            }

            if (!artificialElementTag.matchesElement(tag.getElement()))
                return graphics.beginElement(tag.getElement(), tag.getBounds().copy());
        }

        return true;
    }

    @Override
    public void endVisit(TagShape node) {
        TagWrapper tag = ValueConverter.castTo(node, TagWrapper.class);
        // Uses the same name test as visit(TagShape), so endElement is called only for elements
        // that were begun.
        if (tag != null && !artificialElementTag.matchesElement(tag.getElement())) {
            graphics.endElement(tag.getElement());
        }
    }

    /**
     * Brush type 0 gives a solid brush, 2 a gradient and 3 a pen. Any other type, such as 1, falls
     * back to a solid brush in Color2.Default.
     */
    private IBrush createBrush(Brush2 brush) {
        switch (brush.getType()) {
            case 0:
                return new SolidBrushWrapper((BrushDescriptor) brush);

            case 2:
                return new GradientBrushWrapper<>((GradientDescriptor) brush);

            case 3:
                return new PenBrushWrapper<>((Pen) brush);

        }

        return new SolidBrushWrapper(new BrushDescriptor(Color2.Default));
    }

    @Override
    public void visit(GlyphPath glyphPath) {
        // Save and restore again share one condition, which endVisit(GlyphPath) checks.
        if (glyphPath.getClip() != null || glyphPath.getTransform() != null && !glyphPath.getTransform().isIdentity())
            graphics.saveGraphicContext();

        if (glyphPath.getTransform() != null && !glyphPath.getTransform().isIdentity()) {
            graphics.getGraphicContext().transform(MatrixFormatter.toMatrix(glyphPath.getTransform()));
        }

        if (glyphPath.getClip() != null && glyphPath.getClip().getChildCount() != 0) {
            glyphPath.getClip().accept(this);
            graphics.clip(glyphPath.getClip().getFillRule());
        }

        // Every stroke property is copied into the graphic context. The stroke brush is set only
        // when the stroke has one, so a stroke without a brush keeps the brush already in the
        // context.
        if (glyphPath.getStroke() != null) {
            graphics.getGraphicContext().setLineWidth(glyphPath.getStroke().getWidth());
            graphics.getGraphicContext().setLineJoin(glyphPath.getStroke().getLineJoin());
            graphics.getGraphicContext().setMiterLimit(glyphPath.getStroke().getMiterLimit());
            graphics.getGraphicContext().setLineCap(glyphPath.getStroke().getLineCap());
            graphics.getGraphicContext().setLineDashStyle(glyphPath.getStroke().getDashStyle());
            graphics.getGraphicContext().setLineDashOffset(glyphPath.getStroke().getDashOffset());
            graphics.getGraphicContext().setLineDashCap(glyphPath.getStroke().getDashCap());
            graphics.getGraphicContext().setLineDashPattern(glyphPath.getStroke().getDashPattern());

            if (glyphPath.getStroke().getBrush() != null) {
                graphics.getGraphicContext().setStrokeBrush(createBrush(glyphPath.getStroke().getBrush()));
            }
        }

        if (glyphPath.getFill() != null)
            graphics.getGraphicContext().setFillBrush(createBrush(glyphPath.getFill()));
    }

    @Override
    public void endVisit(GlyphPath glyphPath) {
        // Fill and stroke together give one fillAndStroke call. With neither, the path built since
        // visit is not painted, but the context is still restored.
        if (glyphPath.getFill() != null && glyphPath.getStroke() != null)
            graphics.fillAndStroke(glyphPath.getFillRule());
        else if (glyphPath.getFill() != null)
            graphics.fill(glyphPath.getFillRule());
        else if (glyphPath.getStroke() != null)
            graphics.stroke();

        if (glyphPath.getClip() != null || glyphPath.getTransform() != null && !glyphPath.getTransform().isIdentity()) {
            graphics.restoreGraphicContext();
        }
    }

    @Override
    public void visit(PathFigureShape pathFigure) {
        // Each figure starts a new subpath, so its first point must be a moveTo.
        firstSegment = true;
    }

    @Override
    public void endVisit(PathFigureShape pathFigure) {
        if (pathFigure.isClosed()) {
            graphics.closePath();
        }
    }

    @Override
    public void visit(PolyLineShape polyline) {
        // An empty polyline returns without clearing firstSegment, so the next segment of the
        // figure still starts with moveTo.
        if (polyline.getPoints().size() <= 0) return;

        boolean drawFirst = true;
        // Example: points A, B, C as the first segment give moveTo A, lineTo B, lineTo C. As a
        // later segment they give lineTo A, lineTo B, lineTo C, joining them to the previous
        // segment.
        if (firstSegment) {
            graphics.moveTo(((PointF2) polyline.getPoints().get_Item(0)).toPoint());
            firstSegment = false;
            drawFirst = false;
        }

        for (int i = 0; i < polyline.getPoints().size(); i++) {
            if (drawFirst || i != 0) graphics.lineTo(((PointF2) polyline.getPoints().get_Item(i)).toPoint());
        }
    }

    @Override
    public void visit(BezierShape bezier) {
        // A Bézier that is not first is joined to the current point with a straight line to its
        // start point before the curve is drawn.
        if (firstSegment) {
            graphics.moveTo(bezier.getCurve().getStartPoint().toPoint());
            firstSegment = false;
        } else {
            graphics.lineTo(bezier.getCurve().getStartPoint().toPoint());
        }

        graphics.cubicBezierTo(bezier.getCurve().getFirstControlPoint().toPoint(), bezier.getCurve().getSecondControlPoint().toPoint(), bezier.getCurve().getEndPoint().toPoint());
    }

    @Override
    public void visit(ArrowShape arrow) {
        // Turns the arrow type code into the mode code passed to drawArrow. Types 3 and 5 share
        // mode 6, and any type not listed keeps mode 0.
        int mode = 0;
        switch (arrow.getArrowType()) {
            case 1:
                mode = 2;
                break;

            case 2:
                mode = 8;
                break;

            case 3:
            case 5:
                mode = 6;
                break;

            case 4:
                mode = 5;
                break;

            case 6:
                mode = 1;
                break;

            case 7:
                mode = 3;
                break;

            case 8:
                mode = 7;
        }

        // The target rectangle is built from the arrow's location and size.
        graphics.drawArrow(arrow.getContent(), mode, new RectangleF2(arrow.getLocation().toPoint(), arrow.getSize().toSize()));
    }

    @Override
    public void visit(TextFragment textFragment) {
        // Saves the context on every call so the transform, font, spacing and brushes set for this
        // fragment do not reach later shapes.
        graphics.saveGraphicContext();

        if (textFragment.getTransform() != null && !textFragment.getTransform().isIdentity())
            graphics.getGraphicContext().transform(MatrixFormatter.toMatrix(textFragment.getTransform()));

        applyFont(textFragment.getFont());

        graphics.getGraphicContext().setCharacterSpacing(textFragment.getCharacterSpacing());
        graphics.getGraphicContext().setFillBrush(createBrush(new BrushDescriptor(textFragment.getColor())));
        graphics.fillText(textFragment.getText(), textFragment.getPosition().toPoint());

        // The text is always filled with its color. It is stroked as well only when the stroke
        // color is not empty.
        if (!textFragment.getStrokeColor().isEmpty()) {
            graphics.getGraphicContext().setStrokeBrush(createBrush(new BrushDescriptor(textFragment.getStrokeColor())));
            graphics.strokeText(textFragment.getText(), textFragment.getPosition().toPoint());
        }

        graphics.restoreGraphicContext();
    }

    /**
     * Sets the font, size and style from the descriptor into the current graphic context.
     */
    protected void applyFont(FontDescriptor font) {
        graphics.getGraphicContext().setFont(font.getFont());
        graphics.getGraphicContext().setFontSize(font.getSize());
        graphics.getGraphicContext().setFontStyle(font.getStyle());
    }

    @Override
    public void visit(ButtonSpec button) {
        if (button.getAppearance() != null) {
            // The appearance is drawn through a temporary group whose matrix is a pure move by the
            // button's location (scale 1, no shear). That makes visit(GroupShape) save the
            // context, push the move and undo both in endVisit.
            GroupShape buttonView = new GroupShape();
            buttonView.setContent(button.getAppearance());
            buttonView.setTransform(new MatrixDescriptor(1.0F, 0.0F, 0.0F, 1.0F, button.getLocation().getX(), button.getLocation().getY()));
            buttonView.accept(this);
        }

        // The shapes from renderButton are visited after the appearance, whether or not there is
        // an appearance.
        FormControlRenderer.renderButton(button).accept(this);
    }

    @Override
    public void visit(ComboBoxSpec comboBox) {
        // The combo box spec is passed to renderListBox, and the shape it returns is visited with
        // this renderer.
        FormControlRenderer.renderListBox(comboBox).accept(this);
    }

    @Override
    public void visit(FieldSpec radioButton) {
        // The FieldSpec is passed to renderRadioButton, and the result is visited the same way.
        FormControlRenderer.renderRadioButton(radioButton).accept(this);
    }

    @Override
    public void visit(ListBoxSpec checkBox) {
        // The ListBoxSpec is passed to renderCheckBox, and the result is visited.
        FormControlRenderer.renderCheckBox(checkBox).accept(this);
    }

    @Override
    public void visit(TextFieldSpec textBox) {
        // The text field spec is passed to renderTextBox, and the returned shape is visited.
        FormControlRenderer.renderTextBox(textBox).accept(this);
    }
}

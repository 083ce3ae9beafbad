/*
 * Walks a rendering tree as a RenderVisitor and turns each node into XPS output through one
 * XpsDocumentWriter that fills an in-memory PackageContainer. Page nodes open and close pages and
 * attach a print ticket. Group and shape nodes are bracketed on the current PageWriter, and text,
 * images, links and bookmarks are written or recorded there. Text that must be drawn as shapes,
 * and form fields, are first turned into other nodes and passed through visit again. Callers feed
 * nodes with writeNode, call finish once, and then read the package from getContainer.
 */
package com.belvovio.metadata.internal.papersize;

import com.belvovio.metadata.internal.c.a.s.internal.metafilerender.GroupCache;
import com.belvovio.metadata.internal.core.engine.shared.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.core.engine.shared.internal.drawing.Paint2;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.ResourceContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.PackageContainer;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.Bookmark;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.CheckBoxField;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.ComboBoxField;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.ElementRef;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.Hyperlink;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.ImageElement;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.ListBoxField;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.NodeGroup;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.RenderVisitor;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.ScalingAwareElement;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.ShapeGroup;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.SvgDocument;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.TextBoxField;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.TextElement;

public class XpsRenderer extends RenderVisitor {
    /**
     * Cache handed to ImageElement.resolve for every image.
     */
    private final GroupCache state = new GroupCache();
    private final PackageContainer container = new PackageContainer();
    private final XpsDocumentWriter writer;
    private ElementConverter converter;

    /**
     * The options are set on the writer, which keeps them on its document, and the same options
     * build the ElementConverter used for form fields.
     */
    public XpsRenderer(final ResourceContext xpsConverter, final ConversionOptions config) {
        this.writer = new XpsDocumentWriter(this.container);
        this.writer.addResource(xpsConverter);
        this.writer.setConversionOptions(config);
        this.converter = new ElementConverter(config);
    }

    public final void writeNode(final ElementRef node) {
        visit(node);
    }

    /**
     * Call once, after the last page; the container holds the finished package only after this
     * call.
     */
    public final void finish() {
        this.writer.finishDocument();
    }

    /**
     * beginPage must come first, because writePageTicket links the ticket from the page part that
     * beginPage sets up. The page is begun with the document's width and height, while the ticket
     * uses its page size.
     */
    @Override
    public void visitPageStart(final SvgDocument doc) {
        this.writer.beginPage(doc.getWidth(), doc.getHeight());
        this.writer.writePageTicket(doc.getPageSize().deepCopy());
    }

    @Override
    public void visitPageEnd(final SvgDocument doc) {
        this.writer.endPage();
    }

    @Override
    public void visitGroupStart(final NodeGroup group) {
        this.writer.getPageWriter().beginGroup(group);
    }

    @Override
    public void visitGroupEnd(final NodeGroup group) {
        this.writer.getPageWriter().endGroup();
    }

    @Override
    public void visitText(final TextElement elem) {
        // Text with a non-solid brush or pen, or an outline without fill, is drawn as shapes
        if ((elem.getPen() != null && elem.getPen().getBrush() != null && elem.getPen().getBrush().getBrushType() != 0) || (elem.getBrush() != null && elem.getBrush().getBrushType() != 0) || ((elem.getBrush() == null || ColorFactory.areEqual(elem.getBrushColor(), ColorFactory.EMPTY)) && (elem.getPen() != null && elem.getPen().getBrush() != null && ColorFactory.areNotEqual(elem.getPenColor(), ColorFactory.EMPTY)))) {
            // In the shape path, the glyph outlines are wrapped in a new group that takes the
            // element's clip, opacity and name. The group's transform is a new Paint2 when the
            // element has none, otherwise the element's cloneTransform result.
            final NodeGroup group = new NodeGroup();
            final ShapeGroup shapeGroup = ShapeGroup.fromText(elem);
            group.setClip(elem.getClip());
            if (elem.getTransform() == null)
                group.setTransform(new Paint2());
            else
                group.setTransform(elem.getTransform().cloneTransform());
            // Shifts the shapes to the top of the text: with the baseline at y 100 and an ascent
            // of 12, the group moves to y 88 at the origin's x.
            group.getTransform().translate(elem.getOrigin().getX(), elem.getBaseline().getY() - elem.getFont().getAscent(), 1);
            group.setOpacity(elem.getOpacity());
            group.setName(elem.getName());

            for (int i = 0; i < shapeGroup.getCount(); ++i)
                group.addChild(shapeGroup.getItem(i));

            // The group is passed back through visit, so the outlines are written as shapes rather
            // than through writeText.
            this.visit(group);
        } else
            this.writer.getPageWriter().writeText(elem);
    }

    @Override
    public void visitShapeStart(final ShapeGroup group) {
        this.writer.getPageWriter().beginShapeGroup(group);
    }

    @Override
    public void visitShapeEnd(final ShapeGroup group) {
        this.writer.getPageWriter().endShapeGroup();
    }

    /**
     * resolve may return null, and then nothing is written for the image.
     */
    @Override
    public void visitImage(final ImageElement elem) {
        ImageElement e = elem.resolve(this, this.state, false, this.writer.getConversionOptions().getImageOptions());
        if (e != null)
            this.writer.getPageWriter().writeImage(e);
    }

    /**
     * Recorded as a link target on the current page, and also as an outline entry when the options
     * ask for one.
     */
    @Override
    public void visitHyperlink(final Hyperlink link) {
        this.writer.addHyperlink(link);
    }

    /**
     * Becomes an outline entry only when its level is below the maximum outline level.
     */
    @Override
    public void visitBookmark(final Bookmark pageBreak) {
        this.writer.addOutlineFromSection(pageBreak);
    }

    /**
     * Form-like elements are dropped entirely when form options are disabled. Otherwise each one
     * is converted to a node tree and visited like ordinary content.
     */
    @Override
    public void visitScalingAwareElement(final ScalingAwareElement elem) {
        if (!this.writer.getConversionOptions().getFormOptions().isEnabled())
            return;
        this.visit(this.converter.convert(elem));
    }

    /**
     * Follows the same rule as visitScalingAwareElement: skipped when forms are disabled,
     * otherwise converted and visited.
     */
    @Override
    public void visitCheckBox(final CheckBoxField elem) {
        if (!this.writer.getConversionOptions().getFormOptions().isEnabled())
            return;
        this.visit(this.converter.convert(elem));
    }

    @Override
    public void visitComboBox(final ComboBoxField elem) {
        if (!this.writer.getConversionOptions().getFormOptions().isEnabled())
            return;

        this.visit(this.converter.convert(elem));
    }

    @Override
    public void visitTextBox(final TextBoxField elem) {
        if (!this.writer.getConversionOptions().getFormOptions().isEnabled())
            return;
        this.visit(this.converter.convert(elem));
    }

    @Override
    public void visitListBox(final ListBoxField elem) {
        if (!this.writer.getConversionOptions().getFormOptions().isEnabled())
            return;
        this.visit(this.converter.convert(elem));
    }

    /**
     * Returns the same container that the writer fills; it is complete only after finish.
     */
    public final PackageContainer getContainer() {
        return container;
    }

}

/*
 * Builds one page: its drawing operators go into a separate content stream, and tagging, link
 * annotations, bookmarks and outline entries are recorded in document-wide registries. Callers
 * drive it with paired calls (writeAxis/endGroup, beginStructure/endStructure,
 * beginShape/endShape, beginPath/endPath), and text, lines, shapes and images are drawn in
 * between. Each node that needs a graphics state gets a save before its content and a restore
 * after it, and the document's graphics state is used to map link and destination coordinates to
 * page space. When the document is tagged, structElement acts as a cursor into the structure tree
 * and marked-content sequences are opened and closed around the content. write() emits the page
 * dictionary first and then its content stream.
 */
package com.belvovio.metadata.internal.core.embedded.pdf.internal.icc;

import com.belvovio.metadata.internal.core.embedded.pdf.internal.actions.LinkActionFactory;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.annotations.LinkAnnotation;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.drawing.PathDrawer;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.drawing.ShapeDrawer;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.errors.RenderException;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.errors.ValidationException;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.BlockReader;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.BookmarkStart;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.ContentNode;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.Hyperlink;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.ImageElement;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.LineShape;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.NodeGroup;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.NodeStates;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.OutlineHeading;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.PathData;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.PathShape;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.ShapeGroup;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.model.StructureMarker;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.tagging.MarkedContentWriter;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.tagging.StructElement;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.text.TextBuilder;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.transform.Matrix;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.util.TransformUtil;
import com.belvovio.metadata.internal.core.embedded.pdf.ms.System.StringExtensions;

public class ScalingAwareElement extends DecodeResult {
    /**
     * Content stream for this page; the drawers and content state below all write into it.
     */
    private final AxisElement content;
    private final PathDrawer pathDrawer;
    private final ContentState contentState;
    private final ShapeDrawer shapeDrawer;
    private final MarkedContentWriter markedContent;
    private final float pageWidth;
    private final float pageHeight;
    /**
     * Page index into the structure parent tree, reserved only when the document is tagged.
     */
    private int structParents;
    /**
     * Current structure element; beginStructure moves it down and endStructure moves it back up.
     */
    private StructElement structElement;
    /**
     * Created on first use by getAnnotations, so null means the page has no annotations.
     */
    private Watch annotations;

    public ScalingAwareElement(MathUtil2 mathUtil, float pageWidth, float pageHeight) {
        super(mathUtil);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.content = new AxisElement(document);
        this.pathDrawer = new PathDrawer(this.content);
        this.contentState = new ContentState(document, this.content);
        this.shapeDrawer = new ShapeDrawer(document, document.getImageRegistry(), this.content);
        this.markedContent = new MarkedContentWriter();
        document.getGraphicsState().reset();
        // Flips the y axis so that a point (x, y) maps to (x, pageHeight - y); with a height of
        // 792, y = 100 lands at 692.
        document.getGraphicsState().concatMatrix(new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageHeight), this.content);

        Arrays2 originMapping = createDestination(PointF.EMPTY.copy());
        // Registers the page under the index one past the current page count.
        document.getLinkRegistry().addPageDestination(getDocument().getPages().getCount() + 1, originMapping);

        if (document.isTagged()) {
            structParents = document.getStructureTree().nextStructParents();
            structElement = document.getStructureTree().createPageElement(getReference());
        }
    }

    public final void resetState() {
        contentState.reset();
    }

    public final void writeAxis(ContentNode axis) {
        resetState();
        beginState(axis, false);
    }

    public final void endGroup(NodeGroup group) {
        endState(group, false);
        if (group.getGroupLink() != null) {
            createAnnotation(group.getGroupLink());
        }
    }

    /**
     * Tags other than the six handled here leave the cursor where it is and open no marked
     * content.
     */
    public final void beginStructure(StructureMarker structNode) {
        if (!document.isTagged()) {
            return;
        }
        StructElement tagElement = null;
        // Footer and header content is marked as /Artifact, even though a /Footer or /Header
        // structure element is still added.
        if ("Footer".equals(structNode.getTag())) {
            tagElement = structElement.addChild("/Footer");
            int structParent = getDocument().getStructureTree().addMarkedContent(structParents, tagElement.getReference());
            markedContent.begin("/Artifact", structParent, content);
        } else if ("Header".equals(structNode.getTag())) {
            tagElement = structElement.addChild("/Header");
            int structParent = getDocument().getStructureTree().addMarkedContent(structParents, tagElement.getReference());
            markedContent.begin("/Artifact", structParent, content);
        } else if ("List".equals(structNode.getTag())) {
            tagElement = structElement.addChild("/L");
        } else if ("ListItem".equals(structNode.getTag())) {
            tagElement = structElement.addChild("/LI");
        } else if ("ListLabel".equals(structNode.getTag())) {
            tagElement = structElement.addChild("/Lbl");
            int structParent = getDocument().getStructureTree().addMarkedContent(structParents, tagElement.getReference());
            markedContent.begin("/Lbl", structParent, content);
        } else if ("ListBody".equals(structNode.getTag())) {
            tagElement = structElement.addChild("/LBody");
            int structParent = getDocument().getStructureTree().addMarkedContent(structParents, tagElement.getReference());
            markedContent.begin("/LBody", structParent, content);
        }
        if (tagElement != null) {
            structElement = tagElement;
        }
    }

    /**
     * Moves the cursor up only while it sits on one of the six container types and is not a direct
     * child of the root.
     */
    public final void endStructure(StructureMarker structNode) {
        if (!document.isTagged()) {
            return;
        }
        if (structElement.getParent() != getRootElement() && ("/L".equals(structElement.getType()) || "/LI".equals(structElement.getType())
                || "/LBody".equals(structElement.getType()) || "/Lbl".equals(structElement.getType())
                || "/Header".equals(structElement.getType()) || "/Footer".equals(structElement.getType()))) {
            structElement = structElement.getParent();
        }
        // Only these four tags opened a marked-content sequence in beginStructure, so only they
        // close one here.
        if ("Footer".equals(structNode.getTag()) || "Header".equals(structNode.getTag())
                || "ListLabel".equals(structNode.getTag()) || "ListBody".equals(structNode.getTag())) {
            markedContent.end(content);
        }
    }

    public final void writeTextFragment(BlockReader textFragment) {
        // A linked fragment gets a bare marked-content id; the link structure element is added
        // further down, once its annotation exists.
        if (document.isTagged()) {
            if (textFragment.getHyperlink() != null) {
                int mcid = getDocument().getStructureTree().getParentTree().nextMcid(structParents);
                markedContent.beginTextLink(mcid, content);
            } else {
                // Levels 1 and 2 become headings and any other level becomes a paragraph.
                String tagName = headingTag(textFragment.getHeadingLevel());
                StructElement textElement = structElement.addTextChild(tagName, textFragment.getText());
                textElement.setLanguage(textFragment.getLanguage());
                // Marked content is opened only for text directly under a top-level element;
                // otherwise the enclosing label or body sequence already covers it.
                if (structElement.getParent() == getRootElement()) {
                    int structParent = getDocument().getStructureTree().addMarkedContent(structParents, textElement.getReference());
                    markedContent.begin(tagName, structParent, content);
                }
            }
        }

        // A fragment with a non-identity transform always gets its own saved state, even when
        // NodeStates would not ask for one.
        boolean shouldClip = textFragment.getTransform() != null && textFragment.getTransform().isNonIdentity();
        beginState(textFragment, shouldClip);
        if (textFragment.getHyperlink() != null) {
            // This is created after beginState so that the link bounds are mapped through the
            // fragment's transform as well.
            AngleRange lineAnnotation = createAnnotation(textFragment.getHyperlink());
            if (document.isTagged()) {
                StructElement linkElement = structElement.addLinkChild(lineAnnotation.getReference());
                getDocument().getStructureTree().addMarkedContent(structParents, linkElement.getReference());
                lineAnnotation.setStructParent(getDocument().getStructureTree().registerAnnotation(linkElement.getReference()));
                lineAnnotation.setContents(textFragment.getText());
            }
        }
        contentState.writeText(textFragment);
        endState(textFragment, shouldClip);
        // Closes exactly what was opened above: the link sequence, or the text sequence opened at
        // top level.
        if (document.isTagged() && (textFragment.getHyperlink() != null || structElement.getParent() == getRootElement())) {
            markedContent.end(content);
        }
    }

    public final void beginShape(ShapeGroup shape) {
        contentState.reset();
        if (shape.getStroke() != null) {
            ValidationException[] error = {null};
            // Throws only when validation fails, a warning callback is set and it declines the
            // error; a failure with no callback is not thrown.
            boolean failed = !getDocument().getStrokeValidator().tryValidate(shape.getStroke(), error)
                    && getDocument().getOptions().getWarningCallback() != null
                    && !getDocument().getOptions().getWarningCallback().handle(error[0]);
            ValidationException validationError = error[0];
            if (failed) {
                throw validationError;
            }
        }

        if (document.isTagged()) {
            if (shape.getShapeLink() != null) {
                int mcid = getDocument().getStructureTree().getParentTree().nextMcid(structParents);
                markedContent.beginShapeLink(mcid, content);
            } else {
                markedContent.beginArtifact(content);
            }
        }

        // endShape must pass the same flag so that every save is matched by a restore.
        beginState(shape, NodeStates.needsShapeState(shape));

        if (shape.getFill() != null) {
            try {
                shapeDrawer.applyFill(shape.getFill(), false);
            } catch (RenderException ex) {
                // With no callback, or with a callback that returns false, the render error
                // propagates.
                if (getDocument().getOptions().getWarningCallback() == null
                        || !getDocument().getOptions().getWarningCallback().handle(ex)) {
                    throw ex;
                }
            }
        }
        if (shape.getStroke() != null) {
            try {
                shapeDrawer.applyStroke(shape.getStroke());
            } catch (RenderException ex) {
                if (getDocument().getOptions().getWarningCallback() == null
                        || !getDocument().getOptions().getWarningCallback().handle(ex)) {
                    throw ex;
                }
            }
        }
    }

    public final void endShape(ShapeGroup structurePath) {
        // The paint operator closes the path that was built between beginShape and endShape.
        content.writeOp(getPaintOperator(structurePath));

        if (structurePath.getShapeLink() != null) {
            // The annotation is created before endState, while the shape's transform is still in
            // effect for mapping its bounds.
            AngleRange loa = createAnnotation(structurePath.getShapeLink());
            if (document.isTagged()) {
                StructElement linkElement = structElement.addLinkChild(loa.getReference());
                getDocument().getStructureTree().addMarkedContent(structParents, linkElement.getReference());
                loa.setStructParent(getDocument().getStructureTree().registerAnnotation(linkElement.getReference()));
                loa.setContents(structurePath.getShapeLink().getDescription());
            }
        }

        endState(structurePath, NodeStates.needsShapeState(structurePath));
        if (document.isTagged()) {
            // Closes the link or artifact sequence opened in beginShape.
            markedContent.end(content);
        }
    }

    // Builds the path-painting operator: fill and stroke, fill only or stroke only,
    // closed or open, with "*" for the even-odd fill rule.
    private static String getPaintOperator(ShapeGroup structurePath) {
        // For example, a closed filled and stroked path with fill rule 0 gives "b*", a fill only
        // with another rule gives "f", an open stroke gives "S", and neither gives an empty
        // string.
        TextBuilder textBuilder = new TextBuilder();

        if (structurePath.getFill() != null && structurePath.getStroke() != null) {
            textBuilder.append(structurePath.isClosed() ? "b" : "B");
            if (structurePath.getFillRule() == 0) {
                textBuilder.append("*");
            }
        } else if (structurePath.getFill() != null) {
            textBuilder.append("f");
            if (structurePath.getFillRule() == 0) {
                textBuilder.append("*");
            }
        } else if (structurePath.getStroke() != null) {
            textBuilder.append(structurePath.isClosed() ? "s" : "S");
        }

        return textBuilder.toString();
    }

    public final void beginPath(PathData path) {
        this.pathDrawer.beginPath(path);
    }

    public final void endPath(PathData path) {
        this.pathDrawer.endPath(path);
    }

    public final void drawLine(LineShape line) {
        this.pathDrawer.drawLine(line);
    }

    public final void drawShape(PathShape shape) {
        this.pathDrawer.drawShape(shape);
    }

    public final void drawImage(ImageElement image) {
        resetState();

        // The bounds are mapped through the image transform so that the structure figure and the
        // drawing use the transformed rectangle.
        RectF dst = image.getImageBounds().copy();
        if (!TransformUtil.isNullOrIdentity(image.getImageTransform())) {
            image.getImageTransform().mapRect(dst.copy()).copyTo(dst);
        }

        if ((document.isTagged())) {
            int structParent;
            if (image.getImageLink() == null) {
                // Sets the default alternative text on the image itself, so the annotation text
                // below also sees "Image".
                if (StringExtensions.isNullOrEmpty(image.getAlternativeText())) {
                    image.setAlternativeText("Image");
                }
                StructElement imageElement = structElement.addFigure(
                        image.getAlternativeText(), dst.copy());
                structParent = getDocument().getStructureTree().addMarkedContent(structParents, imageElement.getReference());
            } else {
                // A linked image only reserves an id here; its figure is added under the link
                // element once the annotation exists.
                structParent = getDocument().getStructureTree().getParentTree().nextMcid(structParents);
            }
            markedContent.beginFigure(structParent, content);
        }

        shapeDrawer.drawImage(image.getImage(), image.getImageTransform(), dst.copy(),
                image.getImageOptions(), true);

        if (image.getImageLink() != null) {
            AngleRange loa = createAnnotation(image.getImageLink());
            // Annotation contents are set even when the document is untagged.
            loa.setContents(image.getAlternativeText());

            if (document.isTagged()) {
                StructElement childElement = structElement.addLinkChild(loa.getReference()).addFigure(
                        image.getAlternativeText(), dst.copy());
                getDocument().getStructureTree().addMarkedContent(structParents, childElement.getReference());
            }
        }

        if (document.isTagged()) {
            markedContent.end(content);
        }
    }

    public final void addAnnotation(LinkAnnotation hypLink) {
        getAnnotations().addItem(hypLink.getReference());
    }

    @Override
    public void write(QrSymbol qrSymbol) {
        // The page dictionary comes first and refers to the content stream by reference; the
        // stream follows it.
        writePage(qrSymbol);
        content.write(qrSymbol);
    }

    private void writePage(QrSymbol qrSymbol) {
        qrSymbol.beginObject(this);

        qrSymbol.beginDictionary();
        qrSymbol.writeEntry("/Type", "/Page");
        qrSymbol.writeEntry("/Parent", document.getPages().getReference());
        qrSymbol.writeEntry("/Contents", content.getReference());
        qrSymbol.writeRect("/MediaBox", new RectF(0.0f, 0.0f, pageWidth, pageHeight));

        qrSymbol.writeToken("/Resources");
        qrSymbol.beginDictionary();
        document.getPages().getResources().writeTo(qrSymbol);
        qrSymbol.endDictionary();

        if (!document.isStrictMode()) {
            // Strict mode leaves out the transparency group.
            qrSymbol.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (annotations != null) {
            qrSymbol.writeToken("/Annots");
            annotations.writeTo(qrSymbol);
        }
        if (document.isTagged()) {
            // /Tabs /S orders tabbing by structure, which matches the structure tree built here.
            qrSymbol.writeEntry("/Tabs", "/S");
            qrSymbol.writeNumber("/StructParents", structParents);
        }

        qrSymbol.endDictionary();
        qrSymbol.endObject();
    }

    /**
     * Must be paired with endState for the same node and flag. ContentState is reset so it does
     * not carry settings across the save/restore boundary.
     */
    private void beginState(ContentNode axisElement, boolean forceState) {
        if (forceState || NodeStates.needsState(axisElement)) {
            contentState.reset();

            document.getGraphicsState().save(content);

            if (NodeStates.hasTransform(axisElement)) {
                document.getGraphicsState().applyTransform(axisElement.getTransform(), content);
            }

            if (NodeStates.hasClip(axisElement)) {
                new PathDrawer(content).writeClip(axisElement.getClip());
                // "W n" makes the path just written the clip and ends it without painting.
                content.writeOp("W n");
            }
        }
    }

    private void endState(ContentNode axisElement, boolean forceState) {
        if (forceState || NodeStates.needsState(axisElement)) {
            contentState.reset();
            document.getGraphicsState().restore(content);
        }
    }

    public final AngleRange createAnnotation(Hyperlink lra) {
        // Bounds are mapped through the current graphics state, so the result depends on which
        // states are open when this is called.
        RectF rect = document.getGraphicsState().transformRect(lra.getBounds().copy()).copy();
        int linkID = LinkActionFactory.create(lra);

        AngleRange loa = new AngleRange(document, rect, linkID);
        // Each link is listed in the page's /Annots and also in the document's link registry.
        getAnnotations().addItem(loa.getReference());
        document.getLinkRegistry().addLink(loa);

        return loa;
    }

    public final void addBookmark(BookmarkStart render) {
        Arrays2 originMapping = createDestination(render.getPosition().copy());
        document.getLinkRegistry().addNamedDestination(render.getName(), originMapping);

        // Every bookmark shown in the outline goes in at this one configured level; a level of 0
        // or less leaves bookmarks out of the outline, but they keep their named destination.
        int annotationId = document.getOptions().getBookmarksOutlineLevel();
        if (annotationId > 0 && !render.isHiddenFromOutline()) {
            document.getOutlines().addEntry(render.getName(), annotationId, originMapping);
        }
    }

    public final void addHeading(OutlineHeading render) {
        Arrays2 originMapping = createDestination(render.getPosition().copy());

        int maxDistance = document.getOptions().getHeadingsOutlineLevels();
        // For example, with a limit of 3, headings at levels 1 and 2 get outline entries and level
        // 3 does not; the destination is created either way.
        if (render.getLevel() < maxDistance) {
            document.getOutlines().addEntry(render.getTitle(), render.getLevel(), originMapping);
        }
    }

    /**
     * Pairs this page's reference with the point mapped through the current graphics state, which
     * includes the y flip set up in the constructor.
     */
    private Arrays2 createDestination(PointF shapesIconsData) {
        return new Arrays2(getReference(),
                document.getGraphicsState()
                        .transformPoint(shapesIconsData.copy()).copy());
    }

    private static String headingTag(int level) {
        switch (level) {
            case 1:
                return "/H1";

            case 2:
                return "/H2";

            default:
                return "/P";
        }
    }

    public final float getPageWidth() {
        return pageWidth;
    }

    public final float getPageHeight() {
        return pageHeight;
    }

    private Watch getAnnotations() {
        if (annotations == null) {
            annotations = new Watch();
        }
        return annotations;
    }

    private StructElement getRootElement() {
        // Reached through the content stream's document.
        return content.getDocument().getStructureTree().getRoot();
    }
}

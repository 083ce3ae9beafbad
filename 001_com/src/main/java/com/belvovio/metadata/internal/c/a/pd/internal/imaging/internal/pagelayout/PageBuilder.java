/*
 * Assembles a tree of pages, layers, groups, shapes and paths from a sequence of begin, add and
 * end calls, with pages going into the DocumentPages attached through the owner. A stack holds the
 * open layers and shapes. A current group, when one is set, takes priority over the stack top as
 * the container that receives new elements. Path data builds up in one pending shape, which each
 * begin, end and addShape call flushes into the container before doing its own work. Style, blend
 * mode, color space, mask and thumbnail are kept as state for later paths and content, and content
 * tagged with a color space is queued so a later matching color stop can give it a color record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagelayout;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.PathFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BlockBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BrushFill;
import com.belvovio.metadata.internal.c.a.pd.internal.content.CompoundBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.content.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BlockShape;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BoundedGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BoundedItem;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Curve2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DocumentPages;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ElementContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.containers.ObjectList;

import java.util.Iterator;

/**
 * Builds the pages, layers, groups and shapes of a document.
 */
public class PageBuilder {

    /**
     * Used to attach the document and each group; the builder keeps the objects these attach calls
     * return.
     */
    private final PathFactory owner;
    /**
     * beginLayer and addShape push onto this stack, and endLayer and endShape pop from it. When no
     * group is current, its top element is the fallback container.
     */
    private final ElementStack elementStack;

    private BrushStyle paintStyle;
    private Bounds currentLayer;
    /**
     * The path being built. It is null between paths, set by beginPath or addContent, and cleared
     * only once flushPendingShape has placed it.
     */
    private BlockShape pendingShape;
    private BlendMode blendMode;
    private Curve2 currentPage;
    private BoundedGroup currentGroup;
    private final DocumentPages documentPages;
    private final ObjectList<ColorStop> imageResources = new ObjectList<>();
    /**
     * Content items that received a color space in addContent, kept so addColorStop can match them
     * later.
     */
    private final ObjectList<ContentItem> pendingCompositions = new ObjectList<>();
    private ColorSpace2 colorSpace;
    private BoundsRecord maskInfo;
    /**
     * Used by the next addPathTransform and then cleared.
     */
    private BitmapInfo thumbnail;

    public PageBuilder(PathFactory owner) {
        this.owner = owner;
        this.documentPages = this.owner.attachDocument(new DocumentPages());
        this.elementStack = new ElementStack();
    }

    /**
     * The current group wins. Otherwise, with an empty stack the result is null, and with a
     * non-empty stack it is the top element passed through ValueConverter.tryCast as an
     * ElementContainer.
     */
    private ElementContainer findContainer() {
        if (this.currentGroup != null)
            return this.currentGroup;
        if (this.elementStack.size() == 0)
            return null;
        return ValueConverter.tryCast(this.elementStack.peek(), ElementContainer.class);
    }

    public final DocumentPages getDocumentPages() {
        // Flushes first so a path that is still pending is placed before the pages are handed out.
        this.flushPendingShape();
        return this.documentPages;
    }

    /**
     * Begins the new page.
     *
     * @param pageInfo The page info.
     */
    public final void beginPage(PageInfo pageInfo) {
        this.flushPendingShape();

        Curve2 page = new Curve2();
        page.setFlags(pageInfo.getFlags());
        page.setBoundBox(pageInfo.getBoundBox());
        // Keeps only the low 16 bits, so a page number of -1 becomes 65535.
        page.setPageNumber(pageInfo.getPageNumber() & 0xffff);
        page.setWidth(pageInfo.getWidth());
        page.setHeight(pageInfo.getHeight());

        this.documentPages.getPages().addItem(page);
        // Reads back the last list entry, so later calls work on the object the list holds.
        this.currentPage = this.documentPages.getPages().get_Item(this.documentPages.getPages().size() - 1);
    }

    /**
     * Ends the page.
     */
    public final void endPage() {
        // If either dimension is zero, both are replaced with lengths converted from the bound box
        // and the page is marked auto-sized.
        if (this.currentPage.getWidth() == 0 || this.currentPage.getHeight() == 0) {
            RectangleF2 bounds = this.currentPage.getBoundBox();
            this.currentPage.setWidth(MathUtils.convertLength(bounds.getWidth()));
            this.currentPage.setHeight(MathUtils.convertLength(bounds.getHeight()));
            this.currentPage.setAutoSize(true);
        }
        // The flush runs after sizing and before the page is cleared, and it targets the group or
        // stack top, not the page itself.
        this.flushPendingShape();
        this.currentPage = null;
    }

    /**
     * Begins the new group.
     *
     * @param bounds Group bounds definition.
     */
    public final void beginGroup(RectangleF2 bounds) {
        this.flushPendingShape();

        BoundedGroup group = new BoundedGroup();
        group.setBoundBox(bounds);
        // While this is set, shapes and flushed paths go into the group instead of the stack top.
        this.currentGroup = this.owner.attachGroup(group);
    }

    /**
     * Detaches the group.
     *
     * @return The detached group object.
     */
    public final BoundedGroup detachGroup() {
        this.flushPendingShape();
        // Clearing the group makes the stack top the container again. If no group was begun, this
        // returns null.
        BoundedGroup group = this.currentGroup;
        this.currentGroup = null;
        return group;
    }

    /**
     * Begins the new layer.
     *
     * @param layerInfo The layer info.
     */
    public final void beginLayer(FlagRecord layerInfo) {
        this.flushPendingShape();

        Bounds layer = new Bounds();
        layer.setName(layerInfo.getName());
        // Keeps the low 16 bits, the same way page numbers are handled.
        layer.setNumber(layerInfo.getNumber() & 0xffff);
        layer.setFlags(layerInfo.getFlags());
        layer.setVisible(layerInfo.isVisible());

        // Needs an open page, because currentPage is null after endPage until the next beginPage.
        this.currentPage.getLayers().addItem(layer);
        this.currentLayer = this.currentPage.getLayers().get_Item(this.currentPage.getLayers().size() - 1);
        // Pushing the layer makes it the container for later shapes whenever no group is current.
        this.elementStack.push(this.currentLayer);
    }

    /**
     * Ends the current layer.
     */
    public final void endLayer() {
        this.flushPendingShape();
        this.currentLayer = null;
        this.elementStack.pop();
    }

    /**
     * Add new shape.
     *
     * @param bounds The shape bounds object.
     */
    public final void addShape(RectangleF2 bounds) {
        this.flushPendingShape();

        BoundedItem shape = new BoundedItem();
        shape.setBoundBox(bounds);

        // With no container, the new shape is dropped and nothing is pushed.
        ElementContainer container = this.findContainer();
        if (container != null) {
            container.getElements().addItem(shape);
            // The list entry is pushed, so if it is an ElementContainer, later paths are placed
            // inside it.
            shape = (BoundedItem) container.getElements().get_Item(container.getElements().size() - 1);
            this.elementStack.push(shape);
        }
    }

    /**
     * Ends the current shape.
     */
    public final void endShape() {
        this.flushPendingShape();
        // Pops whatever is on top, so each call must pair with an earlier push.
        this.elementStack.pop();
    }

    public final void beginPath() {
        this.flushPendingShape();

        // Starts an empty path; the previous one was already flushed on the line above.
        this.pendingShape = new BlockShape();
    }

    public final void addPathSegment(PathSegment segment) {
        // Needs a pending path from beginPath or addContent; the same holds for addPathPaint,
        // addPathTransform, addPathMask and setBlendMode.
        this.pendingShape.addSegment(segment);
    }

    public final void addPathPaint(BrushFill brush) {
        this.pendingShape.setFill(brush);
    }

    public final void addPathStroke(BlockBase block) {
        // Unlike the other path setters, this ignores a stroke when no path is pending.
        if (this.pendingShape == null) return;

        this.pendingShape.setStroke(block);
    }

    public final void addPathTransform(CompoundBlock transform) {
        // The thumbnail is attached only to a transform that has no bitmaps. Its size is read as
        // unsigned 32-bit and divided by 72, so a 144 by 72 thumbnail gives bounds of 2 by 1.
        if (this.thumbnail != null && transform.getBitmaps() == null) {
            transform.setBitmaps(new BitmapInfo[]{this.thumbnail});
            transform.setBitmapBounds(new RectangleF2(0.0f, 0.0f, (this.thumbnail.getWidth() & 0xffffffffL) / 72f, (this.thumbnail.getHeight() & 0xffffffffL) / 72f));
        }

        this.pendingShape.setTransform(transform);
        // The thumbnail is used up by this transform even when the transform already had bitmaps.
        this.thumbnail = null;
    }

    public final void addContent(ContentItem content) {
        // Start a new path with the current style when none is pending
        if (this.pendingShape == null) {
            // The stored style and blend mode are applied to the path that is started implicitly
            // here.
            BrushStyle paintStyle = this.paintStyle;
            BlendMode blendMode = this.blendMode;
            this.beginPath();
            this.pendingShape.setPaintStyle(paintStyle);
            this.pendingShape.setBlendMode(blendMode);
        }

        // Tags the content and queues it so a color stop registered later can fill in its color
        // record.
        if (this.colorSpace != null) {
            content.setColorSpace(this.colorSpace);
            this.pendingCompositions.addItem(content);
        }

        if (this.maskInfo != null) {
            content.setMask(this.maskInfo);
        }

        this.pendingShape.setContent(content);
        // Each content item closes its path at once, so the next addContent starts a fresh one.
        this.flushPendingShape();
    }

public final void setPaintStyle(BrushStyle paintStyle) {
        this.paintStyle = paintStyle;
        // Updates the pending path as well when one exists, and otherwise only affects paths
        // started later through addContent.
        if (this.pendingShape != null) this.pendingShape.setPaintStyle(paintStyle);
    }

    public final void addPathMask(BoundsRecord maskInfo) {
        this.pendingShape.getProperties().setMask(maskInfo);
    }

    public final void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
        this.pendingShape.setBlendMode(blendMode);
    }

    /**
     * Registers the resource and updates the previously added content items that refer to it.
     *
     * @param colorStop The resource.
     */
    public final void addColorStop(ColorStop colorStop) {
        // Only compositions already queued are updated; content queued later is not checked
        // against stops that were added before it.
        this.imageResources.addItem(colorStop);

        Iterator iterator = this.pendingCompositions.iterator();
        while (iterator.hasNext()) {
            ContentItem composition = (ContentItem) iterator.next();
            if (composition.getColorSpace() != null) {
                // A composition matches only when both the index and the resource id agree.
                if (composition.getColorSpace().getIndex() == colorStop.getIndex() && composition.getColorSpace().getResourceId() == colorStop.getResourceId()) {
                    // Bits 0x0001: Font weight 0 - normal,  1 - bold
                    // Bits 0x0002: Font style  0 - normal,  1 - italic
                    int flags = colorStop.getWeight() >= 700 ? 1 : 0; //Font weight
                    if (colorStop.isItalic())
                        flags |= 2; //Font style
                    // A weight of 700 or more sets bit 1 and italic sets bit 2, so bold italic
                    // gives 3 and weight 400 upright gives 0.
                    composition.setColorRecord(new ColorRecord(colorStop.getName(), composition.getColorSpace().getValue(), flags));
                }
            }
        }
    }

    /**
     * Sets the color space applied to subsequently added content.
     *
     * @param colorSpace The color space definition.
     */
    public final void setColorSpace(ColorSpace2 colorSpace) {
        // Remains in effect for every later addContent until it is replaced; passing null stops
        // the tagging.
        this.colorSpace = colorSpace;
    }

    public final void setMaskInfo(BoundsRecord maskInfo) {
        // Applied to every later content item until it is replaced or set to null.
        this.maskInfo = maskInfo;
    }

    public final void setThumbnail(BitmapInfo thumbnail) {
        this.thumbnail = thumbnail;
    }

    private void flushPendingShape() {
        if (this.pendingShape == null) return;
        // With no container, the path stays pending rather than being discarded, and the next
        // flush tries again.
        if (this.findContainer() == null)
            return;

        ElementContainer container = this.findContainer();
        if (container != null) {
            container.getElements().addItem(this.pendingShape);
        }

        this.pendingShape = null;
    }
}

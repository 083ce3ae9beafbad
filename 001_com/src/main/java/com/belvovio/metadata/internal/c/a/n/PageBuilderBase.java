package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.PageInfoNode;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.PropertyRecord;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.StructureElement;
import com.belvovio.metadata.internal.shaded.office.note.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.shaded.office.note.internal.platform.DateTimeValue;
import com.belvovio.metadata.internal.arrays2.StringUtils;

/**
 * Provides base functionality for building pages.
 */
abstract class PageBuilderBase extends NodeBuilderBase {
    /**
     * Builder context.
     */
    private NodeWrapperFactory context;

    /**
     * Page layout.
     */
    private StructureElement layout;

    /**
     * Revision information.
     */
    private PropertyRecord revisionInfo;

    /**
     * Horizontal off-page offset.
     */
    private float offsetX;

    /**
     * Vertical off-page offset.
     */
    private float offsetY;

    /**
     * Initializes a new instance of the page builder.
     *
     * @param context        The builder context.
     * @param document       The parent document node.
     * @param pageInfo       The page information.
     * @param structure      The page layout.
     * @param propertyRecord The page content revision.
     */
    public PageBuilderBase(NodeWrapperFactory context, Document document, PageInfoNode pageInfo, StructureElement structure, PropertyRecord propertyRecord) {
        super(document, pageInfo);
        setContext(context);
        setLayout(structure);
        setRevisionInfo(propertyRecord);
        // Layout position converted to points. addChild subtracts it from every non-title child,
        // e.g. a child at 100 with offsetX 20 lands at 80.
        setOffsetX(DisplayUnitsConverter.halfInchToPoint(getLayout().getPositionX()));
        setOffsetY(DisplayUnitsConverter.halfInchToPoint(getLayout().getPositionY()));
    }

    /**
     * Creates a new page entry.
     *
     * @return The page content-aware node.
     */
    public Page createPage() {
        Page result = new Page();
        result.setNodeId(getLayout().getNodeId());
        // The source node must be a PageInfoNode, otherwise this cast throws.
        result.setCreationTimeInternal(((PageInfoNode) getSourceNode()).getCreationTime());
        // Narrowed to a byte; levels outside -128..127 wrap around.
        result.setLevel((byte) ((PageInfoNode) getSourceNode()).getLevel());
        result.setLastModifiedTimeInternal(getLayout().getMatrix());
        result.setAuthor(getLayout().getActualText());
        // The layout's Left and Top fields hold the page width and height, which PageLayoutBuilder
        // writes back the same way.
        result.setPageLayoutSizeInternal(new SizeF2(DisplayUnitsConverter.halfInchToPoint(getLayout().getLeft()), DisplayUnitsConverter.halfInchToPoint(getLayout().getTop())));
        // Argument order must match the order in which PageLayoutBuilder stores the margins in
        // MaxX, MaxY, MinX and MinY.
        result.setMargin(new Margins(
                DisplayUnitsConverter.halfInchToPoint(getLayout().getMaxX()),
                DisplayUnitsConverter.halfInchToPoint(getLayout().getMaxY()),
                DisplayUnitsConverter.halfInchToPoint(getLayout().getMinX()),
                DisplayUnitsConverter.halfInchToPoint(getLayout().getMinY())));
        result.setSizeType(getLayout().getIndex());
        result.setConflictPage(getLayout().isHidden());
        result.setBackgroundColorInternal(getLayout().getAttributes());
        // A title goes through addChild, which routes it to setTitle and leaves its offsets
        // unchanged.
        if (getLayout().getTitle() != null) {
            addChild(result, (Title) getContext().createBuilder(getDocument(), getLayout().getTitle()).build());
        }
        result.setPageContentRevisionSummary(new RevisionSummary());
        result.getPageContentRevisionSummary().setLastModifiedTimeInternal(getRevisionInfo().getValue());
        // The most recent author is null when the revision has no string value.
        result.getPageContentRevisionSummary().setAuthorMostRecent(getRevisionInfo().getStringValue() != null ? getRevisionInfo().getStringValue().getText() : null);
        // Must run after the summary is filled: a layout time equal to MIN_VALUE is replaced by
        // the revision time.
        if (DateTimeValue.areEqual(result.getLastModifiedTimeInternal(), DateTimeValue.MIN_VALUE)) {
            result.setLastModifiedTimeInternal(result.getPageContentRevisionSummary().getLastModifiedTimeInternal());
        }
        // A null or empty author falls back to the revision's author, which may itself be null.
        if (StringUtils.isNullOrEmpty(result.getAuthor())) {
            result.setAuthor(result.getPageContentRevisionSummary().getAuthorMostRecent());
        }
        // Runs last so subclasses receive a page whose fields and title are already set.
        buildContent(result);
        return result;
    }

    /**
     * Performs specified post-processing and builds the page content.
     *
     * @param value The pre-built page node.
     */
    protected abstract void buildContent(Page value);

    /**
     * Adds the specified child node to the page.
     *
     * @param parentNode The page node to populate.
     * @param element    The child element.
     */
    protected final void addChild(Page parentNode, IPageChildNode element) {
        // A title replaces the page title instead of being appended, and is not shifted by the
        // offsets.
        if (Arithmetic.isType(element, Title.class)) {
            parentNode.setTitle(Arithmetic.asType(element, Title.class));
        } else {
            parentNode.appendChildLast(element);
            // Converts layout coordinates to page-relative ones, the inverse of the addition in
            // PageLayoutBuilder.
            element.setHorizontalOffset(element.getHorizontalOffset() - getOffsetX());
            element.setVerticalOffset(element.getVerticalOffset() - getOffsetY());
        }
    }

    /**
     * Gets the builder context.
     *
     * @return The builder context value.
     */
    protected final NodeWrapperFactory getContext() {
        return this.context;
    }

    /**
     * Sets the builder context.
     *
     * @param value The builder context value.
     */
    private void setContext(NodeWrapperFactory value) {
        this.context = value;
    }

    /**
     * Gets the page layout.
     *
     * @return The page layout value.
     */
    protected final StructureElement getLayout() {
        return this.layout;
    }

    /**
     * Sets the page layout.
     *
     * @param value The page layout value.
     */
    private void setLayout(StructureElement value) {
        this.layout = value;
    }

    /**
     * Gets the revision information.
     *
     * @return The revision information value.
     */
    protected final PropertyRecord getRevisionInfo() {
        return this.revisionInfo;
    }

    /**
     * Sets the revision information.
     *
     * @param value The revision information value.
     */
    private void setRevisionInfo(PropertyRecord value) {
        this.revisionInfo = value;
    }

    /**
     * Gets the horizontal off-page offset.
     *
     * @return The horizontal off-page offset value.
     */
    protected final float getOffsetX() {
        return this.offsetX;
    }

    /**
     * Sets the horizontal off-page offset.
     *
     * @param value The horizontal off-page offset value.
     */
    private void setOffsetX(float value) {
        this.offsetX = value;
    }

    /**
     * Gets the vertical off-page offset.
     *
     * @return The vertical off-page offset value.
     */
    protected final float getOffsetY() {
        return this.offsetY;
    }

    /**
     * Sets the vertical off-page offset.
     *
     * @param value The vertical off-page offset value.
     */
    private void setOffsetY(float value) {
        this.offsetY = value;
    }

    @Override
    public Object build() {
        // Each call builds a new page.
        return createPage();
    }
}

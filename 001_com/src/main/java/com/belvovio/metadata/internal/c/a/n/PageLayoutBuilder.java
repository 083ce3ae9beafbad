/*
 * Turns a Page back into a StructureElement layout, writing the fields that
 * PageBuilderBase.createPage reads. Margins, page size, author, times, the conflict flag and the
 * background go into layout fields, and the title is converted by a builder from the
 * RevisionContext. Images, non-title outlines and attached files then become layout children, each
 * moved by the layout position. The getters and addChildLayouts are protected, so a subclass may
 * change how children are added.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.FileShape;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ImageShape;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ShapeState;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.StructureElement;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.TitleText;
import com.belvovio.metadata.internal.shaded.office.note.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.arrays2.StringUtils;

/**
 * Builds layout descriptors based on the source page.
 */
class PageLayoutBuilder implements ContentProvider {
    private final Page page;
    /**
     * Gives a builder for the title and each page child; each getResult value is cast to the node
     * type expected there.
     */
    private final RevisionContext builder;

    /**
     * Initializes a new instance of the page builder.
     *
     * @param page    The source page.
     * @param builder The factory of child node builders.
     */
    public PageLayoutBuilder(Page page, RevisionContext builder) {
        this.page = page;
        this.builder = builder;
    }

    /**
     * Gets the source page.
     *
     * @return The page value.
     */
    protected final Page getPage() {
        return this.page;
    }

    /**
     * Gets the factory of child node builders.
     *
     * @return The builder value.
     */
    protected final RevisionContext getBuilder() {
        return this.builder;
    }

    /**
     * Builds the page layout.
     *
     * @return The reconstructed page layout.
     */
    public StructureElement buildLayout() {
        StructureElement structureElement = new StructureElement(getPage().getNodeId());
        structureElement.setInline(true);
        structureElement.setEnabled(true);
        // The margins go into MaxX, MaxY, MinX and MinY in the order left, right, top, bottom;
        // createPage reads these four fields back in that same order when it builds Margins.
        structureElement.setMaxX(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getLeft()));
        structureElement.setMaxY(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getRight()));
        structureElement.setMinX(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getTop()));
        structureElement.setMinY(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getBottom()));
        // The layout position equals the left and top margins; createPage converts it back to
        // points as the off-page offset that it subtracts from every non-title child.
        structureElement.setPositionX(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getLeft()));
        structureElement.setPositionY(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getTop()));
        structureElement.setSizeType(getPage().getSizeType());
        structureElement.setActualText(getPage().getAuthor());
        structureElement.setLastModifiedTime(getPage().getLastModifiedTimeInternal());
        structureElement.setHidden(getPage().isConflictPage());
        structureElement.setBackgroundColor(getPage().getBackgroundColorInternal());
        SizeF2 size = getPage().getPageLayoutSizeInternal();
        // Page width and height are kept in the Left and Top fields, which createPage reads back
        // as the layout size.
        structureElement.setLeft(DisplayUnitsConverter.pointToHalfInch(size.getWidth()));
        structureElement.setTop(DisplayUnitsConverter.pointToHalfInch(size.getHeight()));
        if (getPage().getTitle() != null) {
            structureElement.setTitle((TitleText) getBuilder().createBuilder(getPage().getTitle()).getResult());
        }
        // When the page has no title, or its title text is null or empty, a fallback title is
        // stored in the Attributes field instead.
        if (getPage().getTitle() == null || getPage().getTitle().getTitleText() == null || StringUtils.isNullOrEmpty(getPage().getTitle().getTitleText().getText())) {
            structureElement.setAttributes(BlobFunction.getFallbackTitle(getPage()));
        }
        addChildLayouts(structureElement);
        return structureElement;
    }

    /**
     * Builds and adds child layouts.
     *
     * @param pageLayout The page layout to populate.
     */
    protected void addChildLayouts(StructureElement pageLayout) {
        // Tests run in the order image, outline, attached file, and continue skips the rest once a
        // child is added; any other child type adds nothing.
        for (IPageChildNode element : getPage()) {
            Image image = Arithmetic.asType(element, Image.class);
            if (image != null) {
                ImageShape imageShape = (ImageShape) getBuilder().createBuilder(image).getResult();
                // Adding the layout position undoes the subtraction in PageBuilderBase.addChild;
                // with a position of 5, a built offset of 2 is stored as 7.
                imageShape.setHorizontalOffset(imageShape.getHorizontalOffset() + pageLayout.getPositionX());
                imageShape.setVerticalOffset(imageShape.getVerticalOffset() + pageLayout.getPositionY());
                pageLayout.getChildren().add(imageShape);
                continue;
            }
            Outline outline = Arithmetic.asType(element, Outline.class);
            // Title-date and title-text outlines are left out, so they do not appear as separate
            // shapes in the layout.
            if (outline != null && !outline.isTitleDate() && !outline.isTitleText()) {
                ShapeState shape = (ShapeState) getBuilder().createBuilder(outline).getResult();
                shape.setHorizontalOffset(shape.getHorizontalOffset() + pageLayout.getPositionX());
                shape.setVerticalOffset(shape.getVerticalOffset() + pageLayout.getPositionY());
                pageLayout.getChildren().add(shape);
                continue;
            }
            AttachedFile file = Arithmetic.asType(element, AttachedFile.class);
            if (file != null) {
                FileShape fileShape = (FileShape) getBuilder().createBuilder(file).getResult();
                fileShape.setHorizontalOffset(fileShape.getHorizontalOffset() + pageLayout.getPositionX());
                fileShape.setVerticalOffset(fileShape.getVerticalOffset() + pageLayout.getPositionY());
                pageLayout.getChildren().add(fileShape);
            }
        }
    }

    @Override
    public Object getResult() {
        // Builds a new layout on each call.
        return buildLayout();
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ContentOperatorList;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.FormField;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

/**
 * Renders HTML page to PDF page.
 */
public class ElementRenderer extends HtmlPageRenderer<RenderOptions> {

    private Page sourcePage;
    private IGenericList<RenderedElement> resultList;
    private Matrix contentMapper;
    private PageInfo pageState = new PageInfo();
    /**
     * Both coordinates accumulate through renderElement and the string drawing methods, and
     * startPage resets them to 0.
     */
    private float currentX;
    private float currentY;

    /**
     * Gets the current X coordinate.
     */
    public final float resolveAnchors() {
        return currentX;
    }

    private void roundCoordinate(float value) {
        currentX = value;
    }

    /**
     * Gets the current Y coordinate.
     */
    public final float applyLineDash() {
        return currentY;
    }

    private void setCurrentY(float value) {
        currentY = value;
    }

    private ContentOperatorList pendingContents;

    public ContentOperatorList getPendingContents() {
        return pendingContents;
    }

    public void setPendingContents(ContentOperatorList value) {
        pendingContents = value;
    }

    /**
     * Initializes a new renderer for the given document.
     */
    public ElementRenderer(PdfDocument documrnt, RenderOptions options) {
        super(documrnt, options, true);

        setPendingContents(new ContentOperatorList());
    }

    /**
     * Initializes a new renderer that renders into a new page of the source page's document.
     */
    public ElementRenderer(Page sourcePage, RenderOptions options, IGenericList<RenderedElement> resultList, Matrix mapper) {
        // The delegating constructor also creates the empty pending-contents list.
        this((PdfDocument) sourcePage.getDocument(), options);

        this.resultList = resultList;
        // The new page is created in the source page's document and given the source page's index.
        this.page = sourcePage.getDocument().getPages().createPage();
        sourcePage.getDocument().getPages().setPageNumber(page.getPageIndex());
        ObjectBridge.setIndex(page, sourcePage.getPageIndex());
        this.sourcePage = sourcePage;

        contentMapper = mapper;
    }

    @Override
    protected void openPage(PageInfo pageInfo) {
        // sourcePage is only set by the page-based constructor.
        ObjectBridge.copyPageState(this.sourcePage, this.page);
    }

    /**
     * Creates a new, empty content stream.
     */
    @Override
    protected ContentOperatorList createContentStream() {
        return new ContentOperatorList();
    }

    /**
     * Copies the stored page state into the given page info.
     */
    @Override
    protected void applyPageTransform(PageInfo pageInfo) {
        pageInfo.copyFrom(pageState);
    }

    /**
     * Starts new page and resets the current coordinates.
     */
    @Override
    public void startPage(PageInfo pageInfo) {
        super.startPage(pageInfo.getBase());
        setCurrentY(0f);
        roundCoordinate(0f);
    }

    /**
     * Finishes the page output when the page content stream is a form field,
     * moving the page operators to the pending contents.
     */
    @Override
    protected void flushPage() {
        // When the content stream is not a form field, flushing does nothing.
        FormField field = CastHelper.castTo(page.getPageObject().getContentStream(), FormField.class);
        if (field != null) {
            this.formBuilder.getAcroForm().getFields().refresh();
            ObjectBridge.getOperators(page.getContents()).clear();

            GenericList contentOperators = new GenericList();
            for (ContentOperator operator : ObjectBridge.getOperators(page.getContents())) {
                contentOperators.addItem(operator);
            }

            page.getContents().append(this.contentStream);

            // Set graphic state values
            this.graphicsState.pushField(field);
            this.graphicsState.pushPage(page.getPageObject());
            this.graphicsState.pushDefault();

            ObjectBridge.resetState(page);

            // The field's layout index is set to -1 after the state has been pushed and reset.
            field.setLayoutIndex(-1);

            // Move the page operators to the pending contents
            for (int i = 0; i < ObjectBridge.getOperators(page.getContents()).size(); i++) {
                getPendingContents().add(ObjectBridge.getOperators(page.getContents()).get_Item(i));
            }

            page.replaceContents();
        }
    }

    /**
     * Maps the rectangle.
     *
     * @param rect the rectangle
     * @return the mapped rectangle
     */
    @Override
    protected Rectangle2 mapRectangle(Rectangle2 rect) {
        return contentMapper.transformRectangle(rect);
    }

    @Override
    public boolean renderElement(Element element, LayoutBox layoutBox) {
        try {
            // The finally block runs even if base rendering returns false or throws, so the
            // position always advances. It adds the box offset rather than setting it: X 10 plus
            // box X 5 gives 15.
            return super.renderElement(element, layoutBox.getBounds());
        } finally {
            createRadioButton(layoutBox.getBounds()).bind(layoutBox);

            // Advance text origin
            roundCoordinate(MathUtils.add(this.resolveAnchors(), layoutBox.getX()));
            setCurrentY(MathUtils.add(this.applyLineDash(), layoutBox.getY()));
        }
    }

    @Override
    public void drawStringAt(String s, PointF point) {
        // Each call gets its own copy of the point.
        advancePosition(point.copy(), s.length());
        super.drawStringAt(s, point.copy());
    }

    @Override
    public void drawString(String s, PointF point) {
        advancePosition(point.copy(), s.length());
        super.drawString(s, point.copy());
    }

    // Estimates the text extent as half the font size per character
    private void advancePosition(PointF point, int size) {
        // The text extent is the start x plus half the font size per character. For example, x 20
        // with 4 characters at 12pt gives 20 + 24 = 44, which is added to the current X.
        float textWidth = point.getX() + (size * this.getCurrentFont().getFontSize()) / 2;
        roundCoordinate(MathUtils.add(this.resolveAnchors(), textWidth));
        float y = point.getY();
        setCurrentY(MathUtils.add(this.applyLineDash(), y));
    }

    /**
     * Finishes the element and adds the pending contents, the page, its annotations
     * and the current position to the result list.
     */
    @Override
    public void finishElement() {
        super.finishElement();
        RenderedElement resultElement = new RenderedElement();
        // Pending operators go to this result element and the list is replaced, so each element
        // only carries operators flushed since the previous finishElement.
        for (ContentOperator x : getPendingContents()) {
            resultElement.getOperators().add(x);
        }
        setPendingContents(new ContentOperatorList());

        resultElement.setPage(this.page);
        resultElement.setAnnotations(this.page.getAnnotationList());
        // The position is the accumulated X and Y at the moment the element finishes.
        resultElement.setPosition(new PointF(this.resolveAnchors(), this.applyLineDash()));
        if (resultList != null) {
            resultList.addItem(resultElement);
        }
    }

    @Override
    protected void saveState() {
        // Intentionally does nothing.
    }
}

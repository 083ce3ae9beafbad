/*
 * Builds one ThumbnailPage per diagram page and adds each to the drawing context's page list in
 * diagram order. Each thumbnail copies the page's name, index and background. Its size is the page
 * size run through the thumbnail's graphics transform. A ShapeCollector fills it with shapes
 * before it is added.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.drawing.PathPoint;

import java.util.Iterator;

//----- writes a thumbnail page for every page of a diagram
class PageThumbnailWriter extends GraphicsWriter
{
    private Diagram diagram;
    private DrawingContext drawingContext;

    public PageThumbnailWriter(Diagram diagram, DrawingContext context)
    {
        this.diagram = diagram;
        this.drawingContext = context;
    } // PageThumbnailWriter(...)

    @Override
    public void write()
    {
        Iterator pagesEnumerator = diagram.getPages().iterator();
        while (pagesEnumerator.hasNext()) writePage((Page)pagesEnumerator.next());
    } // write()

    //----- helpers

    private void writePage(Page page)
    {
        ThumbnailPage thumbPage = new ThumbnailPage(drawingContext);
        // The index is the page's position in the document's page-name list, looked up by
        // universal name.
        thumbPage.setIndex(drawingContext.getDocument().getPageNames().indexOf(page.getUniversalName()));
        thumbPage.setName(page.getUniversalName());
        thumbPage.setBackground(page.getBackground());
        PathPoint size = new PathPoint((float)page.getWidth(), (float)page.getHeight());
        // Width and height are mapped as a vector through the thumbnail's transform, then
        // truncated toward zero by the int casts.
        PathPoint scaledSize = thumbPage.getGraphics().getTransform().transformVector(size);
        thumbPage.setWidth((int)scaledSize.getX());
        thumbPage.setHeight((int)scaledSize.getY());
        // Scale, mode and offset are fixed for every thumbnail, and only the unit comes from the
        // page-scale formula.
        thumbPage.setScale(50);
        thumbPage.setMode(81);
        thumbPage.setOffset(44);
        thumbPage.setUnit(page.getPageSheet().getPageProps().getPageScale().getFormula().getUnit());
        // Populate from shapes
        ShapeCollector shapeCollector = new ShapeCollector(page, thumbPage);
        // Shapes are collected first, so a thumbnail is added to the context only after it holds
        // its shapes.
        shapeCollector.collectShapes();
        drawingContext.getPages().add(thumbPage);
    } // writePage(...)
}

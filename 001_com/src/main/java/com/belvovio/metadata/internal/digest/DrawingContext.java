/*
 * Mutable holder for the diagram, style sheet, page sheet, shape and element reference of the
 * current drawing position. Every field starts null, and each getter returns whatever its setter
 * last stored without any checks, so callers must test for null themselves.
 */
package com.belvovio.metadata.internal.digest;

class DrawingContext {
    private Diagram diagram;
    private StyleSheet styleSheet;
    private PageSheet pageSheet;
    private Shape shape;
    private ElementRef elementRef;

    public Diagram getDiagram() {
        return diagram;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public void setStyleSheet(StyleSheet styleSheet) {
        this.styleSheet = styleSheet;
    }

    public PageSheet getPageSheet() {
        return pageSheet;
    }

    public void setPageSheet(PageSheet pageSheet) {
        this.pageSheet = pageSheet;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public ElementRef getElementRef() {
        return elementRef;
    }

    public void setElementRef(ElementRef elementRef) {
        this.elementRef = elementRef;
    }
}

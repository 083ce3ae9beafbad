/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: the page members that
 * legacy DiagramPreviewHandler calls, read through Apache POI (XDGF) from an OPC drawing.
 */
package com.belvovio.metadata.internal.c.a.d;

import org.apache.poi.xdgf.usermodel.XDGFCell;
import org.apache.poi.xdgf.usermodel.XDGFPage;

/**
 * Stand-in for the diagram engine's page properties: the page size in drawing units (inches) and
 * the drawing scale, as the page sheet holds them.
 */
public class PageProps {
    private final XDGFPage page;

    PageProps(XDGFPage page) {
        this.page = page;
    }

    public Value getPageWidth() {
        return new Value(page.getPageSize().getWidth());
    }

    public Value getPageHeight() {
        return new Value(page.getPageSize().getHeight());
    }

    /** The page scale: the page-unit side of the drawing scale (1 when the sheet gives none). */
    public Value getPageScale() {
        return cell("PageScale");
    }

    /** The drawing scale: the drawing-unit side of the drawing scale (1 when the sheet gives none). */
    public Value getDrawingScale() {
        return cell("DrawingScale");
    }

    private Value cell(String name) {
        XDGFCell cell = page.getPageSheet().getCell(name);
        return new Value(cell == null || cell.getValue() == null ? 1 : Double.parseDouble(cell.getValue()));
    }

    /** Stand-in for the engine's value of a cell. */
    public static class Value {
        private final double value;

        Value(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}

/*
 * Builds the layout chain around one shared layout state: a chain handler feeds a paragraph
 * layout, which feeds a grid writer, and the grid writer is then set as the handler's child,
 * closing the loop.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

class LayoutPipeline {
    public static LayoutBase create(LayoutState layoutState) {
        ChainLayoutHandler handler = new ChainLayoutHandler(layoutState);
        ParagraphLayout paragraphLayout = new ParagraphLayout(handler, layoutState);
        GridLayoutWriter gridWriter = new GridLayoutWriter(paragraphLayout, layoutState);
        handler.setChild(gridWriter);
        return gridWriter;
    }
}

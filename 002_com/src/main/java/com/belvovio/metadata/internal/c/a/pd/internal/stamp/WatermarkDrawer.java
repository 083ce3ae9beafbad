/*
 * Draws watermark items onto a PDF page. drawWatermark asks the resolver for the watermark layout
 * of the given page options and draws only items of type 4. Each such item is rendered into a new
 * Form XObject registered in the page resources. The form is then painted from the page content
 * stream inside a marked-content section named Watermark, translated to the item's position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.stamp;

import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatenateMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.PaintXObject;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WatermarkContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutUnits;
import com.belvovio.metadata.internal.c.a.pd.internal.model.WatermarkItem;
import com.belvovio.metadata.internal.c.a.pd.internal.model.WatermarkLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PageLayout;

class WatermarkDrawer {
    private final WatermarkLayoutResolver resolver;
    private final WatermarkContext context;
    /**
     * Page layout passed to the resolver on each draw to select the watermark layout.
     */
    private final PageLayout options;

    WatermarkDrawer(WatermarkLayoutResolver resolver, WatermarkContext context, PageLayout options) {
        this.resolver = resolver;
        this.context = context;
        this.options = options;
    }

    /**
     * The layout is resolved on every call; a null layout draws nothing.
     */
    final void drawWatermark(Page page, LayoutBox box) {
        WatermarkLayout layout = resolver.resolveWatermark(context, options);
        if (layout != null) {
            for (WatermarkItem item : layout.getItems()) {
                // Only items of type 4 are drawn; every other type is skipped without error.
                switch (item.getType()) {
                    case 4:
                        drawWatermarkItem(page, item, box);
                        break;
                }
            }
        }
    }

    private void drawWatermarkItem(Page page, WatermarkItem item, LayoutBox box) {
        LayoutBox itemBox = LayoutBox.create(item.getContent().getBounds());

        //create a new Form XObject
        FormXObject form = FormXObject.createNewForm(page.getDocument());
        // The form's bounding box is the whole page rectangle, while the item's own bounds go to
        // the writer as itemBox.
        form.setBoundingBox(page.getRectangle());

        //add the form as a resource to the page
        page.getResources().getXObjects().add(form);

        //create AnnotationAppearanceWriter to draw into the form
        AnnotationAppearanceWriter writer = new AnnotationAppearanceWriter(resolver, context, form.getResources(), itemBox, null);

        for (Object page_piece : item.getContent().getElements()) {
            // Every content element is drawn through the same writer, so their operators
            // accumulate in order.
            writer.drawAppearance(page, page_piece);
        }

        //add the drawings to the form
        form.getContents().add(new SaveGraphicsState()); //q
        form.getContents().addRange(writer.toOperatorArray());
        form.getContents().add(new RestoreGraphicsState()); //Q

        //add the form into the content stream
        ContentList contents = page.getContents();

        contents.add(new BeginMarkedContent("Watermark"));
        contents.add(new SaveGraphicsState()); //q

        // A pure translation with no scaling: x is the item's left edge, y converts a top-measured
        // position into a bottom-measured one. For box height 800, item y 100 and height 50, the
        // offset is 800 - 100 - 50 = 650 layout units before conversion to points.
        Matrix matrix = new Matrix(1, 0, 0, 1,
                LayoutUnits.toPoints(itemBox.getX()),
                LayoutUnits.toPoints(box.getHeight() - itemBox.getY() - itemBox.getHeight())
        );
        contents.add(new ConcatenateMatrix(matrix));
        // The form is painted by name, which resolves through the page resources it was added to
        // above, so that registration must come first.
        contents.add(new PaintXObject(form.getName()));
        contents.add(new RestoreGraphicsState()); //Q
        contents.add(new EndMarkedContent());
    }
}

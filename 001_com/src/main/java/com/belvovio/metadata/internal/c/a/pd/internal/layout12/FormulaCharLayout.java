/*
 * Lays out a FormulaBlock as a box whose shape is a GlyphShape, built from the block's shape and
 * its size converted to float. When a layout is present, that layout and the current spacing are
 * applied to the glyph before it is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.BoxElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GlyphShape;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.FormulaBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutItem;

public class FormulaCharLayout extends FormulaCharBase {

    public FormulaCharLayout(FormulaBlock context){
        super(context);
    }

    /**
     * Returns the inherited layoutElement as it stands, without building it.
     */
    public BoxElement getBox(){
        return layoutElement;
    }

    @Override
    protected LayoutItem createShape(){
        GlyphShape glyph = new GlyphShape(((FormulaBlock)sourceItem).getShape(),
                (float)sourceItem.getSize().getValue());

        // With no layout, the glyph keeps only its shape and size.
        if(getLayout() != null){
            applyGlyph(glyph, getLayout(), getSpacing());
        }

        return glyph;
    }

    @Override
    protected int getKind(){
        return 4;
    }
}

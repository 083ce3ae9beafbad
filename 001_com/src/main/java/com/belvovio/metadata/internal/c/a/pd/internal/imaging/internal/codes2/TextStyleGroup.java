/*
 * Gives typed access to five resources through the inherited load. Each getter loads the data for
 * one CodeType constant and passes it to the create factory of its return type. The class keeps no
 * state of its own, so every call goes through load again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LinearGradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.MeasureQuad;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.MeasureSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.DimensionSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ShapePair;

public class TextStyleGroup extends ResourceAccessor
{
    public TextStyleGroup(final TagValidationBase tagValidationBase) {
        super(tagValidationBase);
    }
    
    public MeasureSet getLineStyle() {
        return MeasureSet.create(this.load(CodeType.LINE_STYLE));
    }
    
    public DimensionSet getFillStyle() {
        return DimensionSet.create(this.load(CodeType.FILL_STYLE));
    }
    
    public LinearGradientFill getTextFont() {
        return LinearGradientFill.create(this.load(CodeType.TEXT_FONT));
    }
    
    public ShapePair getBorderStyle() {
        return ShapePair.create(this.load(CodeType.BORDER_STYLE));
    }
    
    public MeasureQuad getShadowStyle() {
        return MeasureQuad.create(this.load(CodeType.SHADOW_STYLE));
    }
}

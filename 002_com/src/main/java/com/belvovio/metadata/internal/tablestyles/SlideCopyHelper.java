/*
 * Moves slide data into master shapes and sets the layout properties of table cells. copyFromSlide
 * requires the target to be a MasterShape. It loads the slide and then applies the title, body and
 * other text styles in that order. syncTableCellFormat links a cell to the layout of one of its
 * siblings, or clears the link, before the slide is processed.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.dom.AppPropertiesElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.LayoutElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.SlideElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.TextBodyElement;

class SlideCopyHelper {

	public static void copyFromSlide(SlideContainer me) {
		MasterShape masterShape = TypeConverter.castTo(me.getTarget(), MasterShape.class);
		// When castTo yields null, the call throws before anything is loaded.
		if (masterShape == null)
			throw new InvalidOperationException("Can't create target DOM Slide!");
		final SlideElement sourceSlide = (SlideElement) me.getSource();
		
		// Loading runs before the styles are copied, so the styles land on an already loaded
		// target.
		SlideLoader.loadSlide(me);
        copyTextStyles(masterShape.getTextStyles(), sourceSlide);
		
	}

	static void copyTextStyles(TextStyleTarget target, SlideElement source) {
        target.applyStyle(source.getTitleStyle());
        target.applyStyle(source.getBodyStyle());
        target.applyStyle(source.getOtherStyle());
    }

	static void syncTableCellFormat(TableCellContext cell) {
        SlideElement cellSlide = (SlideElement) cell.getElement();

        MasterShape cellShape = (MasterShape) cell.getShape();
        TextBodyElement textBody = cell.getTextBody();
        AppPropertiesElement altNautPr = cell.getAppProperties();
        LayoutInfo pLayout = cellShape.getLayoutInfo();

        LayoutElement s = null;
        // Only a sibling whose element casts to LayoutElement counts as a layout.
        TableCellContext left = cell.getSibling(4);
        if (left != null)
            s = TypeConverter.castTo(left.getElement(), LayoutElement.class);

        // With a layout, that layout records the text body's reference. The properties take its
        // id, are marked default when the placeholder index is -1, and show master shapes unless
        // the layout is hidden. Without a layout, all four values are reset.
        if (s != null) {
            s.getReferences().add(textBody.getReference());
        }

        if (s != null) {
        	altNautPr.setLayoutId(s.getId());
        	altNautPr.setIsDefault(cellShape.getPlaceholder().getIndex() == -1 );
        	altNautPr.setHasLayout( true );
        	altNautPr.setShowMasterShapes( !pLayout.isHidden() );
        } else {
        	altNautPr.setLayoutId(0L);
        	altNautPr.setIsDefault(false);
        	altNautPr.setHasLayout( false );
        	altNautPr.setShowMasterShapes(false);
        }
        // Processing runs last, so it sees the updated properties.
        SlideLoader.processSlide(cell);
    }
	
}

/*
 * Converts a paragraph-list model to and from a MathEquationArrayBlock markup element. Reading
 * turns the block's text body and each item into model objects, and writing builds a new block
 * from the model's text body and fields. Both directions hand per-item work to
 * ParagraphItemConverter and the text body to TextPainter.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.List;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathEquationArrayBlock;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ParagraphItem;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import java.util.Iterator;

class ParagraphListConverter {
    public static ParagraphListModel convertFromProto(MathEquationArrayBlock mathEquationModel, MathContext context) {
        // The body stays null when the block has no text body. A null items array yields an empty
        // list, so the model always receives a non-null item list.
        TextBodyData body = null;
        if (mathEquationModel.getTextBody() != null) {
            body = TextPainter.readTextBody(mathEquationModel.getTextBody(), context);
        }
        List items = new List<>();
        if (mathEquationModel.getItems() != null) {
            ParagraphItem[] paragraphItemArr = mathEquationModel.getItems();
            for (ParagraphItem item : paragraphItemArr) {
                items.addItem(ParagraphItemConverter.readItem(item, context));
            }
        }
        return new ParagraphListModel(items, body);
    }

    /**
     * Returns null for a null model. Fields are written in enumerator order and each is cast to
     * FieldElement. The finally block disposes the enumerator when TypeConverter reports it as
     * Disposable, even if writing an item throws.
     */
    public static MathEquationArrayBlock convertToProto(ParagraphListModel mathEquation, PptxMediaContext2 context) {
        MathEquationArrayBlock mathEquationArrayBlock = null;
        if (mathEquation != null) {
            mathEquationArrayBlock = new MathEquationArrayBlock();
            mathEquationArrayBlock.setTextBody(TextPainter.writeTextBody(mathEquation, context));
            if (mathEquation.getFields() != null) {
                Iterator enumerator = mathEquation.getFields().getEnumerator();
                try {
                    while (enumerator.hasNext()) {
                        mathEquationArrayBlock.addItem(ParagraphItemConverter.writeItem((FieldElement) enumerator.next(), context));
                    }
                } finally {
                    if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        }
        return mathEquationArrayBlock;
    }
}

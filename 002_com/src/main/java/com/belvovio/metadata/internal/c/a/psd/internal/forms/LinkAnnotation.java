/*
 * A link annotation over a fixed rectangle with an optional action. The write method that takes
 * the action tables lets the action resolve itself against them. It then calls the plain write,
 * which emits the annotation dictionary with the action's entries inside it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ElementRegistry.ActionResolver;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ElementRegistry.ModuleContext;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ElementRegistry.NamedActionResolver;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ElementRegistry.NumberedActionResolver;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.ActionMap;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

class LinkAnnotation extends PdfObject implements com.belvovio.metadata.internal.c.a.psd.internal.forms.AnnotationWriter {

    private final RectangleF rect = RectangleF.EMPTY.copy();
    private final ModuleContext action;


    LinkAnnotation(PdfContext context, RectangleF bounds, ModuleContext action) {
        super(context);
        bounds.copyTo(rect);
        this.action = action;
    }


    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");
        // 28 is 4 + 8 + 16, the Print, NoZoom and NoRotate annotation flags, set only for PDF/A
        // output.
        if (context.isPdfA())
            writer.writeIntEntry("/F", 28);
        // The rectangle is written as stored, with no flip against the page height.
        writer.writeRectEntry("/Rect", rect.copy());

        if (!context.getSettings().isBorderVisible())
            writer.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");

        if (action != null)
            action.write(writer);

        writer.endDictionary();
        writer.endObject();
    }


    @Override
    public void write(PdfWriter writer, ActionMap namedActions, ActionMap numberedActions) {
        if (action != null) {
            // The two checks are separate, so an action implementing both resolver types gets both
            // tables applied.
            ActionResolver numbered = TypeUtils.safeCast(action, NumberedActionResolver.class);
            if (numbered != null)
                numbered.resolve(numberedActions);

            ActionResolver named = TypeUtils.safeCast(action, NamedActionResolver.class);
            if (named != null)
                named.resolve(namedActions);
        }

        // Resolution happens first so the action writes its resolved target.
        write(writer);
    }
}

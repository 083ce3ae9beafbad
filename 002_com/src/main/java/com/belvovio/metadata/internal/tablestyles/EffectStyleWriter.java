/*
 * Moves effect style data between a style owner and an effect style item. applyEffectStyle hands
 * the item's effect list to EffectWriter.read and its scene and shape data to Scene3dWriter.read.
 * applyEffectStyleLazy does the reverse: it gets the item from a supplier, creates its effect list
 * element for EffectWriter.write, and passes Scene3dWriter.write delegates that fetch the scene
 * and shape elements. Both methods use the owner's text body definition for effects and its text
 * style for 3D data.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.pptxml.EffectListElementData;
import com.belvovio.metadata.internal.c.a.s.internal.pptxml.EffectStyleItem;
import com.belvovio.metadata.internal.c.a.s.internal.pptxml.Scene3dElement;
import com.belvovio.metadata.internal.c.a.s.internal.pptxml.Shape3dElement;

class EffectStyleWriter {

    public static void applyEffectStyle(final StyleOwner x, EffectStyleItem item, ParseContext context) {
        // A null item leaves the owner unchanged; x itself is not checked and is dereferenced at
        // the Scene3dWriter call.
        if (item == null) {
            return;
        }

        // The anonymous source calls getTextBodyDef only when EffectWriter asks for the provider.
        EffectWriter.read(new EffectWriter.EffectSource() {
            @Override
            public EffectFormat getEffectProvider() {
                return x.getTextBodyDef();
            }
        }, item.getEffectList(), context);
        Scene3dWriter.read(x.getTextStyle(), item.getScene3d(), item.getShape3d(), null);
    }

    public static void applyEffectStyleLazy(final StyleOwner x,
                                            DelegateCall<EffectStyleItem> supplier,
                                            SerializationContext context) {
        // Only the owner is checked; the supplier and the item it returns are dereferenced without
        // checks.
        if (x == null) {
            return;
        }

        final EffectStyleItem item = supplier.invoke();

        // addElement("effectLst") creates the effect list element on the item, and its data is
        // cast to EffectListElementData before EffectWriter fills it.
        EffectWriter.write(x.getTextBodyDef(), (EffectListElementData) item.addElement("effectLst").getElementData(), context);

        Scene3dWriter.write(x.getTextStyle(),
                new DelegateCall() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(item) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleItemElementData.AddScene3d()";
                    }

                    public Scene3dElement getScene3dElement() {
                        return item.getScene3dElement();
                    }

                    @Override
                    public Object invoke() {
                        return getScene3dElement();
                    }
                },
                new DelegateCall() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(item) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleItemElementData.AddSp3d()";
                    }

                    public Shape3dElement getShape3dFrame() {
                        return item.getShape3dFrame();
                    }

                    @Override
                    public Object invoke() {
                        return getShape3dFrame();
                    }
                },
                null);
    }
}

/*
 * Converts a fill-style child element to and from the fields of an ItemEntryWriter. read maps a
 * "fill" child to kind 1 and copies its fill properties. It maps a "fillRef" child to kind 2 and
 * copies its colour and index. write reverses this by asking the factory for a "fill" or "fillRef"
 * child and filling it through FillWriter or ColorWriter.
 */
package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.FillProperties;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.StyleReferenceElement;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.VmlChild;

class FillStyleWriter {
    public static void read(ItemEntryWriter itemEntryWriter, VmlChild theme, DeserializationContext dc) {
        // A null child leaves the writer unchanged.
        if (theme == null)
            return;

        // Only "fill" and "fillRef" are accepted. Any other kind throws DuplicateElementException.
        if ("fill".equals(theme.getKind())) {
            itemEntryWriter.setKind((byte) 1);
            final FillProperties fillData = (FillProperties) theme.getValue();
            FillWriter.read(itemEntryWriter.getFillTarget(), fillData.getFill(), dc);
        } else if ("fillRef".equals(theme.getKind())) {
            itemEntryWriter.setKind((byte) 2);
            final StyleReferenceElement styleRef = (StyleReferenceElement) theme.getValue();
            ColorWriter.read(itemEntryWriter.getColorTarget(), styleRef.getColor());
            itemEntryWriter.setColorIndex(styleRef.getIndex());
        } else
            throw new DuplicateElementException();
    }

    public static void write(ItemEntryWriter itemEntryWriter, final VmlChild.Factory factory, RenderContext slideContext) {
        // Kind codes other than 1 and 2 write nothing, and no child is created.
        switch (itemEntryWriter.getKindCode()) {
            case 1:
                final FillProperties fillData1 = (FillProperties) factory.create("fill").getValue();
                // The nested factory creates fill children on the newly created fill properties.
                // Its id includes that object's identity hash, so each element instance gets its
                // own id.
                FillWriter.write(itemEntryWriter.getFillTarget(), new VmlChild.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(fillData1) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillPropertiesElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public VmlChild create(String arg0) {
                        return fillData1.createFill(arg0);
                    }
                }, true, slideContext);
                break;

            case 2:
                final StyleReferenceElement styleRef = (StyleReferenceElement) factory.create("fillRef").getValue();
                ColorWriter.write(itemEntryWriter.getColorTarget(), new VmlChild.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(styleRef) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                    }

                    @Override
                    public VmlChild create(String arg0) {
                        return styleRef.getColorChild(arg0);
                    }
                });
                // The index is copied after the colour has been written into the same style
                // reference element.
                styleRef.setColorIndex(itemEntryWriter.getColorIndex());
                break;

            default:
                break;
        }
    }

}

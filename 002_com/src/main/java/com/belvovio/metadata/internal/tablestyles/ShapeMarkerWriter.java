/*
 * Copies a marker's settings between a Marker object and its serialized MarkerElement.
 * applyMarkerProperties reads symbol, size, shape format and extension data into the marker.
 * writeMarkerProperties creates the element through a supplied callback only when
 * hasMarkerProperties finds something to write, then adds just the non-default values. A symbol of
 * -1 means no symbol in both directions.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.MarkerElement;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.ShapeProperties;

class ShapeMarkerWriter {

    public static void applyMarkerProperties(Marker element, MarkerElement props, MathContext context) {
        // Reset before the null check, so a marker read without properties ends with symbol -1
        // while its other values are left as they were.
        element.setSymbol(-1);

        if (props == null)
            return;

        if (props.getSymbolElement() != null) {
            element.setSymbol(props.getSymbolElement().getValue());
        }
        if (props.getSizeElement() != null) {
            // The mask reads the value as unsigned 16 bits, so a stored -1 becomes 65535.
            element.setSize(props.getSizeElement().getValue() & 0xffff);
        }

        FormatSerializer.read(element.getFormat(), props.getShapeProperties(), context);
        ((MarkerImpl)element).getExtensionData().load(props.getExtensionList());
    }

    /**
     * The callback is invoked at most once and only when there is something to write, so no marker
     * element is created for a marker without data.
     */
    public static void writeMarkerProperties(Marker element, final DelegateCall<MarkerElement> propsApplier, RenderContext context) {
        if (propsApplier == null || !hasMarkerProperties(element)) {
            return;
        }

        final MarkerElement markerElement = propsApplier.invoke();
        if (element.getSymbol() != -1) {
            markerElement.addSymbol().setValue(element.getSymbol());
        }

        // 5 and 0 are left out of the written size
        if (element.getSize() != 5 && element.getSize() != 0) {
            markerElement.addSize().setValue(element.getSize() & 0xffff);
        }

        // FormatSerializer gets a callback that adds the shape-properties element to markerElement
        // only when invoked. Its delegate id includes the element's identity hash, so callbacks
        // for different elements have different ids.
        FormatSerializer.write(element.getFormat(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(markerElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_MarkerElementData.AddSpPr()";
            }

            public ShapeProperties createShapeProperties() {
                return markerElement.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return createShapeProperties();
            }
        }, context, null, false);

        // The extension list is set last, after symbol, size and format.
        markerElement.setExtensionList(((MarkerImpl)element).getExtensionData().save());
    }

    /**
     * A size of 5 counts as data here even though writeMarkerProperties leaves it out, so such a
     * marker still gets an element.
     */
    static boolean hasMarkerProperties(Marker element) {
        return FormatSerializer.hasData(element.getFormat(), null) || element.getSize() != 0 || element.getSymbol() != -1;
    }
}

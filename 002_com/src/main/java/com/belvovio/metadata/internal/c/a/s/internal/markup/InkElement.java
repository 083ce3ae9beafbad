/*
 * Holds one ink element, made of eight string reference attributes and up to six single child
 * elements, each of its own type. The reading constructor stores the attributes at table positions
 * 0 to 7 and builds a child object for the element names at positions 8 to 13; a later element
 * with the same name replaces the earlier one. write emits every non-null attribute, then every
 * non-null child under the inkml prefix, in a fixed order that does not depend on the input order.
 * Getters and setters expose every field directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlNodeReader;

public class InkElement
        extends ChartElementBase {
    /**
     * There is no initFields, so all fields start as null, and null means "absent" both here and
     * in write.
     */
    private String xmlId;
    private String contextRef;
    private String canvasRef;
    private String canvasTransformRef;
    private String traceFormatRef;
    private String inkSourceRef;
    private String brushRef;
    private String timestampRef;

    /**
     * Each slot holds at most one child object.
     */
    private InkCanvas canvas;
    private CanvasTransform canvasTransform;
    private InkTraceFormatData traceFormat;
    private InkSource inkSource;
    private InkBrush brush;
    private InkTimestamp timestamp;

    /**
     * Positions 0 to 7 are attribute names and positions 8 to 13 are element names. Both switches
     * use these positions as case numbers, so reordering the table changes which field each name
     * fills.
     */
    private static final AttributeNameTable INK_ATTRIBUTES = new AttributeNameTable(
            "xml:id",
            "contextRef",
            "canvasRef",
            "canvasTransformRef",
            "traceFormatRef",
            "inkSourceRef",
            "brushRef",
            "timestampRef",
            "canvas",
            "canvasTransform",
            "traceFormat",
            "inkSource",
            "brush",
            "timestamp"
    );

    /**
     * The reader must be on the element's start tag. Attributes are taken before child elements.
     */
    public InkElement(final XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                {
                    // Names at positions 8 to 13 fall through to false here, so an attribute that
                    // shares a child element's name is not stored.
                    switch (INK_ATTRIBUTES.indexOf(name)) {
                        case 0: {
                            xmlId = value;
                            return true;
                        }
                        case 1: {
                            contextRef = value;
                            return true;
                        }
                        case 2: {
                            canvasRef = value;
                            return true;
                        }
                        case 3: {
                            canvasTransformRef = value;
                            return true;
                        }
                        case 4: {
                            traceFormatRef = value;
                            return true;
                        }
                        case 5: {
                            inkSourceRef = value;
                            return true;
                        }
                        case 6: {
                            brushRef = value;
                            return true;
                        }
                        case 7: {
                            timestampRef = value;
                            return true;
                        }
                    }
                    return false;
                }
            }
        });


        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                {
                    // The name is read from the reader captured by the constructor. Positions 0 to
                    // 7 and unknown names return false.
                    switch (INK_ATTRIBUTES.indexOf(reader.getLocalName())) {
                        case 8: {
                            // A second canvas element replaces the first, and the same holds for
                            // each case below.
                            canvas = new InkCanvas(reader);
                            break;
                        }
                        case 9: {
                            canvasTransform = new CanvasTransform(reader);
                            break;
                        }
                        case 10: {
                            traceFormat = new InkTraceFormatData(reader);
                            break;
                        }
                        case 11: {
                            inkSource = new InkSource(reader);
                            break;
                        }
                        case 12: {
                            brush = new InkBrush(reader);
                            break;
                        }
                        case 13: {
                            timestamp = new InkTimestamp(reader);
                            break;
                        }
                        default:
                            return false;
                    }

                    return true;
                }
            }
        });
    }

    /**
     * Leaves every field null, so write produces an element with no attributes or children until
     * setters fill them.
     */
    public InkElement() {
    }

    @Override
    public void write(final String prefix, MarkupWriter writer, String elementName) {
        {
            // Attributes are written in table order, then the children. A child set through a
            // setter is written in the same way as one that was read.
            writer.writeStartElement(prefix, elementName, null);
            if (xmlId != null) {
                writer.writeAttribute("xml:id", xmlId);
            }

            if (contextRef != null) {
                writer.writeAttribute("contextRef", contextRef);
            }

            if (canvasRef != null) {
                writer.writeAttribute("canvasRef", canvasRef);
            }

            if (canvasTransformRef != null) {
                writer.writeAttribute("canvasTransformRef", canvasTransformRef);
            }

            if (traceFormatRef != null) {
                writer.writeAttribute("traceFormatRef", traceFormatRef);
            }

            if (inkSourceRef != null) {
                writer.writeAttribute("inkSourceRef", inkSourceRef);
            }

            if (brushRef != null) {
                writer.writeAttribute("brushRef", brushRef);
            }

            if (timestampRef != null) {
                writer.writeAttribute("timestampRef", timestampRef);
            }

            if (canvas != null) {
                // Children always use the inkml prefix and the fixed element names, whatever
                // prefix was passed for this element.
                canvas.write("inkml", writer, "canvas");
            }

            if (canvasTransform != null) {
                canvasTransform.write("inkml", writer, "canvasTransform");
            }

            if (traceFormat != null) {
                traceFormat.write("inkml", writer, "traceFormat");
            }

            if (inkSource != null) {
                inkSource.write("inkml", writer, "inkSource");
            }

            if (brush != null) {
                brush.write("inkml", writer, "brush");
            }

            if (timestamp != null) {
                timestamp.write("inkml", writer, "timestamp");
            }

            writer.writeEndElement();
        }
    }

    /**
     * Passing null clears that child slot, and write then leaves that child out.
     */
    public final void setCanvas(InkCanvas value) {
        canvas = value;
    }

    public final void setCanvasTransform(CanvasTransform value) {
        canvasTransform = value;
    }

    public final void setTraceFormat(InkTraceFormatData value) {
        traceFormat = value;
    }

    public final void setInkSource(InkSource value) {
        inkSource = value;
    }

    public final void setBrush(InkBrush value) {
        brush = value;
    }

    public final void setTimestamp(InkTimestamp value) {
        timestamp = value;
    }

    /**
     * Reference attributes come back exactly as they were read or set, and null when absent.
     */
    public final String getXmlId() {
        return xmlId;
    }

    public final void setXmlId(String value) {
        xmlId = value;
    }

    public final String getContextRef() {
        return contextRef;
    }

    public final void setContextRef(String value) {
        contextRef = value;
    }

    public final String getCanvasRef() {
        return canvasRef;
    }

    public final void setCanvasRef(String value) {
        canvasRef = value;
    }

    public final String getCanvasTransformRef() {
        return canvasTransformRef;
    }

    public final void setCanvasTransformRef(String value) {
        canvasTransformRef = value;
    }

    public final String getTraceFormatRef() {
        return traceFormatRef;
    }

    public final void setTraceFormatRef(String value) {
        traceFormatRef = value;
    }

    public final String getInkSourceRef() {
        return inkSourceRef;
    }

    public final void setInkSourceRef(String value) {
        inkSourceRef = value;
    }

    public final String getBrushRef() {
        return brushRef;
    }

    public final void setBrushRef(String value) {
        brushRef = value;
    }

    public final String getTimestampRef() {
        return timestampRef;
    }

    public final void setTimestampRef(String value) {
        timestampRef = value;
    }

    public final InkCanvas getCanvas() {
        return canvas;
    }

    public final CanvasTransform getCanvasTransform() {
        return canvasTransform;
    }

    public final InkTraceFormatData getTraceFormat() {
        return traceFormat;
    }

    public final InkSource getInkSource() {
        return inkSource;
    }

    public final InkBrush getBrush() {
        return brush;
    }

    public final InkTimestamp getTimestamp() {
        return timestamp;
    }
}

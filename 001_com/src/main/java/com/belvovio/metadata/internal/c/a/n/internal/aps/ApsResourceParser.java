/*
 * Parses an APS XML stream in two passes over the same stream and reports what it finds to an
 * ApsHandler. The first pass runs only when the handler is also an ApsResourceHandler: it jumps to
 * the Resources section and hands each Resource's Id and bytes to addResource. The stream position
 * is then restored, and the second pass replays the document as start, text and end events,
 * skipping the contents of Resources. In both passes a RuntimeException's message goes to the
 * error listener, if one is set, and the exception is rethrown. setHandler must be called before
 * parse.
 */
package com.belvovio.metadata.internal.c.a.n.internal.aps;

import com.belvovio.metadata.internal.common.rendering.engine.internal.xml.ElementSource;
import com.belvovio.metadata.internal.common.rendering.engine.internal.xml.TokenReader;
import com.belvovio.metadata.internal.common.rendering.engine.internal.utils.IntParser;
import com.belvovio.metadata.internal.common.rendering.engine.internal.utils.Convert;
import com.belvovio.metadata.internal.common.rendering.engine.internal.io.StreamBase;
import com.belvovio.metadata.internal.common.rendering.engine.internal.runtime.Casting;

class ApsResourceParser {
    private ApsHandler handler;
    private ApsErrorListener errorListener;
    private static final String APS_ELEMENT = "Aps";
    private static final String RESOURCES_ELEMENT = "Resources";
    private static final String RESOURCE_ELEMENT = "Resource";

    public void setErrorListener(ApsErrorListener b) {
        this.errorListener = b;
    }

    public void setHandler(ApsHandler handler) {
        this.handler = handler;
    }

    // Reads the stream twice: first the embedded resources, then the content.
    public void parse(StreamBase stream) {
        long position = stream.getPosition();
        parseResources(new TokenReader(stream));
        stream.setPosition(position);
        parseContent(new TokenReader(stream));
    }

    private void parseResources(ElementSource source) {
        ApsResourceHandler resourceHandler = Casting.as(this.handler, ApsResourceHandler.class);
        if (resourceHandler == null) {
            return;
        }
        try {
            // Bytes and Id of the Resource being read; an Id of -1 marks one that is missing or
            // could not be parsed.
            byte[] bArr = null;
            int i = -1;
            while (source.read()) {
                switch (source.getNodeType()) {
                    case 1:
                        String name = source.getLocalName();
                        if (APS_ELEMENT.equals(name)) {
                            // The root element jumps straight to its Resources descendant; a
                            // document without one has no resources, and the pass ends.
                            if (!source.readToDescendant(RESOURCES_ELEMENT)) {
                                return;
                            }
                        } else if (RESOURCE_ELEMENT.equals(name)) {
                            // A one-element array serves as the out parameter of tryParse and is
                            // preset to the current id.
                            int[] id = {i};
                            boolean hasId = source.moveToAttribute("Id") && IntParser.tryParse(source.getValue(), id);
                            i = id[0];
                            // A valid new Id clears bytes left over from the previous Resource;
                            // without a valid Id, the resource is ignored when it closes.
                            if (hasId) {
                                bArr = null;
                            } else {
                                i = -1;
                            }
                        }
                        break;
                    case 3:
                        // The latest text node read becomes the bytes, replacing any earlier one.
                        bArr = Convert.toBytes(source.getValue());
                        break;
                    case 15:
                        String endName = source.getLocalName();
                        if (RESOURCES_ELEMENT.equals(endName)) {
                            return;
                        }
                        // A Resource is forwarded only if it had a valid Id and text; an empty
                        // Resource leaves bArr null and is dropped.
                        if (RESOURCE_ELEMENT.equals(endName) && i != -1 && bArr != null) {
                            resourceHandler.addResource(i, bArr);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (RuntimeException e2) {
            if (this.errorListener != null) {
                this.errorListener.error(e2.getMessage());
            }
            throw e2;
        }
    }

    /**
     * Dispatches element starts (type 1) and ends (type 15) to the helpers below, and passes the
     * value of text nodes (types 3 and 13) to handler.characters.
     */
    public void parseContent(TokenReader reader) {
        try {
            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1:
                        startElement(reader);
                        break;
                    case 3:
                        this.handler.characters(reader.getValue());
                        // If the reader now sits on an element start or end, that node is
                        // dispatched here as well.
                        if (reader.getNodeType() == 1) {
                            startElement(reader);
                        }
                        if (reader.getNodeType() == 15) {
                            endElement(reader);
                        }
                        break;
                    case 13:
                        this.handler.characters(reader.getValue());
                        break;
                    case 15:
                        endElement(reader);
                        break;
                    default:
                        break;
                }
            }
        } catch (RuntimeException e2) {
            if (this.errorListener != null) {
                this.errorListener.error(e2.getMessage());
            }
            throw e2;
        }
    }

    private String startElement(TokenReader reader) {
        String name = reader.getLocalName();
        // The Aps root maps to startDocument instead of startElement.
        if (APS_ELEMENT.equals(name)) {
            this.handler.startDocument();
        } else {
            this.handler.startElement(reader);
        }
        // An empty element gets its end event at once, so its start is paired with an end.
        if (reader.isEmptyElement()) {
            return endElement(reader);
        }
        // Resources were already delivered by the first pass, so after its start event the
        // element's content is skipped without further handler events.
        if (RESOURCES_ELEMENT.equals(name)) {
            reader.skip();
            // Skip already positions on the next node, so it is handled here before the loop reads on.
            if (reader.getNodeType() == 1) {
                startElement(reader);
            } else if (reader.getNodeType() == 15) {
                endElement(reader);
            }
        }
        return name;
    }

    private String endElement(TokenReader reader) {
        String name = reader.getLocalName();
        if (APS_ELEMENT.equals(name)) {
            this.handler.endDocument();
        } else {
            this.handler.endElement(reader);
        }
        return name;
    }
}

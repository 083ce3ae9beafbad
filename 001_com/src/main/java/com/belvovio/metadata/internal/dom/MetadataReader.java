/*
 * Runs an XML pull reader over a stream and passes element starts, element ends and text to a
 * ParseHandler. The Aps element marks the document: its start resets the handler and its end
 * completes it. Before that pass, a separate pass collects the id and decoded bytes of each
 * Resource element, but only when the handler is also a ResourceSink. Any runtime failure in
 * either pass goes to the error listener, if one is set, and is then rethrown. setHandler must be
 * called before parse.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.util.BinaryConverter;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.util.IdParser;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.xml.ReaderBase;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.xml.XmlReader;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.vendor.imaging.raster2.system.io.Stream2;

class MetadataReader {

    private ParseHandler handler;
    private ErrorListener errorListener;
    private static ErrorListener defaultErrorListener;

    public MetadataReader() {
        // The static default is copied in at construction, so setting it later does not change
        // readers that already exist.
        if ((MetadataReader.defaultErrorListener) != null) {
            this.errorListener = (MetadataReader.defaultErrorListener);
        }
    }

    public void setHandler(ParseHandler value) {
        handler = value;
    }

    // Reads the stream twice: first for the embedded resources, then for the elements.
    public void parse(Stream2 value) {
        // The resource pass consumes the stream, so its start position is saved and restored;
        // without this the element pass would begin wherever the first pass stopped.
        long position = value.getPosition();
        extractResources(new XmlReader(value));
        value.setPosition(position);

        XmlReader reader = new XmlReader(value);
        parseReader(reader);
    }

    public void parseReader(XmlReader reader) {
        try {
            while (reader.read()) switch (reader.getNodeType()) {
                case 1: // element start
                    handleStart(reader);
                    break;
                case 15: // element end
                    handleEnd(reader);
                    break;
                case 13: // whitespace
                    handler.addText(reader.getValue());
                    break;
                case 3: // text
                    handler.addText(reader.getValue());

                    if (reader.getNodeType() == 1) {
                        handleStart(reader);
                    } else if (reader.getNodeType() == 15) {
                        handleEnd(reader);
                    }

                    break;
                default:
                    break;
            }
        }
        catch (RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(e.getMessage());
            }

            throw e;
        }
    }

    void extractResources(ReaderBase reader) {
        // A null result means the handler cannot take resources, and the whole pass is skipped.
        ResourceSink sink = ColorMath.tryCast(handler, ResourceSink.class);
        if (sink == null) {
            return;
        }

        try {
            byte[] data = null;
            int id = -1;
            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: { // element start
                        String name = reader.getName();
                        // After Aps, the next node must be Resources. The reader is then narrowed
                        // to that subtree so the loop stops at its end; any other node ends the
                        // pass at once.
                        if ("Aps".equals(name)) {
                            if (reader.read()) {
                                if (reader.isNamed("Resources")) {
                                    reader = reader.readSubtree();
                                } else {
                                    return;
                                }
                            }
                        } else if ("Resource".equals(name)) {
                            boolean success = false;
                            // The one-element holder lets tryParse write the parsed id back into a
                            // local.
                            int[] intHolder = new int[]{id};
                            if (reader.moveToAttribute("Id") && IdParser.tryParse(reader.getValue(), intHolder)) {
                                success = true;
                            }

                            id = intHolder[0];

                            // On a parsed id, data from the previous resource is dropped so it
                            // cannot be attached here. On a bad id, id becomes -1 so the end tag
                            // adds nothing; Id="7" with text stores id 7, while Id="x" is skipped.
                            if (success) data = null;
                            else id = -1;
                        }
                    }
                    break;
                    case 3: // text
                        // Each text node overwrites data, so only the last text inside a Resource
                        // is kept.
                        data = BinaryConverter.toBytes(reader.getValue());
                        break;
                    case 15: // element end
                        // A resource is stored only when both a valid id and some text were seen.
                        if ("Resource".equals(reader.getName()) && id != -1 && data != null) {
                            sink.addResource(id, data);
                        }
                }
            }
        }
        catch (RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(e.getMessage());
            }

            throw e;
        }
    }

    private void handleEnd(XmlReader reader) {
        // The Aps end completes the document, and the handler is not sent an endElement for it.
        if ("Aps".equals(reader.getName())) {
            handler.complete();
        } else {
            handler.endElement(reader);
        }
    }

    private void handleStart(XmlReader reader) {
        String name = reader.getName();
        if ("Aps".equals(name)) {
            handler.reset();
        } else {
            handler.startElement(reader);
        }

        // An empty element produces no separate end node, so its end is raised right away to keep
        // starts and ends balanced.
        if (reader.isEmptyElement()) {
            handleEnd(reader);
        } else if ("Resources".equals(name)) {
            // The handler gets a start and end for Resources, and skipElement steps over its
            // contents. The resource text, already read in the first pass, therefore never reaches
            // the handler.
            handleEnd(reader);
            reader.skipElement();
        }
    }
}

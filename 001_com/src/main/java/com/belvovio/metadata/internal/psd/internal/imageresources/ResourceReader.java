/*
 * Reads a resource document from a stream in two passes. The first pass, parseResources, runs only
 * when the handler is also a ResourceSink and hands each Resource element's Id and byte data to
 * it. The stream is then rewound, and parseNodes replays the element events as reset, addNode,
 * endNode, removeNode and load calls. Both passes report a runtime failure's message to the error
 * listener, if one is set, and rethrow it.
 */
package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.common.ByteConverter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.common.ResourceIdParser;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.readers.DescriptorReader;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.readers.NodeReader;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.operators.ByteRounder;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.io.Stream2;

/// Provides methods for reading resources from a stream.
class ResourceReader {
    /**
     * Copied into each new reader at construction, so changing it later does not affect readers
     * already created.
     */
    private static ErrorListener defaultErrorListener;
    private ErrorListener errorListener;
    private ResourceEventListener handler;

    public ResourceReader() {
        if (defaultErrorListener != null) {
            errorListener = defaultErrorListener;
        }
    }

    public void setHandler(ResourceEventListener value) {
        handler = value;
    }

    /// Reads resources from the specified stream.
    /// Resources are read in a first pass, then the stream is rewound and the nodes are read.
    ///
    /// @param stream
    ///         A stream that contains resources.
    public void read(Stream2 stream) {
        // Saved so that the second pass starts where the first did; the stream therefore has to
        // support setting its position.
        long startPosition = stream.getPosition();
        DescriptorReader reader;

        reader = new DescriptorReader(stream);
        parseResources((NodeReader) reader);

        stream.setPosition(startPosition);

        reader = new DescriptorReader(stream);
        parseNodes(reader);
    }

    public void parseNodes(DescriptorReader reader) {
        try {
            while (reader.hasNext()) {
                switch (reader.nextToken()) {
                    case 1: // start of an element
                        handleStart(reader);
                        continue;

                    case 3:
                        handler.removeNode(reader.getValue());
                        if (reader.nextToken() == 1) {
                            handleStart(reader);
                            continue;
                        }
                        if (reader.nextToken() == 15) {
                            handleEnd(reader);
                        }
                        continue;

                    case 15: // end of an element
                        handleEnd(reader);
                        continue;

                    case 13:
                        handler.removeNode(reader.getValue());
                        continue;
                }
            }
        } catch (RuntimeException err) {
            if (errorListener != null) {
                errorListener.onError(err.getMessage());
            }

            throw err;
        }
    }

    void parseResources(NodeReader reader) {
        // Null when the handler is not a ResourceSink, and then no resource pass is done.
        ResourceSink sink = ByteRounder.asType(handler, ResourceSink.class);
        if (sink == null) {
            return;
        }

        try {
            // data holds the bytes of the latest token of type 3, and tag holds the parsed Id of
            // the enclosing Resource element, where -1 means there is no valid Id.
            byte[] data = null;
            int tag = -1;

            while (reader.hasNext()) {
                switch (reader.nextToken()) {
                    case 3:
                        data = ByteConverter.toBytes(reader.getValue());
                        continue;

                    case 1: // start of an element
                        String name = reader.getName();
                        if ("Aps".equals(name)) {
                            if (reader.hasNext()) {
                                // Only a Resources child of Aps is descended into; any other
                                // content ends the resource pass quietly.
                                if (!reader.atElement("Resources")) {
                                    return;
                                }
                                reader = reader.descend();
                            }
                        } else if ("Resource".equals(name)) {
                            // tryParse returns the Id through a one-element array seeded with the
                            // current tag; when there is no Id attribute or it fails to parse, tag
                            // is forced to -1 so that the element is ignored.
                            int[] refValue = new int[]{tag};
                            boolean tagFound = reader.atName("Id") && ResourceIdParser.tryParse(reader.getValue(), refValue);
                            tag = refValue[0];
                            if (tagFound) {
                                // Clearing data keeps bytes read before this element from being
                                // attached to it.
                                data = null;
                            } else {
                                tag = -1;
                            }
                        }
                        continue;

                    case 15: // end of an element
                        if ("Resource".equals(reader.getName())) {
                            // A resource is emitted only if its Id parsed and a data token was
                            // read inside it; for example, an element with Id 5 and no data token
                            // adds nothing.
                            if (tag != -1 && data != null) {
                                sink.addResource(tag, data);
                            }
                        }
                        continue;
                }
            }
        } catch (RuntimeException err) {
            if (errorListener != null) {
                errorListener.onError(err.getMessage());
            }

            throw err;
        }
    }

    private void handleEnd(DescriptorReader reader) {
        if ("Aps".equals(reader.getName())) {
            handler.load();
        } else {
            handler.endNode(reader);
        }
    }

    private void handleStart(DescriptorReader reader) {
        String name = reader.getName();

        // Aps starts a new document, so the handler is reset instead of receiving a node.
        if ("Aps".equals(name)) {
            handler.reset();
        } else {
            handler.addNode(reader);
        }

        // Empty elements are closed right away, so each addNode is paired with an endNode.
        if (reader.isEmptyElement()) {
            handleEnd(reader);
        } else if ("Resources".equals(name)) {
            handleEnd(reader);
            reader.skipElement();
        }
    }
}

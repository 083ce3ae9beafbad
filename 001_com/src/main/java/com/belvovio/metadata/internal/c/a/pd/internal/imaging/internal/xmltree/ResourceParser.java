/*
 * Parses an XML stream in two passes and feeds the results to an ElementBuilder. parse saves the
 * stream position and lets readResources pass each Resource element's Id and text data to the
 * builder when it is also a ResourceBuilder. It then rewinds, and parseNodes walks every token,
 * sending element starts, ends and text to the builder. An Aps start clears the builder's node and
 * an Aps end loads it, while Resources content is skipped in the second pass. Runtime errors go to
 * the listener and are rethrown.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ElementReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.NodeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/// Parses XML data from stream.
class ResourceParser {
    /**
     * parseNodes calls the builder without a check, so setBuilder must be called before parse.
     */
    private ElementBuilder builder;
    private ParseListener listener;
    private static final String APS_TAG = "Aps";
    private static final String RESOURCES_TAG = "Resources";
    private static final String RESOURCE_TAG = "Resource";
    /**
     * Shared by all parsers; each constructor copies it, so changing it later leaves existing
     * parsers unaffected.
     */
    private static ParseListener defaultListener;

    static ParseListener getDefaultListener() {
        return defaultListener;
    }

    static void setDefaultListener(ParseListener listener) {
        defaultListener = listener;
    }

    ///
    /// Parses XML data from stream.
    /// 
    public ResourceParser() {
        if (defaultListener != null)
            listener = defaultListener;
    }

    ///
    /// Listener used for parsing errors.
    /// 
    public void setListener(ParseListener value) {
        this.listener = value;
    }

    ///
    /// Builder used for creating tree.
    /// 
    public void setBuilder(ElementBuilder value) {
        this.builder = value;
    }

    ///
    /// Parses XML contained in stream.
    /// 
    /// <param name="dataStream">Input stream.</param>
    public void parse(DataStream dataStream) {
        // Saved so the second pass rereads the same bytes the resource pass consumed.
        long currentPosition = dataStream.getPosition();
        NodeReader reader = new ElementReader(dataStream);
        readResources(reader);
        dataStream.setPosition(currentPosition);
        parseNodes(new ElementReader(dataStream));
    }

    ///
    /// Parses XML contained in stream.
    /// 
    /// <param name="alors">XML reader.</param>
    public void parseNodes(ElementReader alors) {
        try {
            while (alors.hasNext()) {
                switch (alors.getTokenType()) {
                    case 1: // element start
                        readElement(alors);
                        break;
                    case 3: // text
                        builder.writeText(alors.getValue());
                        // The token type is checked again after the text is written, and an
                        // element start or end found there is handled here.
                        if (alors.getTokenType() == 1)
                            readElement(alors);
                        else if (alors.getTokenType() == 15)
                            readElementEnd(alors);
                        break;
                    case 13: // whitespace
                        builder.writeText(alors.getValue());
                        break;
                    case 15: // element end
                        readElementEnd(alors);
                        break;
                }
            }

        } catch (RuntimeException e) {
            if (listener != null)
                listener.onError(e.getMessage());

            // Rethrown after reporting, so the caller still sees the failure.
            throw e;
        }
    }

    void readResources(NodeReader reader) {
        // Only a builder that is also a ResourceBuilder receives resources; with any other builder
        // this pass does nothing.
        ResourceBuilder resourceBuilder = TypeCast.tryCast(builder, ResourceBuilder.class);
        if (resourceBuilder == null)
            return;

        try {
            // id stays -1 while no valid Id is known; data holds the last decoded text.
            int id = -1;
            byte[] data = null;
            while (reader.hasNext()) {
                switch (reader.getTokenType()) {
                    case 3: // text
                        data = TypeConverter.typeCodeValueOf(reader.getValue());
                        break;
                    case 1: // element start
                        String name = reader.getName();
                        if (APS_TAG.equals(name)) {
                            if (reader.hasNext()) {
                                // After Aps the next element must be Resources, or the pass stops;
                                // its children are then read through a new reader.
                                if (!reader.tryStartElement(RESOURCES_TAG))
                                    return;

                                reader = reader.openChildren();
                            }
                        }
                        else if (RESOURCE_TAG.equals(name)) {
                            // This one-element array receives tryParse's output. Id="7" sets id to
                            // 7 and clears data, so earlier text is not reused; a missing or
                            // non-numeric Id sets -1, and that resource is never written.
                            int[] idBox = { id };
                            if (reader.hasAttribute("Id") && IntFormatter.tryParse(reader.getValue(), idBox)) {
                                id = idBox[0];
                                data = null;
                            }
                            else
                                id = -1;
                        }
                        break;
                    case 15: // element end
                        // A resource is written only at its own end tag, with both a valid id and
                        // data.
                        if (RESOURCE_TAG.equals(reader.getName()) && id != -1 && data != null)
                            resourceBuilder.writeResource(id, data);

                        break;
                }
            }

        } catch(RuntimeException e) {
            if (listener != null)
                listener.onError(e.getMessage());

            throw e;
        }
    }

    private void readElementEnd(ElementReader alors) {
        if (APS_TAG.equals(alors.getName()))
            builder.loadNode();
        else
            builder.endElement(alors);
    }

    private void readElement(ElementReader alors) {
        String key = alors.getName();
        if (APS_TAG.equals(key))
            builder.clearNode();
        else
            builder.writeElement(alors);

        // An element with no content is finished at once; a Resources element with content is
        // skipped, since the first pass handled it.
        if (!alors.hasContent())
            readElementEnd(alors);
        else if (RESOURCES_TAG.equals(key))
            alors.skipElement();
    }
}

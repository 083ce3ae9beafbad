/*
 * Static factories that build document readers, writers and loaded documents over streams, files
 * or locators, plus a helper that runs a select query on a node. createWriter,
 * createWriterWithProperties and createEmptyFile set the resolver to null; createNamedWriter and
 * createStreamWriter do not. When a property map is given, its entries are copied one by one into
 * a ColorCompositeContext over a fresh NameTable. That context then goes to the reader's
 * ParserContext or to the select call.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.NameTable;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.QueryableNode;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.Document;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.Resolver;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.ColorCompositeContext;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.Node;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.ParserContext;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.DocumentReader;
import com.belvovio.metadata.internal.core.shared.net.internal.parsing.DocumentWriter;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.shared.net.internal.text.StreamWriter;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.List;

import java.util.Map;

public class WriterFactory {

    private WriterFactory() {
    }

    public static DocumentWriter createLineWriter(ImageOutput stream, Encoding encoding) {
        StreamWriter textWriter = new StreamWriter(stream, encoding);
        // Lines end with CR LF regardless of platform.
        textWriter.setNewLine("\r\n");
        return new DocumentWriter(textWriter);
    }

    public static DocumentReader createWriter(ImageOutput stream) {
        DocumentReader jsonWriter = new DocumentReader(stream);
        // The cast gives the null argument the type Resolver for overload resolution.
        jsonWriter.setResolver((Resolver) null);
        return jsonWriter;
    }

    public static DocumentReader createWriterWithProperties(String fileName, Map<String, String> properties) {
        NameTable baseWriter = new NameTable();
        ColorCompositeContext configuration = new ColorCompositeContext(baseWriter);
        // A null map adds nothing, which is the same outcome as an empty map.
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet())
                configuration.add(entry.getKey(), entry.getValue());
        }
        // The same NameTable backs both the configuration and the parser context.
        ParserContext writeContext = new ParserContext(baseWriter, configuration, null, 1);
        DocumentReader jsonWriter = new DocumentReader(fileName, 9, writeContext);
        jsonWriter.setResolver((Resolver) null);
        return jsonWriter;
    }

    public static Document createNamedWriter(String locator, boolean resourceOwner) {
        Document fileWriter = new Document();
        // Unlike createStreamWriter, ownership here is left to the caller.
        fileWriter.setResourceOwner(resourceOwner);
        fileWriter.loadFrom(locator);
        return fileWriter;
    }

    public static Document createStreamWriter(ImageOutput stream) {
        Document fileWriter = new Document();
        // Always marks the document as owning its resource.
        fileWriter.setResourceOwner(true);
        fileWriter.load(stream);
        return fileWriter;
    }

    /**
     * The loaded Document is not returned, so callers see only the side effects of loadFile and
     * any exception it throws.
     */
    public static void createEmptyFile(String locator) {
        Document fileWriter = new Document();
        fileWriter.setResolver((Resolver) null);
        fileWriter.loadFile(locator);
    }

    public static void attachStream(Document writer, ImageOutput stream) {
        writer.attach(stream);
    }

    public static String getText(Document writer) {
        return writer.getText();
    }

    public static IGenericList<Node> listEntries(QueryableNode reader, String pattern, Map<String, String> properties) {
        IGenericList<Node> files = new List<>();
        Iterable<Node> result;
        // Any non-null map, even an empty one, takes the select overload that receives the
        // configuration.
        if (properties != null) {
            ColorCompositeContext configuration = new ColorCompositeContext(new NameTable());
            for (Map.Entry<String, String> entry : properties.entrySet())
                configuration.add(entry.getKey(), entry.getValue());
            result = reader.select(pattern, configuration);
        } else
            result = reader.select(pattern);

        // Copies the results into a new list in the order select yields them, so the caller gets
        // its own list and not the Iterable itself.
        for (Node entry : result)
            files.addItem(entry);
        return files;
    }
}

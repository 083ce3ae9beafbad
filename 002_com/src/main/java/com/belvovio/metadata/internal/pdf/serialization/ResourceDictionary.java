package com.belvovio.metadata.internal.pdf.serialization;

import com.belvovio.metadata.internal.core.formats.graphics.DoubleIntPair;
import com.belvovio.metadata.internal.core.formats.graphics.internal.runtime.Band;
import com.belvovio.metadata.internal.core.formats.graphics.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.core.formats.graphics.internal.events.QrSymbol;
import com.belvovio.metadata.internal.core.formats.graphics.internal.io.ByteList;
import com.belvovio.metadata.internal.text.TextEditorData;
import com.belvovio.metadata.internal.core.formats.graphics.system.collections.Generic.ItemMap;

/**
 * Models a dictionary with three fixed parts, EngineDict, ResourceDict and DocumentResources, each
 * wrapped in its own object whose change events are forwarded as changes of this one. It is built
 * either from a parsed map or from scratch. The map path falls back to a bundled default text when
 * DocumentResources is missing. The scratch path loads default texts for the raw parts and stores
 * all three maps into its own data. toBytes writes the three entries in that fixed order between
 * UTF-16 delimiters, and getContent wraps that output in newlines.
 */
public class ResourceDictionary extends DictObject {
    private final TextEditorData engineDict;
    private PdfRawObject resourceDict;
    private final PdfRawObject documentResources;

    public ResourceDictionary(ItemMap<String, Object> data) {
        super(data);
        // EngineDict and ResourceDict must be maps; a value of another type fails these casts with
        // ClassCastException.
        this.engineDict = new TextEditorData((ItemMap<String, Object>) data.get_Item("EngineDict"));
        this.resourceDict = new PdfRawObject((ItemMap<String, Object>) data.get_Item("ResourceDict"));
        if (data.containsKey("DocumentResources")) {
            this.documentResources = new PdfRawObject((ItemMap<String, Object>) data.get_Item("DocumentResources"));
        } else {
            // The default DocumentResources is not put into data, so getData lacks that key, yet
            // toBytes still writes it.
            this.documentResources = new PdfRawObject(ResourceLoader.readText("DefaultDocumentResources"));
        }

        this.attachListeners();
    }

    public ResourceDictionary() {
        // Delegates with a freshly constructed DoubleIntPair as the engine data.
        this(new DoubleIntPair());
    }

    public ResourceDictionary(DoubleIntPair info) {
        engineDict = new TextEditorData(info.copy());
        resourceDict = new PdfRawObject(ResourceLoader.readText("DefaultResourceDict"));
        documentResources = new PdfRawObject(ResourceLoader.readText("DefaultDocumentResources"));
        // Each put raises a change event; listeners on the three parts are attached only after
        // these writes.
        put("EngineDict", engineDict.getData());
        put("ResourceDict", resourceDict.getData());
        put("DocumentResources", documentResources.getData());

        attachListeners();
    }


    public final TextEditorData getEngineDict() {
        return engineDict;
    }

    public final PdfRawObject getResourceDict() {
        return resourceDict;
    }

    /**
     * put raises a change event from this object before the new part's listener is attached. After
     * that, changes inside the new part also trigger onChanged.
     */
    public final void setResourceDict(PdfRawObject resourceDict) {
        this.resourceDict = resourceDict;
        put("ResourceDict", resourceDict.getData());
        resourceDict.events.addListener(new QrSymbol<ResourceDictionary, Band>(this) {
            @Override
            protected void handle(ResourceDictionary target, Object name, Band args) {
                onChanged();
            }
        });
    }

    @Override
    public byte[] toBytes(int indent) {
        byte[] header = PdfSerializer.encodeUtf16Text("<<\n");
        byte[] footer = PdfSerializer.encodeUtf16Text(">>");

        // EngineDict is serialized from its raw map, while the other two parts use their own
        // toBytes; all three nest at indent + 1 inside entries written at indent 0.
        byte[] engineData = PdfSerializer.serializeEntry("EngineDict", PdfSerializer.serializeObject(engineDict.getData(), indent + 1), 0);
        byte[] resourceDictData = PdfSerializer.serializeEntry("ResourceDict", resourceDict.toBytes(indent + 1), 0);
        byte[] docResourceData = PdfSerializer.serializeEntry("DocumentResources", documentResources.toBytes(indent + 1), 0);

        int dataLength = engineData.length + resourceDictData.length + docResourceData.length;
        // Each part is copied to the offset equal to the summed lengths of the parts before it, so
        // header, the three entries and footer lie end to end with no gaps.
        byte[] result = new byte[dataLength + header.length + footer.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(engineData, 0, result, header.length, engineData.length);
        System.arraycopy(resourceDictData, 0, result, header.length + engineData.length, resourceDictData.length);
        System.arraycopy(docResourceData, 0, result, header.length + engineData.length + resourceDictData.length, docResourceData.length);
        System.arraycopy(footer, 0, result, header.length + engineData.length + resourceDictData.length + docResourceData.length, footer.length);
        return result;
    }

    public final byte[] getContent() {
        ByteList result = new ByteList();
        byte[] start = PdfSerializer.encodeUtf16Text("\n\n");
        // Serializes at indent 0 and surrounds the result with two leading newlines and one
        // trailing newline, each UTF-16 encoded like the body.
        byte[] data = this.toBytes(0);
        byte[] end = PdfSerializer.encodeUtf16Text("\n");

        result.appendAll(start);
        result.appendAll(data);
        result.appendAll(end);

        return result.toArray();
    }

    private void attachListeners() {
        // Any change in a nested dictionary is reported as a change of this one
        QrSymbol<ResourceDictionary, Band> callBack = new QrSymbol<ResourceDictionary, Band>(this) {
            @Override
            protected void handle(ResourceDictionary target, Object name, Band args) {
                onChanged();
            }
        };

        engineDict.events.addListener(callBack);
        resourceDict.events.addListener(callBack);
        documentResources.events.addListener(callBack);
    }
}

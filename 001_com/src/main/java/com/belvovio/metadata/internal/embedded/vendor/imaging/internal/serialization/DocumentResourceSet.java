package com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.defaults.DefaultDictionaries;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.events.TargetEventHandler;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.paragraph2.ParagraphEngine;
import com.belvovio.metadata.internal.primitives.ByteList;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.embedded.vendor.imaging.system.collections.Generic.Dictionary;

public class DocumentResourceSet extends DictionaryObject {
    private static final String ENGINE_DICT_KEY = "EngineDict";
    private static final String RESOURCE_DICT_KEY = "ResourceDict";
    private static final String DOCUMENT_RESOURCES_KEY = "DocumentResources";
    private final ParagraphEngine engine;
    private DictionaryObject2 resources;
    private final DictionaryObject2 documentResources;

    public DocumentResourceSet(Dictionary<String, Object> dictionary) {
        super(dictionary);
        // EngineDict and ResourceDict are read without a containsKey check, unlike
        // DocumentResources below.
        this.engine = new ParagraphEngine((Dictionary) dictionary.get_Item(ENGINE_DICT_KEY));
        this.resources = new DictionaryObject2((Dictionary) dictionary.get_Item(RESOURCE_DICT_KEY));

        if (dictionary.containsKey(DOCUMENT_RESOURCES_KEY)) {
            this.documentResources = new DictionaryObject2((Dictionary) dictionary.get_Item(DOCUMENT_RESOURCES_KEY));
        } else {
            // The default dictionary is only wrapped, not stored into the parent entries, yet
            // toBytes still writes it under DocumentResources.
            this.documentResources = new DictionaryObject2(DefaultDictionaries.create("DefaultDocumentResources"));
        }
        // Must run after all three child fields are set, since it subscribes each of them.
        subscribeChanges();
    }

    public DocumentResourceSet() {
        this(new Rectangle());
    }

    /**
     * The implicit super() gives this set a fresh entries dictionary. The three setValue calls
     * below then fill it with the children's own entry dictionaries, so parent and children hold
     * the same dictionaries.
     */
    public DocumentResourceSet(Rectangle pageRect) {
        this.engine = new ParagraphEngine(pageRect.Clone());
        this.resources = new DictionaryObject2(DefaultDictionaries.create("DefaultResourceDict"));
        this.documentResources = new DictionaryObject2(DefaultDictionaries.create("DefaultDocumentResources"));
        setValue(ENGINE_DICT_KEY, this.engine.getEntries());
        setValue(RESOURCE_DICT_KEY, this.resources.getEntries());
        setValue(DOCUMENT_RESOURCES_KEY, this.documentResources.getEntries());
        subscribeChanges();
    }

    public final ParagraphEngine getEngine() {
        return this.engine;
    }

    public final DictionaryObject2 getResources() {
        return this.resources;
    }

    /**
     * Stores the new set's entries under ResourceDict, which raises a change, and hooks a handler
     * that forwards the new set's later changes to this set.
     */
    public final void setResources(DictionaryObject2 resurceSet) {
        this.resources = resurceSet;
        setValue(RESOURCE_DICT_KEY, resurceSet.getEntries());
        resurceSet.changeEvents.add(new TargetEventHandler<DocumentResourceSet, EventArgs>(this) {
            @Override
            protected void handle(DocumentResourceSet changeNotifier, Object sender, EventArgs eventArgs) {
                DocumentResourceSet.this.onChanged();
            }
        });
    }

    public final DictionaryObject2 getDocumentResources() {
        return this.documentResources;
    }

    @Override
    public byte[] toBytes(int indent) {
        byte[] beginBytes = ObjectSerializer.encodeUnicode("<<\n");
        byte[] endBytes = ObjectSerializer.encodeUnicode(">>");
        // Each child is written one indent level deeper than this block, while the entry itself is
        // written at indent 0. The engine goes through writeObject on its raw entries, and the two
        // resource objects go through their own toBytes.
        byte[] engineBytes = ObjectSerializer.writeEntry(ENGINE_DICT_KEY, ObjectSerializer.writeObject(this.engine.getEntries(), indent + 1), 0);
        byte[] resourcesBytes = ObjectSerializer.writeEntry(RESOURCE_DICT_KEY, this.resources.toBytes(indent + 1), 0);
        byte[] documentResourcesBytes = ObjectSerializer.writeEntry(DOCUMENT_RESOURCES_KEY, this.documentResources.toBytes(indent + 1), 0);
        // The array is sized to the exact sum of the five pieces, and offset tracks where the next
        // piece starts, so the copies fill it end to end with no gap.
        byte[] resultBytes = new byte[engineBytes.length + resourcesBytes.length + documentResourcesBytes.length + beginBytes.length + endBytes.length];
        System.arraycopy(beginBytes, 0, resultBytes, 0, beginBytes.length);
        int offset = beginBytes.length;
        System.arraycopy(engineBytes, 0, resultBytes, offset, engineBytes.length);
        offset += engineBytes.length;
        System.arraycopy(resourcesBytes, 0, resultBytes, offset, resourcesBytes.length);
        offset += resourcesBytes.length;
        System.arraycopy(documentResourcesBytes, 0, resultBytes, offset, documentResourcesBytes.length);
        offset += documentResourcesBytes.length;
        System.arraycopy(endBytes, 0, resultBytes, offset, endBytes.length);
        return resultBytes;
    }

    public final byte[] toDocumentBytes() {
        ByteList byteList = new ByteList();
        // The block starts after two line breaks and ends with one, and is written at indent 0.
        byte[] startBytes = ObjectSerializer.encodeUnicode("\n\n");
        byte[] serializedBytes = toBytes(0);
        byte[] endBytes = ObjectSerializer.encodeUnicode("\n");
        byteList.appendArray(startBytes);
        byteList.appendArray(serializedBytes);
        byteList.appendArray(endBytes);
        return byteList.toArray();
    }

    // Passes change events of the child objects on to this set
    private void subscribeChanges() {
        // One handler instance is shared by all three children; it calls onChanged on this set, so
        // a child change reaches this set's own listeners.
        TargetEventHandler<DocumentResourceSet, EventArgs> forwarder = new TargetEventHandler<DocumentResourceSet, EventArgs>(this) {
            @Override
            protected void handle(DocumentResourceSet changeNotifier, Object sender, EventArgs eventArgs) {
                DocumentResourceSet.this.onChanged();
            }
        };
        this.engine.changeEvents.add(forwarder);
        this.resources.changeEvents.add(forwarder);
        this.documentResources.changeEvents.add(forwarder);
    }
}

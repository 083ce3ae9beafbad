/*
 * Wraps a resources dictionary with three child dictionaries, "EngineDict", "ResourceDict" and
 * "DocumentResources", as typed objects. It is built either from an existing dictionary or from
 * bounds plus default text resources. Every constructor ends with subscribeChanges, which puts one
 * handler on each child so that a child's change events reach onChildChanged of this object.
 * serialize writes only these three children, each one indent level deeper, and toBytes wraps that
 * output in line breaks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.EngineDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textresource.ResourceTextLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Represents the PDF resources entity
 */
public class PdfResources extends DictionaryObject {
    /**
     * The engine dictionary
     */
    private final EngineDictionary engineDict;

    /**
     * The resource dictionary
     */
    private final StringDictionary resourceDict;

    /**
     * The document resources.
     */
    private final StringDictionary documentResources;

    /**
     * Creates a new instance of the PdfResources class with specified parameters
     *
     * @param dictionary The PDF resources dictionary.
     */
    public PdfResources(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // "EngineDict" and "ResourceDict" are read with no presence check, unlike
        // "DocumentResources" below, and each value must be a Dictionary2 for the cast to succeed.
        this.engineDict = new EngineDictionary((Dictionary2<String, Object>) dictionary.get_Item("EngineDict"));
        this.resourceDict = new StringDictionary((Dictionary2<String, Object>) dictionary.get_Item("ResourceDict"));
        // When "DocumentResources" is absent, the child is parsed from the
        // "DefaultDocumentResources" text resource. That parsed dictionary is not added to the
        // passed dictionary, so getDictionary lacks the key while serialize still writes it.
        if (dictionary.containsKey("DocumentResources")) {
            this.documentResources =
                    new StringDictionary((Dictionary2<String, Object>) dictionary.get_Item("DocumentResources"));
        } else {
            this.documentResources = new StringDictionary(ResourceTextLoader.readTextResource("DefaultDocumentResources"));
        }

        // Subscribing comes last so that all three child fields are assigned before handlers are
        // attached to them.
        this.subscribeChanges();
    }

    /**
     * Creates a new instance of the PdfResources class
     */
    public PdfResources() {
        this(new Rectangle2());
    }

    /**
     * Creates a new instance of the PdfResources class with specified parameters
     *
     * @param bounds The bounds used to create the engine dictionary.
     */
    public PdfResources(Rectangle2 bounds) {
        this.engineDict = new EngineDictionary(bounds.Clone());
        // Both text-built children keep their source text, so StringDictionary.serialize later
        // emits that text as it was rather than re-serializing the parsed entries.
        this.resourceDict = new StringDictionary(ResourceTextLoader.readTextResource("DefaultResourceDict"));
        this.documentResources = new StringDictionary(ResourceTextLoader.readTextResource("DefaultDocumentResources"));

        // The children's dictionaries are stored in this object's own dictionary so that
        // getDictionary and getValue see them. Each setValue also calls notifyChanged on this
        // object, before any child subscription exists.
        this.setValue("EngineDict", this.engineDict.getDictionary());
        this.setValue("ResourceDict", this.resourceDict.getDictionary());
        this.setValue("DocumentResources", this.documentResources.getDictionary());

        this.subscribeChanges();
    }

    /**
     * Gets the engine dictionary
     */
    public final EngineDictionary getEngineDict() {
        return this.engineDict;
    }

    /**
     * Gets the resource dictionary
     */
    public final StringDictionary getResourceDict() {
        return this.resourceDict;
    }

    /**
     * Gets the document resources dictionary
     */
    public final StringDictionary getDocumentResources() {
        return this.documentResources;
    }

    /**
     * Returns byte array that represents this resources dictionary with specified
     * indent.
     *
     * @param indent The indent.
     */
    @Override
    public byte[] serialize(int indent) {
        // Output layout is "<<\n", then the EngineDict, ResourceDict and DocumentResources entries
        // in that order, then ">>". Keys outside these three are not written by this override.
        byte[] prefix = PdfObjectWriter.encodeUnicode("<<\n");
        byte[] postfix = PdfObjectWriter.encodeUnicode(">>");

        // EngineDict is written from its raw dictionary through PdfObjectWriter, while the other
        // two use their own serialize. For text-built children that returns the stored text. Each
        // child gets indent + 1, and writeEntry gets 0 for every entry.
        byte[] engine = PdfObjectWriter.writeEntry("EngineDict", PdfObjectWriter.SerializeObject(this.engineDict.getDictionary(), indent + 1), 0);
        byte[] res = PdfObjectWriter.writeEntry("ResourceDict", this.resourceDict.serialize(indent + 1), 0);
        byte[] doc = PdfObjectWriter.writeEntry("DocumentResources", this.documentResources.serialize(indent + 1), 0);

        // The buffer length is the sum of the five parts, and each copy offset is the running
        // total of the earlier lengths. For example, with a prefix of p bytes and an engine entry
        // of e bytes, ResourceDict starts at p + e.
        byte[] result = new byte[engine.length + res.length + doc.length + prefix.length + postfix.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(engine, 0, result, prefix.length, engine.length);
        System.arraycopy(res, 0, result, prefix.length + engine.length, res.length);
        System.arraycopy(doc, 0, result, prefix.length + engine.length + res.length, doc.length);
        System.arraycopy(postfix, 0, result, prefix.length + engine.length + res.length + doc.length, postfix.length);

        return result;
    }

    /**
     * Returns the serialized resources surrounded by line breaks.
     */
    public final byte[] toBytes() {
        // The result is two encoded line breaks, then serialize(0), then one more line break.
        ByteList bytes = new ByteList();
        byte[] dic = PdfObjectWriter.encodeUnicode("\n\n");
        byte[] ser = this.serialize(0);
        byte[] str = PdfObjectWriter.encodeUnicode("\n");
        bytes.appendAll(dic);
        bytes.appendAll(ser);
        bytes.appendAll(str);

        return bytes.toArray();
    }

    /**
     * Subscribes to changes of child objects.
     */
    private void subscribeChanges() {
        // The override ignores its owner argument and calls onChildChanged on the enclosing
        // instance, passing sender and args through unchanged.
        WeakOwnerHandler<PdfResources, ChangeEventArgs> handler = new WeakOwnerHandler<PdfResources, ChangeEventArgs>(this) {
            @Override
            protected void onOwnerEvent(PdfResources owner, Object sender, ChangeEventArgs args) {
                PdfResources.this.onChildChanged(sender, args);
            }
        };

        // One handler instance serves all three children, so onChildChanged can tell them apart
        // only by sender.
        this.engineDict.changeListeners.add(handler);
        this.resourceDict.changeListeners.add(handler);
        this.documentResources.changeListeners.add(handler);
    }
}

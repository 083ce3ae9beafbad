/*
 * Reads document content from a package. When an embedded index archive exists, lookups switch to
 * an in-memory copy of it. Named components are loaded at most once, and block records are handed
 * out as ElementStreams that share one ElementRegistry. locateBlock is the central lookup: it
 * finds the component that owns an id, loads it on demand, then takes the record from blockTables,
 * removing it if asked. Higher-level readers build on it and cache results by id, and each lookup
 * rewrites currentComponent, which later calls such as resolveStyleIndex then read.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.ResourceScope;
import com.belvovio.metadata.internal.shapes.platform.system.StringHelper;
import com.belvovio.metadata.internal.shapes.platform.system.io.MemoryStream;
import com.belvovio.metadata.internal.shapes.platform.system.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.util.common.ByteWriter;
import com.belvovio.metadata.internal.shapes.util.common.StreamHelper;
import com.belvovio.metadata.internal.shapes.packaging.PackageEntry;
import com.belvovio.metadata.internal.shapes.packaging.PackageSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class PackageContentReader implements ResourceScope {
    DocumentContext document;
    /**
     * Points at packageSource unless openIndex found an embedded index archive; dispose compares
     * the two to decide what to close.
     */
    PackageSource indexSource;
    PackageSource packageSource;
    /**
     * Block tables keyed by id, created in openIndex and trimmed when a removing lookup empties a
     * table.
     */
    HashMap blockTables;
    HashMap components;
    HashMap objectMap;
    ElementRegistry registry;
    /**
     * Component names already loaded, used as a set by loadComponent.
     */
    HashMap loadedComponents;
    ContentDescriptor contentDescriptor;
    /**
     * ContentRecords by id from getOrCreateRecord; failed reads are not stored.
     */
    HashMap recordCache;
    /**
     * Parsed elements by reference id from loadImage, so a block consumed on its first read still
     * answers later calls.
     */
    HashMap styleElementCache;
    TableStyleElementReader styleElementReader;
    ArrayList pendingItems;
    /**
     * Maps reference ids to the style indexes that resolveStyleIndex returns.
     */
    HashMap styleIndexes;
    ArrayList styleList;
    HashMap names;
    ObjectReference primaryReference;
    ObjectReference secondaryReference;
    HashMap sheetMap;
    HashMap tableMap;
    HashMap cellMap;
    HashMap formatMap;
    HashMap imageMap;
    ContentDirectory contentDirectory;
    DocumentArchive archive;
    AxisSlotInfo axisInfo;
    ErrorReporter reporter;
    ArrayList messages;
    /**
     * Rewritten by every locateBlock call, so after a lookup it names the component that was
     * resolved, not necessarily the one passed in.
     */
    ComponentInfo currentComponent;

    /**
     * The reporter is stored on this reader and returned with reporting switched off.
     */
    ErrorReporter createReporter() {
        this.reporter = new ErrorReporter(this.document, 1, false, this.document.getFileFormat());
        this.reporter.enabled = false;
        return this.reporter;
    }

    PackageContentReader(DocumentContext document, PackageSource packageSource, AxisSlot axisSlot) throws Exception {
        this.document = document;
        this.packageSource = packageSource;
        this.axisInfo = AxisSlotInfo.from(axisSlot);
        this.indexSource = this.packageSource;
        this.registry = new ElementRegistry();
        this.loadedComponents = new HashMap();
        this.recordCache = new HashMap();
        this.styleElementCache = new HashMap();
        this.styleElementReader = new TableStyleElementReader(this);
        this.pendingItems = new ArrayList();
        this.styleIndexes = new HashMap();
        this.styleList = new ArrayList();
        this.names = new HashMap();
        this.objectMap = new HashMap();
        this.sheetMap = new HashMap();
        this.tableMap = new HashMap();
        this.cellMap = new HashMap();
        this.formatMap = new HashMap();
        this.imageMap = new HashMap();
        this.messages = new ArrayList();
        // openIndex runs last because it needs the maps above, and it builds blockTables and
        // components before loading the first component.
        this.openIndex();
    }

    byte[] readData(DataReference reference) throws Exception {
        // preferredName wins over name; data is read from packageSource under "Data/", never from
        // the index source, and a missing entry yields null.
        String name = reference.preferredName != null ? reference.preferredName : reference.name;
        PackageEntry entry = this.packageSource.getEntry("Data/" + name);
        return null == entry ? null : StreamHelper.readAllBytes(this.packageSource.openStream(entry), true);
    }

    // An embedded index archive, if present, is copied into memory and read from there.
    private void openIndex() throws Exception {
        PackageEntry entry = this.packageSource.getEntry("index.zip");
        // Copying into a MemoryStream and rewinding to 0 lets PackageSource.open read the archive
        // from its start.
        if (entry != null) {
            SeekableStream stream = this.packageSource.openStream(entry);
            MemoryStream buffer = new MemoryStream();
            StreamHelper.copyStream(stream, buffer);
            buffer.seekTo(0L, 0);
            this.indexSource = PackageSource.open(buffer);
        }

        this.blockTables = new HashMap();
        this.components = new HashMap();
        // Metadata is the first component loaded, with no ComponentInfo.
        this.loadComponent("Metadata", null);
    }

    /**
     * Resolves a style key in three steps: a stylesheet entry with an equal key; then an
     * identifier from identifierTable, matched against the StyleRecord read from each stylesheet
     * reference; and finally the style table index of the document's default style. A found
     * reference counts only if styleIndexes holds its id.
     */
    int resolveStyleIndex(ReferenceKey key) throws Exception {
        ObjectReference reference = null;
        Iterator entries = this.archive.stylesheet.entries.iterator();

        while(entries.hasNext()) {
            StyleEntry entry = (StyleEntry)entries.next();
            if (entry != null && entry.key != null && entry.key.equals(key)) {
                reference = entry.target;
                break;
            }
        }

        if (null != reference && this.styleIndexes.containsKey(reference.id)) {
            return (Integer)this.styleIndexes.get(reference.id);
        } else {
            // identifier stays 0 when no item carries the key.
            long identifier = 0L;
            Iterator items = this.archive.stylesheet.identifierTable.items.iterator();

            while(items.hasNext()) {
                IdentifierItem item = (IdentifierItem)items.next();
                if (null != item.key && item.key.equals(key)) {
                    identifier = item.identifier;
                    break;
                }
            }

            items = this.archive.stylesheet.references.iterator();

            ElementStream stream;
            while(items.hasNext()) {
                ObjectReference candidate = (ObjectReference)items.next();
                // Records are read without removal, under whichever component the last lookup left
                // in currentComponent.
                stream = this.readElement(candidate.id, 4008, this.currentComponent, false);
                if (null != stream) {
                    StyleRecord record = StyleRecord.read(this, stream);
                    if (record.identifier == identifier) {
                        reference = record.target;
                        break;
                    }
                }
            }

            return null != reference && this.styleIndexes.containsKey(reference.id) ? (Integer)this.styleIndexes.get(reference.id) : this.document.getState().getStyleTable().resolveIndex(this.document.getState().getDefaultStyle(), 65535, 65535);
        }
    }

    /**
     * The name is marked before loading, so a nested load of the same name, or any later call,
     * does nothing.
     */
    void loadComponent(String name, ComponentInfo component) throws Exception {
        if (this.loadedComponents.get(name) == null) {
            this.loadedComponents.put(name, name);
            (new unitData(this, component)).load(name);
        }
    }

    void loadComponent(ComponentInfo component) throws Exception {
        // Uses preferredName when set, the same naming locateBlock uses.
        String name = component.preferredName == null ? component.name : component.preferredName;
        this.loadComponent(name, component);
    }

    /**
     * Tries the three block types in order and parses the first that yields data, using that
     * record's type; when stream is non-null, record is the record it came from.
     */
    TableStyleElement loadImage(ObjectReference reference, ComponentInfo component) throws Exception {
        if (reference == null) {
            return null;
        } else if (this.styleElementCache.containsKey(reference.id)) {
            return (TableStyleElement)this.styleElementCache.get(reference.id);
        } else {
            int[] types = new int[]{6004, 2022, 2021};
            BlockRecord record;
            // These lookups remove the block, so the cache is what lets a repeated id still
            // resolve.
            ElementStream stream = this.wrapStream(record = this.locateBlock(reference.id, types[0], component, true));
            if (stream == null) {
                if (types.length > 1) {
                    for(int index = 1; index < types.length; ++index) {
                        stream = this.wrapStream(record = this.locateBlock(reference.id, types[index], component, true));
                        if (stream != null) {
                            break;
                        }
                    }
                }
            }

            if (stream == null) {
                return null;
            } else {
                TableStyleElement element = this.styleElementReader.read(stream, record.type);
                this.styleElementCache.put(reference.id, element);
                return element;
            }
        }
    }

    String getName(int index) {
        return (String)this.names.get(index);
    }

    /**
     * Linear scan by name that ignores preferredName; returns null when nothing matches and, among
     * duplicate names, whichever comes first in HashMap order.
     */
    ComponentInfo findComponent(String name) {
        Iterator values = this.components.values().iterator();

        ComponentInfo component;
        do {
            if (!values.hasNext()) {
                return null;
            }

            component = (ComponentInfo)values.next();
        } while(!StringHelper.areEqual(component.name, name));

        return component;
    }

    ElementStream getElement(int id, boolean remove) {
        // The id is passed on as the record type searched across all block tables.
        return this.wrapStream(this.findBlockRecord(id, remove));
    }

    /**
     * Takes the first record of this type from any table, in HashMap order; a removing lookup that
     * empties its table drops that table by its key.
     */
    BlockRecord findBlockRecord(int type, boolean remove) {
        BlockTable owner = null;
        BlockRecord record = null;
        Iterator tables = this.blockTables.values().iterator();

        while(tables.hasNext()) {
            BlockTable table = (BlockTable)tables.next();
            record = table.takeRecord(type, remove);
            if (null != record) {
                owner = table;
                break;
            }
        }

        if (remove && null != record && owner.isEmpty()) {
            this.blockTables.remove(Integer.valueOf(owner.key));
        }

        return record;
    }

    ElementStream readWithFallbacks(int id, int[] types, ComponentInfo component, boolean remove) throws Exception {
        // types must hold at least one entry; later entries are tried only while nothing has been
        // found.
        ElementStream stream = this.wrapStream(this.locateBlock(id, types[0], component, remove));
        if ((stream == null) && (types.length > 1)) {
            for(int index = 1; index < types.length; ++index) {
                stream = this.wrapStream(this.locateBlock(id, types[index], component, remove));
                if (stream != null) {
                    return stream;
                }
            }
        }

        return stream;
    }

    ElementStream readElement(int id, int type, ComponentInfo component, boolean remove) throws Exception {
        return this.wrapStream(this.locateBlock(id, type, component, remove));
    }

    private ElementStream wrapStream(BlockRecord record) {
        // Returns null both for a missing record and for a record without data.
        return record == null || null == record.data ? null : new ElementStream(record.data, this.registry);
    }

    // Loads the component holding the block on demand before looking the record up.
    BlockRecord locateBlock(int id, int type, ComponentInfo component, boolean remove) throws Exception {
        // Set first, so callers see currentComponent changed even when null is returned.
        this.currentComponent = component;
        if (!this.blockTables.containsKey(id)) {
            if (null == component) {
                return null;
            }

            // An external id maps to the key of the component to load; otherwise the id itself is
            // tried as a component key.
            if (component.externalIds.containsKey(id)) {
                int componentId = ByteWriter.toInt(component.externalIds.get(id));
                if (!this.components.containsKey(componentId)) {
                    return null;
                }

                this.currentComponent = (ComponentInfo)this.components.get(componentId);
            } else {
                if (!this.components.containsKey(id)) {
                    return null;
                }

                this.currentComponent = (ComponentInfo)this.components.get(id);
            }

            // Excluded components are never loaded, so their blocks resolve to null.
            if (this.currentComponent.excluded) {
                return null;
            }

            this.loadComponent(this.currentComponent.preferredName == null ? this.currentComponent.name : this.currentComponent.preferredName, this.currentComponent);
        }

        // Rechecked after loading, so an id registered by that load is found on this same call.
        if (this.blockTables.containsKey(id)) {
            BlockTable table = (BlockTable)this.blockTables.get(id);
            // A table tied to a component overrides the current component.
            if (table.component != null) {
                this.currentComponent = table.component;
            }

            BlockRecord record = table.takeRecord(type, remove);
            if (table.isEmpty() && remove) {
                this.blockTables.remove(Integer.valueOf(id));
            }

            return record;
        } else {
            return null;
        }
    }

    ContentRecord getOrCreateRecord(int id, int type, ComponentInfo component, boolean remove) throws Exception {
        // A cache hit ignores type, component and remove; a null record is not cached, so the next
        // call reads again, though a removing read may already have consumed the block.
        if (this.recordCache.containsKey(id)) {
            return (ContentRecord)this.recordCache.get(id);
        } else {
            ElementStream stream = this.readElement(id, type, component, remove);
            if (stream == null) {
                return null;
            } else {
                ContentRecord record = ContentRecord.read(this, stream, -1);
                if (record != null) {
                    this.recordCache.put(id, record);
                }

                return record;
            }
        }
    }

    @Override
    public void dispose() throws Exception {
        // Only an index copied into memory by openIndex is closed here; this method does not close
        // packageSource.
        if (this.indexSource != this.packageSource) {
            this.indexSource.close();
        }
    }
}

/*
 * Holds the shared state for reading one XPS package: resource dictionaries, required resources,
 * named streams, metadata, reference counts, per-part name maps, document outlines, and per-thread
 * part and page state. Loading methods such as loadRequiredResources, loadResourceDictionary and
 * loadOutline read parts through the OpcPackage and fill these maps, and lookups such as
 * findResource and getNameMapping read them back. registerName records names with a null mapping,
 * and fixupLinks later gives referenced but unnamed items generated "N<k>" names. Depth and page
 * limits apply only outside nesting and when canUseXpsConverter is false. clearAll disposes held
 * streams and finishes metadata once, then marks the context disposed.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.licensing.LicenseChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.modes.RenderMode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage2;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackageRelationship;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintTicketUtil;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.XpsMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class XpsContext {
    boolean strictMode = false;
    private boolean disposed = false;
    private boolean batchMode = false;
    /**
     * Starts at 1 and is reset to 1; isPageLimitReached turns true once it exceeds 4, that is
     * after four incrementPageCounter calls since the last reset.
     */
    private int pageCounter = 1;    
    private OpcPackage document;
    private XpsDocument settings;
    final XpsResourceScope resourceScope;
    /**
     * Maps an element to the dictionary declared on it; findResourceDictionary walks up the
     * parents through this map.
     */
    private final Map<XpsElement, XpsResourceDictionary> resourceDictionaries = new HashMap<XpsElement, XpsResourceDictionary>();
    /**
     * Caches dictionaries loaded from an external Source part, so every owner naming the same
     * source shares one instance and the part is parsed once.
     */
    private final Map<String, XpsResourceDictionary> dictionariesBySource = new HashMap<String, XpsResourceDictionary>();
    private final Map<Stream, String> streamNames = new HashMap<Stream, String>();
    private final Map<String, XpsResource> resourcesByName = new HashMap<String, XpsResource>();
    /**
     * Reverse map from a required resource to its resolved part name; only the first name recorded
     * for a resource is kept.
     */
    private final Map<XpsResource, String> resourceNames = new HashMap<XpsResource, String>();
    /**
     * Counts keyed by XpsObjectId.getId(); a key exists only while its count is above zero.
     */
    private final Map<Integer, Integer> referenceCounts = new HashMap<Integer, Integer>();
    /**
     * Per part type, each registered name maps to its generated name, or to null until fixupLinks
     * assigns one.
     */
    private final Map<XpsPartType, Map<String, String>> nameMaps = new HashMap<XpsPartType, Map<String, String>>();
    private final Map<XpsPartType, List<XpsOutlineEntry>> outlines = new HashMap<XpsPartType, List<XpsOutlineEntry>>();
    private final Map<XpsRelationshipType, XpsMetadata> metadataByKey = new HashMap<XpsRelationshipType, XpsMetadata>();
    private final Map<String, XpsMetadata> metadataByName = new HashMap<String, XpsMetadata>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    /**
     * Static, so the nesting depth is shared by every context on the same thread; it is created
     * lazily on first use.
     */
    private static ThreadLocal<Integer> nestingLevel = null;
    private String currentPath;
    /**
     * Id of the thread that constructed the context; its entries in threadContexts and
     * threadStates serve as the default for other threads.
     */
    private long mainThreadId = Thread.currentThread().getId();
    private Map<Long, KeyValuePair2<Integer, XpsPartType>> threadContexts = new HashMap<Long, KeyValuePair2<Integer, XpsPartType>>();
    private Map<Long, KeyValuePair2<Integer, XpsPageState>> threadStates = new HashMap<Long, KeyValuePair2<Integer, XpsPageState>>();

    /**
     * String lookup table where the first value added for a key wins; emptied by clearStrings.
     */
    private final GlyphEntryList<String, String> stringTable = new Dictionary2<String, String>();
    
    XpsContext() {
        resourceScope = new XpsResourceScope(this);
    }

    XpsContext(OpcPackage document, XpsDocument settings) {
        this.document = document;
        this.settings = settings;
        resourceScope = new XpsResourceScope(this);
    }

    /**
     * Returns the current thread's depth, storing 0 on first access so later calls find a value.
     */
    private int getNestingLevel() {
        if (nestingLevel == null) {
            nestingLevel = new ThreadLocal<Integer>();
        }
        Integer value = nestingLevel.get();
        if (value == null) {
            nestingLevel.set(0);
            value = 0;
        }
        return value;
    }

    private void setNestingLevel(int value) {
        if (nestingLevel == null) {
            nestingLevel = new ThreadLocal<Integer>();
        }
        nestingLevel.set(value);
    }

    void enterNesting() {
        setNestingLevel(getNestingLevel() + 1);
    }

    /**
     * The guard keeps the depth from going below zero, so an unmatched exit leaves it at 0.
     */
    void exitNesting() {
        if (getNestingLevel() > 0) 
            setNestingLevel(getNestingLevel() - 1);
    }

    RenderSettings getRenderSettings() {
        return RenderUtil.getSettings(settings);
    }

    RenderMode getRenderMode() {
        return RenderUtil.getMode(settings);
    }

    boolean isNested() {
        return getNestingLevel() > 0;
    }

    /**
     * Three branches: with render settings present, the restriction flag, an edition of 1 or a
     * settings value of 2 decides; otherwise, with a render mode other than None, the restriction
     * flag alone suffices, or else the edition for that mode must be 1, the type non-null and not
     * an XpsStructuralNode, and the mode XpsConverter; with neither, the restriction flag or
     * edition 1 decides.
     */
    boolean canUseXpsConverter(DocumentNode type) {
        if (getRenderSettings() != null) {
            int mode = (Integer) getRenderSettings().value;
            
            return RenderUtil._restriction() || LicenseChecker.getEdition() == 1 || mode == 2;
        }

        RenderMode mode = getRenderMode();
        if (mode != RenderMode.None){
            // A null type makes this false, so a call with null, as from isTooDeep, gets true here
            // only through the restriction flag.
            boolean except = type != null && !(type instanceof XpsStructuralNode);
            final boolean renderer = mode.equals(RenderMode.XpsConverter);
                    
            return RenderUtil._restriction() || LicenseChecker.getEdition(mode) == 1 && except && renderer;
        }        
        
        return RenderUtil._restriction() || LicenseChecker.getEdition() == 1;
    }

    void checkDepth(int value) {
        if (isTooDeep(value))
            throw new IndexOutOfBoundsException(XpsGeometryParser.getEvaluationLimitMessage());        
    }

    /**
     * Applies only at the outermost level and when the converter check fails; 4 is still allowed,
     * 5 or more is too deep.
     */
    boolean isTooDeep(int value) {
        return !isNested() && !canUseXpsConverter(null) && value > 4;
    }

    boolean isPageLimitReached() {
        return !isNested() && !canUseXpsConverter(null) && pageCounter > 4;
    }

    void resetPageCounter() {
        pageCounter = 1;
    }

    void incrementPageCounter() {
        pageCounter++;
    }

    /**
     * Disposes the package but keeps the reference; clearAll is what drops it.
     */
    void disposeDocument() {
        document.dispose();
    }

    /**
     * Collects the targets of relationships whose type contains "required-resource", resolving
     * each against the part's name and forcing a leading slash, then creates an XpsResource for
     * each and records its name.
     */
    void loadRequiredResources(PackagePart part) {
        List<String> resources = new ArrayList<String>();
        Iterator iterator = part.getRelationships().iterator();
        while (iterator.hasNext()) {
            PackageRelationship item = (PackageRelationship) iterator.next();
            if (item.getType().contains("required-resource"))
                resources.add(XpsGeometryParser.ensureLeadingSlash(OpcPackage2.resolveUri(part.getPartName(), item.getTarget())));

        }
        if (resources.size() == 0)
            return;

        for (String item : resources){
            XpsResource resource = XpsResource.create(this, item, document.parentFolder(item));
            // A null from XpsResource.create is skipped, and a resource already known keeps its
            // first name.
            if (resource != null && !resourceNames.containsKey(resource))
                resourceNames.put(resource, item);

        }
    }

    /**
     * Looks for an "<element name>.Resources" property child holding a ResourceDictionary; for an
     * element named Canvas that is Canvas.Resources. Returns true only when a dictionary ends up
     * attached to owner.
     */
    boolean loadResourceDictionary(XpsElement owner, XamlElement element) {
        XamlElement resources = element.getChild(StringHelper.concat(new String[]{element.getName(), ".Resources"}));
        if (resources == null)
            return false;

        XamlElement dictionary = resources.getChild("ResourceDictionary");
        if (dictionary == null)
            return false;

        // Without a Source attribute the dictionary is inline and is built straight from this
        // element; it is not cached by source.
        if (dictionary.getAttributes().size() == 0 || dictionary.getAttributes().getAttribute("Source") == null) {
            XpsResourceDictionary newDictionary = new XpsResourceDictionary(this);
            resourceDictionaries.put(owner, newDictionary);
            newDictionary.load(dictionary);
            return true;
        }
        else {            
            String source = dictionary.getAttributes().getAttribute("Source").getValue();
            if (StringHelper.isNullOrEmpty(source))
                return false;
            
            XpsResourceDictionary loadedDictionary;
            // A dictionary cached for the same source is reused, so only the first owner triggers
            // reading the part.
            XpsResourceDictionary result = dictionariesBySource.get(source);
            if(result == null) {
                PdfReader reader = new PdfReader();
                PackagePart part = document.getPackage().getPart(source);
                Stream stream = part.getStream();
                // Rewinds so the parse starts at the beginning of the part whatever was read from
                // the stream before.
                stream.seek(0, 0);
                reader.load(stream);
                stream.dispose();
                XamlElement root = reader.getChild("ResourceDictionary");
                // A part without a ResourceDictionary root is neither attached nor cached, so a
                // later call reads the part again.
                if (root == null)
                    return false;

                loadedDictionary = new XpsResourceDictionary(this);
                resourceDictionaries.put(owner, loadedDictionary);
                dictionariesBySource.put(source, loadedDictionary);
                loadedDictionary.load(root);
                return true;
            }
            else {
                resourceDictionaries.put(owner, result);
                return true;
            }            
        }
    }

    /**
     * Walks from the element up through getParent and takes the nearest element, itself included,
     * that owns a dictionary.
     */
    XpsResourceDictionary findResourceDictionary(XpsElement element) {
        XpsResourceDictionary result = null;
        XpsElement elem = element;
        while (elem != null) {
            result = resourceDictionaries.get(elem);
            if (result != null)
                break;

            elem = elem.getParent();
        }
        if (result == null) {
            // fall back to the last registered dictionary
            XpsResourceDictionary current = null;
            for (XpsResourceDictionary value : resourceDictionaries.values()){
                current = value;
            }
            result = current;
        }

        if (result == null)
            return null;

        return result;
    }

    /**
     * Returns null both when no dictionary is found and when the name is missing from it;
     * tryGetValue fills the one-element array as an out parameter.
     */
    XpsStyleValue findResource(XpsElement element, String name) {
        XpsResourceDictionary dictionary = findResourceDictionary(element);
        if (dictionary == null)
            return null;

        XpsStyleValue value = null;
        XpsStyleValue[] valueRef = new XpsStyleValue[]{value };
        boolean result = !dictionary.tryGetValue(name, valueRef);
        value = valueRef[0];
        if (result)
            return null;

        return value;
    }

    PackagePart openPart(String uri) {
        // parentFolder serves as an existence check here; a false result throws rather than
        // returning null.
        if (!document.getPackage().parentFolder(uri))
            throw new IllegalArgumentException(StringHelper.format("Resource not found: {0}", new Object[]{uri}));

        return document.getPackage().getPart(uri);
    }

    void registerStreamName(Stream stream, String name) {
        streamNames.put(stream, name);
    }

    /**
     * Also stamps the resource with the key's hash code, tying the resource to the name it was
     * registered under.
     */
    void addString(String key, XpsResource value) {
        resourcesByName.put(key, value);
        value.setHash(key.hashCode());
    }

    String getStreamName(Stream stream) {
        return streamNames.get(stream);
    }

    XpsResource getResource(String key) {
        return resourcesByName.get(key);
    }

    XpsMetadata getMetadata(XpsRelationshipType key) {
        return metadataByKey.get(key);
    }

    XpsMetadata getMetadataByName(String key) {
        return metadataByName.get(key);
    }

    /**
     * The name map keeps the first metadata for each name, while the key map is overwritten on
     * every call.
     */
    void putMetadata(XpsRelationshipType metadataKey, String nameKey, XpsMetadata value) {
        if (!metadataByName.containsKey(nameKey))
            metadataByName.put(nameKey, value);

        metadataByKey.put(metadataKey, value);
    }

    void setMetadata(XpsRelationshipType key, XpsMetadata value) {
        // A null value removes an existing key; a null for a key not yet present is stored as a
        // null entry.
        if (value == null && metadataByKey.containsKey(key)) {
            metadataByKey.remove(key);
            return;
        }

        metadataByKey.put(key, value);
    }

    void addReference(XpsObjectId id) {
        updateReference(id, true);
    }

    /**
     * The first add of an unseen id sets its count to 1, and a remove for an unseen id is ignored.
     * For example add, add, remove leaves a count of 1, and one more remove deletes the key so
     * hasReference returns false.
     */
    void updateReference(XpsObjectId id, boolean add) {
        boolean result = referenceCounts.containsKey(id.getId());
        if (!result && add) {
            referenceCounts.put(id.getId(), 1);
            return;
        }

        if (!result)
            return;

        referenceCounts.put(id.getId(), referenceCounts.get(id.getId()) + (add ? 1 : -1));
        if (!add && referenceCounts.get(id.getId()).intValue() == 0)
            referenceCounts.remove(id.getId());
    }

    boolean hasReference(int value) {
        return referenceCounts.containsKey(value);
    }

    /**
     * Creates the part type's map on first use and records the name with a null mapping; an
     * already registered name keeps its mapping.
     */
    void registerName(String name, XpsPartType type) {
        Map<String, String> scope = nameMaps.get(type);
        if (scope == null)
            nameMaps.put(type, scope = new HashMap<String, String>());
        if (!scope.containsKey(name))
            scope.put(name, null);
    }

    /**
     * Checks only the name map of the part type held in the current thread's context.
     */
    boolean containsName(String name) {
        Map<String, String> scope = nameMaps.get(getThreadContext().getValue());
        if (scope == null)
            return false;

        return scope.containsKey(name);
    }

    Map<XpsPartType, List<XpsOutlineEntry>> getOutlines() {
        return outlines;
    }

    /**
     * Reads the document parameter, not the field. A missing part, relationship or target just
     * returns, while a missing or empty structure stream, or a missing DocumentStructure or
     * DocumentOutline element, throws; a structure without an Outline child adds nothing.
     */
    void loadOutline(XpsPartType type, String uri, OpcPackage document) {
        PackagePart part = document.getPart(uri);
        if (part == null)
            return;

        PackageRelationship relationship = XpsRelationshipType.findRelationship(part, "documentstructure");
        if (relationship == null)
            return;

        String target = OpcPackage2.resolveUri(part.getPartName(), relationship.getTarget());
        if (StringHelper.isNullOrEmpty(target))
            return;

        target = XpsGeometryParser.ensureLeadingSlash(target);
        Stream stream = document.parentFolder(target);
        if (stream == null || stream.getLength() == 0)
            throw new IllegalArgumentException(StringHelper.format("Document structure part not found: {0}", new Object[]{target}));

        stream.seek(0, 0);
        PdfReader reader = new PdfReader();
        reader.load(stream);
        XmlElement root = reader.getChild("DocumentStructure");
        if (root == null)
            throw new IllegalArgumentException(StringHelper.format("DocumentStructure element not found: {0}", new Object[]{target}));

        root = root.getChild("DocumentStructure.Outline");
        if (root == null)
            return;

        root = root.getChild("DocumentOutline");
        if (root == null)
            throw new IllegalArgumentException(StringHelper.format("DocumentOutline element not found: {0}", new Object[]{target}));

        // Entries without a non-empty OutlineTarget are skipped; the list for the part type is
        // created only when the first usable entry appears.
        for (XmlElement item : (Iterable<XmlElement>) root){
            if (item.getAttributes().getAttribute("OutlineTarget") == null || StringHelper.isNullOrEmpty(item.getAttributes().getAttribute("OutlineTarget").getValue()))
                continue;

            List<XpsOutlineEntry> outline = outlines.get(type);
            if (outline == null)
                outlines.put(type, outline = new ArrayList<XpsOutlineEntry>());
            
            // OutlineLevel is parsed with the invariant culture, and the link target is resolved
            // relative to the part's own uri.
            outline.add(new XpsOutlineEntry(
                XpsGeometryParser.getStringAttribute((XamlElement) item, "Description"),
                IntFormatter.parse(XpsGeometryParser.getStringAttribute((XamlElement) item, "OutlineLevel"), CultureInfo.getInvariant()),
                LinkTarget.create(this, uri, uri, XpsGeometryParser.getStringAttribute((XamlElement) item, "OutlineTarget"))
            ));
        }
    }

    String getCurrentPath() {
        return currentPath;
    }

    void setCurrentPath(String path) {
        currentPath = path;
    }

    /**
     * Falls back to the main thread's context and caches it for the current thread, so a later
     * replacement of the main thread's entry is not seen here.
     */
    KeyValuePair2<Integer, XpsPartType> getThreadContext() {
        KeyValuePair2<Integer, XpsPartType> context = threadContexts.get(Thread.currentThread().getId());
        if (context == null) {
            context = threadContexts.get(mainThreadId);
            setThreadContext(context);
        }
        return context;
    }

    void setThreadContext(KeyValuePair2<Integer, XpsPartType> value) {
        threadContexts.put(Thread.currentThread().getId(), value);
    }

    KeyValuePair2<Integer, XpsPageState> getThreadStates() {
        KeyValuePair2<Integer, XpsPageState> state = threadStates.get(Thread.currentThread().getId());
        if (state == null) {
            state = threadStates.get(mainThreadId);
            setThreadStates(state);
        }
        return state;
    }

    void setThreadStates(KeyValuePair2<Integer, XpsPageState> value) {
        threadStates.put(Thread.currentThread().getId(), value);
    }

    /**
     * Copies the current thread's context and state onto the main thread id, making them the
     * default that other threads fall back to.
     */
    void promoteToMainThread() {
        threadContexts.put(mainThreadId, threadContexts.get(Thread.currentThread().getId()));
        threadStates.put(mainThreadId, threadStates.get(Thread.currentThread().getId()));
    }

    /**
     * Drops the current thread's entries so its next lookup falls back to the main thread again.
     */
    void removeThreadState() {
        threadContexts.remove(Thread.currentThread().getId());
        threadStates.remove(Thread.currentThread().getId());
    }

    Map<String, XpsResource> getResourcesByName() {
        return resourcesByName;
    }

    Map<XpsResource, String> getResourceNames() {
        return resourceNames;
    }

    /**
     * Returns null when the key is absent.
     */
    String lookupString(String key) {
        String result[] = new String[]{null};
        stringTable.tryGetValue(key, result);
        return result[0];
    }

    void addString(String key, String value) {
        if (!stringTable.containsKey(key))
            stringTable.addItem(key, value);
    }

    void clearStrings() {
        stringTable.clear();
    }

    Map<XpsPartType, Map<String, String>> getNameMaps() {
        return nameMaps;
    }

    // assigns generated names to link targets and elements that are referenced but unnamed
    void fixupLinks(int type){
        // Takes the pending items of this kind from the current thread's page state; no list for
        // the kind means nothing to do.
        List<XpsElement> fixups = (List<XpsElement>) getThreadStates().getValue().getFixups().getByKind().get(type);
        if (fixups==null)return;

        for (XpsElement item : fixups){
            switch (type)
            {
            // Items of kind 2 carry a link; the item is skipped when castTo yields null.
            case 2:
                XpsLink link = ValueConverter.castTo(((LinkedElement)item).getLink(), XpsLink.class);
                if (link == null){continue;}


                // A link without a target names a fragment; if that fragment is registered in the
                // current part but still mapped to null, it gets a generated name, so "intro"
                // mapped to null becomes, say, "N3". A link whose target has no name gets one
                // generated name as both fragment id and target name, which resolveUri then uses.
                if (link.getTarget() == null && nameMaps.containsKey(getThreadContext().getValue()) && nameMaps.get(getThreadContext().getValue()).containsKey(link.getFragmentId()))
                {
                    if (nameMaps.get(getThreadContext().getValue()).get(link.getFragmentId()) == null)
                        nameMaps.get(getThreadContext().getValue()).put(link.getFragmentId(), generateName());
                }
                else if (link.getTarget() != null && StringHelper.isNullOrEmpty(link.getTarget().name))
                {
                    link.setFragmentId(generateName());
                    link.getTarget().name = link.getFragmentId();
                }
                break;
            case 4:
                // Items of kind 4 are elements: a registered but unmapped name gets a generated
                // mapping, and an element with no name is named directly.
                if (!StringHelper.isNullOrEmpty(item.name) && nameMaps.containsKey(getThreadContext().getValue()) && nameMaps.get(getThreadContext().getValue()).containsKey(item.name))
                {
                    if (nameMaps.get(getThreadContext().getValue()).get(item.name) == null)
                        nameMaps.get(getThreadContext().getValue()).put(item.name, generateName());
                }                
                else if (StringHelper.isNullOrEmpty(item.name))
                { item.name = generateName(); }

                break;
            }
        }
    }

    // produces "N1", "N2", ... skipping names already used in the current part
    private String generateName() {
        Map<String, String> nameMap = nameMaps.get(getThreadContext().getValue());
        String value;
        // The counter under key "N" is shared across parts and never reused; with the counter at 2
        // and "N3" already in the map, N3 is skipped and N4 returned. With no map for the part,
        // the first candidate is returned.
        do {
            value = "N" + nextCounter("N");
        }
        while (nameMap != null && nameMap.containsKey(value));

        return value;
    }

    /**
     * Counts per key start at 0, so the first call for a key returns "1" and the second "2".
     */
    String nextCounter(String key) {
        Integer value = counters.get(key);
        if (value == null)
            value = 0;

        counters.put(key, value + 1);
        value++;
        return Integer.toString(value);
    }

    String getNameMapping(String value) {
        Map<String, String> nameMap = nameMaps.get(getThreadContext().getValue());
        return nameMap == null ? null : nameMap.get(value);
    }

    void beginBatch() {
        batchMode = true;
    }

    void endBatch() {
        batchMode = false;
    }

    boolean isBatch() {
        return batchMode;
    }

    /**
     * Runs only once, since the disposed flag turns repeat calls into no-ops. Streams of resources
     * in both resource maps and every registered stream are disposed before their maps are
     * cleared, metadata in both maps is finished through PrintTicketUtil, and the package
     * reference is dropped.
     */
    void clearAll() {
        if (disposed)
            return;

        resourceDictionaries.clear();
        dictionariesBySource.clear();
        for (XpsResource value : resourcesByName.values()){
            value.getStream().dispose();
        }
        resourcesByName.clear();
        for (XpsResource key : resourceNames.keySet()){
            key.getStream().dispose();

        }
        resourceNames.clear();
        for (Stream key : streamNames.keySet()){
            key.dispose();
        }
        streamNames.clear();        
        referenceCounts.clear();
        for (Map<String, String> value : nameMaps.values())
            value.clear();

        nameMaps.clear();        
        outlines.clear();
        
        for (XpsMetadata item : metadataByKey.values()){
            PrintTicketUtil.finish(item);
        }

        metadataByKey.clear();

        for (XpsMetadata item : metadataByName.values()){
            PrintTicketUtil.finish(item);

        }

        metadataByName.clear();
        counters.clear();
        threadContexts.clear();
        threadStates.clear();
        document = null;
        disposed = true;
    }
}

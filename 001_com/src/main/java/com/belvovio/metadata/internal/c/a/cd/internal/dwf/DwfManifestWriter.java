/*
 * Builds a DWF manifest as an XML element tree and reads one back, with one set of cursor fields
 * shared by both directions. Writing starts with writeManifest, which creates the element factory
 * and the root. writeInterfaces, writeSections and writeDependencies then hang container elements
 * under that root, and the per-item writers append children to those containers, so each container
 * must be written before its items. Reading starts with readManifest loading the named stream;
 * each later read method points the cursor fields at an element and passes a new data object this
 * writer as its ManifestContext. toStream serializes the built tree.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwf;

import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.N.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.XmlElement;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.ElementFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.XmlNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.SectionData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.SectionsData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.SectionsHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.SourceData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.TocHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.InterfaceData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.InterfacesData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ManifestData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ManifestContext;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ManifestSink;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.DependenciesData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.DependenciesContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.DependencyData;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.ProviderAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.SectionIndexAttribute;
import com.belvovio.metadata.internal.hierarchy.StreamContainer2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * Serves as both the ManifestContext handed to data objects and the ManifestSink they write
 * through. One instance holds one manifest tree at a time, because each node field is overwritten
 * as writing or reading moves on.
 */
public class DwfManifestWriter extends DwfMetadataWriterBase implements ManifestContext, ManifestSink {
    //region Fields
    private String manifestFileName = "manifest.xml";
    /**
     * Element and attribute names used both when creating nodes and when matching children by name
     * during reads, so changing one alters the output and what is recognised on input alike.
     */
    private String interfacesElement = "Interfaces";
    private String sectionsElement = "Sections";
    private String dependenciesElement = "Dependencies";
    private String dependencyElement = "Dependency";
    private String interfaceElement = "Interface";
    private String sectionElement = "Section";
    private String sourceElement = "Source";
    private String tocElement = "Toc";
    private String providerAttribute = "provider";
    private String sectionIndexAttribute = "sectionIndex";

    /**
     * Cursor state: manifestNode is the root, and the three container fields hold the last
     * Interfaces, Sections and Dependencies element made or found. currentSectionNode and tocNode
     * track the section being filled or read, and methods such as writeSource, readSource and
     * readToc depend on an earlier call having set them.
     */
    private XmlElement manifestNode;
    private XmlElement interfacesNode;
    private XmlElement sectionsNode;
    private XmlElement dependenciesNode;
    private XmlElement currentSectionNode;
    private XmlElement tocNode;
    //endregion

    //region Constructors
    public DwfManifestWriter() {
        this(StringHelper.EMPTY);
    }

    /**
     * A null or empty name keeps the default manifest.xml; this name is the key readManifest looks
     * up in its stream dictionary. The base receives the element name Manifest plus the dwf and
     * DWF-Manifest:6.0 strings.
     */
    public DwfManifestWriter(String manifestFileName) {
        super("Manifest", "dwf", "DWF-Manifest:6.0");
        if (!StringHelper.isNullOrEmpty(manifestFileName)) {
            this.manifestFileName = manifestFileName;
        }
    }

    //endregion

    //region Properties
    @Override
    public final String getManifestFileName() {
        return manifestFileName;
    }

    final XmlElement getManifestNode() {
        return manifestNode;
    }

    private void setManifestNode(XmlElement value) {
        manifestNode = value;
    }

    public final XmlElement getInterfacesNode() {
        return interfacesNode;
    }

    private void setInterfacesNode(XmlElement value) {
        interfacesNode = value;
    }

    final XmlElement getSectionsNode() {
        return sectionsNode;
    }

    private void setSectionsNode(XmlElement value) {
        sectionsNode = value;
    }

    final XmlElement getDependenciesNode() {
        return dependenciesNode;
    }

    private void setDependenciesNode(XmlElement value) {
        dependenciesNode = value;
    }

    final XmlElement getSectionNode() {
        return currentSectionNode;
    }

    private void setSectionNode(XmlElement value) {
        currentSectionNode = value;
    }

    final XmlElement getTocNode() {
        return tocNode;
    }

    private void setTocNode(XmlElement value) {
        tocNode = value;
    }

    //endregion

    @Override
    public final void writeInterface(InterfaceData data) {
        // The Interfaces container must already exist, so writeInterfaces has to run before any
        // writeInterface.
        if (getInterfacesNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current interfaces element while writing interface data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), interfaceElement, getParentObjectId());

        getInterfacesNode().appendChild((XmlNode) node);

        // Making the new Interface current lets a following writeProvider or writeSectionIndex set
        // its attributes on this element.
        setCurrentElement(node);
    }

    @Override
    public final void writeSection(SectionData data) {
        if (getSectionsNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current sections element while writing section data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), sectionElement, getParentObjectId());

        getSectionsNode().appendChild((XmlNode) node);

        setCurrentElement(node);

        // Also recorded as the section node, so a following writeSource or writeToc nests under
        // this section and not under an earlier one.
        setSectionNode(node);
    }

    @Override
    public final void writeSource(SourceData data) {
        if (getSectionNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current section while writing source data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), sourceElement, getParentObjectId());

        // Source is appended under the section node from the latest writeSection or
        // readSectionEntries, not under the current element.
        getSectionNode().appendChild((XmlNode) node);

        setCurrentElement(node);
    }

    @Override
    public final void writeProvider(ProviderAttribute data) {
        if (getCurrentElement() == null || data == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
        }

        // A null or empty provider value adds no attribute at all, so the element lacks provider
        // instead of carrying an empty one.
        if (StringHelper.isNullOrEmpty(data.getValue())) {
            return;
        }

        getCurrentElement().setAttribute(providerAttribute, data.getValue());
    }

    @Override
    public final void writeToc(StreamContainer2 data) {
        if (getSectionNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current section while writing toc data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), tocElement, getParentObjectId());

        getSectionNode().appendChild((XmlNode) node);

        setCurrentElement(node);

        setTocNode(node);

        // Points the base class resources element at the new Toc, so resource entries written next
        // are attached inside it.
        setResourcesElement(getTocNode());
    }

    @Override
    public final void writeManifest(ManifestData data) {
        if (data == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to manifest data.");
        }

        // The factory is replaced on each call, so a second writeManifest starts a new tree and
        // toStream serializes only that one; every other write method relies on this factory.
        setElementFactory(new ElementFactory());

        XmlElement node = getElementFactory().createElement(getObjectId(), getElementName(), getParentObjectId());

        setManifestNode(node);

        setCurrentElement(node);

        // The root also becomes the properties collection element, so manifest-level properties
        // written next attach directly to it.
        setPropertiesCollectionElement(node);

        // Appending to the factory itself makes this element the document root that toStream
        // serializes.
        getElementFactory().appendChild((XmlNode) node);
    }

    @Override
    public final void writeInterfaces(InterfacesData data) {
        if (getManifestNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to manifest element while writing interface data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), interfacesElement, getParentObjectId());

        // Unlike writeDependencies, the current element is left unchanged here; only
        // writeInterface moves it.
        setInterfacesNode(node);
        getManifestNode().appendChild((XmlNode) node);
    }

    @Override
    public final void writeSections(SectionsData data) {
        if (getManifestNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to manifest element while writing sections data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), sectionsElement, getParentObjectId());

        setSectionsNode(node);
        getManifestNode().appendChild((XmlNode) node);
    }

    @Override
    public final void writeDependencies(DependenciesData data) {
        if (getManifestNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to manifest element while writing dependencies data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), dependenciesElement, getParentObjectId());

        setDependenciesNode(node);

        // Dependencies becomes current, so a writeProvider or writeSectionIndex issued before any
        // writeDependency sets the attribute on the container itself.
        setCurrentElement(node);

        getManifestNode().appendChild((XmlNode) node);
    }

    @Override
    public final void writeSectionIndex(SectionIndexAttribute data) {
        if (getCurrentElement() == null || data == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
        }

        // As in writeProvider, a null or empty index leaves the attribute out.
        if (StringHelper.isNullOrEmpty(data.getValue())) {
            return;
        }

        getCurrentElement().setAttribute(sectionIndexAttribute, data.getValue());
    }

    @Override
    public final void writeDependency(DependencyData data) {
        if (getDependenciesNode() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to dependencies element while writing dependency data.");
        }

        XmlElement node = getElementFactory().createElement(getObjectId(), dependencyElement, getParentObjectId());

        // The new Dependency is made current before it is appended, so the appended node and the
        // target of later attribute writes are the same element.
        setCurrentElement(node);
        getDependenciesNode().appendChild((XmlNode) getCurrentElement());
    }

    @Override
    public final Stream toStream() {
        // The factory is only created by writeManifest; readManifest parses into a local factory,
        // so a writer used only for reading returns null here.
        if (getElementFactory() == null) {
            return null;
        }

        MemoryStream memoryStream = new MemoryStream();
        getElementFactory().writeTo(memoryStream);
        memoryStream.flush();
        // Rewinding to position 0 lets the caller read the XML from its start instead of from the
        // end left by writing.
        memoryStream.setPosition(0L);
        return memoryStream;
    }

    @Override
    public final boolean readManifest(ManifestData data, Dictionary<String, Stream> streams) {
        if (data == null) {
            return false;
        }

        // The dictionary must hold an entry keyed by getManifestFileName(), by default
        // manifest.xml, and the whole dictionary is stored through setStreams.
        if (streams == null || (!streams.containsKey(getManifestFileName()))) {
            return false;
        }

        try {
            setStreams(streams);

            // The same dictionary stream is passed to data.load and then to a separate factory,
            // which builds the element tree that the read methods walk.
            data.load((Stream) getStreams().get_Item(getManifestFileName()));

            ElementFactory factory = new ElementFactory();
            factory.load((Stream) getStreams().get_Item(getManifestFileName()));
            setManifestNode(TypeConverter.castAs(factory.getRoot(), XmlElement.class));

            // If castAs yields null for the root, there is no manifest element to walk and the
            // read reports false.
            if (getManifestNode() == null) {
                return false;
            }

            setPropertiesCollectionElement(getManifestNode().getDataNode());

            setElementName(getManifestNode().getName());

            setPropertiesElement(getManifestNode().getFirstChild());

            setPropertiesCollectionElement(getManifestNode());

            setCurrentElement(getManifestNode());
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean readInterfaces(InterfacesData data) {
        if (data == null) {
            return false;
        }

        if (getManifestNode() == null) {
            return false;
        }

        // Every direct child of the root named Interfaces is expanded, so two Interfaces elements
        // feed their entries into the same InterfacesData.
        Iterator iterator = getManifestNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement node = (XmlElement) iterator.next();
                if (StringHelper.areEqual(node.getName(), interfacesElement)) {
                    Iterator enumerator = node.getChildNodes().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            XmlElement current = (XmlElement) enumerator.next();
                            // Each Interface child becomes current before createInterface, so
                            // getCurrentElement() points at it while the new data object is given
                            // this context.
                            setCurrentElement(current);
                            InterfaceData interfaceData = data.createInterface();
                            interfaceData.setContext(TypeConverter.castAs(this, ManifestContext.class));
                            // An empty entry aborts with false and keeps the entries already
                            // added. For example, with three Interface children where the second
                            // is empty, only the first is added and false is returned.
                            if (interfaceData.isEmpty()) {
                                return false;
                            }
                            data.addItem(interfaceData);
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                            ((Disposable) enumerator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // True only when at least one interface was added, so a manifest with no Interface
        // elements reads as false.
        return data.size() > 0;
    }

    @Override
    public final boolean readSectionEntries(SectionsData data) {
        if (data == null)
            return false;

        // Relies on the Sections element recorded by readSectionsContainer or writeSections.
        if (getSectionsNode() == null)
            return false;

        Iterator iterator = getSectionsNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                // Every child is taken as a section without a name check. It becomes both current
                // and the section node, so readSource and readToc search inside it.
                XmlElement current = (XmlElement) iterator.next();

                setCurrentElement(current);
                setSectionNode(current);
                SectionData sectionData = data.createSection();
                sectionData.setContext(TypeConverter.castAs(this, ManifestContext.class));
                if (sectionData.isEmpty())
                    return false;
                data.addItem(sectionData);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return data.size() > 0;
    }

    @Override
    public final boolean readSource(SourceData data) {
        if (data == null)
            return false;

        if (getSectionNode() == null)
            return false;

        // Only the first Source child of the section counts, and it is left as the current element
        // for readProvider and readSectionIndex.
        Iterator iterator = getSectionNode().getChildNodes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                if (StringHelper.areEqual(current.getName(), sourceElement)) {
                    setCurrentElement(current);
                    return true;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return false;
    }

    @Override
    public final boolean readProvider(ProviderAttribute data) {
        if (getCurrentElement() == null || data == null) {
            return false;
        }

        // The attribute is read from whatever element is current, so the caller must position it
        // first, for example with readSource; true is returned whatever findValue gives back.
        data.setValue(findValue(getCurrentElement(), providerAttribute));
        return true;
    }

    @Override
    public final boolean readSectionIndex(SectionIndexAttribute data) {
        if (getCurrentElement() == null || data == null) {
            return false;
        }

        // sectionIndex is likewise read from the current element, such as the section that
        // readSectionEntries makes current.
        data.setValue(findValue(getCurrentElement(), sectionIndexAttribute));
        return true;
    }

    @Override
    public final boolean readToc(TocHolder data) {
        if (data == null) {
            return false;
        }

        if (getSectionNode() == null) {
            return false;
        }

        Iterator iterator = getSectionNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                // The first Toc child wins. It becomes the toc node and the base resources
                // element, while the current element is left as it was.
                if (StringHelper.areEqual(current.getName(), tocElement)) {
                    setTocNode(current);
                    setResourcesElement(getTocNode());
                    return true;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return false;
    }

    @Override
    public final boolean readSectionsContainer(SectionsHolder data) {
        if (data == null) {
            return false;
        }

        if (getManifestNode() == null) {
            return false;
        }

        Iterator iterator = getManifestNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                // Each Sections child of the root replaces sectionsNode before its SectionsData is
                // created, so after the loop sectionsNode points at the last one found.
                if (StringHelper.areEqual(current.getName(), sectionsElement)) {
                    setSectionsNode(current);
                    SectionsData sectionsData = data.createSections();
                    sectionsData.setContext(TypeConverter.castAs(this, ManifestContext.class));
                    if (sectionsData.isEmpty()) {
                        return false;
                    }
                    data.addItem(sectionsData);
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return data.size() > 0;
    }

    @Override
    public final boolean readDependencies(DependenciesContainer data) {
        if (data == null) {
            return false;
        }

        if (getManifestNode() == null) {
            return false;
        }

        Iterator iterator = getManifestNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                // Dependencies is stored both as dependenciesNode and as the current element
                // before its data object is created; readDependencyData walks the children of that
                // node.
                if (StringHelper.areEqual(current.getName(), dependenciesElement)) {
                    setDependenciesNode(current);
                    setCurrentElement(current);
                    DependenciesData dependenciesData = data.createDependencies();
                    dependenciesData.setContext(TypeConverter.castAs(this, ManifestContext.class));
                    if (dependenciesData.isEmpty()) {
                        return false;
                    }
                    data.addItem(dependenciesData);
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return data.size() > 0;
    }

    @Override
    public final boolean readDependencyData(DependenciesData data) {
        if (data == null) {
            return false;
        }

        if (getDependenciesNode() == null) {
            return false;
        }

        // Every child of the Dependencies element is taken as a dependency without a name check,
        // and each becomes current so dependency attributes are read from it.
        Iterator iterator = getDependenciesNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                setCurrentElement((XmlElement) iterator.next());
                DependencyData dependencyData = data.createDependency();
                dependencyData.setContext(TypeConverter.castAs(this, ManifestContext.class));
                // One empty dependency stops the read with false, while earlier dependencies stay
                // added; the page reader instead skips empty items.
                if (dependencyData.isEmpty()) {
                    return false;
                }
                data.addItem(dependencyData);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return data.size() > 0;
    }


}

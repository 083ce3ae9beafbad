/*
 * Reads a DWF ePlot page XML into page data objects by walking its element tree with shared cursor
 * fields. readPage or readDocument parses a stream and makes the root both the extra element and
 * the current element. From there, readObjects finds Objects children and readObject their Object
 * children, while readObjectTree finds Instances children and readInstances their Instance
 * children. Each step sets the current element before creating a data object and passing it this
 * reader as its PageContext. The attribute readers take their values from that current element,
 * and each child reader depends on a node field filled by its parent step.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwf;

import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.N.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.XmlElement;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.ElementFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PageContext;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PageSink;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ObjectData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ObjectsContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PageData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PageDocumentData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.InstanceData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.InstancesData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ObjectTreeData;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ObjectNodeData;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.NodesAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.ChildrenAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.ObjectAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * Serves as the PageContext for page data objects; objectsNode and objectsRootNode are cursors
 * rewritten by readObjects and readObjectTree.
 */
public class DwfPageWriter extends DwfMetadataWriterBase implements PageContext, PageSink {
    //region Fields
    private String objectsElement = "Objects";
    /**
     * Names matched during reads; childrenElement, objectAttribute and nodesElement are passed to
     * findValue as attribute names, not matched as element names.
     */
    private String objectElement = "Object";
    private String instancesElement = "Instances";
    private String instanceElement = "Instance";
    private String childrenElement = "children";
    private String objectAttribute = "object";
    private String nodesElement = "nodes";

    /**
     * objectsNode holds the last Objects element found and objectsRootNode the last Instances
     * element; readObject and readInstances return false until these are set.
     */
    private XmlElement objectsNode;
    private XmlElement objectsRootNode;
    //endregion

    //region Constructors
    public DwfPageWriter() {
        // The base receives the element name Page and the ePlot and DWF-ePlot:1.2 strings.
        super("Page", "ePlot", "DWF-ePlot:1.2");
    }
    //endregion

    //region Properties
    protected final XmlElement getObjectsNode() {
        return objectsNode;
    }

    protected final void setObjectsNode(XmlElement value) {
        objectsNode = value;
    }

    protected final XmlElement getObjectsRootNode() {
        return objectsRootNode;
    }

    protected final void setObjectsRootNode(XmlElement value) {
        objectsRootNode = value;
    }
    //endregion

    @Override
    public final boolean readPage(PageData data, Stream content) {
        if (data == null) {
            return false;
        }

        if (content == null) {
            return false;
        }

        try {
            ElementFactory elementFactory = new ElementFactory();
            // Parsing runs before any setter, so a runtime failure during load returns false with
            // every cursor field unchanged.
            elementFactory.load(content);
            setPropertiesCollectionElement(elementFactory.getPropertiesCollection());
            setElementName(elementFactory.getCurrent());
            setPropertiesElement(elementFactory.getProperties());
            // The root becomes the extra element that readObjects and readObjectTree scan; it is
            // also made current and the properties collection element.
            setExtraElement(TypeConverter.castAs(elementFactory.getRoot(), XmlElement.class));
            setCurrentElement(getExtraElement());
            setPropertiesCollectionElement(getExtraElement());
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }


    @Override
    public final boolean readObjects(ObjectsContainer data) {
        if (data == null) {
            return false;
        }

        if (getExtraElement() == null) {
            return false;
        }

        Iterator iterator = getExtraElement().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                // Each Objects child of the root replaces objectsNode, so with two Objects
                // elements readObject later sees only the second; an empty ObjectData aborts with
                // false.
                if (StringHelper.areEqual(current.getName(), objectsElement)) {
                    setObjectsNode(current);
                    setCurrentElement(getObjectsNode());
                    ObjectData objectData = data.createObject();
                    objectData.setContext(TypeConverter.castAs(this, PageContext.class));
                    if (objectData.isEmpty()) {
                        return false;
                    } else {
                        data.addItem(objectData);
                    }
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
    public final boolean readObject(ObjectData data) {
        if (data == null) {
            return false;
        }

        if (getObjectsNode() == null) {
            return false;
        }

        Iterator iterator = getObjectsNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                // Only children named Object count; each becomes current and the properties
                // collection element before its node data is created.
                if (StringHelper.areEqual(current.getName(), objectElement)) {
                    setCurrentElement(current);
                    setPropertiesCollectionElement(getCurrentElement());
                    ObjectNodeData objectNodeData = data.createNode();
                    objectNodeData.setContext(TypeConverter.castAs(this, PageContext.class));
                    // Empty nodes are skipped instead of failing the read. With Object children A,
                    // B and C where B is empty, A and C are added and true is returned.
                    if (objectNodeData.isEmpty()) {
                        continue;
                    }
                    data.addItem(objectNodeData);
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
    public final boolean readChildrenAttribute(ChildrenAttribute data) {
        if (getCurrentElement() == null || data == null) {
            return false;
        }

        // Reads the children attribute of the current element, so it must follow a step that
        // positions it, such as readObject.
        data.setValue(findValue(getCurrentElement(), childrenElement));
        return true;
    }

    @Override
    public final boolean readObjectTree(ObjectTreeData data) {
        if (data == null)
            return false;

        if (getExtraElement() == null)
            return false;

        Iterator iterator = getExtraElement().getChildNodes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();

                // Instances children of the root play the part that Objects plays for readObjects,
                // setting objectsRootNode for readInstances.
                if (StringHelper.areEqual(current.getName(), instancesElement)) {
                    setObjectsRootNode(current);
                    setCurrentElement(current);
                    InstancesData instancesData = data.createInstances();
                    instancesData.setContext(TypeConverter.castAs(this, PageContext.class));
                    if (instancesData.isEmpty()) {
                        return false;
                    }
                    data.addItem(instancesData);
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
    public final boolean readInstances(InstancesData data) {
        if (data == null) {
            return false;
        }

        if (getObjectsRootNode() == null) {
            return false;
        }

        Iterator iterator = getObjectsRootNode().getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement current = (XmlElement) iterator.next();
                if (StringHelper.areEqual(current.getName(), instanceElement)) {
                    setCurrentElement(current);
                    setPropertiesCollectionElement(getCurrentElement());
                    InstanceData instanceData = data.createInstance();
                    instanceData.setContext(TypeConverter.castAs(this, PageContext.class));
                    // As in readObject, an empty instance is skipped, and the result is true when
                    // at least one instance was added.
                    if (instanceData.isEmpty()) {
                        continue;
                    }
                    data.addItem(instanceData);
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
    public final boolean readObjectAttribute(ObjectAttribute data) {
        if (getCurrentElement() == null || data == null) {
            return false;
        }

        // object is read from the current element, such as an Object or Instance made current by
        // readObject or readInstances.
        data.setValue(findValue(getCurrentElement(), objectAttribute));
        return true;
    }

    @Override
    public final boolean readNodesAttribute(NodesAttribute data) {
        if (getCurrentElement() == null || data == null) {
            return false;
        }

        // nodes is likewise taken from whichever element the last list reader left current.
        data.setValue(findValue(getCurrentElement(), nodesElement));
        return true;
    }

    @Override
    public final boolean readDocument(PageDocumentData data, Stream content) {
        if (data == null) {
            return false;
        }

        if (content == null) {
            return false;
        }

        try {
            ElementFactory elementFactory = new ElementFactory();
            // Loads content the same way as readPage, replacing the extra element and the current
            // element with the new root.
            elementFactory.load(content);
            setPropertiesCollectionElement(elementFactory.getPropertiesCollection());
            setElementName(elementFactory.getCurrent());
            setPropertiesElement(elementFactory.getProperties());
            setExtraElement(TypeConverter.castAs(elementFactory.getRoot(), XmlElement.class));
            setCurrentElement(getExtraElement());
            setPropertiesCollectionElement(getExtraElement());
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

}

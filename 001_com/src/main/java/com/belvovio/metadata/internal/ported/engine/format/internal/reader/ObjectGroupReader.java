/*
 * Turns one object group of the model into a NodeGroup. Declarations are read in pairs, and each
 * pair consumes two object-data items in sequence, plus one blob declaration when the decoded
 * declaration has a blob. Blob objects yield a Holder followed by a NodeData, and other objects
 * yield a single NodeData carrying their reference lists. Two cursors into the group advance as
 * items are consumed and throw a document-structure error when the group runs short.
 */
package com.belvovio.metadata.internal.ported.engine.format.internal.reader;

import com.belvovio.metadata.internal.ported.engine.format.internal.arrays2.Pen;
import com.belvovio.metadata.internal.ported.engine.format.internal.binary.BinaryStreamReader;
import com.belvovio.metadata.internal.ported.engine.format.internal.decoding.ExtentDecoder;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.ported.engine.format.internal.fileDataStore.ExtentProperty;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration;
import com.belvovio.metadata.internal.ported.engine.format.internal.identifiers.Guid;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.Angle360Function;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.Atan2Function;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.ObjectEntry;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.ObjectGroup;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.RasterImage2;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.ReferencePair;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.Holder;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.NodeData;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.NodeGroup;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.ExceptionFactory;
import com.belvovio.metadata.internal.ported.engine.format.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.ported.engine.format.system.collections.Generic.List;

import java.util.Iterator;

class ObjectGroupReader {
    private final Angle360Function model;
    private final Guid parentRef;
    private final ObjectGroup objectData;
    private NodeGroup result;
    /**
     * Cursors into the group's object-data and blob-declaration lists. They are reset only in the
     * constructor, so buildObjects is meant to run once per reader, and a second call continues
     * from the consumed positions.
     */
    private int dataIndex;
    private int blobIndex;

    public ObjectGroupReader(Angle360Function model, Guid groupRef, Guid parent) {
        this.model = model;
        this.parentRef = parent;
        this.objectData = this.model.getStore().getObjectGroups().get_Item(groupRef);
        this.dataIndex = 0;
        this.blobIndex = 0;
    }

    public final NodeGroup buildObjects() {
        this.result = new NodeGroup();
        // The loop steps by two and uses the second declaration of each pair. For example, 6
        // declarations give 3 iterations, consume 6 object-data items, and read entries at indexes
        // 1, 3 and 5.
        for (int index = 0; index < this.objectData.getDeclarations().size(); index += 2) {
            ObjectEntry recordData = this.objectData.getDeclarations().get_Item(index + 1);
            Atan2Function firstData = this.nextObjectData();
            Atan2Function secondData = this.nextObjectData();
            // entries of type 4 hold their two data objects in reverse order
            if (recordData.getType() == 4L) {
                Atan2Function temp = firstData;
                firstData = secondData;
                secondData = temp;
            }

            // After the optional swap, the first data item is always the one parsed as the object
            // declaration. The second holds the extent and the references.
            ObjectDeclaration rootRecord = new BinaryStreamReader(firstData.getData()).readObjectDeclaration();
            if (rootRecord.hasBlob()) {
                this.addBlobObject(rootRecord, recordData, secondData);
            } else {
                this.addPlainObject(rootRecord, recordData, secondData);
            }
        }
        return this.result;
    }

    /**
     * Decodes the object's extent and splits each reference pair into parallel lists. Keys go to
     * props and values to objects, so index i in one list matches index i in the other.
     */
    private void addPlainObject(ObjectDeclaration rootRecord, ObjectEntry data, Atan2Function br) {
        Extent root = new ExtentDecoder().decode(new MetafileRecord(br.getData()));
        List props = new List(br.getReferences().size());
        List objects = new List(br.getReferences().size());
        Iterator iterator = br.getReferences().iterator();

        while(iterator.hasNext()) {
            final ReferencePair pair = (ReferencePair)iterator.next();
            props.addItem(pair.getKey());
            objects.addItem(pair.getValue());
        }

        this.result.add(new NodeData(data.getId(), root.getRoot(), rootRecord.getTypeId(), this.parentRef, br.getId(), objects, props));
    }

    /**
     * Consumes the next blob declaration. The image property is the first extent property with the
     * fixed header code, or null when none has it.
     */
    private void addBlobObject(ObjectDeclaration rootRecord, ObjectEntry data, Atan2Function br) {
        Extent boxExtent = new ExtentDecoder().decode(new MetafileRecord(br.getData()));
        RasterImage2 blobBlock = this.nextBlobDeclaration();
        ExtentProperty image = EnumerableHelper.firstOrDefault(boxExtent.getRoot().getProperties(), new Pen<ExtentProperty>() {
            @Override
            public boolean test(ExtentProperty obj) {
                return obj.getHeader().getCode() == 13348;
            }
        });
        // The Holder is added before the NodeData, so consumers of the NodeGroup see the blob
        // holder first for each blob object.
        this.result.add(new Holder(blobBlock.getId(), blobBlock.getReference(), rootRecord.getTypeId(), image));
        // Blob objects get null reference lists, unlike plain objects, which always get lists even
        // when they are empty.
        this.result.add(new NodeData(data.getId(), boxExtent.getRoot(), rootRecord.getTypeId(), this.parentRef, br.getId(), (List)null, (List)null));
    }

    /**
     * Returns the next object-data item and advances the cursor. Running past the end throws
     * instead of returning null.
     */
    private Atan2Function nextObjectData() {
        if (this.dataIndex < this.objectData.getObjectData().size()) {
            return this.objectData.getObjectData().get_Item(this.dataIndex++);
        } else {
            throw ExceptionFactory.newIncorrectDocumentStructure("Expected ObjectData element is missed");
        }
    }

    /**
     * Same cursor rule as nextObjectData, applied to the group's blob declarations.
     */
    private RasterImage2 nextBlobDeclaration() {
        if (this.blobIndex < this.objectData.getBlobDeclarations().size()) {
            return this.objectData.getBlobDeclarations().get_Item(this.blobIndex++);
        } else {
            throw ExceptionFactory.newIncorrectDocumentStructure("Expected ObjectDataBlobDeclaration element is missed");
        }
    }
}

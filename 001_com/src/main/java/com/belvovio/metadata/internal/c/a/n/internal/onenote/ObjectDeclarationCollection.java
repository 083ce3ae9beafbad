/*
 * Models a node that carries a GUID payload and a list of child items, and supplies its size, byte
 * form, child writing, visiting and equality. accept reports this node to the visitor, then passes
 * the visitor into each child, then calls endVisit, so a visitor sees the children nested between
 * the two calls. toBytes emits only the header, reference and payload bytes. write hands the child
 * list and the reference to the writer, so the children are written through the writer rather than
 * by toBytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.guid.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.io.Writer;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/// <summary>
/// Node that holds a GUID payload and a list of child items.
/// </summary>
public class ObjectDeclarationCollection extends DataNode<ObjectDeclarationCollection> {
    public static final byte typeId = 20;

    private Guid payload;

    public Guid getPayload() {
        return payload;
    }

    private void setPayload(Guid payload) {
        this.payload = payload;
    }

    /**
     * Child items; accept walks them and write passes them to the writer, but toBytes and
     * encodedSize do not include them.
     */
    private FileNodeList items;

    public FileNodeList getItems() {
        return items;
    }

    public ObjectDeclarationCollection(Context context, FileDataStoreHeader reference, Guid payload,
                                       FileNodeList items) {
        super(context, reference);
        setPayload(payload);
        this.items = items;
    }

    @Override
    public long encodedSize() {
        // Sums the header size, the reference size and a fixed 20, masking with 0xffffffff so the
        // sum wraps as an unsigned 32-bit value; for example, sizes 8 and 12 give 8 + 12 + 20 =
        // 40.
        return ((getHeader().getSize() & 0xffffffffL) + (getReference().getSize() & 0xffffffffL) & 0xffffffffL & 0xffffffffL) + 20L & 0xffffffffL;
    }

    @Override
    public void accept(DeclarationVisitor visitor) {
        visitor.visit(this);
        for (DeclarationItem item : items) {
            item.accept(visitor);
        }
        visitor.endVisit(this);
    }

    @Override
    public void write(Writer writer) {
        writer.write(items, getReference());
    }

    @Override
    public byte[] toBytes() {
        List<Byte> list = new List<Byte>();
        list.addRange(SystemArray.asEnumerable(SystemArray.box(getHeader().toBytes())));
        list.addRange(SystemArray.asEnumerable(SystemArray.box(getReference().toBytes())));
        list.addRange(SystemArray.asEnumerable(SystemArray.box(getPayload().toBytes())));
        return EnumerableHelper.toByteArray((IGenericList) list);
    }

    public boolean contentEquals(ObjectDeclarationCollection other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Instances of different runtime classes are never equal, even when their fields match.
        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
            return false;
        }
        return getHeader().isEqualTo(other.getHeader()) && getReference().isEqualTo(other.getReference()) && getPayload().isEqualTo(other.getPayload()) && items.isEqualTo(other.getItems());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationCollection) {
            return contentEquals((ObjectDeclarationCollection) obj);
        }
        return super.equals(obj);
    }
}

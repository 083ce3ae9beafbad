package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.arrays.ObjectExtensions;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.io.BlockReader;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.io.BlockWriter;

/**
 * Holds one node's fields; only the name goes through the block reader and writer, while the other
 * fields are copied and compared but never serialized here.
 */
public class NodeData extends CloneableValue implements Cloneable {

    /// Node Name.
    public String name;
    /// Parent Name/Node Label Name.
    public String label;
    /// Node Chain Index/ Bone Count.
    public long size;
    /// Viewable Scale.
    public float scale;
    /// Offset.
    public Vector3F offset = new Vector3F();

    /**
     * Reads the fields.
     *
     * @param blockReader The block reader.
     */
    public final void readFields(BlockReader blockReader) {
        // the reader stores the value in the array's single slot
        String[] nameRef = new String[]{this.name};
        // The one-slot array lets the reader hand back a new string; the old name only seeds the
        // slot.
        blockReader.readString(nameRef);
        this.name = nameRef[0];
    }

    /**
     * Writes the fields.
     *
     * @param blockWriter The block writer.
     */
    public final void writeFields(BlockWriter blockWriter) {
        // Only the name is written, which mirrors readFields; writing more here without reading it
        // there would shift every later field in the block.
        blockWriter.writeString(this.name);
    }

    /**
     * Creates new instance of this class.
     *
     * @return New instance of this class.
     */
    public NodeData copy() {
        NodeData result = new NodeData();
        this.copyTo(result);
        return result;
    }

    /**
     * Strings are shared by reference, which is fine because they are immutable; the offset is
     * copied into the target's own vector, so the two never share it.
     */
    public void copyTo(NodeData target) {
        target.name = this.name;
        target.label = this.label;
        target.size = this.size;
        target.scale = this.scale;
        // The target's offset must be non-null, since values are written into it rather than
        // replaced.
        offset.CloneTo(target.offset);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Floats are compared with ==, so a NaN scale makes two otherwise identical nodes unequal.
     */
    private boolean equalsFields(NodeData other) {
        return
                ObjectExtensions.equals(other.name, this.name)
                        && ObjectExtensions.equals(other.label, this.label)
                        && this.size == other.size
                        && this.scale == other.scale
                        && ObjectExtensions.equals(other.offset, this.offset);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeData)) {
            return false;
        }
        // The instanceof check above has already passed, so this cast never yields null.
        return equalsFields(((NodeData) ((obj instanceof NodeData) ? obj : null)));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Checks two instances of the type for equality.
     *
     * @param left  The first instance.
     * @param right The second instance.
     * @return <c>true</c> if instances are equals; otherwise, <c>false</c>.
     */
    public static boolean areEqual(NodeData left, NodeData right) {
        // Throws NullPointerException when left is null; a null right gives false.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((NodeData) obj);
    }

}

package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class RegionCombineData extends ObjectDataBase {
    private int operation;
    private Segment left;
    private Segment right;

    public final int getOperation() {
        return this.operation;
    }

    public final void setOperation(int value) {
        this.operation = value;
    }

    public final Segment getLeft() {
        return this.left;
    }

    public final void setLeft(Segment value) {
        this.left = value;
    }

    public final Segment getRight() {
        return this.right;
    }

    public final void setRight(Segment value) {
        this.right = value;
    }


    protected final boolean isEqualTo(RegionCombineData obj) {
        // Order matters: left and right are compared by position, so swapped operands are not
        // equal even for symmetric operations.
        return ObjectUtil.areEqual(this.left, obj.left) && ObjectUtil.areEqual(this.right, obj.right) && this.getOperation() == obj.getOperation();
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return this.isEqualTo((RegionCombineData) obj);
    }

    @Override
    public int hashCode() {
        // Left is hashed first and then scaled, so swapping the operands normally changes the
        // hash, in line with the order-sensitive equals.
        int hash = ((this.left != null ? this.left.hashCode() : 0) * 397 ^ (this.right != null ? this.right.hashCode() : 0)) * 397 ^ this.getOperation();
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // Only the two operands are counted; the operation field adds nothing, and a null operand
        // adds 0.
        int size = 0;

        //region Size
        if (this.left != null) {
            size += this.left.sizeInBytes();
        }

        if (this.right != null) {
            size += this.right.sizeInBytes();
        }
        //endregion

        return size;
    }

    @Override
    public String toString() {
        // The operation is shown by its CombineMode name.
        return StringHelper.format("[Left: {0}, Right: {1}, Operation: {2}]", this.left, this.right, EnumHelper2.getName(CombineMode.class, this.operation));
    }

    /**
     * Combine type of two regions in a region path.
     */
    public static final class CombineMode extends EnumHelper {
        private CombineMode() {
        }

        static {
            // The registered values run from 0 to 4; an operation outside that range has no name
            // here.
            EnumHelper.register(new EnumHelper.Values(CombineMode.class, Integer.class) {
                {
                    /// <summary>
                    /// Region consists of the intersection of two regions;
                    /// </summary>
                    add("And", 0x00000000L);

                    /// <summary>
                    /// Region consists of the union of two regions.
                    /// </summary>
                    add("Or", 0x00000001L);

                    /// <summary>
                    /// Region consists of the nonintersecting portions of two regions.
                    /// </summary>
                    add("Xor", 0x00000002L);

                    /// <summary>
                    /// Region is left without second region.
                    /// </summary>
                    add("Exclude", 0x00000003L);

                    /// <summary>
                    /// Region is in first region but not in second.
                    /// </summary>
                    add("Complement", 0x00000004L);

                }
            });
        }
    }
}

/*
 * Holds one combining node of a region tree: an operation code and two child region nodes, each of
 * which may in turn hold further child nodes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusRegionNodeChildNodes
        extends EmfPlusStructureObjectType {
    /**
     * Any int is accepted here. The named codes 0 to 4 are listed in NodesOperation, but nothing
     * checks the value against them.
     */
    private int operation;
    private EmfPlusRegionNode left;
    private EmfPlusRegionNode right;

    public int getOperation() {
        return this.operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public EmfPlusRegionNode getLeft() {
        return this.left;
    }

    public void setLeft(EmfPlusRegionNode left) {
        this.left = left;
    }

    public EmfPlusRegionNode getRight() {
        return right;
    }

    public void setRight(EmfPlusRegionNode right) {
        this.right = right;
    }

    public static final class NodesOperation
            extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
        public static final int And = 0;
        public static final int Or = 1;
        public static final int Xor = 2;
        public static final int Exclude = 3;
        public static final int Complement = 4;

        static {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new SimpleEnum(NodesOperation.class, Integer.class) {
                {
                    addValue("And", 0L);
                    addValue("Or", 1L);
                    addValue("Xor", 2L);
                    addValue("Exclude", 3L);
                    addValue("Complement", 4L);
                }
            });
        }

        private NodesOperation() {
        }
    }
}

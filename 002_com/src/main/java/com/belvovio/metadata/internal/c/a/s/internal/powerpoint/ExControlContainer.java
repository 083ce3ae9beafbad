/*
 * Represents a container record of type 4078 that holds a ControlAtom, a TileArray, three
 * DocumentEncryptionData children told apart by instance 1, 2 and 3, and possibly a MediaAtom. The
 * public constructor builds a new container with every child except the MediaAtom. The int
 * constructor, which RecordFactory uses for type 4078, sets only the record type and leaves the
 * child list empty. Getters find children by record type, or by instance for the three
 * DocumentEncryptionData copies.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

public class ExControlContainer extends ContainerRecord implements ChildProvider {
    /**
     * Alternates a record type with a second value. The three 4026 entries carry 1, 2 and 3, the
     * instances that the getObjectInfo getters search for.
     */
    private static final int[] childTypeIds = new int[]{4091, Integer.MAX_VALUE, 4035, Integer.MAX_VALUE, 4026, 1, 4026, 2, 4026, 3, 4033, Integer.MAX_VALUE};

    public ExControlContainer() {
        getHeader().setRecordType(4078);
        getChildren().addItem(new ControlAtom());
        getChildren().addItem(new TileArray());
        getChildren().addItem(new DocumentEncryptionData("Object", (short) 1));
        getChildren().addItem(new DocumentEncryptionData("Object", (short) 2));
        getChildren().addItem(new DocumentEncryptionData("Object", (short) 3));
    }

    ExControlContainer(int empty) {
        getHeader().setRecordType(4078);
    }

    public final ControlAtom getControlAtom() {
        return (ControlAtom) getChild(4091);
    }

    @Override
    public final TileArray getEmbedAtom() {
        return (TileArray) getChild(4035);
    }

    @Override
    public final DocumentEncryptionData getObjectInfo1() {
        return findChildByInstance((short) 1);
    }

    @Override
    public final DocumentEncryptionData getObjectInfo2() {
        return findChildByInstance((short) 2);
    }

    @Override
    public final DocumentEncryptionData getObjectInfo3() {
        return findChildByInstance((short) 3);
    }

    public final MediaAtom getMediaAtom() {
        return (MediaAtom) getChild(4033);
    }

    @Override
    protected int[] getChildTypes() {
        return childTypeIds;
    }
}

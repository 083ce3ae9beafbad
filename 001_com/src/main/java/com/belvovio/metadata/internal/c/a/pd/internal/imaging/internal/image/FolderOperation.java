package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Folder operation.
 */
public final class FolderOperation extends EnumBase {
    /**
     * Adds the folder for single file.
     */
    public static final int AddFolderForSingleFile = 0;
    /**
     * Adds the folder for all files.
     */
    public static final int AddFolderForAll = 1;
    /**
     * Replaces the folder for single file.
     */
    public static final int ReplaceFolderForSingleFile = 2;
    /**
     * Replaces the folder for all files.
     */
    public static final int ReplaceFolderForAll = 3;

    /**
     * Only the static constants are used, so no instance is ever created.
     */
    private FolderOperation() {
    }

    /**
     * Registers the four operations by name with EnumBase; keep this list in step with the
     * constants above.
     */
    private static final class FolderOperationRegistrar extends EnumBase.EnumTypeBuilder {
        public FolderOperationRegistrar() {
            super(FolderOperation.class, Integer.class);
            addConstant("AddFolderForSingleFile", (long) AddFolderForSingleFile);
            addConstant("AddFolderForAll", (long) AddFolderForAll);
            addConstant("ReplaceFolderForSingleFile", (long) ReplaceFolderForSingleFile);
            addConstant("ReplaceFolderForAll", (long) ReplaceFolderForAll);
        }
    }

    static {
        register(new FolderOperationRegistrar());
    }
}

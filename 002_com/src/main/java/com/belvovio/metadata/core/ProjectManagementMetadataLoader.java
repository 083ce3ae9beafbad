/*
 * Detects a project document and builds its root package, or returns null when the stream is not
 * one it handles.
 */
package com.belvovio.metadata.core;

import com.aspose.a.bD;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.LoadOptions;

class ProjectManagementMetadataLoader extends FileFormatHandler {
    @Override
    FileFormat getFileFormat() {
        return FileFormat.ProjectManagement;
    }

    @Override
    protected RootMetadataPackage createRootPackage(p stream, LoadOptions options) {
        try {
            // Codes 3 through 9 from lJ() are accepted. Any other code, or any RuntimeException
            // while detecting, returns null instead of an error.
            switch (bD.d(stream.toInputStream()).lJ()) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    return new ProjectManagementRootPackage(stream, options);
                default:
                    return null;
            }

        } catch (RuntimeException ex) {
            return null;
        }
    }
}

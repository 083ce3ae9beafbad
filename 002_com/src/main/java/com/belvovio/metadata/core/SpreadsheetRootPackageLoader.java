/*
 * Decides whether a stream holds a supported spreadsheet by reading a version and a file format
 * code with the bC reader that bD.k builds. It returns a SpreadsheetRootPackage that carries both
 * codes and the encryption flag, or null when the version is not accepted. Any exception raised
 * while probing is rethrown wrapped in a RuntimeException.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shapes.bC;
import com.belvovio.metadata.internal.shapes.bD;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.LoadOptions;

class SpreadsheetRootPackageLoader extends FileFormatHandler {
    @Override
    FileFormat getFileFormat() {
        return FileFormat.Spreadsheet;
    }

    @Override
    protected RootMetadataPackage loadPackage(p stream, LoadOptions options) {
        try {
            bC reader = bD.k(stream.toInputStream());

            int version = reader.bjX();
            int fileFormat = reader.cEW();
            boolean encrypted = reader.isEncrypted();

            // Encrypted input with format code 46 is accepted at once, bypassing the version
            // check; other encrypted input falls through to the version switch.
            if (reader.isEncrypted()) {
                int format = reader.cEW();
                if (format == 46) {
                    return createRootPackage(stream, options, version, fileFormat, encrypted);
                }
            }

            // Version 255 is resolved through mapLegacyFormat: format 22 becomes version 5 and is
            // accepted, while any other format stays 255 and reaches the default branch.
            if (version == 255) {
                version = mapLegacyFormat(fileFormat);
            }

            SpreadsheetRootPackage srp;
            switch (version) {
                case 5:
                case 6:
                case 14:
                case 16:
                    srp = createRootPackage(stream, options, version, fileFormat, encrypted);
                    break;

                default:
                    // Returning null reports that this loader does not handle the stream.
                    return null;
            }

            return srp;
        }
        catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    private static int mapLegacyFormat(int format) {
        switch (format) {
            case 22:
                return 5;

            default:
                return 255;
        }
    }

    private SpreadsheetRootPackage createRootPackage(p stream, LoadOptions options, int version, int fileFormat, boolean encrypted){
        SpreadsheetFormatInfo info = new SpreadsheetFormatInfo(version, fileFormat, encrypted);
        return new SpreadsheetRootPackage(stream, info, options);
    }
}

package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.PresentationFormatInfo;

/**
 * File type of a presentation, from its format.
 */
final class PptFileTypeInfo implements FileTypeInfo {
    private final PresentationFormatInfo info;

    PptFileTypeInfo(PresentationFormatInfo info) {
        this.info = info;
    }

    public int getFileType() {
        switch (info.getFormatId()) {
            case 1:
                return FileType.Ppt;
            case 2:
                return FileType.Pps;
            case 3:
                return FileType.Pptx;
            case 4:
                return FileType.Ppsx;
            case 7:
                return FileType.Pptm;
            case 8:
                return FileType.Ppsm;
            case 9:
                return FileType.Potm;
            case 6:
                return FileType.Potx;
            default:
                return FileType.Unknown;
        }
    }
}

package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * Checks that a stream holds a presentation and finds its load format.
 */
final class PptDetector implements ContentDetector {
    private int loadFormat;
    private boolean encrypted;

    public boolean detect(p stream) {
        String kind = WordFormatDetector.detectKind(stream);
        encrypted = "EncryptedPackage".equals(kind);
        if ("PowerPoint Document".equals(kind)) {
            loadFormat = 1;
            encrypted = WordFormatDetector.isStreamEncrypted(stream, kind);
        } else if (kind == null || !kind.contains("presentationml") && !kind.contains("ms-powerpoint")) {
            return encrypted;
        } else if (kind.contains("slideshow.macroEnabled")) {
            loadFormat = 8;
        } else if (kind.contains("template.macroEnabled")) {
            loadFormat = 9;
        } else if (kind.contains("macroEnabled")) {
            loadFormat = 7;
        } else if (kind.contains("slideshow")) {
            loadFormat = 4;
        } else if (kind.contains("template")) {
            loadFormat = 6;
        } else {
            loadFormat = 3;
        }
        return true;
    }

    int getLoadFormat() {
        return loadFormat;
    }

    boolean isEncrypted() {
        return encrypted;
    }
}

/*
 * Registers named document format values with the shared EnumUtils registry, using Integer as the
 * underlying type, and exposes the same values as int constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class DocFormat extends EnumUtils {
    private DocFormat() {
    }

    static {
        // Each registered value must equal its matching constant below; the values are neither
        // contiguous nor ascending, so Mhtml (13) is added after Epub (14).
        register(new EnumUtils.EnumBuilder(DocFormat.class, Integer.class) {
            {
                addValue("Doc", 1L);

                addValue("Text", 2L);

                addValue("Html", 4L);

                addValue("WordML", 5L);

                addValue("Rtf", 6L);

                addValue("Docx", 8L);

                addValue("Odt", 12L);

                addValue("Epub", 14L);

                addValue("Mhtml", 13L);
            }
        });
    }

    public static final int DOC = 1;

    public static final int TEXT = 2;

    public static final int HTML = 4;

    public static final int WORD_ML = 5;

    public static final int RTF = 6;

    public static final int DOCX = 8;

    public static final int ODT = 12;

    public static final int EPUB = 14;

    public static final int MHTML = 13;
}

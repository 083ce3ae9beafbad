/*
 * Computes page, word and character counts for a PDF. calculateStatistics extracts the text of
 * every page into one builder. It then counts words on that text with the base class helper and
 * takes the builder's length as the character count. The page count is read separately from the
 * document's page collection.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

/**
 * Provides functionality to calculate document statistics.
 */
final class StatisticsCalculator extends StatisticsCalculatorBase {
    /**
     * The PDF document.
     */
    private final PdfDocumentWrapper document;

    /**
     * Initializes a new instance of the <see cref="StatisticsCalculator"/> class.
     * @param document Indicates PDF document
     */
    public StatisticsCalculator(PdfDocumentWrapper document) {
        this.document = document;
    }

    /**
     * Calculates document statistics.
     * @return Returns statitics object
     */
    @Override
    protected DocumentStatistics calculateStatistics() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y sb = extractPageText();
        int wordsCount = countWords(sb);
        // Characters are counted on the combined extracted text, so they include any whitespace or
        // line breaks the extraction produces.
        int charsCount = sb.getLength();
        DocumentStatistics stats = new DocumentStatistics();
        stats.setPageCount(((com.belvovio.metadata.internal.c.a.pd.aF) document.getInstance()).iil().size());
        stats.setWordCount(wordsCount);
        stats.setCharacterCount(charsCount);
        return stats;
    }

    /**
     * Each page is rendered to text in its own memory stream and appended to one builder in page
     * order.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.m.y extractPageText() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y txt = new com.belvovio.metadata.internal.c.a.ms.e.m.y();

        Iterator iterator = ((com.belvovio.metadata.internal.c.a.pd.aF) document.getInstance()).iil().iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.du page = (com.belvovio.metadata.internal.c.a.pd.du) iterator.next();
                String pageText;
                com.belvovio.metadata.internal.c.a.ms.e.g.m ms = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
                try {
                    // The same encoding object is given to the text device and used to decode its
                    // bytes, so the written and the read text agree.
                    com.belvovio.metadata.internal.c.a.ms.e.m.r encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIM();
                    com.belvovio.metadata.internal.c.a.pd.devices.i textDevice = new com.belvovio.metadata.internal.c.a.pd.devices.i(com.belvovio.metadata.internal.c.a.ms.e.m.r.b(encoding));
                    com.belvovio.metadata.internal.c.a.pd.eV extractionToolSettings = new com.belvovio.metadata.internal.c.a.pd.eV(0);
                    textDevice.a(extractionToolSettings);
                    textDevice.a(page, ms.toOutputStream());
                    pageText = encoding.getString(ms.toArray());
                } finally {
                    if (ms != null) {
                        // The stream is disposed per page, so one page's buffer is released before
                        // the next page is extracted.
                        ms.dispose();
                    }
                }
                txt.rw(pageText);
            }
        } finally {
            // The page iterator is disposed when it is an instance of R, even if extraction
            // throws.
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        return txt;
    }
}

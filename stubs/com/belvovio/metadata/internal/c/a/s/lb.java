package com.belvovio.metadata.internal.c.a.s;

import org.apache.poi.POIDocument;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the presentation engine's Presentation (internal.c.a.s.lb), which stands nowhere in
 * the tree: it hands on to Apache POI (HSLF for PPT, XSLF for the OOXML formats), with the members
 * that legacy/PptFormat and its helpers call.
 */
public final class lb {
    private final SlideShow<?, ?> slideShow;
    private final ev documentProperties;

    /**
     * Loads the presentation; a wrong or missing password throws POI's
     * EncryptedDocumentException, unreadable content an IOException.
     */
    public lb(InputStream input, String password) throws IOException {
        slideShow = SlideShowFactory.create(input, password);
        documentProperties = slideShow instanceof POIDocument
                ? new ev((POIDocument) slideShow) : new ev((POIXMLDocument) slideShow);
    }

    /** The document properties. */
    public ev flQ() {
        return documentProperties;
    }

    /** The POI slide show that does the work. */
    public SlideShow<?, ?> getSlideShow() {
        return slideShow;
    }

    public void save(OutputStream output) {
        documentProperties.commit();
        try {
            slideShow.write(output);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void dispose() {
        try {
            slideShow.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

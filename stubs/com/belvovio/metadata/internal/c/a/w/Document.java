package com.belvovio.metadata.internal.c.a.w;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.ooxml.util.POIXMLUnits;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the word-processing engine's Document, which stands nowhere in
 * the tree, and no served package lays out or draws a Word document. Through Apache POI (HWPF for
 * DOC, XWPF for DOCX, decrypted with the load password) it reads what the document holds: its
 * sections with their page sizes, and its page count (from the document properties; at least one
 * page a section). A page is drawn as a blank white PNG of its size.
 */
public class Document {
    /** The page size Word gives a section that names none: Letter, in points. */
    private static final double DEFAULT_WIDTH = 612;
    private static final double DEFAULT_HEIGHT = 792;

    private final List<Section> sections = new ArrayList<Section>();
    private final int pageCount;

    public Document(InputStream stream) {
        this(stream, new LoadOptions());
    }

    /**
     * Loads the document; a wrong or missing password throws {@link IncorrectPasswordException}, unreadable content an
     * IllegalArgumentException.
     */
    public Document(InputStream stream, LoadOptions options) {
        int heldPageCount;
        try {
            byte[] data = stream.readAllBytes();
            if (FileMagic.valueOf(data) == FileMagic.OLE2) {
                POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(data));
                if (fileSystem.getRoot().hasEntry("EncryptionInfo")) {
                    Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fileSystem));
                    if (options.getPassword() == null || !decryptor.verifyPassword(options.getPassword())) {
                        throw new IncorrectPasswordException("The password is not correct");
                    }
                    data = decryptor.getDataStream(fileSystem).readAllBytes();
                }
            }
            if (FileMagic.valueOf(data) == FileMagic.OLE2) {
                Biff8EncryptionKey.setCurrentUserPassword(options.getPassword());
                try (HWPFDocument document = new HWPFDocument(new ByteArrayInputStream(data))) {
                    Range range = document.getRange();
                    for (int i = 0; i < range.numSections(); i++) {
                        sections.add(new Section(i, range.getSection(i).getPageWidth() / 20.0, range.getSection(i).getPageHeight() / 20.0));
                    }
                    heldPageCount = document.getSummaryInformation() == null ? 0 : document.getSummaryInformation().getPageCount();
                } finally {
                    Biff8EncryptionKey.setCurrentUserPassword(null);
                }
            } else {
                try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(data))) {
                    for (XWPFParagraph paragraph : document.getParagraphs()) {
                        if (paragraph.getCTP().isSetPPr() && paragraph.getCTP().getPPr().isSetSectPr()) {
                            addSection(paragraph.getCTP().getPPr().getSectPr());
                        }
                    }
                    addSection(document.getDocument().getBody().getSectPr());
                    heldPageCount = document.getProperties().getExtendedProperties().getUnderlyingProperties().getPages();
                }
            }
        } catch (EncryptedDocumentException e) {
            throw new IncorrectPasswordException(e.getMessage());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        pageCount = Math.max(heldPageCount, sections.size());
    }

    private void addSection(CTSectPr properties) {
        if (properties == null || !properties.isSetPgSz()) {
            sections.add(new Section(sections.size(), DEFAULT_WIDTH, DEFAULT_HEIGHT));
        } else {
            sections.add(new Section(sections.size(), Units.toPoints(POIXMLUnits.parseLength(properties.getPgSz().xgetW())),
                    Units.toPoints(POIXMLUnits.parseLength(properties.getPgSz().xgetH()))));
        }
    }

    /** The sections. */
    public Sections getSections() {
        return new Sections();
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Writes the page of the options' index as a blank white PNG of the page's size at the
     * options' resolution. With no layout, each section is taken to begin a page and the last to
     * run to the document's end (see {@link LayoutCollector}).
     */
    public void saveImage(OutputStream stream, ImageSaveOptions options) {
        Section section = sections.get(Math.min(options.getPageIndex(), sections.size() - 1));
        com.belvovio.metadata.internal.c.a.i.Image.saveBlank((int) Math.round(section.getPageSetup().getPageWidth() * options.getResolution() / 72),
                (int) Math.round(section.getPageSetup().getPageHeight() * options.getResolution() / 72), stream);
    }

    /** Stand-in for the engine's section collection. */
    public class Sections {
        public int getCount() {
            return sections.size();
        }

        public Section get(int index) {
            return sections.get(index);
        }
    }
}

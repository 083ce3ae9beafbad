package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.WordDocumentFormatInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DocumentFormatsTest {
    @TempDir
    Path dir;

    @Test
    void readsAPdfsVersionAndXmpTitle() throws Exception {
        PdfFormat pdf = new PdfFormat(DocumentFiles.pdf(dir, "Harbour report").toString());
        assertEquals("1.7", pdf.getVersion());
        assertEquals("application/pdf", pdf.getMIMEType());
        assertTrue(pdf.hasXmp());
        LangAlt title = pdf.getXmpValues().getSchemes().getDublinCore().getLangAlt("dc:title");
        assertEquals("Harbour report", title.get_Item("x-default"));
        pdf.dispose();
    }

    @Test
    void readsAWordDocumentsTypeAndRefusesItsInfoUnlicensed() throws Exception {
        DocFormat doc = new DocFormat(DocumentFiles.docx(dir, "Bob").toString());
        assertEquals(FileType.Docx, doc.getFileType());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", doc.getMIMEType());
        assertFalse(doc.isProtected());
        assertThrows(BelvoVioMetadataException.class, doc::getDocumentInfo);
        assertThrows(BelvoVioMetadataException.class, doc::inspectDocument);
        doc.dispose();
    }

    @Test
    void readsAWordDocumentsVersionLinksAndPartsBehindTheLicenceCheck() throws Exception {
        DocFormat doc = new DocFormat(DocumentFiles.docx(dir, "Bob").toString());
        DocMetadata metadata = new DocMetadataAccess(new WordDocumentHolder(doc.getSourceStream(), new WordDocumentFormatInfo(20, false), null)).readMetadata();
        assertEquals(16 << 16, metadata.getVersion());
        assertTrue(metadata.getLinksUpToDate());
        assertArrayEquals(new String[] {"Letter"}, metadata.getTitlesOfParts());
        doc.dispose();
    }

    @Test
    void tellsProtectedDocumentsWithoutTheirPasswordAndOpensThemWithIt() throws Exception {
        Path[] plain = {DocumentFiles.pdf(dir, "t"), DocumentFiles.docx(dir, "Bob"), DocumentFiles.xlsx(dir), DocumentFiles.pptx(dir, "Eve"),
                DocumentFiles.xls(dir, "Ann"), DocumentFiles.ppt(dir)};
        Path[] locked = {DocumentFiles.protectedPdf(dir, "pw"), DocumentFiles.encrypted(plain[1], "pw"), DocumentFiles.encrypted(plain[2], "pw"),
                DocumentFiles.encrypted(plain[3], "pw"), DocumentFiles.encrypted(plain[4], "pw"), DocumentFiles.encrypted(plain[5], "pw")};
        int[] types = {FileType.Pdf, FileType.Docx, FileType.Xlsx, FileType.Pptx, FileType.Xls, FileType.Ppt};
        List<BiFunction<String, LoadOptions, DocumentFormat>> open = List.of(PdfFormat::new, DocFormat::new, XlsFormat::new, PptFormat::new, XlsFormat::new, PptFormat::new);
        for (int i = 0; i < locked.length; i++) {
            for (Path file : new Path[] {plain[i], locked[i]}) {
                assertEquals(file == locked[i], MetadataUtility.isProtected(file.toString()));
                try (InputStream stream = Files.newInputStream(file)) {
                    assertEquals(file == locked[i], MetadataUtility.isProtected(stream));
                }
            }
            String path = locked[i].toString();
            BiFunction<String, LoadOptions, DocumentFormat> opener = open.get(i);
            DocumentFormat format = opener.apply(path, new LoadOptions("pw"));
            assertTrue(((IProtectableFormat) format).isProtected());
            assertEquals(types[i], format.getFileType());
            assertEquals(MetadataUtility.getMimeType(plain[i].toString()), format.getMIMEType());
            assertTrue(format.getDocumentProperties().getCount() > 0);
            format.dispose();
            assertThrows(DocumentProtectedException.class, () -> opener.apply(path, new LoadOptions("wrong")));
            DocumentFormat withoutPassword = opener.apply(path, null);
            assertThrows(DocumentProtectedException.class, withoutPassword::getDocumentProperties);
            withoutPassword.dispose();
        }
    }

    @Test
    void readsASpreadsheetsTypeAndRefusesInspectionUnlicensed() throws Exception {
        XlsFormat xls = new XlsFormat(DocumentFiles.xlsx(dir).toString());
        assertEquals(FileType.Xlsx, xls.getFileType());
        assertFalse(xls.isProtected());
        assertThrows(BelvoVioMetadataException.class, xls::inspectDocument);
        xls.dispose();
    }

    @Test
    void readsAPresentationsAuthorAndVersionInEvaluationMode() throws Exception {
        PptFormat ppt = new PptFormat(DocumentFiles.pptx(dir, "Eve").toString());
        assertEquals("Eve", ((PptMetadata) ppt.getDocumentProperties()).getAuthor());
        assertEquals(FileType.Pptx, ppt.getFileType());
        ppt.dispose();

        ppt = new PptFormat(DocumentFiles.ppt(dir).toString());
        assertEquals("12.0000", ((PptMetadata) ppt.getDocumentProperties()).getVersion());
        ppt.dispose();
    }

    @Test
    void readsAnEpubsPackageAndDublinCore() throws Exception {
        EpubFormat epub = new EpubFormat(DocumentFiles.epub(dir, "Sea Book", "Gus", "Ann").toString());
        EpubMetadata metadata = epub.getEpubMetadata();
        assertEquals("3.0", metadata.getVersion());
        assertEquals("urn:isbn:123", metadata.getUniqueIdentifier());
        assertEquals("Sea Book", epub.getDublinCore().getTitle());
        // Repeated elements read as the export shows them.
        assertEquals("[Gus,Ann]", epub.getDublinCore().getCreator());
        epub.dispose();
    }

    @Test
    void recognizeFormatHandsBackTheMatchingDocumentClass() throws Exception {
        Object[][] cases = {
                {DocumentFiles.pdf(dir, "t"), PdfFormat.class},
                {DocumentFiles.docx(dir, "a"), DocFormat.class},
                {DocumentFiles.xlsx(dir), XlsFormat.class},
                {DocumentFiles.pptx(dir, "a"), PptFormat.class},
                {DocumentFiles.epub(dir, "t", "c"), EpubFormat.class},
        };
        for (Object[] item : cases) {
            Path copy = dir.resolve("blind" + ((Class<?>) item[1]).getSimpleName());
            java.nio.file.Files.copy((Path) item[0], copy);
            FormatBase format = FormatFactory.recognizeFormat(copy.toString());
            assertEquals(item[1], format.getClass());
            format.dispose();
        }
    }
}

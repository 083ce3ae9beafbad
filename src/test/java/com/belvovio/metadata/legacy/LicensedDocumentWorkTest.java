package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.d.Diagram;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The document formats' work behind their licence checks: each test calls the internal object that
 * a check guards, saves through save(OutputStream) and reads the file back with POI or PDFBox.
 */
class LicensedDocumentWorkTest {
    @TempDir
    Path dir;

    @Test
    void clearedCustomPropertiesAreGoneFromSavedXlsAndVsdFiles() throws Exception {
        XlsFormat xls = new XlsFormat(DocumentFiles.xls(dir, "Bob").toString());
        XlsMetadataAccess access = (XlsMetadataAccess) field(xls, "metadataAccess");
        XlsMetadata metadata = access.readMetadata();
        metadata.clear();
        access.writeMetadata(metadata);
        try (HSSFWorkbook saved = new HSSFWorkbook(new ByteArrayInputStream(save(xls)))) {
            CustomProperties custom = saved.getDocumentSummaryInformation().getCustomProperties();
            assertTrue(custom == null || custom.isEmpty());
        }

        VisioFormat vsd = new VisioFormat(OfficeFiles.write(dir, "drawing.vsd", OfficeFiles.vsd("Floor", "Initech", "Sites")).toString());
        ((Diagram) ((VisioDocument) field(vsd, "document")).getInstance()).getDocumentProperties().getCustomProps().clear();
        try (POIFSFileSystem saved = new POIFSFileSystem(new ByteArrayInputStream(save(vsd)))) {
            CustomProperties custom = ((DocumentSummaryInformation) PropertySetFactory.create(saved.getRoot(),
                    DocumentSummaryInformation.DEFAULT_STREAM_NAME)).getCustomProperties();
            assertTrue(custom == null || custom.isEmpty());
        }
    }

    @Test
    void excelContentTypePropertiesAreWrittenReadBackAndCleared() throws Exception {
        XlsFormat xls = new XlsFormat(DocumentFiles.xlsx(dir).toString());
        XlsMetadataAccess access = (XlsMetadataAccess) field(xls, "metadataAccess");
        XlsMetadata metadata = access.readMetadata();
        metadata.addContentTypeProperty("Reviewer", "Ann", "Text");
        access.writeMetadata(metadata);
        byte[] saved = save(xls);
        try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(saved))) {
            byte[] part = pkg.getPartsByName(Pattern.compile("/customXml/.*")).get(0).getInputStream().readAllBytes();
            assertTrue(new String(part, StandardCharsets.UTF_8).contains(">Ann<"));
        }

        xls = new XlsFormat(new ByteArrayInputStream(saved));
        access = (XlsMetadataAccess) field(xls, "metadataAccess");
        metadata = access.readMetadata();
        XlsContentProperty property = metadata.getContentTypeProperties()[0];
        assertEquals("Reviewer Ann Text", property.getName() + " " + property.getValue() + " " + property.getPropertyType());
        metadata.clearContentTypeProperties();
        access.writeMetadata(metadata);
        try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(save(xls)))) {
            assertTrue(pkg.getPartsByName(Pattern.compile("/customXml/.*")).isEmpty());
        }
    }

    @Test
    void removedPptxCommentsAreGoneFromTheSavedFile() throws Exception {
        PptFormat ppt = new PptFormat(DocumentFiles.pptxWithComment(dir, "Secret remark").toString());
        ((PptInspector) field(ppt, "inspector")).clean(PptInspectorOptionsEnum.Comments);
        try (XMLSlideShow saved = new XMLSlideShow(new ByteArrayInputStream(save(ppt)))) {
            assertEquals(0, saved.getSlides().get(0).getComments().size());
        }
    }

    @Test
    void removedWordFieldsLeaveTheirResultAsText() throws Exception {
        DocFormat doc = new DocFormat(DocumentFiles.docxWithField(dir, "Bob").toString());
        ((WordInspector) field(doc, "inspector")).removeData(DocInspectorOptionsEnum.Fields);
        try (XWPFDocument saved = new XWPFDocument(new ByteArrayInputStream(save(doc)))) {
            assertEquals(0, saved.getParagraphs().get(0).getCTP().sizeOfFldSimpleArray());
            assertEquals("Bob", saved.getParagraphs().get(0).getText());
        }
    }

    @Test
    void removedPdfFormFieldsTakeTheirWidgetsAlong() throws Exception {
        PdfFormat pdf = new PdfFormat(DocumentFiles.pdfWithField(dir, "Secret owner").toString());
        PdfInspector inspector = (PdfInspector) field(pdf, "inspector");
        inspector.setDocument((PdfDocument) field(pdf, "pdfDocument"));
        inspector.clean(PdfInspectorOptionsEnum.FormFields);
        try (PDDocument saved = Loader.loadPDF(save(pdf))) {
            assertNull(saved.getDocumentCatalog().getAcroForm());
            assertEquals(0, saved.getPage(0).getAnnotations().size());
        }
    }

    /** Reads a private field of a format: the internal object that its licence check guards. */
    private static Object field(Object format, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = format.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(format);
    }

    private static byte[] save(FormatBase format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        format.save(out);
        format.dispose();
        return out.toByteArray();
    }
}

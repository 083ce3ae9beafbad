package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EvaluationModeTest {
    @TempDir
    Path dir;

    @Test
    void aLicenceIsRefusedAndLicensedCallsStayRefused() throws Exception {
        License license = new License();
        assertThrows(BelvoVioMetadataException.class, () -> license.setLicense(
                new ByteArrayInputStream("<License><Data/></License>".getBytes(StandardCharsets.UTF_8))));

        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09"));
        JpegFormat jpeg = new JpegFormat(file.toString());
        assertThrows(BelvoVioMetadataException.class, jpeg::cleanMetadata);
        assertThrows(BelvoVioMetadataException.class, jpeg::getDublinCore);
        jpeg.dispose();
    }

    @Test
    void documentPropertiesAreCutToTheFirstFive() throws Exception {
        Path file = dir.resolve("info.pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            document.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            org.apache.pdfbox.pdmodel.PDDocumentInformation info = document.getDocumentInformation();
            info.setTitle("Title");
            info.setAuthor("Author");
            info.setSubject("Subject");
            info.setKeywords("Keywords");
            info.setCreator("Creator");
            info.setProducer("Producer");
            info.setCustomMetadataValue("Owner", "Owner");
            document.save(file.toFile());
        }
        PdfFormat pdf = new PdfFormat(file.toString());
        assertEquals(5, pdf.getDocumentProperties().getKeys().length);
        pdf.dispose();
    }
}

package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ComparisonTest {
    @TempDir
    Path dir;

    @Test
    void documentsOfDifferentTypesAreRefusedBeforeTheLicenceCheck() throws Exception {
        String jpeg = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09")).toString();
        String pdf = DocumentFiles.pdf(dir, "Harbour report").toString();
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> ComparisonFacade.compareDocuments(jpeg, pdf, ComparerSearchType.Difference));
        assertEquals("Could not compare document of different types", error.getMessage());
    }

    @Test
    void comparingIsRefusedUnlicensed() throws Exception {
        String first = TestImages.write(dir, "first.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09")).toString();
        String second = TestImages.write(dir, "second.jpg", TestImages.jpegWithExif("Nikon", "2024:05:06 07:08:09")).toString();
        BelvoVioMetadataException error = assertThrows(BelvoVioMetadataException.class,
                () -> ComparisonFacade.compareDocuments(first, second, ComparerSearchType.Difference));
        assertTrue(error.getMessage().startsWith("Could not compare the documents. Evaluation only."));
    }

    @Test
    void exifTagsDifferInTheMakeAndAgreeInTheDate() throws Exception {
        JpegFormat first = new JpegFormat(TestImages.write(dir, "first.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09")).toString());
        JpegFormat second = new JpegFormat(TestImages.write(dir, "second.jpg", TestImages.jpegWithExif("Nikon", "2024:05:06 07:08:09")).toString());
        PropertyComparer comparer = ComparerFactory.create(first, second);
        TiffTag[] difference = ((ExifTagComparisonResult) comparer.compare(ComparerSearchType.Difference, true)).getTags().toArrayOf(new TiffTag[0]);
        TiffTag[] intersection = ((ExifTagComparisonResult) comparer.compare(ComparerSearchType.Intersection, true)).getTags().toArrayOf(new TiffTag[0]);
        assertEquals(1, difference.length);
        assertEquals("Canon", difference[0].getFormattedValue());
        assertEquals(1, intersection.length);
        assertEquals("2024:05:06 07:08:09", intersection[0].getFormattedValue());
        first.dispose();
        second.dispose();
    }

    @Test
    void pdfsWithOtherTitlesDifferInTheTitle() throws Exception {
        PdfFormat first = new PdfFormat(DocumentFiles.pdf(Files.createDirectory(dir.resolve("a")), "Harbour report").toString());
        PdfFormat second = new PdfFormat(DocumentFiles.pdf(Files.createDirectory(dir.resolve("b")), "River report").toString());
        MetadataPropertyCollection difference = ((ComparisonResult) ComparerFactory.create(first, second).compare(ComparerSearchType.Difference, true)).getProperties();
        assertEquals(1, difference.getCount());
        assertEquals("title", difference.readByIndex(0).getName());
        assertEquals("Harbour report", difference.readByIndex(0).getValue().toString());
        first.dispose();
        second.dispose();
    }
}

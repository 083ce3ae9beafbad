package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SearchFacadeTest {
    @TempDir
    Path dir;

    private String jpeg() throws Exception {
        return TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("BarsCam", "2024:05:06 07:08:09")).toString();
    }

    @Test
    void findsTheExifTagThatHoldsAPhraseAndNoneForAnother() throws Exception {
        TiffTag[] tags = SearchFacade.scanExifTags(jpeg(), "BarsCam");
        assertEquals(1, tags.length);
        assertEquals("Make", tags[0].getName());
        assertEquals(0, SearchFacade.scanExifTags(jpeg(), "Nikon").length);
    }

    @Test
    void findsTheXmpNodeThatHoldsAWord() throws Exception {
        String png = TestImages.write(dir, "title.png", TestImages.pngWithXmpTitle("Harbour title")).toString();
        XmpNodeView[] nodes = SearchFacade.scanXmp(png, "title");
        assertEquals(1, nodes.length);
        assertEquals("dc:title", nodes[0].getName());
    }

    @Test
    void findsADocumentPropertyByRegex() throws Exception {
        MetadataPropertyCollection found = SearchFacade.scanDocument(DocumentFiles.pdf(dir, "Report").toString(), Pattern.compile("Love\\w+$"));
        assertEquals(1, found.getCount());
        assertEquals("Ada Lovelace", found.readByIndex(0).getFormattedValue());
    }

    @Test
    void replacesAnExifTagIntoTheOutputFile() throws Exception {
        String out = dir.resolve("out.jpg").toString();
        assertEquals(1, SearchFacade.replaceInExif(jpeg(), "BarsCam", "OtherCam", out));
        JpegFormat saved = new JpegFormat(out);
        assertEquals("OtherCam", saved.getExifValues().getMake());
        saved.dispose();
    }

    @Test
    void replacingInAPdfReachesItsRefusalToSaveUnlicensed() throws Exception {
        String pdf = DocumentFiles.pdf(dir, "Report").toString();
        BelvoVioMetadataException refusal = assertThrows(BelvoVioMetadataException.class,
                () -> SearchFacade.replaceInDocument(pdf, "Lovelace", "Byron", dir.resolve("out.pdf").toString()));
        assertEquals(com.belvovio.metadata.core.LicenseMessages.couldNotSaveException().getMessage(), refusal.getMessage());
    }

    @Test
    void refusesAnExifReplaceOnAFormatWithoutExif() throws Exception {
        String pdf = DocumentFiles.pdf(dir, "Report").toString();
        BelvoVioMetadataException refusal = assertThrows(BelvoVioMetadataException.class,
                () -> SearchFacade.replaceInExif(pdf, "Report", "Memo", dir.resolve("out.pdf").toString()));
        assertEquals("Search EXIF data is not supported for requested format", refusal.getMessage());
    }
}

package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.time.Instant;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ArchiveCadFontFormatsTest {
    @TempDir
    Path dir;

    @Test
    void readsAZipsCommentAndEntries() throws Exception {
        ZipFormat zip = new ZipFormat(TestImages.write(dir, "a.zip", ImageFiles.zip("my comment", "hello.txt", "hello hello hello")).toString());
        assertEquals("my comment", zip.getZipFileComment());
        assertEquals(1, zip.getZipInfo().getTotalEntries());
        ZipFileInfo entry = zip.getFiles()[0];
        assertEquals("hello.txt", entry.getName());
        assertEquals(17, entry.getUncompressedSize());
        assertEquals(8, entry.getCompressionMethod());
        zip.dispose();
        // A ZIP of no entries: its end of central directory record alone.
        ZipFormat empty = new ZipFormat(TestImages.write(dir, "empty.zip", java.util.Arrays.copyOf(new byte[] {'P', 'K', 5, 6}, 22)).toString());
        assertEquals(0, empty.getZipInfo().getTotalEntries());
        empty.dispose();
    }

    @Test
    void aChangedZipCommentIsNotSavedOrRemovedInEvaluationMode() throws Exception {
        ZipFormat zip = new ZipFormat(TestImages.write(dir, "a.zip", ImageFiles.zip("my comment", "hello.txt", "hello")).toString());
        assertThrows(BelvoVioMetadataException.class, zip::removeFileComment);
        zip.setZipFileComment("new");
        assertThrows(BelvoVioMetadataException.class, () -> zip.save(new ByteArrayOutputStream()));
        zip.dispose();
    }

    @Test
    void readsADxfsVersionHeaderAndExtents() throws Exception {
        DxfFormat dxf = new DxfFormat(TestImages.write(dir, "a.dxf", ImageFiles.dxf()).toString());
        CadMetadata cad = dxf.getDfxMetadata();
        assertEquals("AC1015", cad.getAcadVersion());
        assertArrayEquals(new String[] {"ACADVER", "EXTMIN", "EXTMAX"}, cad.getHeaderAttributes());
        assertArrayEquals(new int[] {100, 50}, new int[] {cad.getWidth(), cad.getHeight()});
        dxf.dispose();
    }

    @Test
    void readsADwgsVersionAndHeader() throws Exception {
        DwgFormat dwg = new DwgFormat(TestImages.write(dir, "a.dwg", ImageFiles.dwg()).toString());
        CadMetadata cad = dwg.getDwgMetadata();
        assertEquals("AC1014", cad.getAcadVersion());
        assertArrayEquals(new String[] {"ACADVER", "DWGCODEPAGE"}, cad.getHeaderAttributes());
        dwg.dispose();
    }

    @Test
    void readsAFontsNames() throws Exception {
        OpenTypeFormat font = new OpenTypeFormat(TestImages.write(dir, "a.ttf", ImageFiles.font(0, "Harbour Sans", "Bold", "Harbour Sans Bold")).toString());
        OpenTypeMetadata info = font.getFontInfo()[0];
        assertEquals("Harbour Sans", info.getFontFamilyName());
        assertEquals("Bold", info.getFontSubfamilyName());
        assertEquals("Harbour Sans Bold", info.getFullFontName());
        assertEquals(3, info.getNames().length);
        font.dispose();
    }

    @Test
    void fontDatesAreTheSameInstantInEveryTimeZone() throws Exception {
        Path file = TestImages.write(dir, "a.ttf", ImageFiles.font(0, "Family", "Regular", "Family Regular"));
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[] {"America/New_York", "Asia/Tokyo"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                OpenTypeFormat font = new OpenTypeFormat(file.toString());
                assertEquals(Instant.parse("2010-01-01T00:00:00Z"), font.getFontInfo()[0].getCreated().toInstant(), id);
                assertEquals(Instant.parse("2010-01-01T00:00:00Z"), font.getFontInfo()[0].getModified().toInstant(), id);
                font.dispose();
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void anUnlicensedReadOfAFontCollectionKeepsOnlyTheFirstFont() throws Exception {
        OpenTypeFormat fonts = new OpenTypeFormat(TestImages.write(dir, "a.ttc", ImageFiles.fontCollection("First", "Second")).toString());
        OpenTypeMetadata[] info = fonts.getFontInfo();
        assertEquals(1, info.length);
        assertEquals("First", info[0].getFontFamilyName());
        fonts.dispose();
    }
}

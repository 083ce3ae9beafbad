package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImageMetadataTest {
    @TempDir
    Path dir;

    @Test
    void readsTheCameraMakeAndDateFromAJpegsExif() throws Exception {
        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09"));
        JpegFormat jpeg = new JpegFormat(file.toString());
        ExifInfo exif = jpeg.getExifValues();
        assertEquals("Canon", exif.getMake());
        assertEquals("2024:05:06 07:08:09", exif.getDateTime());
        jpeg.dispose();
    }

    @Test
    void extractMetadataListsExifAndMimeType() throws Exception {
        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Nikon", "2023:01:02 03:04:05"));
        Metadata[] metadata = MetadataUtility.extractMetadata(file.toString());
        Metadata exif = Metadata.getByType(metadata, MetadataType.EXIF);
        assertEquals("Nikon", exif.readByStringKey("Make").getValue().toString());
        Metadata mime = Metadata.getByType(metadata, MetadataType.MIMEType);
        assertEquals("image/jpeg", mime.readByStringKey("MIME-type").getValue().toString());
    }

    @Test
    void readsTheTitleFromAPngsXmpPacket() throws Exception {
        Path file = TestImages.write(dir, "picture.png", TestImages.pngWithXmpTitle("Harbour at dawn"));
        PngFormat png = new PngFormat(file.toString());
        LangAlt title = png.getXmpValues().getSchemes().getDublinCore().getLangAlt("dc:title");
        assertEquals("Harbour at dawn", title.get_Item("x-default"));
        png.dispose();
    }

    @Test
    void cleaningATiffLeavesNoneOfTheRemovedBytes() throws Exception {
        TiffFormat tiff = new TiffFormat(TestImages.write(dir, "a.tif", TestImages.image("tiff")).toString());
        ExifInfo exif = tiff.getExifInfo();
        exif.getExifIfdData().setBodySerialNumber("SN-4711");
        tiff.updateExifInfo(exif);
        tiff.setXmpData(new com.belvovio.metadata.core.XmpPacketReader(ImageFiles.xmp("Secret title")).parse());
        ByteArrayOutputStream tagged = new ByteArrayOutputStream();
        tiff.save(tagged);
        tiff.dispose();
        assertTrue(tagged.toString(StandardCharsets.ISO_8859_1).contains("SN-4711"));

        // Behind cleanMetadata's licence check: its removals of EXIF and XMP.
        tiff = new TiffFormat(new ByteArrayInputStream(tagged.toByteArray()));
        tiff.metadataStore.getEntry(ExifInfo.class).remove();
        tiff.metadataStore.getEntry(XmpPacketWrapper.class).remove();
        ByteArrayOutputStream cleaned = new ByteArrayOutputStream();
        tiff.save(cleaned);
        tiff.dispose();
        String bytes = cleaned.toString(StandardCharsets.ISO_8859_1);
        assertFalse(bytes.contains("Secret title"));
        assertFalse(bytes.contains("SN-4711"));
        assertEquals(4, ImageIO.read(new ByteArrayInputStream(cleaned.toByteArray())).getWidth());
    }

    @Test
    void theGpsLocationIsNullWithoutGpsDataAndReadsTheSavedLatitude() throws Exception {
        JpegFormat jpeg = new JpegFormat(TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09")).toString());
        assertNull(jpeg.getGpsLocation());
        ExifInfo exif = jpeg.getExifValues();
        exif.getGPSData().setLatitude(new Rational[] {new Rational(52, 1), new Rational(31, 1), new Rational(0, 1)});
        jpeg.updateExifInfo(exif);
        Path located = dir.resolve("located.jpg");
        jpeg.save(located.toString());
        jpeg.dispose();
        jpeg = new JpegFormat(located.toString());
        assertEquals("52", jpeg.getGpsLocation().getLatitude()[0].toString());
        jpeg.removeGpsLocation();
        Path unlocated = dir.resolve("unlocated.jpg");
        jpeg.save(unlocated.toString());
        jpeg.dispose();
        jpeg = new JpegFormat(unlocated.toString());
        assertNull(jpeg.getGpsLocation());
        jpeg.dispose();
        TiffFormat tiff = new TiffFormat(TestImages.write(dir, "a.tif", ImageFiles.tiff("Canon")).toString());
        assertNull(tiff.getGpsLocation());
        tiff.dispose();
    }

    @Test
    void newExifWithOnlyAMakeKeepsATiffsImageAndXmp() throws Exception {
        TiffFormat tiff = new TiffFormat(TestImages.write(dir, "a.tif", TestImages.image("tiff")).toString());
        tiff.setXmpData(new com.belvovio.metadata.core.XmpPacketReader(ImageFiles.xmp("Tiff title")).parse());
        ByteArrayOutputStream tagged = new ByteArrayOutputStream();
        tiff.save(tagged);
        tiff.dispose();
        tiff = new TiffFormat(new ByteArrayInputStream(tagged.toByteArray()));
        ExifInfo exif = new ExifInfo();
        exif.setMake("Nikon");
        tiff.updateExifInfo(exif);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        tiff.save(saved);
        tiff.dispose();
        assertEquals(4, ImageIO.read(new ByteArrayInputStream(saved.toByteArray())).getWidth());
        tiff = new TiffFormat(new ByteArrayInputStream(saved.toByteArray()));
        assertEquals("Nikon", tiff.getExifValues().getMake());
        assertEquals(3, tiff.getHeight());
        assertTrue(tiff.hasXmp());
        tiff.dispose();
    }

    @Test
    void anXmpMetaAttributeIsWrittenEscapedInsideTheMetaStartTag() throws Exception {
        XmpPacketWrapper packet = new com.belvovio.metadata.core.XmpPacketReader(ImageFiles.xmp("Title")).parse();
        packet.getMeta().addAttribute("x:note", "a \"b\" & <c>");
        org.w3c.dom.Element meta = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(packet.getXmlValue().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        assertEquals("a \"b\" & <c>", meta.getAttribute("x:note"));
    }

    @Test
    void dublinCoreFromXmpGivesTheValueOfALanguageAlternative() throws Exception {
        Path file = TestImages.write(dir, "picture.png", TestImages.pngWithXmpTitle("Harbour at dawn"));
        PngFormat png = new PngFormat(file.toString());
        // Behind getDublinCore's licence check.
        assertEquals("Harbour at dawn", new DublinCoreBuilder().build(png).getTitle());
        png.dispose();
    }

    @Test
    void xmpSchemaPackagesStoreTheirTypedKeysUnderTheUsualMixedCaseNames() {
        XmpDynamicMediaPackage media = new XmpDynamicMediaPackage();
        media.addValue("xmpDM:audioSampleRate", "44100");
        assertTrue(media.readByXmpKey("xmpDM:audioSampleRate") instanceof XmpInteger);
        XmpRightsManagementPackage rights = new XmpRightsManagementPackage();
        rights.addValue("xmpRights:Marked", "True");
        assertTrue(rights.readByXmpKey("xmpRights:Marked") instanceof XmpBoolean);
        CameraRawPackage cameraRaw = new CameraRawPackage();
        cameraRaw.addValue("crs:AutoBrightness", "True");
        assertTrue(cameraRaw.readByXmpKey("crs:AutoBrightness") instanceof XmpBoolean);
    }

    @Test
    void aRealXmpValueReadsBackAsItsNumber() {
        XmpPackage xmp = new XmpPackage("x", "http://ns.example.com/x/1.0/");
        xmp.setRealValue("x:Ratio", 1.5f);
        assertEquals("1.5", xmp.readByXmpKey("x:Ratio").toString());
    }
}

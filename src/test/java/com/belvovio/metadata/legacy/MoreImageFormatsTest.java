package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MoreImageFormatsTest {
    @TempDir
    Path dir;

    private static String title(XmpPacketWrapper xmp) {
        return xmp.getSchemes().getDublinCore().getLangAlt("dc:title").get_Item("x-default");
    }

    @Test
    void readsAPsdsSizeVersionChannelsLayersXmpAndIptc() throws Exception {
        PsdFormat psd = new PsdFormat(TestImages.write(dir, "a.psd", ImageFiles.psd("Psd title", "A caption")).toString());
        PsdMetadata info = psd.getPsdInfo();
        assertEquals(3, info.getWidth());
        assertEquals(2, info.getHeight());
        assertEquals(1, info.getPhotoshopVersion());
        assertEquals(3, info.getChannelsCount());
        assertEquals("Rgb", info.getColorMode());
        assertEquals("Layer 1", psd.getLayers()[0].getName());
        assertEquals("Psd title", title(psd.getXmpData()));
        assertEquals("A caption", psd.getIptcValues().getApplicationRecord().getCaptionAbstract());
        psd.dispose();
    }

    @Test
    void aPsdSavedWithoutItsXmpKeepsItsIptcAndLayers() throws Exception {
        PsdFormat psd = new PsdFormat(TestImages.write(dir, "a.psd", ImageFiles.psd("Psd title", "A caption")).toString());
        psd.removeXmpData();
        Path saved = dir.resolve("b.psd");
        psd.save(saved.toString());
        psd.dispose();
        PsdFormat again = new PsdFormat(saved.toString());
        assertFalse(again.hasXmp());
        assertEquals("A caption", again.getIptcValues().getApplicationRecord().getCaptionAbstract());
        assertEquals("Layer 1", again.getLayers()[0].getName());
        again.dispose();
    }

    @Test
    void readsADicomFilesDimensionsFramesAndElements() throws Exception {
        DICOMFormat dicom = new DICOMFormat(TestImages.write(dir, "a.dcm", ImageFiles.dicom()).toString());
        assertEquals(7, dicom.getWidth());
        assertEquals(5, dicom.getHeight());
        DicomMetadata info = dicom.getInfo();
        assertEquals(2, info.getNumberOfFrames());
        assertEquals(8, info.getBitsAllocated());
        assertTrue(Arrays.asList(info.getDicomInfo()).contains("0010,0010: Doe^John"));
        dicom.dispose();
    }

    @Test
    void readsAJpeg2000sDimensionsAndComment() throws Exception {
        Jp2Format jp2 = new Jp2Format(TestImages.write(dir, "a.jp2", ImageFiles.jp2()).toString());
        assertEquals(4, jp2.getWidth());
        assertEquals(3, jp2.getHeight());
        assertArrayEquals(new String[] {"made by test"}, jp2.getComments());
        assertFalse(jp2.hasXmp());
        jp2.dispose();
    }

    @Test
    void readsTheDimensionsOfWebPDjvuEmfAndWmf() throws Exception {
        ImageFormat[] formats = {
            new WebPFormat(TestImages.write(dir, "a.webp", ImageFiles.webp()).toString()),
            new DjvuFormat(TestImages.write(dir, "a.djvu", ImageFiles.djvu()).toString()),
            new EmfFormat(TestImages.write(dir, "a.emf", ImageFiles.emf()).toString()),
            new WmfFormat(TestImages.write(dir, "a.wmf", ImageFiles.wmf(true)).toString()),
            new WmfFormat(TestImages.write(dir, "b.wmf", ImageFiles.wmf(false)).toString())};
        int[][] expected = {{200, 100}, {300, 200}, {640, 480}, {96, 48}, {320, 240}};
        for (int i = 0; i < formats.length; i++) {
            assertArrayEquals(expected[i], new int[] {formats[i].getWidth(), formats[i].getHeight()}, "file " + i);
            formats[i].dispose();
        }
    }

    @Test
    void readsGifBmpAndTiffDimensionsAndTheTiffsCameraMake() throws Exception {
        GifFormat gif = new GifFormat(TestImages.write(dir, "a.gif", TestImages.image("gif")).toString());
        assertEquals("89a", gif.getVersion());
        assertArrayEquals(new int[] {4, 3}, new int[] {gif.getWidth(), gif.getHeight()});
        BmpFormat bmp = new BmpFormat(TestImages.write(dir, "a.bmp", TestImages.image("bmp")).toString());
        assertEquals(24, bmp.getHeaderInfo().getBitsPerPixel());
        assertArrayEquals(new int[] {4, 3}, new int[] {bmp.getWidth(), bmp.getHeight()});
        TiffFormat tiff = new TiffFormat(TestImages.write(dir, "a.tif", ImageFiles.tiff("Canon")).toString());
        assertEquals("Canon", tiff.getExifValues().getMake());
        assertArrayEquals(new int[] {4, 3}, new int[] {tiff.getWidth(), tiff.getHeight()});
        gif.dispose();
        bmp.dispose();
        tiff.dispose();
    }

    @Test
    void readsAJpegsXmpTitleAndIptcCaption() throws Exception {
        JpegFormat jpeg = new JpegFormat(TestImages.write(dir, "a.jpg", ImageFiles.jpegWithXmpAndIptc("Jpeg title", "Jpeg caption")).toString());
        assertEquals("Jpeg title", title(jpeg.getXmpData()));
        assertEquals("Jpeg caption", jpeg.getIptcValues().getApplicationRecord().getCaptionAbstract());
        jpeg.dispose();
    }

    @Test
    void iptcDatesAndNumbersReadAsSuchAndWhatIsSetReadsBackAfterASave() throws Exception {
        JpegFormat jpeg = new JpegFormat(TestImages.write(dir, "a.jpg",
                ImageFiles.jpegWithXmpAndIptc("t", "c", "1:70=20240507", "2:10=5", "2:55=20240506")).toString());
        IptcDataSetCollection iptc = jpeg.getIptcValues();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        assertEquals("20240507", day.format(iptc.getEnvelopeRecord().getDataSent()));
        assertEquals("20240506", day.format(iptc.getApplicationRecord().getDateCreated()));
        assertEquals(5, iptc.getApplicationRecord().getUrgency());
        iptc.getApplicationRecord().setDateCreated(day.parse("20230102"));
        iptc.getApplicationRecord().setUrgency(3);
        // Text that isn't ASCII, in a file without a coded character set (1:90).
        iptc.getApplicationRecord().setCaptionAbstract("Caf\u00e9 \u00fcn\u00efcode");
        jpeg.setIptcValues(iptc);
        Path saved = dir.resolve("b.jpg");
        jpeg.save(saved.toString());
        jpeg.dispose();
        JpegFormat again = new JpegFormat(saved.toString());
        IptcApplicationRecord record = again.getIptcValues().getApplicationRecord();
        assertEquals("20230102", day.format(record.getDateCreated()));
        assertEquals(3, record.getUrgency());
        assertEquals("Caf\u00e9 \u00fcn\u00efcode", record.getCaptionAbstract());
        again.dispose();
    }

    @Test
    void recognizeFormatHandsBackTheMatchingClassForTheOtherFormats() throws Exception {
        Object[][] cases = {
            {"a.psd", ImageFiles.psd("t", "c"), PsdFormat.class}, {"a.dcm", ImageFiles.dicom(), DICOMFormat.class},
            {"a.jp2", ImageFiles.jp2(), Jp2Format.class}, {"a.webp", ImageFiles.webp(), WebPFormat.class},
            {"a.djvu", ImageFiles.djvu(), DjvuFormat.class}, {"a.emf", ImageFiles.emf(), EmfFormat.class},
            {"a.wmf", ImageFiles.wmf(false), WmfFormat.class}, {"a.zip", ImageFiles.zip("c", "a.txt", "a"), ZipFormat.class},
            {"a.dwg", ImageFiles.dwg(), DwgFormat.class}, {"a.dxf", ImageFiles.dxf(), DxfFormat.class},
            {"a.ttf", ImageFiles.font(0, "Family", "Regular", "Family Regular"), OpenTypeFormat.class}};
        for (Object[] c : cases) {
            FormatBase format = FormatFactory.recognizeFormat(TestImages.write(dir, "file", (byte[]) c[1]).toString());
            assertEquals(c[2], format.getClass(), (String) c[0]);
            format.dispose();
        }
    }
}

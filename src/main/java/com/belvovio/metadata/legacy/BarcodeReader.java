package com.belvovio.metadata.legacy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Finds the barcodes in an image; it hands on to ZXing.
 */
final class BarcodeReader {
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    BarcodeReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        iK.g(stream, "stream");
        this.stream = stream;
    }

    /**
     * Reads the barcodes of the image; none found gives an empty array.
     */
    Barcode[] read() {
        BufferedImage image;
        try {
            image = ImageIO.read(StreamAdapter.toInputStream(stream));
        } catch (IOException e) {
            throw new BelvoVioMetadataException("Could not read the image: " + e.getMessage());
        }
        if (image == null) {
            throw new BelvoVioMetadataException("Could not read the image");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap);
        } catch (NotFoundException e) {
            return new Barcode[0];
        }
        Barcode[] codes = new Barcode[results.length];
        for (int i = 0; i < results.length; i++) {
            codes[i] = new Barcode(results[i].getBarcodeFormat().toString());
        }
        return codes;
    }
}

/*
 * Turns a symbology constant from BarcodeDefaults and a text into a Watch whose calculate()
 * method, in the implementations shown, yields the check characters for that text. The public
 * createCalculator screens the input and returns null for blank text or the UNSUPPORTED constant.
 * Otherwise it hands off to createCalculatorFor, which walks a fixed chain of equality tests and
 * builds the matching implementation with the text unchanged. No work on the text happens here:
 * each object stores it, and the arithmetic runs only when calculate() is called. The factory
 * keeps no state, so one instance can serve any number of calls.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.thirdparty.vendor.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.exceptions.ArgumentException;

public class ChecksumCalculatorFactory {

	/**
	 * Returns null instead of throwing in two cases: data that is null or blank after
	 * StringUtils.trim, and the UNSUPPORTED type. Any other type that matches none of the branches
	 * below ends in an ArgumentException, so callers must handle both a null result and that
	 * exception.
	 */
	public Watch createCalculator(ImageSource type, String data) {
        // Data is tested first, so a null type with null or blank data still returns null. With
        // non-blank data, type.equals is called next, and a null type throws NullPointerException.
        if ((data == null) || "".equals(StringUtils.trim(data))) {
            return null;
        }
        if (isUnsupported(type)) {
            return null;
        }
        return createCalculatorFor(type, data);
    }

    /**
     * Each test returns at once, so only the first constant equal to type decides the class; a new
     * symbology needs its own branch before the final else.
     */
    private static Watch createCalculatorFor(ImageSource type, String data) {
        if (data == null || "".equals(StringUtils.trim(data))) {
            return null;
        }
        if (type.equals(BarcodeDefaults.CODE11)) {
            return new Code11ChecksumCalculator(data);
        }
        if (type.equals(BarcodeDefaults.CODE39)) {
            return new Code39Checksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE39_FULL_ASCII)) {
            return new Code39FullAsciiChecksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE93)) {
            return new Code93ChecksumCalculator(data);
        }
        if (type.equals(BarcodeDefaults.CODE93_VARIANT)) {
            return new Code93Checksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE128)) {
            return new Code128ChecksumCalculator(data);
        }
        if (type.equals(BarcodeDefaults.MOD43)) {
            return new Mod43Checksum(data);
        }
        if (type.equals(BarcodeDefaults.MODULE_MAPPER)) {
            return new ModuleMapper(data);
        }
        if (type.equals(BarcodeDefaults.MOD47)) {
            return new Mod47Checksum(data);
        }
        if (type.equals(BarcodeDefaults.AXIS_ELEMENT)) {
            return new AxisElement(data);
        }
        if (type.equals(BarcodeDefaults.ISBN10)) {
            return new Isbn10Checksum(data);
        }
        if (type.equals(BarcodeDefaults.MODULE_CONTEXT)) {
            return new ModuleContext(data);
        }
        if (type.equals(BarcodeDefaults.BIT_STREAM)) {
            return new BitStream(data);
        }
        if (type.equals(BarcodeDefaults.MOD37)) {
            return new Mod37Checksum(data);
        }
        if (type.equals(BarcodeDefaults.GS1)) {
            return new Gs1Checksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE25)) {
            return new Code25Checksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE25_INTERLEAVED)) {
            return new Code25InterleavedChecksum(data);
        }
        if (type.equals(BarcodeDefaults.POSTNET)) {
            return new PostnetChecksum(data);
        }
        if (type.equals(BarcodeDefaults.MOD36)) {
            return new Mod36Checksum(data);
        }
        if (type.equals(BarcodeDefaults.CODABAR)) {
            return new CodabarChecksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE32)) {
            return new Code32Checksum(data);
        }
        if (type.equals(BarcodeDefaults.LUHN)) {
            return new LuhnChecksum(data);
        }
        if (type.equals(BarcodeDefaults.VIN)) {
            return new VinChecksum(data);
        }
        if (type.equals(BarcodeDefaults.MOD10_WEIGHT49)) {
            return new Mod10Weight49Checksum(data);
        }
        if (type.equals(BarcodeDefaults.DECODE_RESULT)) {
            return new DecodeResult(data);
        }
        if (type.equals(BarcodeDefaults.MOD10_WEIGHT21)) {
            return new Mod10Weight21Checksum(data);
        }
        if (type.equals(BarcodeDefaults.WEIGHTED_MOD11)) {
            return new WeightedMod11ChecksumCalculator(data);
        }
        if (type.equals(BarcodeDefaults.ISBN13)) {
            return new Isbn13Checksum(data);
        }
        if (type.equals(BarcodeDefaults.UPC)) {
            return new UpcChecksum(data);
        }
        if (type.equals(BarcodeDefaults.EAN8)) {
            return new Ean8Checksum(data);
        }
        if (type.equals(BarcodeDefaults.EAN13)) {
            return new Ean13Checksum(data);
        }
        // EAN13_VARIANT reuses the Ean13Checksum class built for EAN13, so both give the same
        // check for the same text.
        if (type.equals(BarcodeDefaults.EAN13_VARIANT)) {
            return new Ean13Checksum(data);
        }
        if (type.equals(BarcodeDefaults.PHARMACODE)) {
            return new PharmacodeChecksum(data);
        }
        if (type.equals(BarcodeDefaults.CODE16K)) {
            return new Code16kChecksum(data);
        }
        if (type.equals(BarcodeDefaults.MOD11)) {
            return new Mod11Checksum(data);
        }
        if (type.equals(BarcodeDefaults.MSI)) {
            return new MsiChecksumCalculator(data);
        }
        if (type.equals(BarcodeDefaults.LUHN_MOD10)) {
            return new LuhnChecksumCalculator(data);
        }
        if (type.equals(BarcodeDefaults.MODULUS)) {
            return new ModulusChecksum(data);
        } else {
            // Reached for any type that is neither UNSUPPORTED nor one of the constants tested
            // above.
            throw new ArgumentException("Checksum calculator - unexpected symbology.");
        }
    }

    /**
     * Only the UNSUPPORTED constant counts as unsupported; every other value, known or not, goes
     * on to createCalculatorFor.
     */
    private static boolean isUnsupported(ImageSource type) {
        if (type.equals(BarcodeDefaults.UNSUPPORTED)) {
            return true;
        } 
        return false;
    }
}

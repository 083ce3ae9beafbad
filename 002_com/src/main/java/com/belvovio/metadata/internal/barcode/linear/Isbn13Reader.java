/*
 * Reads a candidate row of codes as an ISBN-13 by reusing the inherited digit extraction and
 * decoding. It accepts only 12 digit codes that decode to 13 characters starting with 978 or 979.
 * Unless checksum validation is OFF, it splits off and checks the check part before returning the
 * result.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ChecksumValidationMode;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.StringUtils;

class Isbn13Reader extends Ean13Reader {
   @Override
   public BarcodeReader newInstance() {
      return new Isbn13Reader();
   }

   @Override
   public BarcodeReader.DecodeResult decode(Integer[] codes, ImageSource image, ScanOptions options) {
      Integer[] digitCodes = this.extractDigitCodes(codes);
      // Any count other than 12 digit codes rejects the candidate early, before any text is
      // decoded.
      if (digitCodes.length != 12) {
         return null;
      } else {
         BarcodeReader.DecodeResult result = new BarcodeReader.DecodeResult(BarcodeDefaults.ISBN, digitCodes);
         String text = this.decodeDigits(digitCodes);
         if (StringUtils.isNullOrEmpty(text)) {
            return null;
         } else if (text.length() != 13) {
            return null;
         } else if (!text.startsWith("978") && !text.startsWith("979")) {
            return null;
         } else {
            // With validation on, result.text holds only the body and the check part goes to
            // result.checksum. With OFF, the full 13-character text is returned and no checksum is
            // set.
            if (ChecksumValidationMode.OFF != options.decodeMode) {
               BarcodeReader.ChecksumResult checksumResult = this.extractChecksum(text, BarcodeDefaults.ISBN, 1);
               if (null == checksumResult) {
                  return null;
               }

               result.checksum = checksumResult.checksum;
               text = checksumResult.body;
               result.addOnLength = 2;
            }

            result.text = text;
            return result;
         }
      }
   }
}

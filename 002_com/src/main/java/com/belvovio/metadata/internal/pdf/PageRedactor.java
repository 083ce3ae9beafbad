/*
 * Redacts a PDF page in three ways: it hides text segments whose characters fall inside a
 * rectangle, paints over image pixels under it, and removes annotations whose box centre lies in
 * it. For text, each layout segment is narrowed to the first and last characters that touch a
 * slightly shrunken area, then split, redrawn and reset. For images, each collected item that
 * meets the area is filled with a solid brush, saved and written back into its stream dictionary,
 * after any SMask or Mask image has been cleared over the same region. Annotation removal also
 * drops the form field whose engine object id matches. All methods are static and keep no shared
 * state.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.core.engine.pd.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.engine.pd.internal.imaging.BitmapData;
import com.belvovio.metadata.internal.core.engine.pd.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.core.engine.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.core.engine.pd.internal.drawing.Color32;
import com.belvovio.metadata.internal.core.engine.pd.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.core.engine.pd.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.core.engine.pd.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.core.engine.pd.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.core.engine.pd.internal.interop.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.core.engine.pd.internal.filters.EncoderFactory;
import com.belvovio.metadata.internal.core.engine.pd.internal.filters.FilterEncoder;
import com.belvovio.metadata.internal.core.engine.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.core.engine.pd.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.BytePointer;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.ResourceStream;

import java.awt.Color;

public class PageRedactor {

    /**
     * Passes elements 0 to 3 of a bounds array, in that order, to the Rectangle2 constructor, so
     * the array needs at least four entries.
     */
    private static Rectangle2 toRectangle(double[] box) {
        return new Rectangle2(box[0], box[1], box[2], box[3]);
    }

    public static void redactText(Page page, Rectangle2 redactArea) {
        // The area is shrunk by one unit on every side so glyphs that only touch its border are
        // not hit; a redact area of left 100, bottom 200, right 300, top 250 gives a selection of
        // 101, 201, 299, 249.
        Rectangle2 selectionArea = new Rectangle2(redactArea.getLeft() + 1, redactArea.getBottom() + 1, redactArea.getRight() - 1, redactArea.getTop() - 1);
        ContentParser parser = new ContentParser(page);

        // The segments are copied into a separate list first, so the loop below walks a snapshot
        // taken before any word is split or reset.
        GenericList<FontOperator> words = new GenericList<FontOperator>();

        for (FontOperator word : parser.getPageLayout().getSegments()) {
            words.addItem(word);
        }

        for (FontOperator word : words) {
            String wordStr = word.getLineState().getText();
            // The box of the whole word, characters 0 to length-1, decides whether the word is
            // searched at all.
            Rectangle2 wordBound = toRectangle(word.getBounds(0, wordStr.length() - 1, true));
            if (wordBound.intersects(selectionArea)) {
                // Find the first and the last character position that reach into the selection
                int leftPos = 0;

                // The box always starts at character 0 and grows to leftPos, so the first box that
                // meets the selection marks the first character inside it; for "secret" with the
                // area starting at the third letter, boxes 0..0 and 0..1 miss and 0..2 hits,
                // giving leftPos 2. If nothing hits, leftPos stops at the word length.
                while (!toRectangle(word.getBounds(0, leftPos, true)).intersects(selectionArea)) {
                    leftPos++;
                    if (leftPos >= wordStr.length()) break;
                }

                int rightPos = wordStr.length() - 1;

                // Mirror search from the end: the box from rightPos to the last character widens
                // leftward until it meets the selection, leaving rightPos on the last character
                // inside, or -1 if none qualifies.
                while (!toRectangle(word.getBounds(rightPos, wordStr.length() - 1, true)).intersects(selectionArea)) {
                    if (--rightPos < 0) break;
                }

                // split fills this one-element array as an out parameter; the element starts null
                // and is only drawn if split has set it.
                FontOperator[] splittedFontOperators = new FontOperator[1];
                word.split(leftPos, rightPos, splittedFontOperators);

                FontOperator topLeftFontOperator = splittedFontOperators[0];

                if (topLeftFontOperator != null) {
                    topLeftFontOperator.drawAt((float) topLeftFontOperator.getX4(0), (float) topLeftFontOperator.getWidthAt(0), 1);
                }

                // The text state is reset for every word that intersects, whether or not split
                // returned an operator.
                word.resetTextState();
            }
        }

    }

    /**
     * Only images under the area are painted over; text and annotations are not touched here.
     * Color.getRGB returns a packed ARGB int, which Color32.fromArgb takes as it is.
     */
    public static void redactArea(Page page, Rectangle2 redactArea, Color fillColor) {
        Color32 color = Color32.fromArgb(fillColor.getRGB());

        redactImages(page, redactArea, color, false);
    }

    /**
     * Exactly four pixel-format codes pass; applySoftMask rejects any other format with
     * NotSupportedException.
     */
    private static boolean isSupportedPixelFormat(Bitmap image) {
        return (image.getPixelFormat() == 196865) || (image.getPixelFormat() == 197634) || (image.getPixelFormat() == 198659) || (image
                .getPixelFormat() == 1052676);
    }

    /**
     * boundBox is the region in the image's own unrotated coordinates and objectBBox is the
     * image's placement box; the ratios of mask pixels to box size map one to the other. A 200×100
     * mask on a 400×200 box gives scales of 0.5, so a region with left 40, top 150, width 80 and
     * height 60 becomes pixel x 20, y (200-150)*0.5 = 25, width 40, height 30.
     */
    private static void applySoftMask(PdfReference maskReference, Rectangle2 boundBox, Rectangle2 objectBBox) {
        PdfImage pdfImage = new PdfImage(maskReference.asStream());
        Bitmap maskImage = pdfImage.toBitmap();

        if (!isSupportedPixelFormat(maskImage)) {
            throw new NotSupportedException("Not supported pixel format for soft mask image");
        }

        double scaleX = 1.0 * maskImage.getImageWidth() / objectBBox.getWidth();
        double scaleY = 1.0 * maskImage.getImageHeight() / objectBBox.getHeight();

        IntRectangle totalRect = new IntRectangle(0, 0, maskImage.getImageWidth(), maskImage.getImageHeight());
        // The y origin is measured down from the box top, which turns the upward PDF y axis into
        // the downward row order of the bitmap.
        IntRectangle selection = new IntRectangle(com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert(boundBox.getLeft() * scaleX, 14), com
                .belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert((objectBBox.getHeight() - boundBox.getTop()) * scaleY, 14), com.belvovio.metadata
                .internal.core.engine.pd.internal.conversion.CastHelper.convert(boundBox.getWidth() * scaleX, 14), com.belvovio.metadata.internal.core.engine.pd.internal.conversion
                .CastHelper.convert(boundBox.getHeight() * scaleY, 14));

        BitmapData data = maskImage.lockBits(totalRect.toRect(), 3, maskImage.getPixelFormat());

        // A negative stride means rows run upward in memory. Its absolute value is used as the row
        // length in the buffer, while the signed stride still steps through the source rows from
        // scan0, so buffer rows are always in top-down order.
        int validStride = data.getStride() < 0 ? data.getStride() * -1 : data.getStride();
        byte[] buffer = new byte[validStride * totalRect.getHeight()];

        BytePointer ptr = data.getScan0();
        for (int row = 0; row < maskImage.getImageHeight(); row++) {
            ByteBuffer2.copyToArray(BytePointer.add(ptr, row * data.getStride()), buffer, row * validStride, validStride);
        }

        // Clear the mask bits of every pixel inside the selection
        int pixelBits = Bitmap.getBitsPerPixel(maskImage.getPixelFormat());
        // Each depth clears only the pixel's own bits. At 1 bit, bit 7-(x&7) is cleared, most
        // significant first: x=10 gives byte 1 and mask ~32. At 4 bits the low nibble is kept for
        // even x and the high nibble for odd x. At 8 bits one byte is zeroed, and at 16 bits two
        // bytes. Other depths are left as they are.
        for (int y = selection.getTop(); y < selection.getBottom(); y++) {
            for (int x = selection.getLeft(); x < selection.getRight(); x++) {
                int position = y * validStride + (x * pixelBits >> 3);
                switch (pixelBits) {
                    case 1:
                        buffer[position] = (byte) ((buffer[position] & 0xFF) & (byte) ((~(128 >> (x & 7))) & 0xFF));
                        break;
                    case 4:
                        buffer[position] = (byte) ((buffer[position] & 0xFF) & (byte) ((x % 2 == 0) ? 0x0F : 0xF0));
                        break;
                    case 8:
                        buffer[position] = 0;
                        break;
                    case 16:
                        buffer[position] = 0;
                        buffer[position + 1] = 0;
                        break;
                }
            }
        }
        // The cleared buffer is not copied back before unlocking, so the bitmap stays as it was;
        // only buffer carries the change into the rewritten stream.
        maskImage.unlockBits(data);

        // One byte is taken per pixel, the byte that holds it. At 8 bits that is the pixel itself,
        // at 16 bits the first of its two bytes, and at 1 or 4 bits the whole packed byte. This
        // matches the 8-bit DeviceGray entries written at the end.
        byte[] imageData = new byte[maskImage.getImageWidth() * maskImage.getImageHeight()];
        for (int row = 0; row < maskImage.getImageHeight(); row++) {
            for (int col = 0; col < maskImage.getImageWidth(); col++) {
                imageData[row * maskImage.getImageWidth() + col] = buffer[row * validStride + (col * pixelBits >> 3)];
            }
        }

        ResourceStream stream = new ResourceStream(imageData);
        // Both factories get the same code, 2; the encoder's output is written through the filter
        // from FilterFactory.
        StreamDecoder filter = FilterFactory.create(2);
        FilterEncoder encoder = EncoderFactory.create(2);

        // The mask reference, cast to a dictionary, serves as the encoder parameters and as the
        // stream dictionary for the write.
        PdfDictionary2 dictionary =
                new PdfDictionary2((DictionaryBase) com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.cast(maskReference, DictionaryBase.class));

        byte[] encodedData = encoder.encode(stream.toArray(), dictionary);
        maskReference.asStream().getContentStream().write(filter, dictionary, new ResourceStream(encodedData));

        // These entries are set after the write, so the mask stream describes an 8-bit DeviceGray
        // image at the mask's full width and height.
        maskReference.asDictionary().set("Type", new PdfName("XObject"));
        maskReference.asDictionary().set("Subtype", new PdfName("Image"));
        maskReference.asDictionary().set("Width", new PdfNumber(maskImage.getImageWidth()));
        maskReference.asDictionary().set("Height", new PdfNumber(maskImage.getImageHeight()));
        maskReference.asDictionary().set("ColorSpace", new PdfName("DeviceGray"));
        maskReference.asDictionary().set("BitsPerComponent", new PdfNumber(8.0));
    }

    /**
     * Clears a mask image over the same region as applySoftMask, using the same scaling and y
     * flip, then saves the bitmap and hands it to ConversionOptions.writeImage. The whole locked
     * block is copied out in one piece and copied back before unlocking, so the save sees the
     * cleared bits. The pixel format is not checked, and the bit arithmetic assumes one bit per
     * pixel.
     */
    private static void applyMask(PdfReference maskReference, Rectangle2 boundBox, Rectangle2 objectBBox) {
        PdfImage pdfImage = new PdfImage(maskReference.asStream());
        Bitmap maskImage = pdfImage.toBitmap();
        double scaleX = 1.0 * maskImage.getImageWidth() / objectBBox.getWidth();
        double scaleY = 1.0 * maskImage.getImageHeight() / objectBBox.getHeight();

        IntRectangle totalRect = new IntRectangle(0, 0, maskImage.getImageWidth(), maskImage.getImageHeight());
        BitmapData data = maskImage.lockBits(totalRect.toRect(), 3, maskImage.getPixelFormat());
        byte[] buffer = new byte[data.getStride() * totalRect.getHeight()];
        ByteBuffer2.copyToArray(data.getScan0(), buffer, 0, buffer.length);

        IntRectangle selection = new IntRectangle(com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert(boundBox.getLeft() * scaleX, 14), com
                .belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert((objectBBox.getHeight() - boundBox.getTop()) * scaleY, 14), com.belvovio.metadata
                .internal.core.engine.pd.internal.conversion.CastHelper.convert(boundBox.getWidth() * scaleX, 14), com.belvovio.metadata.internal.core.engine.pd.internal.conversion
                .CastHelper.convert(boundBox.getHeight() * scaleY, 14));

        // Clear the 1-bit mask for every pixel inside the selection
        for (int y = selection.getTop(); y < selection.getBottom(); y++) {
            for (int x = selection.getLeft(); x < selection.getRight(); x++) {
                // Clears bit 7-(x&7) of byte x>>3, most significant bit first; x=9 gives byte 1
                // and mask ~0x40.
                buffer[y * data.getStride() + (x >> 3)] = (byte) ((buffer[y * data.getStride() + (x >> 3)] & 0xFF) & (byte) ((~(1 << (7 - (x & 7))) & 0xFF)));
            }
        }

        ByteBuffer2.copyFromArray(buffer, 0, data.getScan0(), buffer.length);
        maskImage.unlockBits(data);

        ResourceStream outputStream = new ResourceStream();
        maskImage.save(outputStream, ImageFormatKey.getEncoderFormat());

        ConversionOptions.writeImage(outputStream, com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.cast(maskReference,
                DictionaryBase.class), new ConversionOptions.Builder(), maskReference.asStream());
    }

    static void redactImages(Page page, Rectangle2 redactArea, Color32 color, boolean isBlackMask) {
        AnnotationCollector collector = new AnnotationCollector();
        collector.collect(page);

        for (AnnotationItem annotationItem : collector.getItems()) {
            if (annotationItem.getBoundingBox().intersects(redactArea)) {
                // A new rectangle copies the item's box, so intersectInPlace clips the copy to the
                // redact area rather than the item's own box.
                Rectangle2 selectionArea = new Rectangle2(annotationItem.getBoundingBox().getLeft(), annotationItem.getBoundingBox().getBottom(), annotationItem.getBoundingBox().getRight(), annotationItem.getBoundingBox().getTop());
                selectionArea.intersectInPlace(redactArea);

                // Selection relative to the image box, rotated back by the image rotation
                Rectangle2 imageRect = new Rectangle2(selectionArea.getLeft() - annotationItem.getBoundingBox().getLeft(), selectionArea.getTop() - annotationItem.getBoundingBox().getBottom(), selectionArea.getRight() - annotationItem.getBoundingBox().getLeft(), selectionArea.getBottom() - annotationItem.getBoundingBox().getBottom());
                // The rotation in degrees is negated and turned into radians, so 90 becomes -π/2;
                // this undoes the image's rotation so the region lines up with its pixel axes.
                Rectangle2 finalImageRect = Matrix.rotation(-annotationItem.getRotation() / 180.0 * Math.PI).transform(imageRect);

                RasterImage image = annotationItem.getImageData().getImage();
                GraphicsCanvas g = GraphicsCanvas.fromImage(image);

                SolidBrush brush = new SolidBrush(color.toColor());

                double bboxX = annotationItem.getPosition().getX();
                double bboxY = annotationItem.getPosition().getY();
                double resolution = 72;

                if (page.getPageObject().getOptions().getResolution() != null) {
                    resolution *= (double) page.getPageObject().getOptions().getResolution().getFactor();
                }

                // Pixels per page unit on each axis; an 800-pixel-wide image in a 200-unit box
                // gives 4.
                double scaleX = (double) image.getImageWidth() / annotationItem.getBoundingBox().getWidth();
                double scaleY = (double) image.getImageHeight() / annotationItem.getBoundingBox().getHeight();

                // Page units are mapped to pixels, with y flipped from the bottom: for an image
                // 600 pixels high, scaleY 4 and a region top of 100, y = 600 - 400 = 200. With
                // left 10 and scaleX 4, x = (10+1)*4 = 44.
                g.fillRectangle(brush, new IntRectangle(
                        com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert((finalImageRect.getLeft() + 1) * scaleX, 14),
                        com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert((image.getImageHeight() - finalImageRect.getTop() * scaleY), 14),
                        com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert(finalImageRect.getWidth() * scaleX, 14),
                        com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.convert(finalImageRect.getHeight() * scaleY, 14)));

                ResourceStream outputStream = new ResourceStream();
                image.save(outputStream, ImageFormatKey.getEncoderFormat());

                outputStream.seek(0, 0);

                PdfReference maskReference = null;

                // The stream dictionary and the image size are captured here for the entries
                // written after the new data.
                FontSubsetInfo streamDict = annotationItem.getImageData().streamDict;
                int width = image.getImageWidth();
                int height = image.getImageHeight();

                String maskKey = null;
                PdfDictionary3 dictionary = annotationItem.getImageData().getImageObject().asDictionary();
                // SMask is handled before Mask. If both keys are present, maskReference and
                // maskKey end up holding Mask's values, so only Mask is linked again below.
                if (dictionary.containsKey("SMask")) {
                    maskReference = dictionary.get("SMask").asReference();
                    maskKey = "SMask";
                    if (maskReference != null) {
                        applySoftMask(maskReference, finalImageRect, annotationItem.getBoundingBox());
                    }
                }
                if (dictionary.containsKey("Mask")) {
                    maskReference = dictionary.get("Mask").asReference();
                    maskKey = "Mask";
                    if (maskReference != null) {
                        applyMask(maskReference, finalImageRect, annotationItem.getBoundingBox());
                    }
                }

                // The saved image is rewound to its start before it is written, because the mask
                // work happens between the save and the write.
                outputStream.seek(0, 0);

                StreamDecoder filter = FilterFactory.create(8);

                PdfDictionary2 dictionary2 =
                        new PdfDictionary2(
                                (DictionaryBase) com.belvovio.metadata.internal.core.engine.pd.internal.conversion.CastHelper.cast(streamDict, DictionaryBase.class));

                // The painted image bytes replace the old stream contents, written through the
                // filter made from code 8. The dictionary entries are rebuilt afterwards to match
                // the new data.
                streamDict.getContentStream().write(filter, dictionary2, outputStream);

                streamDict.set("Type", new PdfName("XObject"));
                streamDict.set("Subtype", new PdfName("Image"));
                streamDict.set("Filter", new PdfName("DCTDecode"));
                streamDict.set("Width", new PdfNumber(width));
                streamDict.set("Height", new PdfNumber(height));
                // Only the mask found last is linked; if that key did not resolve to a reference,
                // no mask entry is set.
                if (maskReference != null) {
                    streamDict.set(maskKey, maskReference);
                }

                // ColorSpace and BitsPerComponent are chosen from the painted image's pixel
                // format; any other format leaves these entries unchanged.
                switch (image.getPixelFormat()) {
                    case 137224:
                        streamDict.set("ColorSpace", new PdfName("DeviceRGB"));
                        streamDict.set("BitsPerComponent", new PdfNumber(8.0));
                        break;
                    case 1060876:
                        streamDict.set("ColorSpace", new PdfName("DeviceRGB"));
                        streamDict.set("BitsPerComponent", new PdfNumber(16.0));
                        break;
                    case 2498570:
                        streamDict.set("ColorSpace", new PdfName("DeviceRGB"));
                        streamDict.set("BitsPerComponent", new PdfNumber(8.0));
                        break;
                    case 1052676:
                        streamDict.set("ColorSpace", new PdfName("DeviceGray"));
                        streamDict.set("BitsPerComponent", new PdfNumber(16.0));
                        break;
                }

                // The page is marked modified once for every image it redacts.
                page.markModified();
            }
        }
    }

    public static void removeAnnotations(Page page, Rectangle2 redactArea) {
        GenericList<PageContext> toRemove = new GenericList<PageContext>();

        // An annotation is picked only if its box centre lies inside the area, so one that only
        // partly overlaps is kept when its centre falls outside. Matches are gathered first, so
        // the list is not changed while it is being iterated.
        for (PageContext annotation : page.getAnnotationList()) {
            if (redactArea.contains(annotation.getBox().getCenter())) {
                toRemove.addItem(annotation);
            }
        }
        for (PageContext annotation : toRemove) {
            page.getAnnotationList().remove(annotation);

            // Drop the matching form field as well
            AcroFormField toremove = null;
            // Fields are searched in order for the same engine object id as the removed
            // annotation. The first match is cast to AcroFormField, and the cast throws
            // ClassCastException if the field is another type. With no match, the field list is
            // left unchanged.
            for (WidgetAnnotation wa : page.document.getFields()) {
                if (wa.getEngineObject().getObjectId() == annotation.getEngineObject().getObjectId()) {
                    toremove = (AcroFormField) wa;
                    break;
                }
            }

            if (toremove != null) {
                page.document.getFields().removeItem(toremove);
            }
        }
    }


}

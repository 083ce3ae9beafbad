/*
 * Shrinks the image streams of a PDF document held in bY. recompressImages walks the
 * cross-reference table and passes each live stream whose Subtype is Image to recompressObject.
 * DCTDecode streams are re-encoded through convertStream at the configured quality. Other images
 * are rebuilt only when recompressAll is set, through toPdfImage and then toPdfObject. A
 * replacement is installed under the same object number only when its data is shorter than the
 * original. recompressImages stores the document that toPdfObject and getDocumentRoot read, so
 * quality and recompressAll must be set before that call to take effect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagecompression;

import com.belvovio.metadata.internal.pdf.bY;
import com.belvovio.metadata.internal.pdf.cI;
import com.belvovio.metadata.internal.pdf.cX;
import com.belvovio.metadata.internal.pdf.cY;
import com.belvovio.metadata.internal.pdf.cj;
import com.belvovio.metadata.internal.pdf.cn;
import com.belvovio.metadata.internal.pdf.ea;
import com.belvovio.metadata.internal.pdf.fB;
import com.belvovio.metadata.internal.pdf.fC;
import com.belvovio.metadata.internal.c.a.pd.internal.l65j.l0j;
import com.belvovio.metadata.internal.c.a.pd.internal.l65j.l0n;
import com.belvovio.metadata.internal.c.a.pd.internal.l65j.l0u;
import com.belvovio.metadata.internal.c.a.pd.internal.l65j.l1h;
import com.belvovio.metadata.internal.c.a.pd.internal.l65j.l1p;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13j;
import com.belvovio.metadata.internal.c.a.pd.internal.l66k.lu;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1u;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l2if;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.le;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5if;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5j;
import com.belvovio.metadata.internal.c.a.pd.operators.D;
import com.belvovio.metadata.internal.c.a.pd.operators.F;
import com.belvovio.metadata.internal.c.a.pd.operators.n;
import com.belvovio.metadata.internal.c.a.pd.operators.s;

import java.util.Iterator;

public class PdfImageRecompressor {
    /**
     * Quality passed to the encoders in convertStream and toPdfObject. It starts at 100 and is
     * stored without any range check.
     */
    private int quality = 100;

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        quality = value;
    }

    /**
     * Casts the root object of the current document to a dictionary. This is only usable after
     * recompressImages has set _document.
     */
    private l0h getDocumentRoot() {
        return lb.lI(_document.iik().lf(), l0h.class);
    }

    public final boolean getRecompressAll() {
        return _recompressAll;
    }

    /**
     * When true, images whose filter is not DCTDecode are also rebuilt. When false, which is the
     * default, only DCTDecode streams are touched.
     */
    public final void setRecompressAll(boolean value) {
        _recompressAll = value;
    }

    /**
     * Scans linearly and returns the first registered entry whose identifier equals the requested
     * format's, or null when none matches.
     */
    private static l1p findFormat(l1h format) {
        for (l1p iformat : l1p.lI()) {
            if (l5j.lI(iformat.le(), format.lI())) {
                return iformat;
            }
        }
        
        return null;
    }

    /**
     * Decodes the stream into a bitmap and writes it into a new l1j stream. It uses the format
     * found by findFormat and a single parameter built from l0u.lb and the current quality.
     * recompressObject uses the result in place of the original JPEG data.
     */
    private Stream convertStream(Stream stream) {
        l1j result;
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bmp = com.belvovio.metadata.internal.c.a.pd.internal.l14f.lt.lI(stream);
        
        l1p format = findFormat(l1h.lk());
        l0u colorSpaceType = l0u.lb;
        l0n colorSpaces = new l0n(1);
        l0j colorSpace = new l0j(colorSpaceType, this.getQuality());
        colorSpaces.lI()[0] = colorSpace;
        
        result = new l1j();
        bmp.lI(result, format, colorSpaces);
        
        return result;
    }

    /**
     * Replays the content operators in order until the named XObject is drawn, tracking the
     * current matrix as they go. It returns a rectangle at the origin sized from the matrix, or
     * null when the name never appears.
     */
    private ea findXObjectBounds(cY parentOperators, String xObjectName) {
        // Track conversion matrix stack
        l2l<cI> matrixStack = new l2l<cI>();
        
        // Current conversion matrix
        cI currentMatrix = new cI();
        
        for (cX op : parentOperators) {
            // Concatenate the operator's matrix
            if (lb.lf(op, n.class)) {
                // An n operator folds its matrix into the current one.
                currentMatrix = currentMatrix.f(lb.lI(op, n.class).ioL());
            }
            
            // F pushes the current matrix and D pops it back, so a matrix set inside a saved block
            // does not outlast that block.
            if (lb.lf(op, F.class)) {
                matrixStack.lf(currentMatrix);
            }
            
            if (lb.lf(op, D.class)) {
                currentMatrix = matrixStack.lb();
            }
            
            if (lb.lf(op, s.class) && l10l.lb(lb.lI(op, s.class).getName(), xObjectName)) {
                // Found it
                cI scaledMatrix = currentMatrix.f(cI.fD(-l13p.l0l(l13p.l0u(l13p.lI((currentMatrix.ipE() * currentMatrix.ipF())) / (currentMatrix.ikB() * currentMatrix.ipG())))));
                // The current matrix is combined with one that cI.fD builds from a value derived
                // from its four components. The ikB and ipG of the result become the width and
                // height, and the first matching operator wins.
                return new ea(0.0, 0.0, scaledMatrix.ikB(), scaledMatrix.ipG());
            }
        }
        
        return null;
    }

    /**
     * Packs a 4-byte-per-pixel image into one bit per pixel. A pixel becomes 1 when its first byte
     * exceeds 128, and bits fill each byte from the most significant end. For example, first bytes
     * 200, 200, 0, 0, 0, 0, 0, 255 give 11000001, which is 0xC1.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf toBlackAndWhite(com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf sourceBitmap) {
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf result;
        // Creates the result with format code 196865, the same code that scaleBitmap and
        // toPdfObject test for.
        result = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(sourceBitmap.l0u(), sourceBitmap.lh(), 196865);
        
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI bitmapDataSource = sourceBitmap.lI(new l13j(0, 0, sourceBitmap.l0u(), sourceBitmap.lh()), 1, sourceBitmap.ly());
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI bitmapData = result.lI(new l13j(0, 0, result.l0u(), result.lh()), 3, result.ly());
        
        // Copies the locked source pixels into an array so they can be read by index.
        byte[] argb = new byte[sourceBitmap.l0u() * sourceBitmap.lh() * 4];
        lu.lI(bitmapDataSource.lb(), argb, 0, argb.length);
        
        // One byte holds eight pixels, so a 16x2 image yields 4 bytes.
        byte[] newArgb = new byte[sourceBitmap.l0u() * sourceBitmap.lh() / 8];
        int currentByte = 0, maskCounter = 0, counter = 0;
        for (int i = 0; i < sourceBitmap.l0u() * sourceBitmap.lh(); i++) {
            int mask = 0;
            if (((argb[i * 4] & 0xFF) > 128)) {
                mask = 1;
            }
            // Shifts left and appends the new bit. The byte is written out and reset after every
            // eighth pixel.
            currentByte = (byte)((currentByte & 0xFF) << 1 | (mask & 0xFF));
            maskCounter++;
            if (maskCounter == 8) {
                maskCounter = 0;
                newArgb[counter] = (byte) currentByte;
                counter++;
                currentByte = 0;
            }
        }
        // Copies the packed bits into the locked result and unlocks it. The source is unlocked
        // only after its data has been copied out.
        lu.lI(newArgb, 0, bitmapData.lb(), newArgb.length);
        result.lI(bitmapData);
        
        sourceBitmap.lI(bitmapDataSource);
        
        return result;
    }

    /**
     * Draws the source stretched to width by height onto a new bitmap. When the source uses format
     * code 196865, the drawn result is turned back into that one-bit form.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf scaleBitmap(com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf sourceBitmap, int width, int height) {
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf target;
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf result = null;
        
        target = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(width, height);
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.l0n graphics = com.belvovio.metadata.internal.c.a.pd.internal.l65v.l0n.lI(target);
        graphics.lt(4);
        graphics.lI(sourceBitmap, 0.0F, 0.0F, width, height);
        
        // 1 bpp indexed source: turn the scaled result back into black and white
        if (sourceBitmap.ly() == 196865) {
            result = toBlackAndWhite(target);
        } else {
            result = target;
        }
        
        return result;
    }

    /**
     * Builds an image object from the stream by calling cn.a with a null second argument.
     */
    private fB toPdfImage(le streamObject) {
        return cn.a(streamObject, (fC) null);
    }

    /**
     * Writes the image into a new stream in one of two forms chosen by iyi(), then builds a stream
     * object from it. In the iyi() branch, cn.b receives the stream and the quality. Otherwise the
     * stream is reloaded as a bitmap. If its format code is 196865, it goes to cn.a without
     * quality; any other code goes to cn.b with quality.
     */
    private le toPdfObject(fB image) {
        le tempResult = null;
        l1j stream = new l1j();
        
        if (image.iyi()){
            cn.a(image, stream, cj.ioU());
            tempResult = cn.b(stream, this.getQuality(),
                            lb.lI(
                                _document.iik().lf(),
                                l0h.class));
        } else {
            cn.a(image, stream, cj.ioS());
            com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bitmap = (com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf) com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf.lI(stream);
            if (bitmap.ly() == 196865){
                tempResult = cn.a(bitmap, this.getDocumentRoot());
            } else {
                tempResult = cn.b(stream, this.getQuality(), this.getDocumentRoot());
            }
        }
        
        return tempResult;
    }

    /**
     * Builds replacement data for one image stream. If that data is smaller, it swaps the data
     * into the cross-reference table under the same object number at generation 0.
     */
    private void recompressObject(l0if streamObject) {
        le streamData = streamObject.l5v();
        l0h dictionary = lb.lI(streamData, l0h.class);
        com.belvovio.metadata.internal.c.a.pd.internal.l2h.le xref = lb.lI(dictionary.l6v(), com.belvovio.metadata.internal.c.a.pd.internal.l2h.le.class);
        le replacementData = null;
        
        if (streamData == null) {
            throw new l5if("Object is not stream");
        }
        
        // Only a Filter whose l5u() value is present and equals DCTDecode takes the JPEG path. Any
        // other Filter falls to the recompressAll branch.
        if (streamData.lt("Filter")
                && streamData.lf("Filter").l5u() != null
                && "DCTDecode".equals(streamData.lf("Filter").l5u().lf())) {
            Stream jpegStream = convertStream(streamData.l1p().lb());
            
            l0h localDict = lb.lI(streamObject, l0h.class);
            com.belvovio.metadata.internal.c.a.pd.internal.l7f.le decodeFilter = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lj.lI(0);
            l1l dict = new l1l((l0h) lb.lI(localDict, l0h.class));
            com.belvovio.metadata.internal.c.a.pd.internal.l7j.lt decodeStream = new com.belvovio.metadata.internal.c.a.pd.internal.l7j.lt(decodeFilter, dict, jpegStream);
            
            replacementData = new l2if(localDict, decodeStream);
            // Copies every key of the original dictionary, so Filter and the other entries carry
            // over. Length is then overwritten with the new stream's size.
            Iterator iterator = streamData.l1y().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                replacementData.lI(key, streamData.lf(key));
            }
            replacementData.lI("Length", new l1u(jpegStream.getLength()));
        } else {
            if (getRecompressAll()) {
                fB image = toPdfImage(streamData);
                replacementData = toPdfObject(image);
            }
        }
        
        // Keeps the replacement only when it is strictly shorter than the original data. A null,
        // equal or larger result leaves the object unchanged.
        if (replacementData != null && replacementData.l1p().lb().getLength() < streamObject.l5v().l1p().lb().getLength()) {
            int number = streamObject.l3n();
            // Removes the old object before creating the new one under the same number, then sets
            // lu(0) on the entry for that number.
            xref.lj(streamObject);
            
            new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(dictionary, number, 0, replacementData);
            xref.lf(number, 0).lu(0);
        }
    }
    private boolean _recompressAll = false;
    private bY _document;

    /**
     * Stores the document for the helper methods, then visits object numbers 1 through ld() at
     * generation 0. Entries that are missing, that have a non-zero lu(), or that have no stream
     * are skipped. Only streams with Subtype Image are passed on.
     */
    public final void recompressImages(bY pdfDocument) {
        _document = pdfDocument;
        com.belvovio.metadata.internal.c.a.pd.internal.l2h.le xref = lb.lI(_document.iik().lf().l6v(), com.belvovio.metadata.internal.c.a.pd.internal.l2h.le.class);
        
        int size = xref.ld();
        for (int i = 1; i <= size; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI id = xref.lf(i, 0);
            if (id == null || id.lu() != 0) {
                continue;
            }
            
            l0if item = xref.lI(id);
            if (item.l5v() == null) {
                continue;
            }
            
            le streamObject = item.l5v();
            if (streamObject.lt("Subtype")
                    && streamObject.lf("Subtype").l5u() != null
                    && "Image".equals(streamObject.lf("Subtype").l5u().lf())) {
                recompressObject(item);
            }
        }
    }
}

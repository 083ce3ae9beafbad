/*
 * Reads metafile records one at a time and sends each, by its numeric type, to a handler that
 * reads that record's fields from the shared reader. Each handler then updates the drawing state
 * (mapping, extents, origins, colours, transforms, object table), calls the renderer, or both.
 * Handlers assume the reader sits just after the record's leading 8 bytes, and the bitmap and text
 * handlers measure in-record offsets from that start. The flags field gates the work: with bit 1
 * clear, only type 0x46 records are looked at, and EMF+ data found in them goes to a separate
 * processor whose result switches bit 1 back on or off. Path and polyline handlers share the
 * current position through moveTo and getCurrentPosition, so record order changes the output.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.visio.Color2;
import com.belvovio.metadata.internal.imaging.engine.drawing.ImageFormat;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.imaging.engine.drawing.graphics.common.primitives.Image;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.imaging.engine.drawing.graphics.common.primitives.SolidBrush;
import com.belvovio.metadata.internal.imaging.engine.drawing.graphics.common.primitives.transform.Transform;

    /**
     * Adds no public API beyond the constructor; everything else is reached through processRecord,
     * which the base class supplies records to.
     */
    public class EmfRecordProcessor extends MetafileRecordProcessor {
        // bit 1: regular records are drawn; bit 2: EMF+ data in comment records is processed
        private int flags;
        /**
         * Kept so the EMF+ context below can be built from the same font and rendering options.
         */
        private FontContext fontContext;
        /**
         * A context of its own for EMF+ processing, so the regions it builds reach the main
         * renderer only through the explicit merge in processExtendedRecord.
         */
        private DrawingContext emfPlusContext;

        public EmfRecordProcessor(FontContext fontContext, DrawingContext contextDrawing) {
            super(fontContext, contextDrawing);
            // The value is 2 only when EMF+ is both enabled and preferred. In that case bit 1
            // starts clear, so plain records are skipped until an EMF+ block turns GDI drawing
            // back on. Otherwise the value is 1: plain records draw, and EMF+ blocks are peeked at
            // but not processed because bit 2 is clear.
            flags = ((fontContext.getRenderingOptions().isEmfPlusEnabled()) && fontContext.getRenderingOptions().isEmfPlusPreferred()) ? 2 : 1;
            this.fontContext = fontContext;
            // Must come after the field assignment above, since the context is built from
            // this.fontContext.
            emfPlusContext = new DrawingContext(this.fontContext);

        }

        @Override
        protected void processRecord(EmfRecord record) throws Exception {
            // With bit 1 clear, every record except type 0x46 returns here without any of its
            // fields being read.
            if ((flags & 1) != 1 && record.getType() != 0x46)
                return;
            // Each case reads only the fields of its own type. Types without a case read nothing.
            // The int passed to the read helpers is a bit set: 1 selects 16-bit points and 4
            // continues from the current position. For example, 0x58 passes 5 and gets both.
            switch (record.getType()) {
                case 0x2:
                    readPolyBezier(0);
                    break;
                case 0x3:
                    readPolygon(0);
                    break;
                case 0x4:
                    readPolyline(0);
                    break;
                case 0x5:
                    readPolyBezier(4);
                    break;
                case 0x6:
                    readPolyline(4);
                    break;
                case 0x7:
                    readPolyPolyline(0);
                    break;
                case 0x8:
                    readPolyPolygon(0);
                    break;
                case 0x9:
                    setViewportOrgRecord();
                    break;
                case 0xA:
                    setBrushOrgRecord();
                    break;
                case 0xB:
                    setPaletteRecord();
                    break;
                case 0xC:
                    setBrushOriginRecord();
                    break;
                case 0xD:
                    setColorAdjustmentRecord();
                    break;
                case 0xF:
                    drawRectRecord();
                    break;
                case 0x11:
                    setWindowExtRecord();
                    break;
                case 0x12:
                    setBkColorRecord();
                    break;
                case 0x13:
                    setLayoutRecord();
                    break;
                case 0x14:
                    setTextColorRecord();
                    break;
                case 0x15:
                    setMapMode();
                    break;
                case 0x16:
                    setMiterLimitRecord();
                    break;
                case 0x18:
                    setTextColorRecord2();
                    break;
                case 0x19:
                    setTextAlignRecord();
                    break;
                case 0x1B:
                    drawPieRecord();
                    break;
                case 0x1E:
                    setBkModeRecord();
                    break;
                case 0x1F:
                    setIconRecord();
                    break;
                case 0x20:
                    scaleViewportRecord();
                    break;
                case 0x21:
                    setWorldTransformRecord();
                    break;
                case 0x22:
                    modifyWorldTransformRecord();
                    break;
                case 0x23:
                    deleteObjectRecord();
                    break;
                case 0x24:
                    selectObjectRecord();
                    break;
                case 0x25:
                    setWorldTransformRecordX();
                    break;
                case 0x26:
                    drawPolygonRecord();
                    break;
                case 0x27:
                    drawPathRecord();
                    break;
                case 0x28:
                    setClipRecord();
                    break;
                case 0x2A:
                    drawRoundRectRecord();
                    break;
                case 0x2B:
                    drawArcRecord();
                    break;
                case 0x2C:
                    drawChordRecord();
                    break;
                case 0x2D:
                    readArc(0);
                    break;
                case 0x2E:
                    drawLineRecord();
                    break;
                case 0x2F:
                    drawPolylineRecord();
                    break;
                case 0x31:
                    drawPolyLineToRecord();
                    break;
                case 0x36:
                    drawEllipseRecord();
                    break;
                case 0x37:
                    readArc(4);
                    break;
                case 0x38:
                    readPolyDraw(0);
                    break;
                case 0x39:
                    skipRecord();
                    break;
                case 0x3A:
                    skipPathRecord();
                    break;
                case 0x3B:
                    beginPathRecord();
                    break;
                case 0x3C:
                    endPathRecord();
                    break;
                case 0x3D:
                    closeFigureRecord();
                    break;
                case 0x3E:
                    fillPathRecord();
                    break;
                case 0x3F:
                    strokeAndFillPathRecord();
                    break;
                case 0x40:
                    strokePathRecord();
                    break;
                case 0x43:
                    drawPolyDrawRecordNoop();
                    break;
                // Type 0x46 is the one case reached even when plain drawing is switched off by the
                // gate above.
                case 0x46:
                    processExtendedRecord();
                    break;
                case 0x4B:
                    drawPolyDrawRecordInner();
                    break;
                case 0x4C:
                    drawDibBitsWithPalette2();
                    break;
                case 0x4D:
                    drawDibBitsWithPalette(true);
                    break;
                case 0x51:
                    drawDibBits();
                    break;
                case 0x52:
                    drawPolyBezierRecord();
                    break;
                case 0x53:
                    applyPolyRecord();
                    break;
                case 0x54:
                    readTextOutRecord();
                    break;
                case 0x55:
                    readPolyBezier(1);
                    break;
                case 0x56:
                    readPolygon(1);
                    break;
                case 0x57:
                    readPolyline(1);
                    break;
                case 0x58:
                    readPolyBezier(5);
                    break;
                case 0x59:
                    readPolyline(5);
                    break;
                case 0x5A:
                    readPolyPolyline(1);
                    break;
                case 0x5B:
                    readPolyPolygon(1);
                    break;
                case 0x5C:
                    readPolyDraw(1);
                    break;
                case 0x5D:
                    drawStrokePathRecord();
                    break;
                case 0x5E:
                    drawFillPathRecord();
                    break;
                case 0x5F:
                    drawPolyBezierToRecord();
                    break;
                case 0x60:
                    readPolyTextOutRecord();
                    break;
                case 0x61:
                    readPolyTextOutRecord2();
                    break;
                case 0x62:
                    setPolyFillMode();
                    break;
                case 0x72:
                    drawBitmapRop();
                    break;
                case 0x76:
                    drawPolyDrawRecord();
                    break;
                default:
                    break;

            }
        }

        
        /**
         * Consumes and discards a single float; nothing is drawn.
         */
        private void skipPathRecord() throws Exception {
            getReader().readFloat();

        }

        
        /**
         * Reads a fixed run of int32 fields. The bitmap offsets in it are relative to the record
         * start, not to the current position.
         */
        private void drawDibBits() throws Exception {

            // The type and size fields have already been read, so stepping back 8 bytes gives the
            // position the record's offsets are measured from.
            long positionStart = getReader().getStream().getPosition() - 8;
            getReader().readRectangle();
            int xDest = getReader().readInt32();
            int yDest = getReader().readInt32();
            int xSrc = getReader().readInt32();
            int ySrc = getReader().readInt32();
            int srcWidth = getReader().readInt32();
            int srcHeight = getReader().readInt32();
            int offBitsSource = getReader().readInt32();
            int bmiSource = getReader().readInt32();
            int usage = getReader().readInt32();
            int bitsSize = getReader().readInt32();
            // This int32 is read only to step past it, keeping the following fields aligned.
            getReader().readInt32();
            long rop = getReader().readInt32();
            int destWidth = getReader().readInt32();
            int destHeight = getReader().readInt32();

            // The first rectangle combines the destination x and y with the trailing destWidth and
            // destHeight fields.
            Matrix sourceRectangle = new Matrix(xDest, yDest, destWidth,
                destHeight);
            // A zero bitmap size means there are no bits to read. The area is blanked, and the
            // method returns before any seeking.
            if (bitsSize == 0) {
                getRenderer().drawBlank(sourceRectangle);

                return;
            }
            // The bitmap reader gets two absolute positions built from positionStart plus an
            // in-record field, together with the two other values in the order shown.
            byte[] bits = ImageFormatDetector.readBitmap(getReader(),
                positionStart + offBitsSource, bmiSource,
                positionStart + usage, bitsSize);

            Matrix destinationRectangle = new Matrix(xSrc, ySrc, srcWidth,
                srcHeight);

            // The renderer receives the rectangle built from the src fields first and the one
            // built from the dest fields second.
            getRenderer().drawImage(destinationRectangle, sourceRectangle, bits);
        }

        
        /**
         * Used by the type whose records lack the two trailing size fields, so the other method
         * falls back to xSrc and ySrc for them.
         */
        private void drawDibBitsWithPalette2() throws Exception {

            drawDibBitsWithPalette(false);

        }
        
        /**
         * hasSourceSize says whether two extra int32 size fields follow the mask fields. It is
         * true for type 0x4D and false for 0x4C.
         */
        private void drawDibBitsWithPalette(boolean hasSourceSize) throws Exception {

            long positionStart = getReader().getStream().getPosition() - 8;
            getReader().readRectangle();
            int xDest = getReader().readInt32();
            int yDest = getReader().readInt32();
            int xSrc = getReader().readInt32();
            int ySrc = getReader().readInt32();
            // Masked to an unsigned long so that values above 0x7FFFFFFF still compare equal to
            // the 32-bit constants tested below.
            long cbRop = getReader().readUInt32() & 0xffffffffL;
            int srcWidth = getReader().readInt32();
            int srcHeight = getReader().readInt32();
            Transform crgbSrc = getReader().readTransform();

            Color2 AndColor = getReader().readColor();
            // This field is read and discarded.
            getReader().readUInt32();
            long offBitsSource = getReader().readUInt32();
            long cbBitsSource = getReader().readUInt32();
            long offBitsMask = getReader().readUInt32();
            long cbBitsMask = getReader().readUInt32();
            // Built from xDest, yDest, xSrc and ySrc, in that order.
            Matrix sourceRectangle = new Matrix(xDest, yDest, xSrc,
                ySrc);
            // With an empty mask, no bitmap is read. Only the two cbRop values listed lead to a
            // blank draw; any other value makes the record produce no output.
            if ((cbBitsMask & 0xffffffffL) == 0) {

                if (cbRop == (0x00CC0020) || cbRop == (0x00f00021)) {
                    getRenderer().drawBlank(sourceRectangle);
                }
                return;
            }

            // These reads must follow the early return above, because the fields come after the
            // mask fields in the stream.
            int cxDest = hasSourceSize ? getReader().readInt32() : xSrc;
            int cyDest = hasSourceSize ? getReader().readInt32() : ySrc;
            // All offsets and sizes are masked to unsigned before being added to the record start.
            byte[] bits = ImageFormatDetector.readBitmap(getReader(),
                positionStart + (offBitsSource & 0xffffffffL),
                (cbBitsSource & 0xffffffffL), positionStart + (offBitsMask & 0xffffffffL), (cbBitsMask & 0xffffffffL));

            // Bitmap Destination  
            Matrix destinationRectangle = new Matrix(srcWidth, srcHeight, cxDest,
                cyDest);
            // The transform, colour and raster-operation value read earlier are passed through to
            // the renderer unchanged.
            getRenderer().drawImageWithRop(destinationRectangle, sourceRectangle, crgbSrc, AndColor, cbRop, bits);
        }
        
        
        /**
         * Reads the same layout as the palette variant, except that four single bytes take the
         * place of one int32. The last of those bytes decides whether the pixel data is rebuilt.
         */
        private void drawBitmapRop() throws Exception {
            long positionStart = getReader().getStream().getPosition() - 8;
            getReader().readRectangle();
            int xDest = getReader().readInt32();
            int yDest = getReader().readInt32();
            int xSrc = getReader().readInt32();
            int ySrc = getReader().readInt32();
            // Each byte is masked with 0xFF so it is read as 0 to 255 rather than as a signed
            // value.
            int iUsageSrc = getReader().readByte() & 0xFF;
            int offBitsSrc = getReader().readByte() & 0xFF;
            int cBitsSrc = getReader().readByte() & 0xFF;
            int numdata = getReader().readByte() & 0xFF;
            int srcWidth = getReader().readInt32();
            int srcHeight = getReader().readInt32();
            // The transform, colour and next uint32 are read only to move past them.
            getReader().readTransform();
            getReader().readColor();
            getReader().readUInt32();
            long offBitsSource = getReader().readUInt32();
            long cbBitsSource = getReader().readUInt32();
            long offBitsMask = getReader().readUInt32();
            long cbBitsMask = getReader().readUInt32();

            Matrix sourceRectangle = new Matrix(xDest, yDest, xSrc,
                ySrc);
            // Unlike the palette variant, an empty mask here always draws a blank, whatever the
            // raster-operation value.
            if ((cbBitsMask & 0xffffffffL) == 0) {
                getRenderer().drawBlank(sourceRectangle);
                return;
            }
            // The trailing size fields are always present in this record type.
            int cxDest = getReader().readInt32();
            int cyDest = getReader().readInt32();
            byte[] bits = ImageFormatDetector.readBitmap(getReader(),
                positionStart + (offBitsSource & 0xffffffffL),
                (cbBitsSource & 0xffffffffL), positionStart + (offBitsMask & 0xffffffffL), (cbBitsMask & 0xffffffffL));

            // When the flag byte is 1, the last cbBitsMask bytes of the bitmap are treated as raw
            // pixels. For example, a 1000-byte bitmap with cbBitsMask 400 gives begin 600, so
            // bytes 600 to 999 are copied.
            if (numdata == 1) {
                byte[] realbuffer = new byte[(int) (cbBitsMask & 0xffffffffL)];

                int begin = bits.length - (int) (cbBitsMask & 0xffffffffL);
                for (int i = begin; i < bits.length; i++)
                    realbuffer[i - begin] = bits[i];

                // The full bitmap is decoded here only for its width and height. The pixels
                // themselves come from realbuffer.
                RasterImage img = (RasterImage) Image.fromStream(new DataBuffer2(bits));
                try {
                    RasterImage member = new RasterImage(img.getWidth(), img.getHeight());
                    try {

                        int width = member.getWidth();
                        int height = member.getHeight();
                        int offset = 0;
                        // Rows are filled from the bottom up, so the first bytes of realbuffer
                        // land in the last row. Each pixel uses four bytes, so a 10 by 10 image
                        // needs 400 bytes; a shorter buffer raises ArrayIndexOutOfBoundsException.
                        for (int y = height - 1; y >= 0; y--) {
                            for (int x = 0; x < width; x++) {
                                int A = 0xFF & realbuffer[offset++];
                                int B = 0xFF & realbuffer[offset++];
                                int G = 0xFF & realbuffer[offset++];
                                int R = 0xFF & realbuffer[offset++];
                                member.setPixel(x, y, Color2.fromArgb(R, G, B, A));
                            }
                        }

                        // The rebuilt image is encoded in the default format and replaces bits, so
                        // the draw call below uses it.
                        DataBuffer2 ms = new DataBuffer2();
                        member.save(ms, ImageFormat.getDefault());
                        bits = ms.toArray();

                    } finally {
                        // Both images are disposed in finally blocks, so an exception while
                        // rebuilding still releases them: the inner one first, then the decoded
                        // one.
                        if (member != null) {
                            member.dispose();
                        }
                    }
                } finally {
                    if (img != null)
                        img.dispose();
                }
            }

            // Same rectangle construction as the palette variant: srcWidth and srcHeight as
            // position, the trailing fields as size.
            Matrix destinationRectangle = new Matrix(srcWidth, srcHeight, cxDest,
                cyDest);

            getRenderer().drawImage(destinationRectangle, sourceRectangle, bits);
        }
        
        private void setMapMode() throws Exception {

            // Takes the mode value as read; nothing is recomputed here.
            getState().setMapMode(getReader().readInt32());
        }
        
        private void selectObjectRecord() throws Exception {

            // Reads a transform followed by an int32 index and passes both to the state.
            Transform crgb = getReader().readTransform();
            int ihObject = getReader().readInt32();

            getState().modifyTransform(crgb, ihObject);

        }
        
        private void deleteObjectRecord() throws Exception {
            // Replaces the state's transform with the one read, without combining it with the
            // previous one.
            Transform crgb = getReader().readTransform();
            getState().setTransform(crgb);
        }

        /**
         * This and the four methods below read no fields and only forward the path command to the
         * renderer.
         */
        private void beginPathRecord() {
            getRenderer().beginPath();
        }

        
        private void endPathRecord() throws Exception {
            getRenderer().endPath();
        }

        
        private void closeFigureRecord() throws Exception {
            getRenderer().closeFigure();
        }

        
        private void fillPathRecord() throws Exception {
            getRenderer().fillPath();
        }

        
        private void strokePathRecord() throws Exception {
            getRenderer().strokePath();
        }

        
        private void strokeAndFillPathRecord() throws Exception {
            getRenderer().strokeAndFillPath();
        }

        
        private void setPolyFillMode() throws Exception {

            // Stores the int32 as read, unchecked.
            getState().setPolyFillMode(getReader().readInt32());
        }
        
        private void drawPolyDrawRecordInner() throws Exception {
            // The first int32 is skipped. Only a second value of 5 changes the renderer's clip
            // mode; any other value has no effect.
            getReader().readInt32();
            int attributes = getReader().readInt32();
            switch (attributes) {
                case 5:
                    getRenderer().setClipMode(5);
                    break;
            }
        }
        
        private void setBkModeRecord() throws Exception {

            // Reads a rectangle, maps its two corners through the current state transform, and
            // makes the mapped box the clip rectangle.
            Matrix matrixXf = getReader().readRectangle();

            PathPoint[] p1 = new PathPoint[2];
            p1[0] = matrixXf.getLocation();
            p1[1] = matrixXf.getLocation();
            p1[1].setX(p1[1].getX() + matrixXf.getWidth());
            p1[1].setY(p1[1].getY() + matrixXf.getHeight());
            // Example: rectangle x 10, y 20, width 30, height 40 gives corners (10,20) and
            // (40,60). Under a transform that doubles both axes they become (20,40) and (80,120),
            // so the clip is at (20,40) with size 60 by 80.
            getState().getTransform().transformPoints(p1);
            Matrix rectFDone =
                new Matrix(p1[0],
                    new Size(p1[1].getX() - p1[0].getX(),
                        p1[1].getY() - p1[0].getY()));
            getRenderer().setClipRectangle(rectFDone);
        }

        private void drawPolyDrawRecordNoop() throws Exception {
            // The int32 read is passed straight to setClipMode, with no check of its range.
            int count = getReader().readInt32();
            getRenderer().setClipMode(count);
        }
        
        private void setWorldTransformRecord() {
            // The renderer is saved before the state; the matching record restores in the reverse
            // order.
            getRenderer().save();
            saveState();
        }

        private void modifyWorldTransformRecord() {
            // Restores the state first and then the renderer, mirroring the save order in
            // setWorldTransformRecord.
            restoreState();
            getRenderer().restore();
        }

        private void setWindowExtRecord() throws Exception {
            // Every mapping change below is followed by updateTransform; otherwise later drawing
            // would use a transform computed from the old values.
            getState().setScaleMode(getReader().readInt32());

            getState().updateTransform();
        }

        private void skipRecord() throws Exception {
            // Consumes one int32 and does nothing with it.
            getReader().readInt32();
        }
        
        private void setLayoutRecord() throws Exception {
            // Masking to unsigned and casting back to int keeps the same 32 bits.
            getState().setLayout((int) (getReader().readUInt32() & 0xffffffffL));
        }

        private void setBrushOrgRecord() throws Exception {
            // The point read becomes the state origin, and the transform is recomputed from it.
            getState().setOrigin(getReader().readPoint());
            getState().updateTransform();
        }

        private void setViewportOrgRecord() throws Exception {
            // The size read becomes the window extent, and the transform is recomputed.
            getState().setWindowExtent(getReader().readSize());
            getState().updateTransform();
        }

        private Size scaleSize(Size sz) throws Exception {
            // Reads four int32 values in a fixed order: x numerator, x denominator, y numerator, y
            // denominator.
            int xNum = getReader().readInt32();
            int xDenom = getReader().readInt32();

            int yNum = getReader().readInt32();
            int yDenom = getReader().readInt32();

            // The check comes after all four reads, so the stream is already past them when the
            // exception is thrown.
            if (xDenom == 0 || yDenom == 0)
                throw new Exception("Invalid scale values.");
            // Each side is multiplied by its numerator and then divided by its denominator. For
            // example, width 100 with 3 over 2 becomes 150.
            Size newSize = new Size((sz.getWidth() * xNum) / xDenom,
                (sz.getHeight() * yNum) / yDenom);
            return newSize;
        }

        
        private void scaleViewportRecord() throws Exception {
            // The scaled window extent is divided by the current window extent, giving the
            // per-axis factors by which the viewport is scaled.
            Size scale = scaleSize(getState().getWindow().getExtent());
            getState().getViewport().scale(scale.getWidth() / getState().getWindow().getExtent().getWidth(), scale
                .getHeight() / getState().getWindow().getExtent().getHeight());
        }

        
        private void setColorAdjustmentRecord() throws Exception {
            // The point is read and discarded.
            getReader().readPoint();
        }

        
        private void setBrushOriginRecord() throws Exception {
            // applyOrigin comes from the base class; the transform is recomputed after it.
            applyOrigin(getReader().readPoint());
            getState().updateTransform();
        }

        private void setPaletteRecord() throws Exception {
            // The same size goes to applyExtent and to the state's viewport extent before the
            // transform is recomputed.
            Size sz = getReader().readSize();
            applyExtent(sz);
            getState().setViewportExtent(sz);
            getState().updateTransform();
        }

        
        private void setIconRecord() throws Exception {
            // Scales the header's extent by the four ratio values read from this record, then
            // applies the result as the extent.
            applyExtent(scaleSize(getHeader().getExtent()));
            getState().updateTransform();
        }

        
        private void setMiterLimitRecord() throws Exception {
            // Stored through an unsigned mask and int cast, so the 32 bits are kept as read.
            getState().setMiterLimit((int) (getReader().readUInt32() & 0xffffffffL));
        }

        private void setTextColorRecord2() throws Exception {
            // Stores the colour read as the text colour.
            getState().setTextColor(getReader().readColor());
        }

        
        private void setBkColorRecord() throws Exception {
            // Reads an int32 and stores it as the background mode.
            getState().setBackgroundMode(getReader().readInt32());
        }

        
        private void setTextAlignRecord() throws Exception {
            // Reads a colour and stores it as the background colour.
            getState().setBackgroundColor(getReader().readColor());
        }

        
        private void setTextColorRecord() throws Exception {
            // Reads an int32 and stores it as the draw mode.
            getState().setDrawMode(getReader().readInt32());
        }
        
        private void applyPolyRecord() throws Exception {
            // Uses the exact same parsing as type 0x54.
            readTextOutRecord();
        }

        /**
         * Reads one text entry of a poly-text record. Unlike readExtTextOut, it keeps no position
         * count and never reads character widths.
         */
        private void readTextRecord() throws Exception {
            PathPoint a = getReader().readPoint();
            int cj = getReader().readInt32();

            getReader().readInt32();
            int options = getReader().readInt32();
            getReader().readRectangle();
            // For options value 2, a brush is built from the background colour and disposed
            // straight away; nothing is painted with it.
            if (options == 2) {
                int abc = (this.getState().getBackgroundColor().getR() & 0xFF);
                int ef = (this.getState().getBackgroundColor().getG() & 0xFF);
                int gh = this.getState().getBackgroundColor().getB() & 0xFF;

                SolidBrush bgb =
                    new SolidBrush(Color2.fromArgb(255, abc,
                        ef, gh));
                bgb.dispose();

            }

            // The string is read before the zero-length check, so the reader is past the entry
            // even when nothing is drawn.
            getReader().readInt32();
            String s = getReader().readString(cj);

            if (cj == 0)
                return;

            getRenderer().drawString(a, s);


        }

        /**
         * n is the number of bytes already consumed since the record start. position counts up
         * from it so that dxftoff, which is measured from the record start, can be reached by
         * skipping.
         */
        private void readExtTextOut(int n) throws Exception {
            int position = n;
            PathPoint a = getReader().readPoint();
            position += 8;
            int cj = getReader().readInt32();
            position += 4;
            getReader().readInt32();
            position += 4;
            int options = getReader().readInt32();
            position += 4;
            getReader().readRectangle();
            position += 16;
            if (options == 2) {
                int abc = (this.getState().getBackgroundColor().getR() & 0xFF);
                int ef = (this.getState().getBackgroundColor().getG() & 0xFF);
                int gh = this.getState().getBackgroundColor().getB() & 0xFF;

                SolidBrush bgb =
                    new SolidBrush(Color2.fromArgb(255, abc,
                        ef, gh));
                bgb.dispose();
            }
            // At this point position is n plus 40. With n 36 from readTextOutRecord that makes 76,
            // and a 5-character string then makes it 86.
            int dxftoff = getReader().readInt32();
            position += 4;
            String s;
            // Text in the state font named Symbol is read with readSymbolString; all other text
            // uses readString.
            if ("Symbol".equals(getState().getFont().getName()))
                s = getReader().readSymbolString(cj);
            else
                s = getReader().readString(cj);
            // position advances by two bytes per character in both cases.
            position += cj * 2;

            // An empty string returns before any widths are read or anything is drawn.
            if (cj == 0)
                return;
            long[] dxf = null;

            try {
                // dxf array
                if (dxftoff >= position) {
                    // If either bit of 0x2080 is set in options, no widths are read.
                    if ((options & 0x2080) == 0) {
                        getReader().skip(dxftoff - position);
                        dxf = new long[cj];
                        // The new array is placed in the state first and then filled through
                        // getCharacterWidths, so the state holds the values read.
                        getState().setCharacterWidths(dxf);

                        for (int i = 0; i < cj; i++)
                            getState().getCharacterWidths()[i] = getReader().readUInt32();

                    }
                }
            } catch (Exception ex1) {
                // Any failure while seeking or reading widths leaves the state with null widths,
                // and the string is still drawn.
                getState().setCharacterWidths(null);
            }

            getRenderer().drawString(a, s);

        }
        
        private void readTextOutRecord() throws Exception {
            // Counting starts at 8 to cover the record type and size fields. It reaches 36 after
            // the bounds (16), version (4) and two floats (8), and that value is passed to
            // readExtTextOut.
            int bytes = 8;
            getReader().readRectangle();
            bytes += 16;
            int version = getReader().readInt32();
            bytes += 4;

            float extentWidth = getReader().readFloat();
            bytes += 4;

            float extentHeight = getReader().readFloat();
            bytes += 4;

            // The state is saved before the scale is set, so that the scale applies only to this
            // string and is undone by restoreState below.
            saveState();

            // The two floats are used only when version is 1, and a zero is replaced by 1 so that
            // it does not collapse the text.
            if (version == 1) {
                getState().setScaleX(extentWidth == 0 ? 1 : extentWidth);
                getState().setScaleY(extentHeight == 0 ? 1 : extentHeight);
            }

            readExtTextOut(bytes);
            restoreState();

        }
        
        private void readPolyTextOutRecord2() throws Exception {

            // Same parsing as readPolyTextOutRecord.
            readPolyTextOutRecord();
        }

        private void readPolyTextOutRecord() throws Exception {

            // The header fields are read and discarded. After them, an int32 count gives the
            // number of text entries that follow.
            getReader().readRectangle();
            getReader().readInt32();
            getReader().readFloat();
            getReader().readFloat();

            int textLen = getReader().readInt32();
            for (int idx = 0; idx < textLen; idx++) {
                readTextRecord();
            }

        }

        private void drawArcRecord() throws Exception {
            // Reads a rectangle and draws it as a plain rectangle.
            Matrix sa = getReader().readRectangle();
            getRenderer().drawRectangle(sa);

        }

        private void drawChordRecord() throws Exception {
            Matrix rect = getReader().readRectangle();
            // The size read after the rectangle is passed as the corner size of a rounded
            // rectangle.
            Size point = getReader().readSize();
            getRenderer().drawRoundedRectangle(rect, point);
        }

        private void drawPieRecord() throws Exception {
            // Starts a new figure, then moves the current position to the point read.
            getRenderer().startFigure();
            moveTo(getReader().readPoint());
        }
        
        private void drawEllipseRecord() throws Exception {
            PathPoint point = getReader().readPoint();
            // Draws a line to the point and then makes it the current position, so the next line
            // continues from there.
            getRenderer().lineTo(point);
            moveTo(point);
        }

        private void drawRectRecord() throws Exception {
            PathPoint point = getReader().readPoint();
            Color2 background = getReader().readColor();

            // Reads a point and a colour and sets that single pixel.
            getRenderer().setPixel(point, background);
        }

        /**
         * Returns a new array one element longer, with the current position first. For example,
         * [p1, p2] becomes [current, p1, p2]; the input array is not changed.
         */
        private PathPoint[] prependCurrentPosition(PathPoint[] pa) {
            PathPoint[] p = new PathPoint[pa.length + 1];
            p[0] = getCurrentPosition();
            System.arraycopy(pa, 0, p, 1, pa.length);
            return p;
        }

        private void readPolyline(int n) throws Exception {

            // ignored
            getReader().readRectangle();
            PathPoint[] pa;
            if (usesShortPoints(n))
                pa = getReader().readPoints16();
            else
                pa = getReader().readPoints();

            // An empty point list draws nothing and leaves the current position unchanged.
            if (pa.length < 1)
                return;
            // In the continuing variants, the line starts at the current position, and the last
            // point becomes the new current position.
            if (continuesFromCurrent(n)) {
                pa = prependCurrentPosition(pa);
                getRenderer().drawLines(pa);
                moveTo(pa[pa.length - 1]);
            } else {
                getRenderer().drawLines(pa);
            }
        }

        private void readPolyBezier(int n) throws Exception {

            // Unlike the other poly readers, the bounds read here are passed to the renderer
            // instead of being discarded.
            getRenderer().setBounds(getReader().readRectangle());
            PathPoint[] pa;
            if (usesShortPoints(n))
                pa = getReader().readPoints16();
            else
                pa = getReader().readPoints();


            if (pa.length < 1)
                return;
            if (continuesFromCurrent(n)) {
                // With the current position prepended, three points read make four, which is one
                // cubic segment starting where the last drawing ended.
                pa = prependCurrentPosition(pa);
                getRenderer().drawBeziers(pa);
                moveTo(pa[pa.length - 1]);
            } else {
                getRenderer().drawBeziers(pa);
            }
        }

        private void readPolyPolyline(int n) throws Exception {
            // ignored
            getReader().readRectangle();
            // Only bit 1 of n matters here; these records never move the current position.
            if (usesShortPoints(n))
                getRenderer().drawPolyPolyline(getReader().readPolyPoints16());
            else
                getRenderer().drawPolyPolyline(getReader().readPolyPoints());
        }

        private void readPolygon(int n) throws Exception {

            // ignored
            getReader().readRectangle();
            // Points are read as 16-bit or 32-bit according to bit 1 of n, and drawn as a single
            // polygon.
            if (usesShortPoints(n)) {
                getRenderer().drawPolygon(getReader().readPoints16());
            } else {
                getRenderer().drawPolygon(getReader().readPoints());
            }
        }
        
        private void readPolyPolygon(int n) throws Exception {

            // ignored
            getReader().readRectangle();
            // Same 16-bit or 32-bit choice, drawing a set of polygons.
            if (usesShortPoints(n))
                getRenderer().drawPolyPolygon(getReader().readPolyPoints16());
            else
                getRenderer().drawPolyPolygon(getReader().readPolyPoints());
        }

        private void readPolyDraw(int n) throws Exception {
            // ignored
            getReader().readRectangle();
            // The count is read first, then count points, then count type values.
            int count = getReader().readInt32();
            PathPoint[] pa;
            if (usesShortPoints(n))
                pa = getReader().readPointArray16(count);
            else
                pa = getReader().readPointArray(count);
            int[] types = getReader().readPointTypes(count);
            // limit is the smallest of the stated count and the two array lengths, so the loop
            // never indexes past either array.
            int limit = Math.min(count, Math.min(pa.length, types.length));
            if (limit <= 0)
                return;
            int i = 0;
            // Each pass handles, in order, at most one move, one line and one three-point curve.
            // Example: types [6,2,4,4,4] moves to p0, draws a line to p1, then draws a curve from
            // p1 through p2, p3 and p4, ending at p4.
            do {
                int start = i;
                // Type bits 6 both set mean a move. Bit 2 alone means a line, and bit 4 without
                // bit 2 means a curve point. Bit 1 on the last point of a line or curve closes the
                // figure.
                if ((types[i] & 6) == 6) {
                    moveTo(pa[i]);
                    i++;
                    if (i >= limit)
                        return;
                }
                if ((types[i] & 2) == 2) {
                    getRenderer().lineTo(pa[i]);
                    moveTo(pa[i]);
                    if ((types[i] & 1) == 1)
                        getRenderer().closeFigure();
                    i++;
                    if (i >= limit)
                        return;
                }
                if ((types[i] & 6) == 4) {
                    // A curve needs three points. If fewer remain before limit, the rest of the
                    // record is dropped.
                    if (i + 2 >= limit)
                        return;
                    PathPoint[] b = new PathPoint[4];
                    b[0] = getCurrentPosition();
                    b[1] = pa[i];
                    b[2] = pa[++i];
                    b[3] = pa[++i];

                    getRenderer().drawBeziers(b);
                    moveTo(pa[i]);
                    if ((types[i] & 1) == 1)
                        getRenderer().closeFigure();
                    i++;
                }
                // A type that matches none of the tests, such as 0 or 1, would otherwise leave i
                // unchanged and loop forever, so it is skipped.
                if (i == start)
                    i++;
            } while (i < limit);
        }

        // Flag 4 also moves the current position to the end point.
        private void readArc(int n) throws Exception {
            // ignored
            Matrix sa = getReader().readRectangle();
            PathPoint a = getReader().readPoint();
            PathPoint b = getReader().readPoint();

            // The rectangle and the two points read are passed to the renderer in that order.
            getRenderer().drawArc(sa, a, b);
            if ((n & 4) == 4)
                moveTo(b);

        }
        
        private void drawRoundRectRecord() throws Exception {
            Matrix matrix = getReader().readRectangle();
            // Negative sizes are made positive while the origin stays as read. For example, width
            // -20 becomes 20 with x unchanged.
            matrix = new Matrix(matrix.getX(), matrix.getY(), Math
                .abs(matrix.getWidth()), Math.abs(matrix.getHeight()));
            getRenderer().drawEllipse(matrix);
        }

        private void drawLineRecord() throws Exception {
            Matrix clip = getReader().readRectangle();
            PathPoint a = getReader().readPoint();
            PathPoint b = getReader().readPoint();
            // The rectangle and the two points read go to drawChord.
            getRenderer().drawChord(clip, a, b);
        }
        
        private void drawPolylineRecord() throws Exception {
            Matrix clip = getReader().readRectangle();
            PathPoint a = getReader().readPoint();
            PathPoint b = getReader().readPoint();
            // The rectangle and the two points read go to drawPie.
            getRenderer().drawPie(clip, a, b);
        }

        private void drawPathRecord() throws Exception {
            // Parses a brush definition and stores it in the object table; nothing is drawn until
            // it is selected.
            BrushObject p = new BrushObject();
            p.read(getReader());
            addObject(p);
        }

        private void drawFillPathRecord() throws Exception {
            BrushObject p = new BrushObject();
            // The extended brush layout is read with readExtended and stored the same way.
            p.readExtended(getReader());
            addObject(p);
        }

        private void drawStrokePathRecord() throws Exception {
            // Parses exactly like drawFillPathRecord.
            drawFillPathRecord();
        }

        private void drawPolyBezierRecord() throws Exception {
            // Parses a font definition into the object table.
            FontObject p = new FontObject();
            p.read(getReader());
            addObject(p);
        }
        
        private void drawPolygonRecord() throws Exception {
            // Parses a pen definition into the object table.
            PenObject p = new PenObject();
            p.read(getReader());
            addObject(p);
        }

        private void drawPolyBezierToRecord() throws Exception {
            PenObject p = new PenObject();
            // The extended pen layout is read with readExtended.
            p.readExtended(getReader());
            addObject(p);
        }

        private void drawPolyLineToRecord() throws Exception {
            // Parses a palette definition into the object table.
            PaletteObject p = new PaletteObject();
            p.read(getReader());
            addObject(p);
        }

        private void setWorldTransformRecordX() throws Exception {

            // Selects the object-table entry whose index is the uint32 read.
            getState().selectObject(getReader().readUInt32());
        }
        
        private void setClipRecord() throws Exception {

            // Removes the object-table entry whose index is the uint32 read.
            removeObject(getReader().readUInt32());

        }

        private void drawPolyDrawRecord() throws Exception {
            getReader().readRectangle();
            // The vertex and command counts come straight from the stream, and a negative count
            // throws NegativeArraySizeException here.
            GradientVertex[] drawPts = new GradientVertex[getReader().readInt32()];
            ShapeCollection[] drawCommands = new ShapeCollection[getReader().readInt32()];
            int alignedflags = getReader().readInt32();
            int i = 0;
            for (i = 0; i < drawPts.length; i++)
                drawPts[i] = new GradientVertex(getReader());
            for (i = 0; i < drawCommands.length; i++) {
                // A mode value of 2 makes every command a TriangleGradient; any other value makes
                // every command a RectangleGradient.
                if (alignedflags == 2)
                    drawCommands[i] = new TriangleGradient(getReader(), getRenderer());
                else
                    drawCommands[i] = new RectangleGradient(getReader(), getRenderer());
            }
            // All vertices and commands are read before any command is applied, so each command
            // sees the complete vertex array.
            for (ShapeCollection cmd : drawCommands) {
                cmd.apply(drawPts);
            }
        }

        private static boolean usesShortPoints(int flags) {
            // Tests the argument, not the field of the same name.
            return (flags & 1) == 1;
        }

        private static boolean continuesFromCurrent(int flags) {
            return (flags & 4) == 4;
        }
        
        private void processExtendedRecord() throws Exception {
            // The first two uint32 values are read only to peek at the identifier.
            getReader().readUInt32();
            int identifier = (int) (getReader().readUInt32() & 0xffffffffL);
            // Rewinds the 8 bytes just peeked, so the EMF+ processor reads from the same position
            // the peek started at.
            getReader().getStream().setPosition((getReader().getStream().getPosition() - 8));
            switch (identifier) {
                case 0x2B464D45: { // EMF+ data carried in a comment record
                    if ((flags & 2) == 2) {


                        // The renderer's current settings are copied into the EMF+ context before
                        // each block is processed.
                        emfPlusContext.getSettings().setValue(getRenderer().getSettings().getValue());


                        // The reader is cast to ModuleMapper, so a reader of any other type throws
                        // ClassCastException here.
                        Resolution shapeResolver = new Resolution(getSource(), (ModuleMapper) getReader(), emfPlusContext);
                        shapeResolver.process();
                        // The outcome of each EMF+ block decides whether the plain records that
                        // follow are drawn, through bit 1 and the gate in processRecord.
                        if (shapeResolver.isGdiDrawingEnabled())
                            flags |= 1;
                        else
                            flags &= ~1;
                        // A block with no content that also leaves GDI drawing off contributes
                        // nothing, and the region merge is skipped.
                        if (!(shapeResolver.hasContent() || shapeResolver.isGdiDrawingEnabled()))
                            break;
                        // A new region is reset, combined with the EMF+ context's region and added
                        // to the renderer's region.
                        Region clippingRegion = new Region();
                        clippingRegion.reset(new RegionElement());

                        emfPlusContext.getRegion().reset(new RegionElement());
                        clippingRegion.add(emfPlusContext.getRegion());
                        getRenderer().getRegion().add(clippingRegion);
                        // The EMF+ context gets a fresh region so that the next block starts from
                        // an empty one.
                        emfPlusContext.setRegion(new Region());
                    }

                    break;
                }
                default: {

                    break;
                }
            }
        }
    }

/*
 * Rasterizes an entity's embedded bitmap under the drawing transformation into a new PNG and
 * returns it as a positioned image element. exportEmbeddedImage looks up the image name, builds a
 * composite matrix from the context transformation, the entity's base transform and a y mirror,
 * and loads the source through the subclass hook. It can also build an optional one-bit-per-pixel
 * clip mask from the entity's edge contours. It then fills every target pixel through blendSample,
 * which maps the pixel back into the source and blends neighbouring source pixels in linear colour
 * space. The subclass hooks createRasterSurface and compositeImage supply the displayed size and
 * position, and getBoundsPoints reruns the whole export to obtain the image corners.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadrender;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderErrorCode;
import com.belvovio.metadata.internal.c.a.cd.internal.interop.ByteArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.CachedFont;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.PolylineScanner;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.PointTransformer;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Base class for exporting entities that carry an embedded raster image.
 */
public abstract class CategoryFunction extends com.belvovio.metadata.internal.c.a.cd.internal.cadrender.MetafileRecord {
    /**
     * One candidate neighbour in blendSample: the source pixel it refers to, whether it still
     * takes part in the blend, and the colour read for it; covered is cleared when another sample
     * already holds the same position.
     */
    private static class PixelSample extends CloneableValue {
        public com.belvovio.metadata.internal.c.a.cd.Point position = new com.belvovio.metadata.internal.c.a.cd.Point();
        public boolean covered;
        public com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 color = new com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2();

        // Creates an empty sample.
        public PixelSample() {
        }

        // Creates a covered sample at the given pixel position with a transparent colour.
        public PixelSample(com.belvovio.metadata.internal.c.a.cd.Point point) {
            point.CloneTo(position);
            // A new sample takes part in the blend until blendSample finds a duplicate position,
            // and its colour is overwritten once the source pixel has been read.
            this.covered = true;
            com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.transparent().copyTo(color);
        }

        // Copies the state of this sample into the target.
        public void copyTo(PixelSample target) {
            // All three fields are transferred, with position and colour written into the target's
            // existing objects through their own copy methods.
            position.CloneTo(target.position);
            target.covered = this.covered;
            this.color.copyTo(target.color);
        }

        public PixelSample copy() {
            PixelSample target = new PixelSample();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((PixelSample) target);
        }

        /**
         * Two samples match only when position, covered flag and colour all agree; ObjectEquality
         * compares the position and colour objects.
         */
        private boolean matches(PixelSample obj) {
            return ObjectEquality.areEqual(obj.position, this.position) && obj.covered == this.covered && ObjectEquality.areEqual(obj.color, this.color);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PixelSample)) {
                return false;
            }
            return matches((PixelSample) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Compares two instances for equality.
         *
         * @param a Object to compare.
         * @param b Object to compare against.
         * @return Returns true if equal, otherwise, false.
         */
        public static boolean areEqual(PixelSample a, PixelSample b) {
            // Delegates to equals on a, so a must not be null; a null b gives false because the
            // instanceof test in equals fails.
            return a.equals(b);
        }
    }

    static {
        // Runs once when the class is initialised and lets TypeConverter create PixelSample
        // instances through ObjectFactory.create.
        TypeConverter.registerFactory(PixelSample.class, new ObjectFactory() {
            // Creates a new sample for the registered factory.
            public PixelSample createSample() {
                return new PixelSample();
            }

            @Override
            public Object create() {
                return createSample();
            }
        });
    }

    /**
     * Rasterizes the embedded image of the entity under the context's transformation into a PNG image element.
     *
     * @param entity     The entity whose image is exported.
     * @param context    The drawing context that supplies the transformation and collects errors.
     * @param conversion
     * @return the image element, or null if no image could be loaded or the export failed.
     */
    @Override
    public com.belvovio.metadata.internal.drawing.path.Geometry2 exportEmbeddedImage(com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase entity, com.belvovio.metadata.internal.cad.rasterize.CadDrawContext context, com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext conversion) {
        // argbPixelFormat is the format requested when the target is locked; sampleFillTolerance
        // shifts scanlines and span ends by half a pixel so that pixel centres decide coverage.
        final int argbPixelFormat = 2498570;
        final double sampleFillTolerance = 0.5;
        BitmapImage source = null;
        RawImageData lockedSource = null;
        BitmapImage target = null;
        RawImageData lockedTarget = null;

        // Without a name there is nothing to draw, so the method returns before any bitmap is
        // allocated or any lock is taken.
        String imageName = getImageName(entity, context.getOptions());
        if (imageName == null) {
            return null;
        }

        TransformationMatrix elementTransform = getBaseTransform(entity);

        TransformationMatrix transformationMatrix = TransformationMatrix.scale(1.0, -1.0, 1.0);
        // target2 combines the context transformation, the entity's base transform and a mirror of
        // the y axis, and it maps source pixel coordinates into drawing space.
        TransformationMatrix target2 = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(context.getTransformation(), elementTransform), transformationMatrix);

        try {
            // A null bitmap from the subclass ends the export without recording an error; the
            // finally block has nothing to release in that case.
            source = loadRasterImage(imageName, entity, context);
            if (source == null) {
                return null;
            }

            // When the source pixel format equals this fixed value, readPixel steps three bytes
            // per pixel; any other format is read as four bytes per pixel.
            int channels = source.getPixelFormat() == 137224 ? 3 : 4;
            lockedSource = source.lockRegion(new IntRectangle(0, 0, source.getWidth(), source.getHeight()), 1, source.getPixelFormat());
            // The locked pixels are copied into a managed array of stride times height bytes, so
            // rows sit stride bytes apart with any row padding included.
            byte[] sourcePixels = new byte[lockedSource.getStride() * lockedSource.getHeight()];
            ByteArrays.copy(lockedSource.getScan0(), sourcePixels, 0, sourcePixels.length);

            // The four corners of the source rectangle are mapped through target2, and only their
            // minimum and maximum coordinates are used afterwards.
            Point3D topLeft = transformPoint(0.0, 0.0, target2);
            Point3D topRight = transformPoint(0.0, (double) source.getHeight(), target2);
            Point3D bottomLeft = transformPoint((double) source.getWidth(), 0.0, target2);
            Point3D bottomRight = transformPoint((double) source.getWidth(), (double) source.getHeight(), target2);

            double minimumPixelX = MathUtils.min(MathUtils.min(topLeft.getX(), topRight.getX()), MathUtils.min(bottomLeft.getX(), bottomRight.getX()));
            // Y values are negated so that the extents follow the downward pixel-row direction;
            // transformX and transformY later shift the minimum corner to zero.
            double minimumPixelY = MathUtils.min(MathUtils.min(-topLeft.getY(), -topRight.getY()), MathUtils.min(-bottomLeft.getY(), -bottomRight.getY()));
            double maximumPixelX = MathUtils.max(MathUtils.max(topLeft.getX(), topRight.getX()), MathUtils.max(bottomLeft.getX(), bottomRight.getX()));
            double maximumPixelY = MathUtils.max(MathUtils.max(-topLeft.getY(), -topRight.getY()), MathUtils.max(-bottomLeft.getY(), -bottomRight.getY()));
            float transformX = (float) (-minimumPixelX);
            float transformY = (float) (-minimumPixelY);

            double rotatedWidth = maximumPixelX - minimumPixelX;
            double rotatedHeight = maximumPixelY - minimumPixelY;
            // approximateScale is the smaller length of the first two matrix columns, that is, the
            // drawing units per source pixel along x and y.
            double approximateScale = MathUtils.min(MathUtils.sqrt((target2.getMatrix()[0][0] * target2.getMatrix()[0][0]) + (target2.getMatrix()[1][0] * target2.getMatrix()[1][0]) + (target2.getMatrix()[2][0] * target2.getMatrix()[2][0])), MathUtils.sqrt((target2.getMatrix()[0][1] * target2.getMatrix()[0][1]) + (target2.getMatrix()[1][1] * target2.getMatrix()[1][1]) + (target2.getMatrix()[2][1] * target2.getMatrix()[2][1])));

            // Example: a 100×50 source under a uniform scale of 2 with no rotation spans 200×100
            // drawing units, and dividing by 2 gives a 100×50 target; a rotation widens the
            // extents, so the target grows to hold the whole turned image.
            int renderedWidth = TypeConverter.toInt32(rotatedWidth / approximateScale, 14);
            int renderedHeight = TypeConverter.toInt32(rotatedHeight / approximateScale, 14);

            target = new BitmapImage(renderedWidth, renderedHeight);
            // The whole target is covered with a brush built from a transparent colour, so pixels
            // that blendSample leaves untouched stay transparent.
            GraphicsContext outputImage = GraphicsContext.create(target);
            CachedFont cachedFont;
            try {
                cachedFont = new CachedFont(Color2.transparent().copy());
                try {
                    outputImage.strokeImageRect(cachedFont, 0, 0, target.getWidth(), target.getHeight());
                } finally {
                    if (cachedFont != null) {
                        cachedFont.dispose();
                    }
                }
            } finally {
                if (outputImage != null) {
                    outputImage.dispose();
                }
            }

            // The target is locked and copied into a managed array just like the source, and
            // blendSample writes only to that array.
            lockedTarget = target.lockRegion(new IntRectangle(0, 0, renderedWidth, renderedHeight), 2, argbPixelFormat);
            byte[] targetPixels = new byte[lockedTarget.getStride() * lockedTarget.getHeight()];
            ByteArrays.copy(lockedTarget.getScan0(), targetPixels, 0, targetPixels.length);

            // A null contour list disables clipping, and then every in-bounds source pixel counts
            // as visible.
            List<Vector3D> layerElements = getEdgeContours(entity);
            com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix translationMatrix = new com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix();
            // The matrix mirrors y and shifts by transformX and by transformY minus one row, so
            // the product maps source coordinates onto target pixel positions that start at zero.
            translationMatrix.getMatrix()[1][1] = -1.0;
            translationMatrix.getMatrix()[0][3] = transformX;
            translationMatrix.getMatrix()[1][3] = transformY - 1.0F;
            TransformationMatrix transformation = TransformationMatrix.op_Multiply(translationMatrix, target2);
            // Only the x and y rows and their translations are kept, and z passes through
            // unchanged; the inverse then maps target positions back to source pixel coordinates.
            TransformationMatrix linearTransform = new TransformationMatrix();
            linearTransform.getMatrix()[0][0] = transformation.getMatrix()[0][0];
            linearTransform.getMatrix()[0][1] = transformation.getMatrix()[0][1];
            linearTransform.getMatrix()[0][3] = transformation.getMatrix()[0][3];
            linearTransform.getMatrix()[1][0] = transformation.getMatrix()[1][0];
            linearTransform.getMatrix()[1][1] = transformation.getMatrix()[1][1];
            linearTransform.getMatrix()[1][3] = transformation.getMatrix()[1][3];
            linearTransform.getMatrix()[2][2] = 1.0;
            linearTransform.getMatrix()[3][3] = 1.0;
            TransformationMatrix transformationMatrix2 = linearTransform.invert();
            byte[] edgeInformation = null;
            if (layerElements != null) {
                // The mask holds one bit per source pixel in row-major order, with the byte count
                // rounded up; for example, 10×3 pixels are 30 bits, and the ceiling of 3.75 is 4
                // bytes.
                edgeInformation = new byte[TypeConverter.toInt32(MathUtils.ceiling(source.getWidth() * source.getHeight() / 8.0), 14)];
                for (int y = 0; y < source.getHeight(); y++) {
                    // Each source row is intersected with the contours at its centre, y plus 0.5,
                    // between x = 0 and the source width.
                    List<Vector3D> intersections = PolylineScanner.scanIntersections(layerElements, (double) y + sampleFillTolerance, 0.0, source.getWidth(), context.getTolerance());
                    if (intersections.size() > 0) {
                        // Intersections are taken in pairs as the start and end of an inside span;
                        // with an odd count, the last intersection has no partner and is ignored.
                        for (int lineIndex = 0; lineIndex < intersections.size() - 1; lineIndex += 2) {
                            Vector3D start = intersections.get_Item(lineIndex);
                            Vector3D end = intersections.get_Item(lineIndex + 1);
                            for (int x = TypeConverter.toInt32(start.getX() + sampleFillTolerance, 14); x < TypeConverter.toInt32(end.getX() + sampleFillTolerance, 14); x++) {
                                // With a null mask this call only checks bounds, so span pixels
                                // that fall outside the image are never written to the mask.
                                boolean isVisible = isSampleVisible(x, y, source.getWidth(), source.getHeight(), null);
                                if (isVisible) {
                                    setBit(edgeInformation, x, y, source.getWidth(), true);
                                }
                            }
                        }
                    }
                }
            }

            double pixelSampleX;
            // Target pixel indices are multiplied by approximateScale to give drawing-space
            // coordinates, which transformationMatrix2 maps back into the source; pixelSampleX
            // holds the y-derived value and is computed once per row.
            for (int y = 0; y < renderedHeight; y++) {
                pixelSampleX = (double) y * approximateScale;
                for (int x = 0; x < renderedWidth; x++) {
                    blendSample(x, y, (double) x * approximateScale, pixelSampleX, transformationMatrix2, source.getWidth(), source.getHeight(), lockedTarget.getStride(), lockedSource.getStride(), channels, targetPixels, sourcePixels, edgeInformation);
                }
            }

            // The finished pixels are written back and the lock is released; clearing lockedTarget
            // stops the finally block from releasing it a second time.
            ByteArrays.copy(targetPixels, 0, lockedTarget.getScan0(), targetPixels.length);
            target.setLock(lockedTarget);
            lockedTarget = null;

            MemoryStream imageStream = new MemoryStream();
            // The PNG bytes stay in the memory stream, and the stream is handed to the returned
            // ImageElement.
            target.save(imageStream, ImageFormat2.getPng());

            // The subclass supplies the displayed size, and compositeImage supplies the position,
            // which is then converted to viewport coordinates.
            SizeF2 cadImage = createRasterSurface(entity, context.getTransformation(), context, renderedWidth, renderedHeight, source.getWidth(), source.getHeight());
            SizeF2 dimensionSize = cadImage.copy();
            ImageElement result = ImageElement.create(PointTransformer.toViewport(compositeImage(entity, context, IntSize.toSizeF(source.getSize()).copy(), dimensionSize.copy(), renderedWidth, renderedHeight, target2, context.getTransformation(), transformX, transformY), context.getViewport()), dimensionSize.copy(), imageStream);
            return result;
        } catch (RuntimeException exception) {
            context.addError("Embedded image export failed.", RenderErrorCode.EmbeddedImageFailed);
            return null;
        } finally {
            // This block runs on success, on an early return and on failure alike; it releases any
            // lock still held and disposes both bitmaps.
            if (target != null) {
                if (lockedTarget != null) {
                    target.setLock(lockedTarget);
                }
                target.dispose();
            }
            if (source != null) {
                if (lockedSource != null) {
                    source.setLock(lockedSource);
                }
                source.dispose();
            }
        }
    }

    /**
     * The default is an identity matrix; subclasses override it to place the image in the entity's
     * own coordinates before the context transformation applies.
     */
    protected TransformationMatrix getBaseTransform(CadEntityBase entity) {
        return new TransformationMatrix();
    }

    /**
     * It returns the size at which the rendered image is displayed, given the rendered and source
     * pixel dimensions.
     */
    protected abstract SizeF2 createRasterSurface(CadEntityBase entity, TransformationMatrix viewport, CadDrawContext context, int pixelWidth, int pixelHeight, int sourceWidth, int sourceHeight);

    @Override
    // Returns the corner of the exported image and the corner opposite to it.
    public List<Vector3D> getBoundsPoints(CadEntityBase entity, CadDrawContext context) {
        // The whole rasterization runs, with a null conversion context, only to read position and
        // size; when the export yields null, the list stays empty.
        ImageElement imageGeometry = (ImageElement) exportEmbeddedImage(entity, context, null);
        List<Vector3D> points = new List<Vector3D>();
        if (imageGeometry != null) {
            points.addItem(imageGeometry.getPosition());
            points.addItem(new Vector3D(imageGeometry.getPosition().getX() + imageGeometry.getSize().getWidth(), imageGeometry.getPosition().getY() + imageGeometry.getSize().getHeight()));
        }
        return points;
    }

    /**
     * A null result turns off the clip mask; otherwise the contours are scanned in source pixel
     * coordinates.
     */
    protected abstract List<Vector3D> getEdgeContours(CadEntityBase entity);

    /**
     * A null result makes exportEmbeddedImage return null without recording an error.
     */
    protected abstract BitmapImage loadRasterImage(String imageName, CadEntityBase entity, CadDrawContext context);

    /**
     * The returned point is the image position before PointTransformer.toViewport converts it.
     */
    protected abstract Point3D compositeImage(CadEntityBase entity, CadDrawContext context, SizeF2 sourceSize, SizeF2 targetSize, int pixelWidth, int pixelHeight, TransformationMatrix image, TransformationMatrix viewport, float transformX, float transformY);

    // Sets or clears the bit of one pixel in the visibility bit mask.
    protected static void setBit(byte[] bitmask, int x, int y, int width, boolean value) {
        // Pixels are numbered row-major. Example: (3, 2) in a width of 10 is index 23; the bit
        // inside the byte is 23 % 8 = 7, giving mask 128, and the byte index is converted from
        // 2.875.
        int byteIndex = TypeConverter.toInt32((y * width + x) / 8.0, 14);
        int bitMask = 1 << (y * width + x) % 8;
        if (value) {
            // Values are masked with 255 before the OR and AND, so the signed bytes of Java don't
            // carry sign bits into the result.
            bitmask[byteIndex] = (byte) ((bitMask) | (bitmask[byteIndex] & 255));
        } else {
            bitmask[byteIndex] = (byte) ((bitmask[byteIndex] & 255) & (~bitMask));
        }
    }

    // Tests whether the bit of one pixel is set in the visibility bit mask.
    protected static boolean getBit(byte[] bitmask, int x, int y, int width) {
        int byteIndex = TypeConverter.toInt32((y * width + x) / 8.0, 14);
        // Uses the same row-major indexing as setBit and is true when the selected bit is nonzero.
        return ((1 << (y * width + x) % 8) & (bitmask[byteIndex] & 255)) > 0;
    }

    // Reads the pixel at (x, y) from raw image data as a colour; three-channel data is read as opaque.
    protected static com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 readPixel(byte[] pixels, int channels, int stride, int x, int y) {
        // Bytes are laid out red, green, blue and then optional alpha; for example, x = 2, y = 1
        // with stride 12 and four channels starts at 12 + 8 = 20.
        int offset = y * stride + x * channels;
        byte red = 0;
        byte green = 0;
        byte blue = 0;
        // The byte value -1 becomes 255 after masking, which gives three-channel pixels full
        // opacity.
        byte alpha = -1;

        int index = 0;
        red = pixels[offset + index++];
        green = pixels[offset + index++];
        blue = pixels[offset + index++];
        if (channels == 4) {
            alpha = pixels[offset + index++];
        }

        return com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.fromArgb(alpha & 255, red & 255, green & 255, blue & 255);
    }

    // Writes the colour to the pixel at (x, y) in raw image data.
    protected static void writePixel(byte[] pixels, int channels, int stride, int x, int y, com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 color) {
        // Bytes are written in the same red, green, blue, alpha order that readPixel reads, so a
        // pixel written here reads back unchanged.
        int offset = y * stride + x * channels;

        int index = 0;
        pixels[offset + index++] = color.getR();
        pixels[offset + index++] = color.getG();
        pixels[offset + index++] = color.getB();
        if (channels == 4) {
            pixels[offset + index++] = color.getA();
        }
    }

    // Maps a target pixel back into the source image and writes its colour; when the neighbouring
    // source pixels differ, they are blended bilinearly in linear colour space.
    protected static void blendSample(int targetX, int targetY, double pixelSampleX, double pixelSampleY, TransformationMatrix transform, int sourceWidth, int sourceHeight, int targetStride, int sourceStride, int channels, byte[] targetPixels, byte[] sourcePixels, byte[] edgeInformation) {
        Point3D transformedPoint = transformPoint(pixelSampleX, pixelSampleY, transform);
        // A point more than a full pixel outside the source is skipped, and the target pixel keeps
        // its transparent initial value; points inside that margin are still blended with
        // transparent neighbours.
        if (transformedPoint.getX() <= -1.0 || transformedPoint.getX() >= (double) (sourceWidth + 1) || transformedPoint.getY() <= -1.0 || transformedPoint.getY() >= (double) (sourceHeight + 1)) {
            return;
        } else {
            int pixelA0 = 0;
            int pixelA1 = 0;
            int pixelB0 = 0;
            int pixelB1 = 0;
            // A coordinate between -1 and 0 uses neighbours -1 and 0, and isSampleVisible treats
            // the -1 as transparent; an exact integer coordinate collapses both neighbours onto
            // one index.
            if (transformedPoint.getX() < 0.0) {
                pixelA0 = -1;
                pixelB0 = 0;
            } else {
                pixelA0 = TypeConverter.toInt32(transformedPoint.getX(), 14);
                pixelB0 = TypeConverter.toInt32(transformedPoint.getX(), 14) + 1;
                if (pixelA0 == transformedPoint.getX()) {
                    pixelB0 = pixelA0;
                }
            }

            if (transformedPoint.getY() < 0.0) {
                pixelA1 = -1;
                pixelB1 = 0;
            } else {
                pixelA1 = TypeConverter.toInt32(transformedPoint.getY(), 14);
                pixelB1 = TypeConverter.toInt32(transformedPoint.getY(), 14) + 1;
                if (pixelA1 == transformedPoint.getY()) {
                    pixelB1 = pixelA1;
                }
            }

            PixelSample s00, s01, s10, s11;
            s00 = new PixelSample(new Point(pixelA0, pixelA1));
            s01 = new PixelSample(new Point(pixelA0, pixelB1));
            s10 = new PixelSample(new Point(pixelB0, pixelA1));
            s11 = new PixelSample(new Point(pixelB0, pixelB1));

            PixelSample[] samples = new PixelSample[]{s00, s01, s10, s11};
            int distinctCount = 4;
            // Samples that share a position are dropped, so an exact hit on one axis doesn't count
            // its pixel twice; samples[0] is never cleared and always takes part.
            for (int distinctIndex = 0; distinctIndex < samples.length; distinctIndex++) {
                if (!samples[distinctIndex].covered) {
                    continue;
                }
                for (int duplicateIndex = distinctIndex + 1; duplicateIndex < samples.length; duplicateIndex++) {
                    if ((samples[duplicateIndex].covered) && samples[duplicateIndex].position.equals(samples[distinctIndex].position.Clone())) {
                        samples[duplicateIndex].covered = false;
                        distinctCount--;
                    }
                }
            }

            double[] linearColor = new double[4];
            com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 newColor = new com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2();
            boolean hasMixedVisibility = false;

            // distinctCount is 1 only when both coordinates are exact integers, and the single
            // source pixel is then read directly below.
            if (distinctCount != 1) {
                boolean firstVisible;
                com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 referenceColor;
                // Every sample still in the blend gets a colour, with invisible or out-of-range
                // pixels treated as transparent; the flag is set as soon as one colour differs
                // from samples[0].
                firstVisible = isSampleVisible(samples[0].position.getX(), samples[0].position.getY(), sourceWidth, sourceHeight, edgeInformation);
                referenceColor = firstVisible ? readPixel(sourcePixels, channels, sourceStride, samples[0].position.getX(), samples[0].position.getY()) : com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.transparent();
                referenceColor = referenceColor.copy();
                referenceColor.copyTo(samples[0].color);

                for (int sampleIndex = 1; sampleIndex < samples.length; sampleIndex++) {
                    if (!samples[sampleIndex].covered) {
                        continue;
                    }
                    boolean currentVisible = isSampleVisible(samples[sampleIndex].position.getX(), samples[sampleIndex].position.getY(), sourceWidth, sourceHeight, edgeInformation);
                    com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 currentColor = currentVisible ? readPixel(sourcePixels, channels, sourceStride, samples[sampleIndex].position.getX(),
                            samples[sampleIndex].position.getY()) : com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.transparent();
                    currentColor = currentColor.copy();
                    if (!hasMixedVisibility && com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.notEquals(currentColor, referenceColor)) {
                        hasMixedVisibility = true;
                    }
                    currentColor.copyTo(samples[sampleIndex].color);
                }
            }

            if (hasMixedVisibility) {
                for (int sampleIndex = 0; sampleIndex < samples.length; sampleIndex++) {
                    if (!samples[sampleIndex].covered) {
                        continue;
                    }
                    com.belvovio.metadata.internal.c.a.cd.Point tempPixel = samples[sampleIndex].position.Clone();
                    // The weight shrinks with distance from the point. Example: the point (2.25,
                    // 5.0) has one sample at x = 2 with weight 0.75 and one at x = 3 with weight
                    // 0.25, since the duplicates were dropped; the weights sum to 1.
                    double weight = (1.0 - MathUtils.abs(tempPixel.getX() - transformedPoint.getX())) * (1.0 - MathUtils.abs(tempPixel.getY() - transformedPoint.getY()));
                    // Weights are applied to linear values rather than to the stored bytes, so a
                    // mix of dark and light pixels is not darkened by the gamma curve.
                    double[] weightedLinear = toLinearComponents(samples[sampleIndex].color.copy());
                    for (int i = 0; i < 4; i++) {
                        linearColor[i] += weightedLinear[i] * weight;
                    }
                }
                com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 blendedColor = fromLinearComponents(linearColor);
                blendedColor.copyTo(newColor);
            } else {
                // When all neighbours have the same colour, reading s00 alone gives the same
                // result as blending and avoids the colour conversions.
                boolean visible = isSampleVisible(s00.position.getX(), s00.position.getY(), sourceWidth, sourceHeight, edgeInformation);
                com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 sampledColor = visible ? readPixel(sourcePixels, channels, sourceStride, s00.position.getX(), s00.position.getY()) : com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.transparent();
                sampledColor.copyTo(newColor);
            }

            // The target buffer always uses four channels per pixel, whatever the channel count of
            // the source.
            writePixel(targetPixels, 4, targetStride, targetX, targetY, newColor.copy());
        }
    }

    /**
     * Pixels outside the image are always invisible; inside it, a null mask makes every pixel
     * visible, and otherwise the mask bit decides.
     */
    private static boolean isSampleVisible(int sampleX, int sampleY, int imageWidth, int imageHeight, byte[] edgeInformation) {
        if (sampleX < 0 || sampleY < 0 || sampleX >= imageWidth || sampleY >= imageHeight) {
            return false;
        }
        if (edgeInformation == null) {
            return true;
        }
        return getBit(edgeInformation, sampleX, sampleY, imageWidth);
    }

    private static double[] toLinearComponents(com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 color) {
        double[] linear = new double[4];
        // The linear array is ordered alpha, red, green, blue, matching fromLinearComponents, and
        // alpha goes through the same curve as the colour channels.
        linear[0] = decodeChannel(color.getA());
        linear[1] = decodeChannel(color.getR());
        linear[2] = decodeChannel(color.getG());
        linear[3] = decodeChannel(color.getB());
        return linear;
    }

    private static com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 fromLinearComponents(double[] linear) {
        int alpha = encodeChannel(linear[0]) & 255;
        int red = encodeChannel(linear[1]) & 255;
        int green = encodeChannel(linear[2]) & 255;
        int blue = encodeChannel(linear[3]) & 255;
        return com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2.fromArgb(alpha, red, green, blue);
    }

    private static double decodeChannel(byte channel) {
        // Applies the sRGB decoding curve: values at or below the threshold use the straight
        // segment, and the rest use the 2.4 power; 255 gives 1.0 and 0 gives 0.0.
        double value = (channel & 255) / 255.0;
        final double threshold2 = 0.0404482362771082;
        final double gamma = 2.4;
        if (value <= threshold2) {
            return value / 12.92;
        }
        return MathUtils.pow((value + 0.055) / 1.055, gamma);
    }

    private static byte encodeChannel(double linearValue) {
        // Applies the inverse sRGB curve, with 0.41666… equal to 1/2.4; a linear 1.0 gives 1.055 -
        // 0.055 = 1.0, which becomes 255 after scaling and rounding to zero decimals.
        final double threshold = 0.00313066844250063;
        final double gamma = 0.4166666666666667;
        double value;
        if (linearValue <= threshold) {
            value = 12.92 * linearValue;
        } else {
            value = 1.055 * MathUtils.pow(linearValue, gamma) - 0.055;
        }
        return TypeConverter.toByte(MathUtils.round(value * 255.0, (short) 0), 14);
    }

    // Transforms the corners of the rectangle at the given origin and picks the top-left one;
    // when the transformed edges are not axis aligned, the edge midpoints pushed outwards are used instead.
    protected static Point3D getTransformedBounds(Cad3DPoint startEllipse, double xDirection, double yEllipseFactor, TransformationMatrix transformationMatrix) {
        // The tolerance is written as a float literal, so the value widened into the double is
        // close to, but not exactly, 0.0001.
        final double epsilon = 0.0001f;

        Point3D p1 = transformCadPoint(0.0, 0.0, startEllipse, transformationMatrix);

        Point3D p2 = transformCadPoint(xDirection, 0.0, startEllipse, transformationMatrix);
        Point3D p3 = transformCadPoint(0.0, yEllipseFactor, startEllipse, transformationMatrix);
        Point3D p4 = transformCadPoint(xDirection, yEllipseFactor, startEllipse, transformationMatrix);

        // If any of the three near-equality tests between p1 and p2 holds, the four plain corners
        // are the candidates.
        if ((MathUtils.abs(p1.getX() - p2.getX()) < epsilon) || (MathUtils.abs(p1.getY() - p2.getY()) < epsilon) || (MathUtils.abs(p1.getY() - p2.getX()) < epsilon)) {
            List<Point3D> points = new List<Point3D>();
            points.add(p1);
            points.add(p2);
            points.add(p3);
            points.add(p4);

            Point3D result = pickExtremePoint(points);
            return result;
        } else {
            // Each candidate is an edge midpoint pushed outwards by half the other dimension:
            // right by yEllipseFactor / 2, left by the same, up by xDirection / 2, and down by the
            // same.
            Point3D q1 = transformCadPoint(xDirection + yEllipseFactor / 2, yEllipseFactor / 2, startEllipse, transformationMatrix);
            Point3D q2 = transformCadPoint(-yEllipseFactor / 2, yEllipseFactor / 2, startEllipse, transformationMatrix);
            Point3D q3 = transformCadPoint(xDirection / 2, yEllipseFactor + xDirection / 2, startEllipse, transformationMatrix);
            Point3D q4 = transformCadPoint(xDirection / 2, -xDirection / 2, startEllipse, transformationMatrix);

            List<Point3D> points = new List<Point3D>();
            points.add(q1);
            points.add(q2);
            points.add(q3);
            points.add(q4);

            Point3D result = pickExtremePoint(points);
            return result;
        }
    }

    private static Point3D transformCadPoint(double localX, double localY, Cad3DPoint startEllipse, TransformationMatrix transformationMatrix) {
        // The origin is added to the local offsets and the coordinates are narrowed to float; w =
        // 1 makes the matrix translation apply.
        Point3D transformedPoint = new Point3D((float) (localX + startEllipse.getX()), (float) (localY + startEllipse.getY()), (float) (startEllipse.getZ()), 1.0);
        transformedPoint.transform(transformationMatrix);
        return transformedPoint;
    }

    private static Point3D pickExtremePoint(List<Point3D> points) {
        final double okOffset = 0.1;

        Point3D result = points.get_Item(0);
        for (int index = 1; index < points.size(); index++) {
            // A candidate replaces the current pick when it lies more than 0.1 further left or
            // more than 0.1 higher in y; on a near tie the earlier point is kept.
            if (points.get_Item(index).getX() + okOffset < result.getX() || -points.get_Item(index).getY() + okOffset < -result.getY()) {
                result = points.get_Item(index);
            }
        }
        return result;
    }

    protected static Point3D transformPoint(double x, double y, TransformationMatrix transform) {
        // With z = 0 and w = 1, the point takes the translation part of the matrix along with its
        // linear part.
        Point3D result = new Point3D(x, y, 0.0, 1.0);
        result.transform(transform);
        return result;
    }
}

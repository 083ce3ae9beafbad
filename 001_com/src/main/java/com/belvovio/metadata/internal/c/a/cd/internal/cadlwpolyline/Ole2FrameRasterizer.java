/*
 * Turns the embedded data of a CAD OLE2 frame into a bitmap, and supplies the frame's size and
 * corners to the inherited EmbeddedImageExporter hooks. getValidFrame accepts only version-2
 * frames that carry binary data, and the path, surface, compositing and loading hooks all pass
 * through it first. loadRasterImage scans the frame bytes for BMP, placeable WMF and EMF
 * signatures. It reads each candidate's header to get a byte length, copies that slice and decodes
 * it, rendering metafiles to PNG in memory first. measureFrame derives width and height from the
 * frame's two stored corners under a transform that negates Y, and the bounds methods transform
 * all four corners the same way.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.PngOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.BitmapImage;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.SizeF;
import com.belvovio.metadata.internal.c.a.cd.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.cd.internal.emfreading.RecordReader;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.imageexport.EmbeddedImageExporter;
import com.belvovio.metadata.internal.c.a.cd.internal.options.ImageOptionsConverter;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ArrayCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.WmfRasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.wmfreading.WmfImageReader;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

public class Ole2FrameRasterizer extends EmbeddedImageExporter
{

    @Override
    public CadEntityTypeName getEntityType()
    {
        return CadEntityTypeName.OLE2FRAME;
    }


    @Override
    protected String getFakePath(CadEntityBase entity, CadImage image)
    {
        // Only removal mode 1 gets a non-null path. The string is a placeholder, because
        // loadRasterImage never reads its path argument.
        if (image.getEntityRemovalMode() != 1)
            return null;
        if (getValidFrame(entity) == null)
            return null;
        return "fake_path";
    }


    @Override
    protected SizeF createRasterSurface(CadEntityBase entity, TransformationMatrix matrix, CadDrawContext outerContext, int newPointX, int newPointY, int newPointZ, int newPointW)
    {
        CadOle2Frame frame = getValidFrame(entity);
        // An invalid frame gets a default-constructed SizeF rather than a measured one.
        if (frame == null)
            return new SizeF();
        SizeF size = measureFrame(frame, matrix);
        return size;
    }


    @Override
    protected Point3D compositeImage(CadEntityBase entity, CadDrawContext outerContext, SizeF emptyRasterizedEntitySize, SizeF rasterizedEntitySize, int imageW, int imageH, TransformationMatrix localTransform, TransformationMatrix outerTransform, float emfUnitsKoefitientX, float emfUnitsKoefitientY)
    {
        CadOle2Frame frame = getValidFrame(entity);
        if (frame == null)
            return null;
        // The anchor takes X from the upper-left corner and Y from the lower-right corner. For
        // corners (0,10) and (20,0) the anchor is (0,0), the lower-left corner in drawing units.
        Point3D source = new Point3D(frame.getUpperLeftCorner().getX(), frame.getLowerRightCorner().getY(), 0.0D, 1.0D);
        // The size is measured under the outer transform, so it is in the same space
        // getTransformedBounds maps the anchor into.
        SizeF size = measureFrame(frame, outerTransform).copy();
        return getTransformedBounds(new Cad3DPoint(source.getX(), source.getY()), size.getWidth(), size.getHeight(), outerTransform);
    }


    @Override
    protected List<Vector3D> getEdgeContours(CadEntityBase entity)
    {
        // Returning null means this exporter supplies no edge contours for OLE2 frames.
        return null;
    }


    /**
     * Tries each signature offset found in the frame data and returns the first candidate that
     * decodes as BMP, placeable WMF or EMF. WMF and EMF are rendered to PNG in memory and read
     * back as a bitmap. A candidate that throws is skipped and the search goes on with the next
     * one. Returns null for an invalid frame or when
     * nothing decodes. The path argument is not read.
     */
    @Override
    protected BitmapImage loadRasterImage(String path, CadEntityBase entity, CadDrawContext context)
    {
        CadOle2Frame frame = getValidFrame(entity);
        if (frame == null)
            return null;
        SizeF boundsSize = measureFrame(frame, context.getTransform()).copy();
        clampToQuality(boundsSize.copy(), context).copy();
        try {
            // The map goes from byte offset to kind ("bmp", "wmf" or "emf"). Each key is one
            // candidate start position in the frame data.
            Dictionary<Integer, String> signatures = findSignatures(frame.getBinaryData());
            Iterator<Integer> iterator = signatures.getKeys().iterator();
            try {
                while (iterator.hasNext()) {
                    int num = TypeConverter.requireValue(iterator.next(), int.class).intValue();
                    try {
                    if ("bmp".equals(signatures.get_Item(Integer.valueOf(num)))) {
                        int start = num;
                        // Reading the header can run past the end of short data. The
                        // RuntimeException that results is caught by the per-candidate handler
                        // below, and the scan moves on.
                        int[] bmpHeader = readBitmapOffsets(frame.getBinaryData(), num);
                        // A zero width or height means the "BM" bytes are not a real bitmap
                        // header.
                        if (bmpHeader == null) {
                            continue;
                        }
                        // The header's file size becomes the slice length. A size above
                        // Integer.MAX_VALUE turns negative when cast to int and is rejected here,
                        // as is a size that runs past the end of the data.
                        if (!fitsInData(frame.getBinaryData(), start, bmpHeader[0])) {
                            continue;
                        }
                        // The copy begins at the "BM" bytes themselves, so the decoder receives a
                        // complete BMP file.
                        byte[] imageData = new byte[bmpHeader[0]];
                        SystemArray.copy(frame.getBinaryData(), start, imageData, 0, imageData.length);
                        MemoryStream stream = new MemoryStream(imageData);
                        try {
                            // The first candidate that decodes is returned. The stream is disposed
                            // in the finally block after the image has been built.
                            BitmapImage bitmapImage = new BitmapImage(stream);
                            return bitmapImage;
                        } finally {
                            if (stream != null)
                                stream.dispose();
                        }
                    }
                    if ("wmf".equals(signatures.get_Item(Integer.valueOf(num)))) {
                        int start = num;
                        // The size covers the placeable header plus the metafile body, measured
                        // from the signature.
                        int sizeString = readWmfSize(frame.getBinaryData(), num);
                        if (!fitsInData(frame.getBinaryData(), start, sizeString)) {
                            continue;
                        }
                        byte[] imageData = new byte[sizeString];
                        SystemArray.copy(frame.getBinaryData(), start, imageData, 0, imageData.length);
                        MemoryStream stream = new MemoryStream(imageData);
                        try {
                            WmfImageReader reader = new WmfImageReader(stream);
                            // If the reader yields some other image type, the cast throws
                            // ClassCastException, a RuntimeException, so the candidate is skipped.
                            WmfRasterImage image = (WmfRasterImage) reader.readImage();
                            MemoryStream memoryStream = new MemoryStream();
                            try {
                                // The metafile is rendered to PNG in memory, and that PNG is then
                                // decoded as the bitmap. Both streams are disposed in their
                                // finally blocks.
                                image.save(memoryStream.toOutputStream(), ImageOptionsConverter.toInternal(new PngOptions()));
                                BitmapImage bmp = new BitmapImage(memoryStream);
                                return bmp;
                            } finally {
                                if (memoryStream != null)
                                    memoryStream.dispose();
                            }
                        } finally {
                            if (stream != null)
                                stream.dispose();
                        }
                    }
                    if ("emf".equals(signatures.get_Item(Integer.valueOf(num)))) {
                        // the " EMF" signature lies 40 bytes into the EMF header
                        int start = num;
                        // The header's total byte length is taken from eight bytes past the
                        // signature.
                        int emfSize = readEmfSize(frame.getBinaryData(), num);
                        // With the signature at 140, the header starts at 100. An emfSize of 500
                        // then needs at least 600 bytes of data. A minimum of 60 keeps the 20-byte
                        // tail checked next at or after the signature, inside the validated range.
                        if (start < 40 || emfSize < 60 || !fitsInData(frame.getBinaryData(), start - 40, emfSize)) {
                            continue;
                        }
                        // the last 20-byte record must be EMR_EOF (type 14)
                        if ((frame.getBinaryData()[emfSize + start - 40 - 20] & 0xFF) != 14) {
                            continue;
                        }
                        byte[] imageData = new byte[emfSize];
                        // The copy starts 40 bytes before the signature, so the record reader sees
                        // the header from its first byte.
                        SystemArray.copy(frame.getBinaryData(), start - 40, imageData, 0, imageData.length);
                        MemoryStream stream = new MemoryStream(imageData);
                        try {
                            StreamContainer streamContainer = new StreamContainer(stream.toInputStream());
                            Metafile emf = (Metafile) (new RecordReader(streamContainer)).readRoot();
                            MemoryStream ms = new MemoryStream();
                            try {
                                emf.save(ms.toOutputStream(), ImageOptionsConverter.toInternal(new PngOptions()));
                                BitmapImage bmp = new BitmapImage(ms);
                                // The container is rewound and disposed only on this success path,
                                // before the bitmap is returned.
                                streamContainer.seekBegin();
                                streamContainer.dispose();
                                return bmp;
                            } finally {
                                if (ms != null)
                                    ms.dispose();
                            }
                        } finally {
                            if (stream != null)
                                stream.dispose();
                        }
                    }
                    } catch (RuntimeException candidateException) {
                        // an undecodable candidate is skipped and the search goes on
                    }
                }
            } finally {
                // The key iterator is disposed only when it implements Disposable.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    Disposable disposable = (Disposable) iterator;
                    disposable.dispose();
                }
            }
        } catch (RuntimeException exception) {
            // unreadable embedded data yields no image
        }
        // Reached when every candidate was skipped or failed, or when the scan itself threw.
        return null;
    }


    /**
     * Comparing length with data.length - start, instead of adding start + length, keeps the int
     * arithmetic from overflowing. For data of 12 bytes, start 5 and length 10 give 10 <= 7, which
     * fails. Zero and negative lengths are refused.
     */
    private static boolean fitsInData(byte[] data, int start, int length) {
        return start >= 0 && length > 0 && start <= data.length && length <= data.length - start;
    }


    /**
     * Scales the measured size by the display scale, then shrinks both sides by one factor so the
     * longer side equals the quality limit.
     */
    private IntSize clampToQuality(SizeF boundsSize, CadDrawContext context) {
        double newwidth = boundsSize.getWidth() * context.getDisplayScale();
        double newheight = boundsSize.getHeight() * context.getDisplayScale();
        double max = getQualityLimit(context.getSettings().getQuality().getOle());
        if (newwidth > max || newheight > max) {
            // At the default limit of 1000, a 2000 x 1000 size gives scale 0.5 and becomes 1000 x
            // 500, keeping the aspect ratio.
            double scale = max / MathUtils.max(newwidth, newheight);
            newwidth *= scale;
            newheight *= scale;
        }
        return new IntSize(TypeConverter.toInt32(newwidth), TypeConverter.toInt32(newheight));
    }


    /**
     * High allows 4000, Low allows 500, and any other value, null included, allows 1000.
     */
    private double getQualityLimit(RasterizationQualityValue quality) {
        if (quality == RasterizationQualityValue.High)
            return 4000.0D;
        if (quality == RasterizationQualityValue.Low)
            return 500.0D;
        return 1000.0D;
    }

    /**
     * Casts straight to CadOle2Frame with no getValidFrame check, so frames that the other hooks
     * reject still get bounds. Any other entity type throws ClassCastException. The points come in
     * the order upper-left, lower-right, upper-right, lower-left.
     */
    @Override
    public List<Vector3D> getBoundsPoints(CadEntityBase entity, CadDrawContext context) {
        CadOle2Frame ole2Frame = (CadOle2Frame) entity;
        // This is the same Y-negating combination that measureFrame uses, so the bounds agree with
        // the measured size.
        TransformationMatrix transformation = TransformationMatrix.op_Multiply(context.getTransform(), TransformationMatrix.scale(1.0D, -1.0D, 1.0D));
        List<Vector3D> points = new List<Vector3D>();
        // Z is forced to 0 and only X and Y are kept, so the result is planar.
        Point3D left_top = new Point3D(ole2Frame.getUpperLeftCorner().getX(), ole2Frame.getUpperLeftCorner().getY(), 0.0D, 1.0D);
        left_top.transform(transformation);
        points.addItem(new Vector3D(left_top.getX(), left_top.getY()));
        Point3D right_bottom = new Point3D(ole2Frame.getLowerRightCorner().getX(), ole2Frame.getLowerRightCorner().getY(), 0.0D, 1.0D);
        right_bottom.transform(transformation);
        points.addItem(new Vector3D(right_bottom.getX(), right_bottom.getY()));
        Point3D right_top = new Point3D(ole2Frame.getLowerRightCorner().getX(), ole2Frame.getUpperLeftCorner().getY(), 0.0D, 1.0D);
        right_top.transform(transformation);
        points.addItem(new Vector3D(right_top.getX(), right_top.getY()));
        Point3D left_bottom = new Point3D(ole2Frame.getUpperLeftCorner().getX(), ole2Frame.getLowerRightCorner().getY(), 0.0D, 1.0D);
        left_bottom.transform(transformation);
        points.addItem(new Vector3D(left_bottom.getX(), left_bottom.getY()));
        return points;
    }


    /**
     * Uses the insert transform from the layout rasterizer instead of the draw context. Z values
     * are kept, and the four corners come in the same order as getBoundsPoints. They are returned
     * as one array inside a one-element list.
     */
    @Override
    public List<Vector3D[]> getTransformedCorners(CadEntityBase entity, CadLayoutRasterizer layoutRasterizer) {
        CadOle2Frame ole2Frame = (CadOle2Frame) entity;
        TransformationMatrix transformMatrix = ViewTransforms.getInsertTransform(layoutRasterizer, true, true, false);
        List<Vector3D> points = new List<Vector3D>();
        Point3D left_top = new Point3D(ole2Frame.getUpperLeftCorner().getX(), ole2Frame.getUpperLeftCorner().getY(), ole2Frame.getUpperLeftCorner().getZ(), 1.0D);
        left_top.transform(transformMatrix);
        points.addItem(new Vector3D(left_top.getX(), left_top.getY(), left_top.getZ()));
        Point3D right_bottom = new Point3D(ole2Frame.getLowerRightCorner().getX(), ole2Frame.getLowerRightCorner().getY(), ole2Frame.getLowerRightCorner().getZ(), 1.0D);
        right_bottom.transform(transformMatrix);
        points.addItem(new Vector3D(right_bottom.getX(), right_bottom.getY(), right_bottom.getZ()));
        // The mixed corners take their Z from the corner whose Y they share: upper-right from
        // upper-left, and lower-left from lower-right.
        Point3D right_top = new Point3D(ole2Frame.getLowerRightCorner().getX(), ole2Frame.getUpperLeftCorner().getY(), ole2Frame.getUpperLeftCorner().getZ(), 1.0D);
        right_top.transform(transformMatrix);
        points.addItem(new Vector3D(right_top.getX(), right_top.getY(), right_top.getZ()));
        Point3D left_bottom = new Point3D(ole2Frame.getUpperLeftCorner().getX(), ole2Frame.getLowerRightCorner().getY(), ole2Frame.getLowerRightCorner().getZ(), 1.0D);
        left_bottom.transform(transformMatrix);
        points.addItem(new Vector3D(left_bottom.getX(), left_bottom.getY(), left_bottom.getZ()));
        List<Vector3D[]> result = new List<Vector3D[]>();
        result.addItem(points.toArray(new Vector3D[0]));
        return result;
    }

    /**
     * Returns the frame only if its version number is 2, its second binary length is non-zero and
     * its binary data is not null; otherwise it returns null. Passing an entity that is not a
     * CadOle2Frame throws ClassCastException.
     */
    private CadOle2Frame getValidFrame(CadEntityBase entity) {
        CadOle2Frame obj = (CadOle2Frame) entity;
        if (obj.getVersionNumber() != 2)
            return null;
        if (obj.getBinaryDataLength2() == 0)
            return null;
        if (obj.getBinaryData() == null)
            return null;
        return obj;
    }

    /**
     * Transforms three corners and measures two edges from the upper-left one. With an identity
     * matrix and corners (0,10) and (20,0), the points map to (0,-10), (20,-10) and (0,0), giving
     * width 20 and height 10.
     */
    private SizeF measureFrame(CadOle2Frame entity, TransformationMatrix matrix) {
        SizeF size = new SizeF();
        TransformationMatrix transformation = TransformationMatrix.op_Multiply(matrix, TransformationMatrix.scale(1.0D, -1.0D, 1.0D));
        Point3D left_top = new Point3D(entity.getUpperLeftCorner().getX(), entity.getUpperLeftCorner().getY(), 0.0D, 1.0D);
        left_top.transform(transformation);
        Point3D right_top = new Point3D(entity.getLowerRightCorner().getX(), entity.getUpperLeftCorner().getY(), 0.0D, 1.0D);
        right_top.transform(transformation);
        Point3D left_bottom = new Point3D(entity.getUpperLeftCorner().getX(), entity.getLowerRightCorner().getY(), 0.0D, 1.0D).copy();
        left_bottom.transform(transformation);
        // Width and height come from distances, so they do not depend on the sign that the Y flip
        // or a rotation gives the edges.
        size.setWidth((float) Point3D.distance(left_top, right_top));
        size.setHeight((float) Point3D.distance(left_top, left_bottom));
        return size;
    }


    /**
     * Searches the whole data for all three signatures. Each signature starts with a different
     * byte, so no offset is found twice. The two-byte BMP signature matches any "BM" pair, so it
     * gives many candidates that the header checks in loadRasterImage filter.
     */
    private static Dictionary<Integer, String> findSignatures(byte[] data) {
        int maxSignatureLength = data.length;
        int startPos = 0;
        // magic bytes of BMP, placeable WMF and EMF data
        Dictionary<byte[], String> signatures = new Dictionary<byte[], String>();
        signatures.addItem(new byte[]{66, 77}, "bmp");
        signatures.addItem(new byte[]{-41, -51, -58, -102}, "wmf");
        signatures.addItem(new byte[]{32, 69, 77, 70}, "emf");
        // Because maxSignatureLength is set to data.length, the buffer is always a full copy of
        // the data.
        int length = (data.length < maxSignatureLength) ? data.length : maxSignatureLength;
        byte[] buffer = new byte[length];
        SystemArray.copy(data, startPos, buffer, 0, buffer.length);
        List<Integer> result = new List<Integer>();
        Dictionary<Integer, String> tmp = new Dictionary<Integer, String>();
        Iterator<byte[]> iterator1 = signatures.getKeys().iterator();
        try {
            while (iterator1.hasNext()) {
                byte[] item = iterator1.next();
                List<Integer> indexes = indexOfAll(buffer, item, 0);
                Iterator<Integer> iterator2 = indexes.iterator();
                try {
                    while (iterator2.hasNext()) {
                        int i = TypeConverter.requireValue(iterator2.next(), int.class).intValue();
                        // Each offset is stored with the kind of the signature found there.
                        tmp.addItem(Integer.valueOf(i), signatures.get_Item(item));
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iterator2, Disposable.class)) {
                        Disposable disposable = (Disposable) iterator2;
                        disposable.dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator1, Disposable.class)) {
                Disposable disposable = (Disposable) iterator1;
                disposable.dispose();
            }
        }

        return tmp;
    }

    /**
     * Jumps from one occurrence of the signature's first byte to the next, and compares the full
     * signature only at those positions. The matching offsets are returned in ascending order.
     */
    private static List<Integer> indexOfAll(byte[] data, byte[] signature, int startPos) {
        List<Integer> result = new List<Integer>();
        int index = SystemArray.indexOf(SystemArray.wrap(data), Byte.valueOf(signature[0]), startPos);
        // A match must fit entirely in the data. For 10 bytes of data and a 4-byte signature, the
        // last start tried is 6.
        while (index >= 0 && index <= data.length - signature.length) {
            byte[] destinationArray = new byte[signature.length];
            ArrayCopier.copyRange(SystemArray.wrap(data), index, SystemArray.wrap(destinationArray), 0, signature.length);
            if (bytesEqual(destinationArray, signature))
                result.addItem(Integer.valueOf(index));
            // The search resumes one byte after the previous hit, so overlapping matches count.
            // Searching for "AA" in "AAA" gives offsets 0 and 1.
            index = SystemArray.indexOf(SystemArray.wrap(data), Byte.valueOf(signature[0]), index + 1);
        }
        return result;
    }

    /**
     * Compares the arrays element by element and returns false on any length difference.
     */
    private static boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
        if (bytes1.length != bytes2.length)
            return false;
        for (int i = 0; i < bytes1.length; i++) {
            if (((bytes1[i] & 0xFF) != (bytes2[i] & 0xFF)))
                return false;
        }
        return true;
    }

    /**
     * Walks 26 bytes from the "BM" signature. The 32-bit file size is at +2, then two 16-bit
     * fields, the data offset at +10, the info header size at +14, the width at +18 and the height
     * at +22. Returns file size, width and height, each cast to int.
     */
    private int[] readBitmapOffsets(byte[] imageData, int offset) {
        String sign = StringHelper.concat(CharHelper.charToString((char) (imageData[offset++] & 0xFF)), CharHelper.charToString((char) (imageData[offset++] & 0xFF)));
        long fileSize = ByteConverter.readUInt32(imageData, offset);
        offset += 4;

        long appcode = ByteConverter.readUInt16(imageData, offset);
        offset += 2;
        appcode = ByteConverter.readUInt16(imageData, offset);
        offset += 2;
        long dataOffset = ByteConverter.readUInt32(imageData, offset);
        offset += 4;

        long headerSize = ByteConverter.readUInt32(imageData, offset);
        offset += 4;

        long bitmapWidth = ByteConverter.readUInt32(imageData, offset);
        offset += 4;
        long bitmapHeight = ByteConverter.readUInt32(imageData, offset);
        offset += 4;

        // A zero width or height returns null, and the caller skips the candidate.
        if ((bitmapWidth & 0xFFFFFFFFL) == 0L || (bitmapHeight & 0xFFFFFFFFL) == 0L)
            return null;
        return new int[]{(int) fileSize, (int) bitmapWidth, (int) bitmapHeight};
    }


    /**
     * Reads the 22-byte placeable header, then the metafile header behind it. Returns twice the
     * 32-bit word count plus the placeable header length.
     */
    private int readWmfSize(byte[] data, int offset) {
        int startingOffset = offset;
        // skip the placeable key
        offset += 4;
        long type = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long boundsLeft = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long boundsTop = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long boundsRight = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long boundsBottom = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long unit = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long reserved = ByteConverter.readUInt32(data, offset);
        offset += 4;
        long checksum = ByteConverter.readUInt16(data, offset);
        offset += 2;
        int wmfSize = offset;
        // Each field read in the placeable header advances the offset by a fixed amount, so
        // headerOffset is always 22.
        int headerOffset = wmfSize - startingOffset;

        long recordType = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long version = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long recordSize = ByteConverter.readUInt16(data, offset);
        offset += 2;
        // This word count sits 6 bytes into the metafile header, 28 bytes past the signature.
        long size = ByteConverter.readUInt32(data, offset);
        offset += 4;
        long filesize = ByteConverter.readUInt16(data, offset);
        offset += 2;
        long objects = ByteConverter.readUInt32(data, offset);
        offset += 4;
        long max_record = ByteConverter.readUInt16(data, offset);
        offset += 2;

        // the metafile size is given in 16-bit words
        return 2 * (int) size + headerOffset;
    }


    /**
     * Given the offset of the " EMF" signature, returns the 32-bit value eight bytes past it,
     * which is byte 48 of the header. The caller uses it as the total length of the metafile in
     * bytes. A value above Integer.MAX_VALUE turns negative when cast to int, and the caller then
     * rejects it as below 60.
     */
    private int readEmfSize(byte[] data, int offset) {
        offset += 4;

        long size = ByteConverter.readUInt32(data, offset);
        offset += 4;

        long numEntries = ByteConverter.readUInt32(data, offset);
        offset += 4;

        return (int) numEntries;
    }
}

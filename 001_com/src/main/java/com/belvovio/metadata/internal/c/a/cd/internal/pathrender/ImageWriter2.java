/*
 * Turns one image element into raster records appended to the inherited records list, in the order
 * each step is called. drawImage converts the image bytes to BMP with toBmp and decodes them to
 * learn size, pixel format and palette. It then emits a header, a reset flag, the position from
 * writeTransform, the raster setup and target size, and the palette and rows from writeRasterData.
 * Finally it closes the raster and pops the shared context state. Row bytes are read straight from
 * the BMP buffer, starting at its end and moving backwards.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathrender;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.render.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.vendor.render.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.shaded.vendor.render.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.ColorComponentsToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.LevelToken;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.MoveToXOp;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.VerticalOffset;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.RowPacker;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.CursorPositionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.ResetFlag;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ClampedIntToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.CompressionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.HorizontalResolutionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagOffCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterScaleCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterTypeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ShortFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.VerticalResolutionCommand;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.StreamWrapper;
import com.belvovio.metadata.internal.shaded.vendor.render.system.io.MemoryStream;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.Palette;

public class ImageWriter2 extends PageWriterBase
{
    public ImageWriter2(PageContext context)
    {
        super(context);
    }

    /**
     * Every step appends to records in call order, so the order of these calls is the order of the
     * emitted records.
     */
    public final void drawImage(ImageElement element, PageTransform transform)
    {
        // The bytes are normalised to BMP first because writeRasterData finds each row by fixed
        // offsets from the end of a BMP-shaped buffer.
        byte[] imageData = toBmp(element.getImageData());

        // This decoded bitmap supplies the width, height, pixel format and palette used below, and
        // it is disposed only after writeRasterData has finished with it.
        BitmapImage2 bitmap = (BitmapImage2)ImageCodec.fromStream(new MemoryStream(imageData));

        writeIndexedHeader(bitmap);

        ResetFlag resetFlag = new ResetFlag();
        resetFlag.setValue(1);
        resetFlag.enabled = true;
        this.records.add(resetFlag);

        // writeTransform emits the rotation record and the two relative cursor moves before any
        // raster setup record.
        this.writeTransform(element, transform);

        RasterFlagCommand rasterFlagCommand = new RasterFlagCommand();
        rasterFlagCommand.setFlagValue(0);
        rasterFlagCommand.enabled = true;
        this.records.add(rasterFlagCommand);

        RasterScaleCommand rasterScaleCommand = new RasterScaleCommand();
        // The pixel width goes to this command and the pixel height to the next one.
        rasterScaleCommand.setScale(bitmap.getWidth());
        rasterScaleCommand.enabled = true;
        this.records.add(rasterScaleCommand);

        RasterTypeCommand rasterCommand = new RasterTypeCommand();
        rasterCommand.setType(bitmap.getHeight());
        rasterCommand.enabled = true;
        this.records.add(rasterCommand);

        // Example for the target width: element width 50 with X scale -1.5 gives 50 * 10 * 1.5 *
        // 0.32 = 240; taking the absolute value stops a mirrored transform from giving a negative
        // size.
        float rasterOffsetXY = 0.32f;

        HorizontalResolutionCommand horizontalResolutionCommand = new HorizontalResolutionCommand();
        horizontalResolutionCommand.setHorizontalResolution(element.getSize().getWidth() * 10 * MathUtils.abs(transform.getScaleX())
            * rasterOffsetXY);
        horizontalResolutionCommand.enabled = true;
        this.records.add(horizontalResolutionCommand);

        VerticalResolutionCommand verticalResolutionCommand = new VerticalResolutionCommand();
        // Height uses the Y scale, so an image stretched differently on each axis gets each
        // axis's own factor.
        verticalResolutionCommand.setVerticalResolution(element.getSize().getHeight() * 10 * MathUtils.abs(transform.getScaleY())
            * rasterOffsetXY);
        verticalResolutionCommand.enabled = true;
        this.records.add(verticalResolutionCommand);

        // Writes the palette for indexed formats, then the first row uncompressed and the
        // remaining rows through RowPacker.
        writeRasterData(imageData, bitmap);

        RasterFlagOffCommand rasterFlagOffCommand = new RasterFlagOffCommand();
        this.records.add(rasterFlagOffCommand);

        bitmap.dispose();

        // Pops the state stack of the shared context.
        restoreState(element, transform);
    }

    /**
     * Saves image as Windows bmp format
     */
    public final byte[] toBmp(byte[] image)
    {
        BitmapImage2 bitmap = null;
        try
        {
            bitmap = (BitmapImage2)ImageCodec.fromStream(new MemoryStream(image));
        }
        catch (ArgumentNullException argument)
        {
            bitmap = null;
        }

        if (bitmap == null)
        {
            throw new Exception(
                "Cannot read image. Possibly you should install proper media codec."
            );
        }

        if (bitmap.getRawFormat() == ImageFormat2.getMemoryBmp() || bitmap.getRawFormat() == ImageFormat2.getBmp())
        {
            bitmap.dispose();
            return image;
        }

        MemoryStream output = new MemoryStream();
        try
        {
            bitmap.save(output, ImageFormat2.getBmp());
        }
        catch (IOException e)
        {
            throw new Exception(
                StringHelper.concat(new String[]
                {
                    "Cannot convert image from ",
                    bitmap.getRawFormat().toString(),
                    " to BMP."
                }),
                e
            );
        }

        bitmap.dispose();
        return output.toArray();
    }

    /**
     * Draws the source into a new bitmap of equal size whose format code, 198659, is one that
     * isIndexedPixelFormat accepts, then saves it as BMP; any RuntimeException is rethrown wrapped
     * with the source format in the message.
     */
    public final byte[] toIndexedBmp(BitmapImage2 bitmap)
    {
        try
        {
            BitmapImage2 result = new BitmapImage2(
                bitmap.getWidth(),
                bitmap.getHeight(),
                198659
            );

            GraphicsContext context = GraphicsContext.create(result);
            context.drawImageRegionRect(
                bitmap,
                new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()).toRectangleF(),
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                3
            );
            context.dispose();

            MemoryStream output = new MemoryStream();
            result.save(output, ImageFormat2.getBmp());

            return output.toArray();
        }
        catch (RuntimeException exception)
        {
            throw new Exception(
                StringHelper.concat(new String[]
                {
                    "Cannot convert image from ",
                    bitmap.getRawFormat().toString(),
                    " to indexed BMP."
                }),
                exception
            );
        }
    }

    /**
     * Emits nothing for images of at most 1 bit per pixel. Otherwise it adds one level-6 token
     * with six data bytes: an indexed 8-bit format gives {0, 1, 8, 8, 8, 8}, while non-indexed
     * formats always get {0, 3, 0, 8, 8, 8}.
     */
    public final void writeIndexedHeader(BitmapImage2 bitmap)
    {
        if (ImageCodec.getBitsPerPixel(bitmap.getPixelFormat()) <= 1)
        {
            return;
        }

        LevelToken levelToken = new LevelToken();
        levelToken.setLevel(6);
        levelToken.enabled = true;
        if (isIndexedPixelFormat(bitmap.getPixelFormat()))
        {
            levelToken.setData(new byte[]
            {
                0x00,
                0x01,
                (byte)ImageCodec.getBitsPerPixel(bitmap.getPixelFormat()),
                0x08,
                0x08,
                0x08
            });
        }
        else
        {
            levelToken.setData(new byte[]
            {
                0x00,
                0x03,
                0x00,
                0x08,
                0x08,
                0x08
            });
        }

        this.records.add(levelToken);
    }

    /**
     * Exactly three format codes count as indexed. This choice decides the header bytes, whether a
     * palette is written and the flip flag passed to RowPacker.
     */
    public static boolean isIndexedPixelFormat(int pixelFormat)
    {
        return pixelFormat == 196865 || pixelFormat == 197634 || pixelFormat == 198659;
    }

    /**
     * Emits one colour token per palette entry, with indices counting from 0 in palette order and
     * each channel masked to 0..255; an empty palette emits nothing.
     */
    public final void writePalette(Palette palette)
    {
        int index = 0;
        for (Color2 color : palette.getEntries())
        {
            ColorComponentsToken pclColor = new ColorComponentsToken();
            pclColor.setValueA((float)(color.getRed() & 0xFF & 0xFF));
            pclColor.setValueB((float)(color.getGreen() & 0xFF & 0xFF));
            pclColor.setValueC(color.getBlue() & 0xFF & 0xFF);
            pclColor.setIndexI(index);
            pclColor.enabled = true;
            this.records.add(pclColor);
            index++;
        }
    }

    /**
     * flip stays true for non-indexed formats and becomes false for indexed ones, which are also
     * the only ones whose palette is written before the rows.
     */
    private void writeRasterData(byte[] image, BitmapImage2 bitmap)
    {
        int fileHeaderLength = 54;
        boolean flip = true;
        if (isIndexedPixelFormat(bitmap.getPixelFormat()))
        {
            Palette palette = bitmap.getPalette();
            writePalette(palette);
            fileHeaderLength += palette.getEntries().length * 4;
            flip = !flip;
        }

        ClampedIntToken nextToken = new ClampedIntToken();
        nextToken.setValue(3);
        nextToken.enabled = true;
        this.records.add(nextToken);

        CompressionCommand compCommand = new CompressionCommand();
        // The first row goes out under compression 0; compression 3 is switched on only after it.
        compCommand.setCompression(0);
        compCommand.enabled = true;
        this.records.add(compCommand);

        BitmapDecoder decoder = new BitmapDecoder(new StreamWrapper(new MemoryStream(image)));
        int bpp = decoder.getBitsPerPixel();
        // Bytes per row are rounded up to whole bytes, and the padding brings each stored row to a
        // multiple of 4. Example: width 10 at 24 bpp gives (240 + 7) / 8 = 30, so pad is 2 and
        // each stored row takes 32 bytes; width 3 at 1 bpp gives 1 byte and pad 3.
        int bpl = (decoder.getWidth() * bpp + 7) / 8;
        int pad = 0;
        if (bpl % 4 > 0)
        {
            pad = 4 - bpl % 4;
        }

        // The first row is the last padded row in the buffer, and exactly bpl bytes of it are
        // used. bpp / 8 is integer division, so formats under 8 bits per pixel pass 0.
        byte[] firstRow = RowPacker.packRow(
            image,
            image.length - (bpl + pad),
            bpl,
            flip,
            bpp / 8
        );
        ShortFlagToken dataToken = new ShortFlagToken();
        // The first token's value is bpl, while later tokens carry the packed length, which can
        // differ from bpl.
        dataToken.setValue(bpl);
        dataToken.setData(firstRow);
        dataToken.enabled = true;
        this.records.add(dataToken);

        CompressionCommand compCommand2 = new CompressionCommand();
        compCommand2.setCompression(3);
        compCommand2.enabled = true;
        this.records.add(compCommand2);

        // Rows are read from the end of the data backwards, one padded row at a time.
        int offset = image.length - 2 * (bpl + pad);
        // RowPacker is seeded with the first row and then packs each following row. The loop runs
        // height - 1 times, so a one-row image emits only the first row.
        RowPacker rowPackerDeduplicator = new RowPacker(bpl, firstRow);
        for (int i = 1; i < bitmap.getHeight(); i++)
        {
            byte[] row = rowPackerDeduplicator.packNextRow(
                image,
                offset,
                flip,
                bpp / 8
            );
            // Example: with 32-byte padded rows and a 1000-byte buffer, the first row starts at
            // 968, the loop's first read is at 936, and the next at 904.
            offset -= bpl + pad;

            ShortFlagToken data = new ShortFlagToken();
            data.setValue(row.length);
            data.setData(row);
            data.enabled = true;
            this.records.add(data);
        }
    }

    /**
     * The translation is scaled by 0.32, and the exact rotation is converted to an int. In that
     * value 90 and 270 are swapped, and other angles that are not multiples of 90 are replaced by
     * rotation / 90 in integer division. The rotation record is emitted first, then relative X and
     * Y moves in tenths of the scaled units.
     */
    private void writeTransform(ImageElement image, PageTransform transform)
    {
        float imageX = transform.getTranslateX();
        float imageY = transform.getTranslateY();

        int rotation = TypeConverter.toInt(transform.computeExactRotation());

        float rasterOffsetXY = 0.32f;
        float rasterScaleXY = 0.32f;

        if (rotation == 90)
        {
            rotation = 270;
        }
        else if (rotation == 270)
        {
            rotation = 90;
        }
        else if (rotation % 90 != 0)
        {
            rotation = rotation / 90;
        }

        imageX *= rasterOffsetXY;
        imageY *= rasterScaleXY;

        CursorPositionCommand pGLCursorPositionCmd = new CursorPositionCommand();
        pGLCursorPositionCmd.setPrimaryValue(rotation);
        pGLCursorPositionCmd.enabled = true;
        this.records.add(pGLCursorPositionCmd);

        // An exact computeRotation result of 90 negates the Y factor, and one of 270 negates the X
        // factor, before the location offsets are built from them.
        float sx = rasterOffsetXY * transform.getScaleX();
        float sy = rasterScaleXY * transform.getScaleY();

        if (transform.computeRotation() == 90f)
        {
            sy = -sy;
        }
        else if (transform.computeRotation() == 270f)
        {
            sx = -sx;
        }

        // Despite their names these are the element location offsets: scale factor times location
        // times 10.
        float width = (float)(sx * image.getLocation().getX() * 10.0);
        float height = (float)(sy * image.getLocation().getY() * 10.0);

        float x = width;
        float y = height;

        float xOffset = context.getLayout().getPageSettings().getPrintableArea().getLeft();
        float pageWidth = context.getLayout().getPageSettings().getPrintableArea().getWidth() - xOffset;
        float yOffset = context.getCursorPosition().getY();
        // Printable height minus the top margin plus the printable top; only the 180 branch uses
        // it.
        float pageHeight = context.getLayout().getPageSettings().getPrintableArea().getHeight() -
            context.getLayout().getPageSettings().getMargins().getTop() +
            context.getLayout().getPageSettings().getPrintableArea().getTop();

        float rasterPageHeight = context.getLayout().getPageSettings().getPrintableArea().getHeight();

        // Used for 0 and any other non-special rotation. Example: translate X 100 scales to 32,
        // and with a printable left of 10 the move is (32 - 10) * 10 = 220 plus the location
        // offset.
        x += (imageX - xOffset) * 10;
        y += (imageY - yOffset) * 10;

        // The rotation tested here is the value after the 90/270 swap, so this branch handles a
        // transform that computeExactRotation reported as 270.
        if (rotation == 90)
        {
            x = (rasterPageHeight - imageY) * 10 - width;
            y = imageX * 10 + height;
        }
        else if (rotation == 180)
        {
            x = (pageWidth - imageX) * 10 - width;
            y = (pageHeight - imageY) * 10 - height;
        }
        else if (rotation == 270)
        {
            x = imageY * 10 - width;
            y = (pageWidth - imageX) * 10 - height;
        }

        MoveToXOp xCommand = new MoveToXOp();
        xCommand.setValue(x);
        xCommand.setRelative(true);
        xCommand.enabled = true;
        this.records.add(xCommand);

        VerticalOffset yCommand = new VerticalOffset();
        yCommand.setValue(y);
        yCommand.setRelative(true);
        yCommand.enabled = true;
        this.records.add(yCommand);
    }

    private void restoreState(ImageElement image, PageTransform transform)
    {
        this.context.popState();
    }

    /**
     * Uses the same 0.32 scaling and 90/270 swap as writeTransform, but emits the relative X and Y
     * moves, each times 10, before the rotation record.
     */
    private void writeTextMatrix(float x, float y, boolean scaleText, int rotation, float baseline, float xCur)
    {
        float rasterOffsetXY = 0.32f;
        float rasterScaleXY = 0.32f;

        if (rotation == 90)
        {
            rotation = 270;
        }
        else if (rotation == 270)
        {
            rotation = 90;
        }
        else if (rotation % 90 != 0)
        {
            rotation = rotation / 90;
        }

        float rasterLineHeight = this.context.getLayout().getPageSettings().getPrintableArea().getTop() / 0.75f;
        float rasterTopMargin = this.context.getLayout().getPageSettings().getMargins().getTop() / 0.75f;
        ArgumentValidator.validate(TypeConverter.toInt(
            this.context.getLayout().getPaperSize().getWidth()
        ) - 2 * this.context.getLayout().getPageSettings().getPrintableArea().getOffsetX());
        ArgumentValidator.validate(TypeConverter.toInt(
            this.context.getLayout().getPaperSize().getHeight()
        ) - this.context.getLayout().getPageSettings().getPrintableArea().getOffsetY());

        x *= rasterOffsetXY;
        y *= rasterScaleXY;

        MoveToXOp pGLMoveToXOpCmd = new MoveToXOp();
        pGLMoveToXOpCmd.setValue(x * 10);
        pGLMoveToXOpCmd.setRelative(true);
        pGLMoveToXOpCmd.enabled = true;
        this.records.add(pGLMoveToXOpCmd);

        VerticalOffset verticalOffsetCmd = new VerticalOffset();
        verticalOffsetCmd.setValue(y * 10);
        verticalOffsetCmd.setRelative(true);
        verticalOffsetCmd.enabled = true;
        this.records.add(verticalOffsetCmd);

        CursorPositionCommand pGLCursorPositionCmd = new CursorPositionCommand();
        pGLCursorPositionCmd.setPrimaryValue(rotation);
        pGLCursorPositionCmd.enabled = true;
        this.records.add(pGLCursorPositionCmd);
    }
}

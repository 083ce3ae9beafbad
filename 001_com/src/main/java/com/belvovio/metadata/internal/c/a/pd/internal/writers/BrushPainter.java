/*
 * Turns a brush into fill and color commands on the shared externalStream: solid brushes set a
 * color and may write a solid fill, hatch brushes become one fill type command with spacing and
 * angle, and image brushes become a downloaded pattern plus a fill type that refers to it. Colors
 * go through the context's color writer. Image brushes are redrawn into a square BMP whose side
 * comes from roundToPowerOfTwo, then split into an 8-byte header and pixel data for the pattern
 * record. imageCount links each pattern's id to the fill command that selects it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.writers;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.PatternDataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.PatternIdRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.TxModeState;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.SolidBrush;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillTypeCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillPattern;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class BrushPainter extends ContentWriter {
    private int lastLineWidth = 0;
    private DrColor strokeColor = DrColor.BLACK;
    /**
     * Id for the next image pattern; one image uses it for both its id record and its fill command
     * before it is incremented, so each image brush gets a distinct id for this painter's
     * lifetime.
     */
    private int imageCount = 0;

    public BrushPainter(RenderContext2 context) {
        super(context);
    }

    /**
     * Dispatches on the runtime type; a brush of any other type, or null, fails every instanceof
     * test and writes nothing.
     */
    public void paint(Brush brush, boolean strokePaint) throws InterruptedException {
        if (brush instanceof SolidBrush) {
            SolidBrush solidBrush = (SolidBrush) brush;
            if (!solidBrush.getColor().equals(strokeColor)) {
                this.setColor(solidBrush.getColor(), strokePaint);
            }

            if (solidBrush.getLineWidth() != lastLineWidth) {
                this.writePattern(FillPattern.SOLID1, 0.0F, 0.0F);
            }
        } else if (brush instanceof HatchBrush) {
            this.writeShading((HatchBrush) brush);
        } else if (brush instanceof ImageBrush) {
            this.writeImage((ImageBrush) brush);
        }

    }

    public void setEnabled(boolean visible) {
    }

    /**
     * Stroke colors go through indexColor, which reuses or defines a pen and, with true, also
     * selects it; fill colors go through the palette-based setColor.
     */
    private void setColor(DrColor color, boolean strokePaint) throws InterruptedException {
        if (strokePaint) {
            this.context.getColorWriter().indexColor(color, true);
        } else {
            this.context.getColorWriter().setColor(color);
        }
    }

    /**
     * Options are set only where computeHatchParams moved them off their initial values: spacing
     * above zero and an angle other than 361. Example: style 1 gives {3, step, 90}, so both are
     * written; style 6 gives {10, 5, 361}, so only the first is. The hatch color is then selected
     * as a stroke color, after the fill command.
     */
    private void writeShading(HatchBrush brush) throws InterruptedException {
        float[] hatchParams = this.computeHatchParams(brush.getHatchStyle());
        FillTypeCommand fillType = new FillTypeCommand();
        fillType.setFillType((int) hatchParams[0]);
        if (hatchParams[1] > 0.0F) {
            fillType.setFirstOption(hatchParams[1]);
        }

        if (hatchParams[2] != 361.0F) {
            fillType.setSecondOption(hatchParams[2]);
        }

        fillType.isStreamed = true;
        this.externalStream.put(fillType);
        this.setColor(brush.getForegroundColor(), true);
    }

    /**
     * Clipping is suspended while the pattern records are streamed and restored before the fill
     * type command that selects the pattern.
     */
    private void writeImage(ImageBrush brush) throws InterruptedException {
        boolean needsClip = this.context.getGraphicsState().isClipped();
        if (needsClip) {
            this.context.getGraphicsState().suspendClip();
        }

        byte[] rawImage = this.encodeImage(brush);
        BitmapImage2 image = (BitmapImage2) ImageBase.load(new MemoryStream2(rawImage));
        // Bits per pixel come from the high byte of the pixel format; values 2 to 7 become 8,
        // other values pass unchanged.
        int bpp = ImageBase.extractHighByte(image.getPixelFormat());
        if (bpp > 1 && bpp < 8) {
            bpp = 8;
        }

        // BMP file and info headers; the palette follows them
        int headerSize = 54;
        // One-bit images skip the color space and palette, but their palette entries still count
        // toward the header size below.
        if (bpp != 1) {
            this.context.getColorSpaceWriter().writeColorSpace(image);
            this.context.getColorSpaceWriter().writePalette(image.getPalette());
        }

        // Pixel data is taken to start right after the headers and a palette of 4 bytes per entry.
        // Example: 256 entries give 54 + 1024 = 1078 header bytes, so a 5174-byte BMP leaves 4096
        // bytes of data.
        headerSize += image.getPalette().getEntries().length * 4;
        int imageDataSize = rawImage.length - headerSize;
        if (brush.getOpacity() < 0.9F) {
            TxModeState mode = new TxModeState();
            mode.setMode(0);
            mode.isStreamed = true;
            this.externalStream.put(mode);
        }

        PatternIdRecord gsRecord = new PatternIdRecord();
        gsRecord.setId(this.imageCount);
        gsRecord.isStreamed = true;
        this.externalStream.put(gsRecord);
        PatternDataRecord trRecord = new PatternDataRecord();
        int trRecordSize = 8 + imageDataSize;
        trRecord.setLength(trRecordSize);
        // 8-byte header: format flag, bits per pixel, then height and width as big-endian shorts
        byte[] trData = new byte[trRecordSize];
        // The first byte is 0 for 1-bit images and 1 otherwise.
        trData[0] = 1;
        if (bpp == 1) {
            trData[0] = 0;
        }

        trData[1] = 0;
        trData[2] = (byte) bpp;
        trData[3] = 0;
        // The cast to short keeps only the low 16 bits of each dimension; clear resets the
        // position so the same two-byte buffer then takes the width.
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.putShort((short) image.getHeight13());
        byte[] temp = buf.array();
        trData[4] = temp[0];
        trData[5] = temp[1];
        buf.clear();
        buf.putShort((short) image.getWidth13());
        temp = buf.array();
        trData[6] = temp[0];
        trData[7] = temp[1];
        System.arraycopy(rawImage, headerSize, trData, 8, imageDataSize);
        trRecord.setData(trData);
        trRecord.isStreamed = true;
        this.externalStream.put(trRecord);
        if (needsClip) {
            this.context.getGraphicsState().restoreClip();
        }

        // The fill command's first option is the same id the pattern record just used; the counter
        // advances only after both.
        FillTypeCommand fillRecord = new FillTypeCommand();
        fillRecord.setFillType(22);
        fillRecord.setFirstOption((float) this.imageCount);
        fillRecord.isStreamed = true;
        this.externalStream.put(fillRecord);
        ++this.imageCount;
    }

    private void writePattern(FillPattern pattern, float param1, float param2) throws InterruptedException {
        FillTypeCommand fillType = new FillTypeCommand();
        fillType.setFillType(pattern.getCode());
        fillType.setFirstOption(param1);
        fillType.setSecondOption(param2);
        fillType.isStreamed = true;
        this.externalStream.add(fillType);
    }

    /**
     * Returns {fill type, spacing, angle}, starting from {0, -1, 361}; a style not listed keeps
     * them, so writeShading writes fill type 0 with no options. step is the distance between the
     * graphics state's start and end points in user units, divided by 100 and by USER_UNIT_SCALE.
     */
    private float[] computeHatchParams(int hatchType) {
        float[] s = new float[]{0.0F, -1.0F, 361.0F};
        PointF2 pb = this.context.getGraphicsState().getStartPoint();
        PointF2 pe = this.context.getGraphicsState().getEndPoint();
        float step = PCLCalculator.toUserUnits(PCLCalculator.distance(pb.getX(), pe.getX(), pb.getY(), pe.getY()))
                / 100.0F / PCLCalculator.USER_UNIT_SCALE;
        switch (hatchType) {
            case 0:
            case 32:
                s[0] = 3.0F;
                s[1] = step;
                break;
            case 1:
            case 33:
                s[0] = 3.0F;
                s[1] = step;
                s[2] = 90.0F;
                break;
            case 2:
            case 22:
            case 30:
                s[0] = 3.0F;
                s[1] = step;
                s[2] = 135.0F;
                break;
            case 3:
            case 23:
            case 31:
                s[0] = 3.0F;
                s[1] = step;
                s[2] = 45.0F;
                break;
            case 4:
            case 43:
                s[0] = 4.0F;
                s[1] = step;
                break;
            case 5:
            case 44:
                s[0] = 4.0F;
                s[1] = step;
                s[2] = 135.0F;
                break;
            // Styles 6 to 17 ignore step and use fill type 10 with a fixed first option from 5 to
            // 90 and no angle.
            case 6:
                s[0] = 10.0F;
                s[1] = 5.0F;
                break;
            case 7:
                s[0] = 10.0F;
                s[1] = 10.0F;
                break;
            case 8:
                s[0] = 10.0F;
                s[1] = 20.0F;
                break;
            case 9:
                s[0] = 10.0F;
                s[1] = 25.0F;
                break;
            case 10:
                s[0] = 10.0F;
                s[1] = 30.0F;
                break;
            case 11:
                s[0] = 10.0F;
                s[1] = 40.0F;
                break;
            case 12:
                s[0] = 10.0F;
                s[1] = 50.0F;
                break;
            case 13:
                s[0] = 10.0F;
                s[1] = 60.0F;
                break;
            case 14:
                s[0] = 10.0F;
                s[1] = 70.0F;
                break;
            case 15:
                s[0] = 10.0F;
                s[1] = 75.0F;
                break;
            case 16:
                s[0] = 10.0F;
                s[1] = 80.0F;
                break;
            case 17:
                s[0] = 10.0F;
                s[1] = 90.0F;
                break;
            // Styles 18 to 29 scale step: with step 4, style 18 gives spacing 8 at angle 135 and
            // style 20 gives 2 at angle 135.
            case 18:
                s[0] = 3.0F;
                s[1] = step * 2.0F;
                s[2] = 135.0F;
                break;
            case 19:
                s[0] = 3.0F;
                s[1] = step * 2.0F;
                s[2] = 45.0F;
                break;
            case 20:
                s[0] = 3.0F;
                s[1] = step * 0.5F;
                s[2] = 135.0F;
                break;
            case 21:
                s[0] = 3.0F;
                s[1] = step * 0.5F;
                s[2] = 45.0F;
                break;
            case 24:
                s[0] = 3.0F;
                s[1] = step * 2.0F;
                s[2] = 90.0F;
                break;
            case 25:
                s[0] = 3.0F;
                s[1] = step * 2.0F;
                s[2] = 0.0F;
                break;
            case 26:
                s[0] = 3.0F;
                s[1] = step * 0.75F;
                s[2] = 90.0F;
                break;
            case 27:
                s[0] = 3.0F;
                s[1] = step * 0.75F;
                s[2] = 0.0F;
                break;
            case 28:
                s[0] = 3.0F;
                s[1] = step * 0.5F;
                s[2] = 90.0F;
                break;
            case 29:
                s[0] = 3.0F;
                s[1] = step * 0.5F;
                s[2] = 0.0F;
        }

        return s;
    }

    /**
     * Loads the brush's image bytes, redraws them into a square canvas sized by
     * computeImageBounds, and writes that as BMP in memory. An ArgumentNullException or a null
     * load ends in the codec RuntimeException; any failure while drawing or encoding is wrapped
     * with the source format in the message.
     */
    private byte[] encodeImage(ImageBrush brush) {
        BitmapImage2 bitmap = null;

        try {
            bitmap = (BitmapImage2) ImageBase.load(new MemoryStream2(brush.getImageData()));
        } catch (ArgumentNullException e) {
            // bitmap stays null and is reported below
        }

        if (bitmap == null) {
            throw new RuntimeException("Cannot read image. Possibly you should install proper media codec.");
        } else {
            // isReadOnly is 1 when ImageBase.isReadOnly reports false for the pixel format; that
            // case draws the image rotated by 180 degrees.
            int isReadOnly = 0;
            if (!ImageBase.isReadOnly(bitmap.getPixelFormat())) {
                isReadOnly = 1;
            }

            int[] bc = this.computeImageBounds(brush, bitmap.getWidth13(), bitmap.getHeight13());

            try {
                // Canvas size uses the bounds before any flip: side minus left or top, taken as
                // absolute. Example: {0, 0, 16, 16} gives 16 by 16; a left of 4 gives width 12.
                BufferedImage bufferedImage = new BufferedImage(Math.abs(bc[2] - bc[0]), Math.abs(bc[3] - bc[1]), 13);
                Graphics2D g = bufferedImage.createGraphics();
                // Rotating 180 degrees about the origin maps a drawing at (-side, -side) back into
                // view: with side 16 the image spans -16 to 0 before rotation and 0 to 16 after.
                if (isReadOnly != 0) {
                    g.rotate(Math.toRadians(180.0D));
                    bc[0] = -bc[2];
                    bc[1] = -bc[3];
                }

                g.drawImage(BitmapImage2.getImage(bitmap), bc[0], bc[1], bc[2], bc[3], null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(bufferedImage, "bmp", out);
                return out.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException("Cannot convert image from " + bitmap.getFormat().toString() + " to indexed BMP.", e);
            }
        }
    }

    /**
     * Returns {left, top, side, side}. Non-empty brush bounds replace the image size, truncated to
     * int; then both size entries become roundToPowerOfTwo of the smaller one. Example: a 40 by 30
     * image without bounds gives {0, 0, 16, 16}.
     */
    private int[] computeImageBounds(ImageBrush brush, int width, int height) {
        int[] bounds = new int[]{0, 0, width, height};
        if (brush.getBounds() != null && !brush.getBounds().isEmpty()) {
            bounds[0] = (int) brush.getBounds().getLeft();
            bounds[1] = (int) brush.getBounds().getTop();
            bounds[2] = (int) brush.getBounds().getWidth();
            bounds[3] = (int) brush.getBounds().getHeight();
        }

        int minSize = bounds[2] <= bounds[3] ? bounds[2] : bounds[3];
        int w = this.roundToPowerOfTwo(minSize);
        bounds[2] = w;
        bounds[3] = w;
        return bounds;
    }

    /**
     * Gives the largest power of two not above the value for 2 to 63; any other value, including
     * 0, 1, negatives and 64 or more, gives 64. Example: 30 gives 16, 45 gives 32, 1 gives 64.
     */
    private int roundToPowerOfTwo(int value) {
        if (value >= 2 && value < 4) {
            return 2;
        } else if (value >= 4 && value < 8) {
            return 4;
        } else if (value >= 8 && value < 16) {
            return 8;
        } else if (value >= 16 && value < 32) {
            return 16;
        } else {
            return value >= 32 && value < 64 ? 32 : 64;
        }
    }
}

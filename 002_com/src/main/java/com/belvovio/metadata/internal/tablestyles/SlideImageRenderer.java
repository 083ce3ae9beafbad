/*
 * Turns presentation pictures into strings for web markup. Image sources become stored paths or
 * base64 PNG data URIs, data URIs can be cropped by percentages, and picture shapes yield inline
 * CSS and an SVG color-swap filter. Placeholder shapes get a text-free thumbnail.
 * buildImageDataUri reads the embedImages and slidesPath options and calls loadRasterImage for EMF
 * and WMF sources. saveTiffAsPng takes its file name from buildImageDataUri, and cropImageData
 * accepts only the exact data URI prefix that buildImageDataUri writes. All methods are static and
 * keep nothing between calls.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Image;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.tablestyles.internal.io.Directory;
import com.belvovio.metadata.internal.tablestyles.internal.io.Path;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.Operators;
import com.belvovio.metadata.internal.tablestyles.ms.System.Convert;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.tablestyles.ms.System.SingleExtensions;
import com.belvovio.metadata.internal.tablestyles.ms.System.Strings;

class SlideImageRenderer {

    /**
     * With embedImages false, returns the path SlideImageStorage resolves from the registry's
     * image name and slidesPath; otherwise returns a base64 data URI. The embedImages option must
     * hold a Boolean, because a missing entry throws when it is unboxed.
     */
    public static <T> String buildImageDataUri(ImageSource imageSource, RenderContext5<T> context) {
        String src = "";

        if (!((Boolean) context.getOptions().get("embedImages"))) {
            src = SlideImageStorage.resolvePath(context.getImageRegistry().getImageName(imageSource),
                    (String) context.getOptions().get("slidesPath"));
        } else {
            // Starts from the stored bytes; only the EMF, WMF and TIFF branches below replace
            // them, so every other content type is encoded exactly as stored.
            byte[] buf = imageSource.getBinaryData();

            // Metafiles and TIFF images are re-encoded as PNG before embedding
            if ("image/x-emf".equals(imageSource.getContentType()) ||
                    "image/x-wmf".equals(imageSource.getContentType())) {

                com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream ms = new com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream();
                try {
                    // loadRasterImage sizes the bitmap from the metafile header; the result is
                    // then written as PNG into the memory stream.
                    Bitmap bitmap = loadRasterImage(imageSource);
                    bitmap.save(ms, com.belvovio.metadata.internal.tablestyles.internal.imageformats.ImageFormat.getPng());
                    ms.flush();
                    buf = ms.toArray();
                } finally {
                    if (ms != null)
                        ms.dispose();
                }
            } else if ("image/tiff".equals(imageSource.getContentType())) {
                com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream stream = new com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream();
                try {
                    // This branch reaches the pixels through PresentationImage.getImage, so a TIFF
                    // source must be a PresentationImage or the cast throws ClassCastException.
                    new Bitmap(((PresentationImage) imageSource).getImage())
                            .save(stream, com.belvovio.metadata.internal.tablestyles.internal.imageformats.ImageFormat.getPng());
                    stream.flush();
                    buf = stream.toArray();
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
            }

            // The prefix has a space after the comma. cropImageData tests for this exact text, so
            // changing one requires changing the other.
            src = Strings.concat("data:image/png;base64, ", Convert.toBase64String(buf));
        }

        return src;
    }

    /**
     * Crops a data URI from buildImageDataUri and returns a new PNG data URI, with each offset
     * being the percentage cut from that edge. The all-zero check runs before the prefix check, so
     * any input, even a stored path, comes back unchanged when all offsets are zero. A
     * non-prefixed string with any nonzero offset throws NotSupportedException.
     */
    public static String cropImageData(String srcImageData, float origLeft, float origTop, float origRight, float origBottom) {
        String dataPrefix = "data:image/png;base64, ";

        if (origLeft == 0 && origTop == 0 && origRight == 0 && origBottom == 0)
            return srcImageData;

        if (Strings.startsWith(srcImageData, dataPrefix)) {
            byte[] srcImgBytes = Convert.fromBase64String(Strings.substring(srcImageData, dataPrefix.length()));

            Image srcImage = Image.fromStream(new com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream(srcImgBytes));
            // Crop offsets are percentages of the source image size
            Rectangle2 srcRect = new Rectangle2(
                    Operators.convert(srcImage.getWidth10() * origLeft / 100, 13),
                    Operators.convert(srcImage.getHeight8() * origTop / 100, 13),
                    Operators.convert(srcImage.getWidth10() * (100 - origLeft - origRight) / 100, 13),
                    Operators.convert(srcImage.getHeight8() * (100 - origTop - origBottom) / 100, 13));
            // Example: for a 200 by 100 image with left 10, top 20, right 30 and bottom 0, the
            // source rectangle starts at (20, 20) and is 120 wide and 80 high. The destination has
            // that size at the origin, so the output bitmap is exactly the kept area. Left plus
            // right, and top plus bottom, must stay below 100 to keep the size positive.
            Rectangle2 destRect = new Rectangle2(0, 0, srcRect.getWidth(), srcRect.getHeight());

            Bitmap destImg = new Bitmap(destRect.getWidth(), destRect.getHeight());
            Canvas g = Canvas.fromImage(destImg);
            try {
                g.setOffsetX(7);
                g.setLineJoin(4);
                // Draws only the srcRect part of the original into the whole destination; both
                // rectangles are the same size, so no scaling is requested.
                g.drawImage(srcImage, destRect.toRectangleF(), srcRect.toRectangleF(), 2);
                g.flush2();
            } finally {
                if (g != null)
                    g.dispose();
            }

            com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream stream = new com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream();
            destImg.save(stream, com.belvovio.metadata.internal.tablestyles.internal.imageformats.ImageFormat.getPng());

            // Placeholder {1} is the prefix and {0} the base64, so the result starts with the
            // prefix again and can be passed back in for another crop.
            return Strings.format("{1}{0}", new Object[]{Convert.toBase64String(stream.toArray()), dataPrefix});
        }

        throw new NotSupportedException();
    }

    /**
     * Writes a TIFF source to disk as PNG under slidesPath and does nothing for other content
     * types. The file name is buildImageDataUri's result plus ".png", which is a storage path only
     * when embedImages is false. The PNG is decoded from the original TIFF bytes, not from that
     * result.
     */
    public static <T> void saveTiffAsPng(ImageSource imageSource, RenderContext5<T> context) {
        if ("image/tiff".equals(imageSource.getContentType())) {
            String pngImagePath = Path.combine(
                    (String) context.getOptions().get("slidesPath"),
                    Strings.concat(buildImageDataUri(imageSource, context), ".png"));

            String dir = Path.getDirectoryName(pngImagePath);
            if (!Directory.exists(dir))
                Directory.createDirectory(dir);

            com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream strm = new com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream(imageSource.getBinaryData());
            try {
                // The nested finally blocks dispose the decoded image before the stream it was
                // read from.
                Image image = Bitmap.fromStream(strm);
                try {
                    image.save(pngImagePath, com.belvovio.metadata.internal.tablestyles.internal.imageformats.ImageFormat.getPng());
                } finally {
                    if (image != null)
                        image.dispose();
                }
            } finally {
                if (strm != null)
                    strm.dispose();
            }
        }
    }

    /**
     * Renders a placeholder shape's thumbnail with its text emptied, then restores the text and
     * returns the bitmap; any other shape returns null. Saved text is addressed by paragraph and
     * run position, so the paragraphs and runs must keep their count and order between blanking
     * and restoring.
     */
    public static Bitmap extractAndRestoreText(ShapeElement shape, ExportOptions exportOptions) {
        PlaceholderShape placeholderShape = Operators.asType(shape, PlaceholderShape.class);
        if (placeholderShape != null) {
            // Holds one inner list per paragraph with that paragraph's run texts in order; a
            // paragraph without runs still gets an empty list, which keeps the outer index aligned
            // with paragraph positions.
            ItemList<ItemList<String>> textLists = new ItemList<ItemList<String>>();

            // Blank out all text runs so the thumbnail is rendered without text
            Iterator<Paragraph2> pg = placeholderShape.getTextFrame().getParagraphs().iterator();
            try {
                while (pg.hasNext()) {
                    Paragraph2 paragraph = pg.next();
                    textLists.addItem(new ItemList<String>());

                    Iterator<TextRun2> tr = paragraph.getTextRuns().iterator();
                    try {
                        while (tr.hasNext()) {
                            TextRun2 textRun = tr.next();
                            // size() - 1 is the list just added for the current paragraph.
                            textLists.get_Item(textLists.size() - 1).addItem(textRun.getText());
                            textRun.setText("");
                        }
                    } finally {
                        if (Operators.isType(tr, IDisposable.class)) ((IDisposable) tr).dispose();
                    }
                }
            } finally {
                if (Operators.isType(pg, IDisposable.class)) ((IDisposable) pg).dispose();
            }

            Bitmap result = placeholderShape.getThumbnail();

            // Put the saved text back
            for (int i = 0; i < textLists.size(); i++) {
                // Run j of paragraph i gets back textLists[i][j]; for example, the second run of
                // the first paragraph receives textLists[0][1].
                for (int j = 0; j < textLists.get_Item(i).size(); j++) {
                    placeholderShape.getTextFrame().getParagraphs().getItem(i).getTextRuns().getItem(j)
                            .setText(textLists.get_Item(i).get_Item(j));
                }
            }

            return result;
        }
        return null;
    }

    /**
     * MetafileInfo reads the width and height from the metafile bytes, and MetafileRasterizer then
     * draws the same bytes at that size. getBinaryData is read once for each step, and the header
     * object is disposed once the bitmap exists.
     */
    public static Bitmap loadRasterImage(ImageSource imageSource) {
        com.belvovio.metadata.internal.tablestyles.internal.metafiles.MetafileInfo meta = com.belvovio.metadata.internal.tablestyles.internal.metafiles.MetafileInfo.load(new com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream(imageSource.getBinaryData()));
        try {
            int height = meta.getHeight();
            int width = meta.getWidth();
            return com.belvovio.metadata.internal.tablestyles.internal.css.MetafileRasterizer.rasterize(imageSource.getBinaryData(), width, height);
        } finally {
            if (meta != null) meta.dispose();
        }
    }

    /**
     * Positions the picture with left, top, width and height in px and appends a transform only
     * for rotation or flips. Example: a converted rotation of 90 with flipH 1, flipV 0, at x 10, y
     * 20, size 100 by 50, gives "left: 10px; top: 20px; width: 100px; height: 50px;transform:
     * rotate(90deg) scaleX(-1);". A flip counts only when its flag equals 1.
     */
    public static String buildShapeStyle(PictureShape shape, IntPoint origVector) {
        String cssCode = "";

        if (Operators.convert(shape.getRotation(), 13) != 0)
            cssCode = Strings.append(cssCode,
                    Strings.format(" rotate({0}deg)", Operators.convert(shape.getRotation(), 13)));
        if (shape.getFrame().getFlipH() == 1)
            cssCode = Strings.append(cssCode, " scaleX(-1)");
        if (shape.getFrame().getFlipV() == 1)
            cssCode = Strings.append(cssCode, " scaleY(-1)");
        // Each part begins with a space, so the parts join without a separator; the wrapper is
        // added only when at least one part exists.
        if (!Strings.isNullOrEmpty(cssCode))
            cssCode = Strings.format("transform:{0};", cssCode);

        return Strings.format("left: {0}px; top: {1}px; "
                        + "width: {2}px; height: {3}px;"
                        + "{4}",
                Operators.convert(shape.getX(), 13),
                Operators.convert(shape.getY(), 13),
                Operators.convert(shape.getWidth(), 13),
                Operators.convert(shape.getHeight(), 13),
                cssCode);
    }

    /**
     * Builds an SVG whose filter, with id imgId, replaces one exact color with another. Only
     * effects whose runtime type is exactly ColorTransformEffect count, not subclasses. Each match
     * overwrites svgCode, so the last one wins, and a picture with no match returns an empty
     * string.
     */
    public static String buildColorFilterSvg(PictureShape shape, String imgId) {
        String svgCode = "";

        Iterator<DrawingElement> effects = shape.getPictureFormat().getPicture().getEffects().iterator();
        try {
            while (effects.hasNext()) {
                DrawingElement effect = effects.next();
                if (ObjectExtensions.getType(effect) == Operators.typeOf(ColorTransformEffect.class)) {
                    ColorTransformEffect colorEffect = (ColorTransformEffect) effect;

                    // Discrete transfer tables that select only the source color
                    String valR = "";
                    String valG = "";
                    String valB = "";
                    // Each table has 256 entries, one per channel value, and masking with 0xff
                    // reads a channel as 0 to 255 so it can equal the index. With a from-color red
                    // of 200, valR is 1 only at index 200 and 0 everywhere else.
                    for (int i = 0; i < 256; i++) {
                        valR = Strings.append(valR, i == (colorEffect.getFromColor().getR() & 0xff) ? "1 " : "0 ");
                        valG = Strings.append(valG, i == (colorEffect.getFromColor().getG() & 0xff) ? "1 " : "0 ");
                        valB = Strings.append(valB, i == (colorEffect.getFromColor().getB() & 0xff) ? "1 " : "0 ");
                    }
                    valR = Strings.trim(valR);
                    valG = Strings.trim(valG);
                    valB = Strings.trim(valB);

                    String floodColor = Strings.format("#{0:X2}{1:X2}{2:X2}",
                            colorEffect.getToColor().getR(),
                            colorEffect.getToColor().getG(),
                            colorEffect.getToColor().getB());

                    // The transfer and matrix output forms selectedColor, the source outside it
                    // forms notSelectedColor, and the to-color flood clipped to selectedColor is
                    // laid over notSelectedColor. The SVG size follows the shape size. The opacity
                    // is the to-color alpha over 255, written with one decimal in invariant
                    // culture: alpha 128 gives 0.50196, written as 0.5.
                    svgCode = Strings.format(Strings.concat(
                                    "<svg width=\"{3}\" height=\"{4}\" viewBox=\"0 0 {3} {4}\">",
                                    "<defs>",
                                    "<filter id=\"{5}\" color-interpolation-filters=\"sRGB\">",
                                    "<feComponentTransfer>",
                                    "<feFuncR type=\"discrete\" tableValues=\"{0}\"></feFuncR>",
                                    "<feFuncG type=\"discrete\" tableValues=\"{1}\"></feFuncG>",
                                    "<feFuncB type=\"discrete\" tableValues=\"{2}\"></feFuncB>",
                                    "</feComponentTransfer>",
                                    "<feColorMatrix type=\"matrix\" values=\"1 0 0 0 0 0 1 0 0 0 0 0 1 0 0 1 1 1 1 -3\" result=\"selectedColor\"></feColorMatrix>",
                                    "<feComposite operator=\"out\" in=\"SourceGraphic\" result=\"notSelectedColor\"></feComposite>",
                                    "<feFlood flood-color=\"{6}\" flood-opacity=\"{7}\"></feFlood>",
                                    "<feComposite operator=\"in\" in2=\"selectedColor\"></feComposite>",
                                    "<feComposite operator=\"over\" in2=\"notSelectedColor\"></feComposite>",
                                    "</filter>",
                                    "</defs>",
                                    "</svg>"),
                            valR, valG, valB,
                            Operators.convert(shape.getWidth(), 13),
                            Operators.convert(shape.getHeight(), 13),
                            imgId, floodColor,
                            SingleExtensions.format((float) (((ColorFormat) colorEffect.getToColor()).getColor().getAlpha() & 0xff) / 255.0f,
                                    "0.0", CultureInfo.getInvariantCulture()));
                }
            }
        } finally {
            if (Operators.isType(effects, IDisposable.class)) ((IDisposable) effects).dispose();
        }

        return svgCode;
    }

}

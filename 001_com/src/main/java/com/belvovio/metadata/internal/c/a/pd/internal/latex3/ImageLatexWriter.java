/*
 * Places raster images in the LaTeX output. Each element's bytes are saved to a file named from
 * their MD5 hash, and a \put command with \includegraphics naming that file is written at the
 * element's position and size. The output directory and the save flag live in static fields, so
 * every instance shares them and the latest constructor call overwrites them for all.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.BaseLatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.ImageSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imageformats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/// <summary>
/// Represents the internal latex writer for the image primitive
/// </summary>

public final class ImageLatexWriter extends BaseLatexWriter {
    private static final String PACKAGE_DECLARATION = "\\usepackage[pdftex]{graphicx}";
    private static final String IMAGE_NAME_PREFIX = "latexImage";
    private static String outputDirectory;
    private static boolean saveImages = false;
    private static int imageCounter = 1;

    /**
     * The static settings are assigned before createOutputDirectory reads them; the directory is
     * created only when saveImages is true.
     */
    public ImageLatexWriter(WriterContext context, String outputDirectory, boolean saveImages) {
        super(context);
        ImageLatexWriter.outputDirectory = outputDirectory;
        ImageLatexWriter.saveImages = saveImages;
        this.createOutputDirectory();
    }

    private void createOutputDirectory() {
        if (!saveImages) {
            return;
        }
        this.externalStream.createDirectory(outputDirectory);
    }

    @Override
    public void writeElement(Box element) {
        ImageSegment image = (ImageSegment) element;
        // saveImage runs for every element whatever saveImages holds; the flag only gates
        // directory creation.
        String imageName = ImageLatexWriter.saveImage(image.getImageData());
        this.writeImageTag(image, imageName);
    }

    private void writeImageTag(ImageSegment image, String imageName) {
        TextBuilder sb = new TextBuilder();
        // The position comes from getPosition and the width and height from getBox, each number
        // formatted with the '0.######' pattern.
        sb.append("\\put(").append(FloatHelper.formatFloat(image.getPosition().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(image.getPosition().y, "0.######", LatexHelper.defaultOptions)).append("){").append("\\includegraphics[width=").append(FloatHelper.formatFloat(image.getBox().getWidth(), "0.######", LatexHelper.defaultOptions)).append("pt,height=").append(FloatHelper.formatFloat(image.getBox().getHeight(), "0.######", LatexHelper.defaultOptions)).append("").append(imageName).append("}}");
        this.externalStream.write(sb.toString());
    }

    private static String saveImage(byte[] data) {
        // The bytes are wrapped twice in fresh streams, once to load the image for format
        // detection and once for hashing, so neither read depends on where the other stream was
        // left.
        ImageBase image = ImageBase.load(new BufferedStream(new MemoryStream2(data)));
        ImageFormat2 format = LatexHelper.getImageType(image);
        String ext = LatexHelper.getImageExtension(format);

        String hash = LatexHelper.computeMd5Hex(new BufferedStream(new MemoryStream2(data)));

        // Identical image data yields the same hash and so the same name, in the form
        // latexImage_<hash>.<ext>. The directory string is joined to the name with no separator,
        // so it must already end with one to form a path.
        String imageName = StringHelper.concat(new String[]{IMAGE_NAME_PREFIX, "_", hash, ".", ext});
        LatexHelper.saveImage(StringHelper.concat(new String[]{ImageLatexWriter.outputDirectory, imageName}), data, format);
        return imageName;
    }
}

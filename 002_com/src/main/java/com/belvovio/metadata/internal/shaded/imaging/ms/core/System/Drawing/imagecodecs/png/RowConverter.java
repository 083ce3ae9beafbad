/*
 * Base for PNG row decoders: decodeAll reads every row from the PngReader in order, lets a
 * subclass turn it into ARGB ints, and writes each row into the target image.
 */
package com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;

import java.awt.image.BufferedImage;

abstract class RowConverter {
    protected PngReader pngImage;
    protected BufferedImage targetImage;

    RowConverter(PngReader pngImage, BufferedImage targetImage)
    {
        this.pngImage = pngImage;
        this.targetImage = targetImage;
    }

    public void decodeAll(){
        int imgInfCols = pngImage.imgInfo.cols;
        int imgInfRows = pngImage.imgInfo.rows;
        // One row-sized buffer is reused for all rows, so convertLine must overwrite every slot
        // each time.
        int[] buffer = new int[pngImage.imgInfo.cols];

        for (int row = 0; row < imgInfRows; ++row){
            ImageLine line = pngImage.readRow(row);
            convertLine(line, buffer);
            targetImage.setRGB(0, row, imgInfCols, 1, buffer, 0, 1);
        }
    }

    protected abstract void convertLine(ImageLine pngLine, int[] buffer);

}

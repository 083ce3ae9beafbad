/*
 * Builds a PDF tiling pattern whose single tile is an image taken from either an image source or
 * an 8 by 8 hatch brush. Both constructors produce compressed tile bytes through decodeStream and
 * fix the box size and steps. write first hands the bytes and box to imageWriter and then lets the
 * base class write the object, which calls writeDictionary for the tiling entries, the resources
 * and the stream.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Matrix2D;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ImageCodec;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.PdfRectangle;
import com.belvovio.metadata.internal.c.a.psd.internal.math.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.patterns.PatternEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.psd.system.io.MemoryStream2;

class TilingPattern extends PatternBase {
    private final int bboxWidth;
    private final int bboxHeight;    
    private final int xStep;
    private final int yStep;
    private boolean hasFilter;
    private byte[] compressed;
    private Matrix2D patternMatrix;
    
    TilingPattern(PdfContext pdfContext, ImageSource source) {
        super(pdfContext);

        ImageCodec imageCodec = new ImageCodec(source);
        try {
	        // Filter 4 data is taken from the source as it is; anything else is re-encoded with
	        // mode 5 first.
	        if (imageCodec.getFilter() == 4) {
	            this.compressed = source.getData();
	        }
	        else {
	            MemoryStream2 stream = new MemoryStream2();
	            imageCodec.encode(stream, 5);
	            this.compressed = StringHelper.readAll(stream);
	        }
	        
	        this.compressed = decodeStream(compressed);
	        this.bboxWidth = imageCodec.getWidth();
	        this.bboxHeight = imageCodec.getHeight();
	        this.hasFilter = true;
	        this.patternMatrix = source.getMatrix();
	
	        // For source type 4 each step is twice the larger of page scale and box size, rounded,
	        // so scale 1.5 and width 10 give a step of 20; other sources tile edge to edge.
	        if (source.getType() == 4) {
	            PageScale scale = pdfContext.getPage().getScale();
	            this.xStep = ByteRounder.round(MathHelper.max(scale.getScaleX(), this.bboxWidth) * 2.0F);
	            this.yStep = ByteRounder.round(MathHelper.max(scale.getScaleY(), this.bboxHeight) * 2.0F);
	        }
	        else {
	            this.xStep = this.bboxWidth;
	            this.yStep = this.bboxHeight;
	        }
        }
        finally {
            // The codec is disposed even when reading or encoding throws.
            imageCodec.dispose();
        }
    }
    
    /**
     * Hatch tiles are always 8 by 8 with equal steps; hasFilter stays false and no pattern matrix
     * is set.
     */
    TilingPattern(PdfContext context, HatchBrush pattern) {
        super(context);

        byte[] uncompressed = PatternEncoder.encode(pattern);
        this.compressed = decodeStream(uncompressed);
        this.bboxWidth = 8;
        this.xStep = bboxWidth;
        this.bboxHeight = 8;
        this.yStep = bboxHeight;
    }

    @Override
    void writeDictionary(PdfWriter writer) {
        super.writeDictionary(writer);

        // PaintType 1 is a colored pattern and TilingType 3 is constant spacing with faster
        // tiling.
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        writer.writeEntry("/BBox",
            new PdfRectangle(0, 0, bboxWidth, bboxHeight));
        writer.writeEntry("/XStep", xStep);
        writer.writeEntry("/YStep", yStep);
        writer.writeName("/Resources");
        writer.beginDict();
        resourceWriter.write(writer);
        writer.endDict();
        writeStream(writer);
    }

    @Override
    public void write(PdfWriter writer) {
        imageWriter.write(this.compressed, null, 
        	new PdfRectangle(0, 0, bboxWidth, bboxHeight), 
        	null, this.hasFilter, null);
        super.write(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Matrix2D getPatternMatrix() {
        return this.patternMatrix;
    }

    /**
     * Leaves the bytes unchanged only when compression is off and a color model is set; otherwise
     * it re-encodes with the settings' color model, keeping mode 4 for filter 4 input and using
     * mode 5 for the rest.
     */
    private byte[] decodeStream(byte[] source) {
        if (!getContext().getSettings().isCompressed() &&
        	getContext().getSettings().getColorModel() != null) {
            return source;
        }

        byte[] result;
        ImageCodec imageCodec = new ImageCodec(source);
        try {
            imageCodec.setColorModel(getContext().getSettings().getColorModel());
            
            MemoryStream2 stream = new MemoryStream2();
            try {
	            if (imageCodec.getFilter() == 4) {
	                imageCodec.encode(stream, 4);
	            }
	            else {
	                imageCodec.encode(stream, 5);
	            }
	            
	            result = stream.toArray();
            } 
            finally {
            	stream.dispose();
            }
        }
        finally {
            imageCodec.dispose();
        }

        return result;
    }
}

package com.belvovio.metadata.internal.c.a.b.internal.pp;

import com.belvovio.metadata.internal.c.a.b.internal.bbq.ByteMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ImagingException;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.rr.ImageFilter;
import com.belvovio.metadata.internal.c.a.b.internal.uut.PixelBuffer;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.ArrayDims;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;

// Class for saving matrices
public class ComplexMatrix {

    protected int width;

    protected int height;

    protected Complex[] data;

    /**
     * Return Complex component at position xx, yy.
     *
     * @param xx Zero-based X.
     * @param yy Zero-based Y.
     * @return Selected component.
     */
    public Complex getAt(int xx, int yy)
    {
        // Row-major storage: the index is yy * width + xx, with no bounds check on either
        // coordinate.
        return this.data[yy * width + xx];
    }

    /**
     * Copies the given Complex component into position xx, yy (top-left zero-based corner).
     *
     * @param xx Zero-based X.
     * @param yy Zero-based Y.
     * @param source Value to store.
     */
    public void copyAt(int xx, int yy, Complex source)
    {
        // Copies the values into the existing slot and does not store the source reference.
        source.copyTo(this.data[yy * this.width + xx]);
    }

    /**
     * @return Returns width.
     */
    public int getWidth()
    {
        return this.width;
    }

    /**
     * @return Returns height.
     */
    public int getHeight()
    {
        return this.height;
    }

    public ComplexMatrix(ComplexMatrix other)
    {
        this.width = other.width;
        this.height = other.height;
        // Deep clone, so the two matrices share no Complex objects.
        this.data = BitMath.cast(ArrayDims.fromArray(other.data).deepClone(), Complex[].class);
    }

    /**
     * Constructor for complex matrix from image.
     *
     * @param bw - input image (8 bpp)
     */
    public ComplexMatrix(ByteMatrix bw)
    {
        this.width = bw.width;
        this.height = bw.height;
        this.data = new Complex[width * height];

        byte[] from = (byte[])bw.data;
        // The loop runs over the source byte length, which is expected to equal width * height.
        int ln = from.length;
        for (int j = 0; j < ln; j++)
        {
            // The mask makes the byte read unsigned, so pixel values fall in 0..255.
            data[j] = new Complex(from[j] & 0xFF);
        }
    }

    /**
     * Return a copy of a row
     * @param row Zero-based row index.
     * @return Copied row values.
     */
    public Complex[] getRow(int row)
    {
        // Every element is a new instance, so changes to the returned row never reach the matrix.
        Complex[] output = new Complex[width];
        for (int i = 0; i < output.length; i++)
            output[i] = new Complex();

        int pos = width * row;
        for (int i = 0; i < width; i++)
        {
            data[pos + i].copyTo(output[i]);
        }
        return output;
    }

    /**
     * Set row
     * @param input Row values; length must equal the width.
     * @param row Zero-based row index.
     */
    public void setRow(Complex[] input, int row)
    {
        if (input.length != width)
            throw new ImagingException("Incorrect row size");

        int pos = width * row;
        for (int i = 0; i < width; i++)
        {
            input[i].copyTo(data[pos + i]);
        }
    }

    
    /**
     * Return a copy of a column
     * @param column Zero-based column index.
     */
    public Complex[] getColumn(int column)
    {
        Complex[] output = new Complex[height];
        for (int i = 0; i < height; i++)
            output[i] = this.getAt(column, i).copy();
        return output;
    }

    /**
     * Set column
     * @param input Column values; length must equal the height.
     * @param column Zero-based column index.
     */
    public void setColumn(Complex[] input, int column)
    {
        if (input.length != height)
            throw new ImagingException("Incorrect column size");

        for (int i = 0; i < height; i++)
            this.copyAt(column, i, input[i].copy());
    }

    /**
     * Converts complex matrix to magnitude image
     * @return Logarithmic magnitude image scaled to 0..255.
     */
    ByteMatrix toMagnitudeImage()
    {
        ByteMatrix result = new ByteMatrix(this.getWidth(), this.getHeight());

        double[] power = new double[result.data.length];

        // Find power spectre
        for (int i = 0; i < power.length; i++)
        {
            Complex value = data[i].copy();
            // Uses log(1 + |z|) to compress the dynamic range. The argument is at least 1, so
            // every power is at least 0.
            power[i] = MathUtils.ln(1 + MathUtils.sqrt(value.real * value.real + value.imag * value.imag));
        }

        // Find max
        double max = -1.0;
        for (int i = 0; i < power.length; i++)
        {
            if (max < power[i])
            {
                max = power[i];
            }
        }

        // FFT image norm
        for (int i = 0; i < power.length; i++)
        {
            // If every value is zero, max stays 0 and the division gives NaN.
            double value = power[i] / max * 255;
            // Clamp values
            int rounded = BitMath.toInt32(MathUtils.round(value), 14);
            // Only the upper bound is clamped, because power is never negative.
            result.data[i] = rounded > 255 ? (byte)255 : (byte)rounded;
        }

        return result;
    }

    /**
     * Builds the magnitude image and swaps its quadrants so that the zero frequency is centered.
     * @return Shifted magnitude image.
     */
    public ByteMatrix shiftQuadrants()
    {
        ByteMatrix img = this.toMagnitudeImage();
        // Assumes even dimensions; with odd ones the last row and column are not part of any
        // quadrant.
        int newCenterX = img.width / 2;
        int newCenterY = img.height / 2;

        // Get quadrants
        ByteMatrix a11Block = ImageFilter.crop(img, new PixelBuffer(0, 0, newCenterX, newCenterY));
        ByteMatrix a12Block = ImageFilter.crop(img, new PixelBuffer(newCenterX, 0, newCenterX, newCenterY));
        ByteMatrix a21Block = ImageFilter.crop(img, new PixelBuffer(0, newCenterY, newCenterX, newCenterY));
        ByteMatrix a22Block = ImageFilter.crop(img, new PixelBuffer(newCenterX, newCenterY, newCenterX, newCenterY));

        // Swap quadrants
        ImageFilter.paste(a11Block, img, newCenterX, newCenterY);
        ImageFilter.paste(a12Block, img, 0, newCenterY);
        ImageFilter.paste(a21Block, img, newCenterX, 0);
        ImageFilter.paste(a22Block, img, 0, 0);

        return img;
    }
}

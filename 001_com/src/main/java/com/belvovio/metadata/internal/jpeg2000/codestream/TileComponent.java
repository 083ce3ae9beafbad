/*
 * Mutable per-component record of a tile: bounds and steps, shift, gain, mean, energy, scale,
 * flags and the sample source. Tile reads X0/Y0 as step factors and X1/Y1 as plane width and
 * height. TileTransforms writes a computed width and height into X1/Y1 and the component origin
 * into XStep/YStep. copy delegates to duplicate, which copies every field into a new record. The
 * sample source is shared, not copied, so a dispose call through one record reaches the source the
 * other still holds.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

import com.belvovio.metadata.internal.imaging.ported.lib.internal.codec.Duplicable;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;

public class TileComponent implements Duplicable {

    private long x0;
    private long y0;
    private long x1;
    private long y1;
    private long xStep;
    private long yStep;
    /**
     * Used as bit depth by Tile.convertComponents: shift 8 gives samples from 0 to 255 centered at
     * 128.
     */
    private long shift;
    private long gain;
    private long mean;
    private long energy;
    private long scale;
    /**
     * Replaced wholesale by Tile.convertComponents with a pooled array after the old source is
     * disposed.
     */
    private IntArraySource samples;
    private int flags;

    public long getX0() {
        return x0;
    }

    public void setX0(long x0) {
        this.x0 = x0;
    }

    public long getY0() {
        return y0;
    }

    public void setY0(long y0) {
        this.y0 = y0;
    }

    public long getX1() {
        return x1;
    }

    public void setX1(long x1) {
        this.x1 = x1;
    }

    public long getY1() {
        return y1;
    }

    public void setY1(long y1) {
        this.y1 = y1;
    }

    public long getXStep() {
        return xStep;
    }

    public void setXStep(long xStep) {
        this.xStep = xStep;
    }

    public long getYStep() {
        return yStep;
    }

    public void setYStep(long yStep) {
        this.yStep = yStep;
    }

    public long getShift() {
        return shift;
    }

    public void setShift(long shift) {
        this.shift = shift;
    }

    public long getGain() {
        return gain;
    }

    public void setGain(long gain) {
        this.gain = gain;
    }

    public long getMean() {
        return mean;
    }

    public void setMean(long mean) {
        this.mean = mean;
    }

    public long getEnergy() {
        return energy;
    }

    public void setEnergy(long energy) {
        this.energy = energy;
    }

    public long getScale() {
        return scale;
    }

    public void setScale(long scale) {
        this.scale = scale;
    }

    public IntArraySource getSamples() {
        return samples;
    }

    public void setSamples(IntArraySource samples) {
        this.samples = samples;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public Object copy() {
        return duplicate();
    }

    protected Object duplicate() {
        final TileComponent tc = new TileComponent();

        tc.flags = this.flags;
        tc.gain = this.gain;
        tc.samples = this.samples;
        tc.x0 = this.x0;
        tc.y0 = this.y0;
        tc.scale = this.scale;
        tc.y1 = this.y1;
        tc.shift = this.shift;
        tc.energy = this.energy;
        tc.mean = this.mean;
        tc.x1 = this.x1;
        tc.xStep = this.xStep;
        tc.yStep = this.yStep;

        return tc;
    }
}

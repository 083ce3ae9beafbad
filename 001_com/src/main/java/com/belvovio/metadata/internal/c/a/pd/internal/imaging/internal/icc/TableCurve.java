/*
 * Evaluates a tone curve stored as a table of samples: no samples means identity, one sample is a
 * gamma exponent, and more samples are joined by linear interpolation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class TableCurve extends ToneCurve {
    public TableCurve() {
    }

    @Override
    public void read(ProfileDataReader profileDataReader) {
        this.signature = ValueConverter.toInt(Long.valueOf(profileDataReader.readUInt32()), 10);
        validate();
        this.reserved = profileDataReader.readUInt32();
        this.samples = profileDataReader.readNormalizedUInt16Array(ValueConverter.toInt(Long.valueOf(profileDataReader.readUInt32()), 10));
    }

    @Override
    protected void validate() {
        if (this.signature != 1668641398) {
            throw new InvalidTagException();
        }
    }

    @Override
    public boolean isIdentity() {
        if (getSamples().length == 0) {
            return true;
        }
        if (getSamples().length == 1) {
            // Multiplying by 65535 and dividing by 256 turns the stored sample into the exponent,
            // so a sample of 256/65535 gives gamma 1.
            return IccSignatures.isNearOne((this.samples[0] * 65535.0f) / 256.0f);
        }
        int length = this.samples.length - 1;
        for (int i = 0; i < this.samples.length; i++) {
            // Every sample must lie within 1e-7 of an even ramp from 0 to 1, for example 0, 0.5
            // and 1 for three samples.
            if (MathUtils.abs(this.samples[i] - ((float) i / length)) > 1e-07f) {
                return false;
            }
        }
        return true;
    }

    @Override
    public float evaluate(float x) {
        if (x < 0.0d) {
            x = 0.0f;
        }
        if (x > 1.0d) {
            x = 1.0f;
        }
        if (this.samples.length == 0) {
            return x;
        }
        if (this.samples.length == 1) {
            // The gamma case uses the same exponent as isIdentity.
            return (float) Math.pow(x, (this.samples[0] * 65535.0d) / 256.0d);
        }
        int length = this.samples.length - 1;
        int i = ValueConverter.toInt(Float.valueOf(x * length), 13);
        // At x = 1 the index is the last point, which is returned directly so that i + 1 is never
        // read past the end. With five samples and x = 0.3, i is 1 and the fraction 0.2 blends
        // samples 1 and 2.
        if (i != length) {
            float fraction = x * length - i;
            float low = this.samples[i];
            float value = low + (this.samples[i + 1] - low) * fraction;
            if (value > 1.0f) {
                value = 1.0f;
            }
            return value;
        }
        return this.samples[i];
    }
}

/*
 * Converts between Rgb and a hue-saturation-brightness form with all three parts scaled to 0..255.
 * Hue maps degrees by 255/360. Saturation is the spread between the largest and smallest channel
 * relative to the largest. Lightness is the largest channel. adjustLightness converts, shifts
 * lightness, clamps and converts back.
 */
package com.belvovio.metadata.internal.codec.internal;

public final class HslColor {
	private float hue;
	private float saturation;
	private float lightness;
	private int alpha;
	
	public HslColor() {
	}
	
	public HslColor(int alpha, float hue, float saturation, float lightness) {
		this.alpha = alpha;
		this.hue = FloatUtil.clampFloat(hue, 0, 255);
		this.saturation = FloatUtil.clampFloat(saturation, 0, 255);
		this.lightness = FloatUtil.clampFloat(lightness, 0, 255);
	}
	
	public HslColor(Rgb rgb) {
		float rf, gf, bf;
		
		alpha = rgb.getAlpha();
		hue = 0;
		saturation = 0;
		lightness = 0;
		
		rf = rgb.getRed();
		gf = rgb.getGreen();
		bf = rgb.getBlue();
		
		// Black exits here with hue, saturation and lightness all 0, which avoids dividing by a
		// zero maximum.
		final float maxValue = Math.max(rf, Math.max(gf, bf));
		if (maxValue <= 0) {
			return;
		}
		
		final float minValue = Math.min(rf, Math.min(gf, bf));
		final float range = maxValue - minValue;
		if (maxValue > minValue) {
			// Pure green (0, 255, 0) takes this branch: range 255, hue 120 degrees, later scaled
			// to 85.
			if (gf == maxValue) {
				hue = (120.0f + 60.0f * ((bf - rf) / range));
			} else if (bf == maxValue) {
				hue = (240.0f + 60.0f * ((rf - gf) / range));
			} else if (bf > gf) {
				hue = (360.0f + 60.0f * ((gf - bf) / range));
			} else {
				hue = 60.0f * ((gf - bf) / range);
			}
			
			if (hue < 0) {
				hue = hue + 360.0f;
			}
		} else {
			hue = 0;
		}
		
		hue *= 255 / 360.0f;
		saturation = (255 * (range / maxValue));
		lightness = maxValue;
	}
	
	public final float getHue() {
		return hue;
	}
	public final float getSaturation() {
		return saturation;
	}
	public final float getLightness() {
		return lightness;
	}
	public final void setLightness(float value) {
		lightness = value;
	}
	public final int getAlpha() {
		return alpha;
	}
	
	public final Rgb toRgb() {
		double rf, gf, bf;
		double s, v;
		
		rf = lightness;
		gf = lightness;
		bf = lightness;
		s = saturation;
		v = lightness;
		
		// Zero saturation gives a gray with every channel equal to lightness.
		if (s != 0) {
			double max = v;
			// dif recovers the channel spread and min the smallest channel. Each 60-degree hue
			// sector then fixes which channel is max, which is min and which is interpolated. For
			// example, red gives h2 0 and so (255, 0, 0).
			double dif = lightness * saturation / 255.0f;
			double min = v - dif;
			double h2 = hue * 360.0f / 255.0f;
			
			if (h2 < 60) {
				rf = max;
				gf = h2 * dif / 60 + min;
				bf = min;
			} else if (h2 < 120) {
				rf = -(h2 - 120) * dif / 60 + min;
				gf = max;
				bf = min;
			} else if (h2 < 180) {
				rf = min;
				gf = max;
				bf = (h2 - 120) * dif / 60 + min;
			} else if (h2 < 240) {
				rf = min;
				gf = -(h2 - 240) * dif / 60 + min;
				bf = max;
			} else if (h2 < 300) {
				rf = (h2 - 240) * dif / 60 + min;
				gf = min;
				bf = max;
			} else if (h2 <= 360) {
				rf = max;
				gf = min;
				bf = -(h2 - 360) * dif / 60 + min;
			} else {
				rf = 0;
				gf = 0;
				bf = 0;
			}
		}
		
		return new Rgb(
			alpha, 
			FloatUtil.toInt(FloatUtil.clampDouble(rf, 0, 255)), 
			FloatUtil.toInt(FloatUtil.clampDouble(gf, 0, 255)), 
			FloatUtil.toInt(FloatUtil.clampDouble(bf, 0, 255))
		);
	}
	
	public static Rgb adjustLightness(Rgb color, float value) {
		HslColor hsl = new HslColor(color);
		// Example: lightness 200 plus 100 clamps to 255.
		hsl.lightness += value;
		hsl.lightness = FloatUtil.clampFloat(hsl.lightness, 0, 255);
		
		return hsl.toRgb();
	}
}

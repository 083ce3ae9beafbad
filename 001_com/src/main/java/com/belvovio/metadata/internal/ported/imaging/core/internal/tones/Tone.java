/*
 * A coloured entry holding signed-byte red, green and blue values, a weight, and a type number
 * fixed by each subclass. create asks each prototype's tryCreate in order and returns the first
 * new tone made; fixed tones take only the index equal to their type, 0 to 7, and the IndexedTone
 * takes 8 and up. The IfType setters act only on a type match and report it, so callers can stop
 * at the first hit.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

import com.belvovio.metadata.internal.arrays.MathUtils;

public abstract class Tone {
  private static final double wStart = 0.35;
  private static final double wRest = 0.10;

  protected Tone(byte red, byte green, byte blue, double weight) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.weight = weight;
  }

  protected Tone(int mode) {
    weight = (mode == 0) ? wStart : wRest;
  }

  public abstract int getType();

	abstract Tone copy();

 	public final double getWeight() {
    return weight;
  }

  protected byte red;

	public final byte getRed() {
    return red;
  }

	public final byte getGreen() {
    return green;
  }

	protected byte green;

  protected byte blue;

	public final byte getBlue() {
    return blue;
  }

  protected double weight;

	private static final Tone[] prototypes = {
      new WhiteTone(0),
      new BlackTone(0),
      new RedTone(0),
      new GreenTone(0),
      new YellowTone(0),
      new BlueTone(0),
      new MagentaTone(0),
      new CyanTone(0),
      new IndexedTone(0, 8)
  };

	protected abstract boolean tryCreate(int index, int modeFlag,
                                       Tone[] entry);

	/**
	 * A component outside 0..255 keeps its old value; accepted ones are stored as signed bytes, so
	 * 255 reads back as -1.
	 */
	protected final void setColor(int r, int g, int b) {
    red = (r < 0 || r > 255) ? red : (byte) r;
    green = (g < 0 || g > 255) ? green : (byte) g;
    blue = (b < 0 || b > 255) ? blue : (byte) b;
  }

	private boolean isDefaultWeight(int modeFlag) {
    double defaultWeight = (modeFlag == 0) ? wStart : wRest;

    // No double lies strictly between zero and Double.MIN_VALUE, so this is true only for an exact
    // match.
    return MathUtils.abs(getWeight() - defaultWeight) < Double.MIN_VALUE;
  }

	public final void setDefaultWeight(int modeFlag) {
    weight = (modeFlag == 0) ? wStart : wRest;
  }

	public static Tone create(int modeFlag, int index) {
    for (Tone p : prototypes) {
      Tone[] entry = new Tone[1];
      {
        entry[0] = null;
      }
      if (p.tryCreate(index, modeFlag, entry)) {
        return entry[0];
      }
    }

    return null;
  }

	public final boolean setColorIfType(int entryType, int r, int g, int b) {
    if (entryType != getType()) {
      return false;
    }

    setColor(r, g, b);

    return true;
  }

	public final boolean setWeightIfType(int entryType, double weight) {
    if (entryType != getType()) {
      return false;
    }

    this.weight = weight;

    return true;
  }

	/**
	 * Moving to mode 1 checks for 0.35: a weight of 0.35 becomes 0.10, while 0.5 is left alone.
	 */
	public final void resetWeight(int newModeFlag) {
    // Only weights still at the other mode's default follow the mode change
    if (!isDefaultWeight((newModeFlag == 0) ? 1 : 0)) {
      return;
    }

    setDefaultWeight(newModeFlag);
  }

}

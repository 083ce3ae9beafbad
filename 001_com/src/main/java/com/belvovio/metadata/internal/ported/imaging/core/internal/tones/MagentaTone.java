/*
 * Fixed tone of type 6 with default colour 255,0,255 and a weight set by the mode.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class MagentaTone extends Tone {
  protected MagentaTone(byte red, byte green, byte blue, double weight) {
    super(red, green, blue, weight);
  }

  MagentaTone(int modeFlag) {
    super(modeFlag);
    setColor(255, 0, 255);
  }

  @Override
  public int getType() {
    return 6;
  }

  /**
   * Tone.create gets a new MagentaTone here only for index 6; otherwise entry[0] stays null.
   */
  @Override
  protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
    entry[0] = null;

    if (index != getType()) {
      return false;
    }

    entry[0] = new MagentaTone(modeFlag);

    return true;
  }

  @Override
  Tone copy() {
    return new MagentaTone(red, green, blue, weight);
  }
}

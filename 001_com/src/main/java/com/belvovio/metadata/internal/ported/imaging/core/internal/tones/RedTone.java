/*
 * Fixed tone of type 2 with default colour 255,0,0 and a weight set by the mode.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class RedTone extends Tone {
  protected RedTone(byte red, byte green, byte blue, double weight) {
    super(red, green, blue, weight);
  }

  RedTone(int modeFlag) {
    super(modeFlag);
    setColor(255, 0, 0);
  }

  @Override
  public int getType() {
    return 2;
  }

  /**
   * Tone.create gets a new RedTone here only for index 2; otherwise entry[0] stays null.
   */
  @Override
  protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
    entry[0] = null;

    if (index != getType()) {
      return false;
    }

    entry[0] = new RedTone(modeFlag);

    return true;
  }

  @Override
  Tone copy() {
    return new RedTone(red, green, blue, weight);
  }
}

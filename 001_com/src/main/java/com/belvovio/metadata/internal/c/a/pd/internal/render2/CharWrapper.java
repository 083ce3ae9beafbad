/*
 * Adds layout flags to a CharInfo and passes index, position, rotation and advance straight
 * through to it. A change made through the wrapper is therefore seen by every holder of the same
 * CharInfo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render2;

/**
 * Wraps a CharInfo together with its layout flags.
 */
public class CharWrapper {
    private final CharInfo info;
    public boolean chunkStart;
    public boolean included;
    public boolean positioned;
    public boolean lineBreak;

    public CharWrapper(CharInfo info) {
        this.info = info;
        this.chunkStart = false;
        this.included = false;
        // A new wrapper starts out positioned, not included, not a chunk start and not a line
        // break. The text layout code then clears or sets these flags per character.
        this.positioned = true;
        this.lineBreak = false;
    }

    public int getIndex() {
        return this.info.index;
    }
    public void setIndex(int value) {
        this.info.index = value;
    }

    public float getX() {
        return this.info.xPos;
    }
    public void setX(float value) {
        this.info.xPos = value;
    }

    public float getY() {
        return this.info.yPos;
    }
    public void setY(float value) {
        this.info.yPos = value;
    }

    public float getRotation() {
        return this.info.rotation;
    }
    public void setRotation(float value) {
        this.info.rotation = value;
    }

    public float getAdvance() {
        return this.info.getAdvance();
    }

    @Override
    public String toString() {
        return this.info.toString();
    }
}

/*
 * Forward-only cursor over a string. Its position starts at 0 and may move past the end: current
 * throws once isAtEnd is true, and the advance methods report whether the new position is still
 * inside the text.
 */
package com.belvovio.metadata.internal.xps;

class StringCursor {
    private String text;
    private int position = 0;

    public StringCursor(String text) {
        this.text = text;
    }

    public char current() {
        if (isAtEnd()) {
            throw new IllegalArgumentException("End of line.");
        }
        return text.charAt(position);
    }

    public boolean isAtEnd() {
        return position >= text.length();
    }

    public boolean moveNext() {
        return advanceBy(1);
    }

    /**
     * Example with "ab": from 0, moving by 1 returns true at 1, and moving by 1 again returns
     * false at 2.
     */
    public boolean advanceBy(int count) {
        position += count;
        if (position >= text.length()) {
            return false;
        } else {
            return true;
        }
    }
}

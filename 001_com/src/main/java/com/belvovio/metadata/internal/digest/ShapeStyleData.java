/*
 * Field-only record of bounds, three style numbers, a flag byte and a size; bottom and the three
 * styles start at 1, and every other int starts at 0.
 */
package com.belvovio.metadata.internal.digest;

class ShapeStyleData extends RecordBase {
    int left;
    int top;
    int right;
    int bottom = 1;
    int fillStyle = 1;
    int lineStyle = 1;
    int textStyle = 1;
    byte flags;
    int width;
    int height;
}

/*
 * Keeps a mutable set of options centred on a list of Tone entries, alongside fill, stroke, gap,
 * length, colour ranges, an origin and a shadow Channel. resizeEntries and reset rebuild the list
 * through Tone.create for the current mode and carry colours across by type, while setMode,
 * applyMode and the weight setters change weights on the existing entries. The frozen flag guards
 * only the calls that rebuild the list or change colours. Each loop over the list disposes its
 * iterator when that iterator is Disposable.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.options;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.ported.imaging.core.internal.runtime.Enumerables;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.ported.imaging.core.internal.tones.Tone;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.ported.imaging.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.imaging.core.system.collections.Generic.List;

import java.util.Iterator;

public class DrawingOptions {
  private Channel shadow;
  private RangeTriple colors;
  private int gap;
  private int length;
  /**
   * After resizeEntries each entry's type equals its position: 0 to 7 are the fixed colour tones,
   * and 8 and up are IndexedTones.
   */
  private List<Tone> tones;
  private int mode;
  private int selectedIndex;
  private boolean fill;
  private boolean stroke;
  private FloatPoint origin = new FloatPoint();
  private boolean frozen;
  private boolean hidden;

  public DrawingOptions() {
        setOrigin(new FloatPoint(0.0F, 0.0F));
        setColors(new RangeTriple());
        setStroke(false);
        setFill(false);
        setLength(-1);
        // The list must exist before resizeEntries, which walks the current list to carry colours
        // over; it is empty here, so all eight entries start at their defaults.
        tones = new List<Tone>();
        resizeEntries(8);
        // This must follow resizeEntries, since setIndex divides by the entry count; with 8
        // entries, 1 is stored as is.
        setIndex(1);
        setMode(0);
        setShadow(new Channel());
    }

  /**
   * Length, index and mode go straight to the fields, so the source values skip the setters'
   * checks, index wrapping and setMode's weight reset.
   */
  public DrawingOptions(DrawingOptions options) {
        setOrigin(options.getOrigin().copy());
        colors = new RangeTriple(options.getColors());
        setStroke(options.isStroke());
        setFill(options.isFill());
        tones = new List<Tone>();
        tones.addRange(options.tones);
        length = options.getLength();
        selectedIndex = options.getIndex();
        mode = options.getMode();
        shadow = new Channel(options.getShadow());
    }

  public final int getMode() {
        return mode;
    }

  /**
   * Values other than 0 and 1 are ignored. On a real change an entry moves to the new default
   * weight only if it still holds the old mode's default, so hand-set weights survive.
   */
  public final void setMode(int value) {
        if (value < 0 || value > 1) {
            return;
        }

        if (this.mode != value) {
            Iterator<Tone> iterator = tones.iterator();
            try {
                while (iterator.hasNext()) {
                    Tone entry = iterator.next();
                    entry.resetWeight(value);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        mode = value;
    }

  public final int getIndex() {
        return selectedIndex;
    }

  /**
   * Values below the entry count, negatives included, are stored unchanged; others wrap into
   * 1..count, e.g. with 8 entries, 10 becomes (9 % 8) + 1 = 2.
   */
  public final void setIndex(int value) {
        if (value < getEntryCount()) {
            selectedIndex = value;
        } else {
            selectedIndex = (value - 1) % getEntryCount() + 1;
        }
    }

  public final IGenericEnumerable<Tone> entryEnumerable() {
        return Enumerables.asGenericList(tones.toArray(new Tone[0]));
    }

  final int getGap() {
        return gap;
    }

  /**
   * Out-of-range values and the three excluded codes store -1 instead of keeping the old value;
   * setLength follows the same rule.
   */
  public final void setGap(int value) {
        if (value < 1 || value > 255 || value == 5 || value == 27 || value == 59) {
            gap = -1;
            return;
        }

        gap = value;
    }

  public final int getLength() {
        return length;
    }

  public final void setLength(int value) {
        if (value < 1 || value > 255 || value == 5 || value == 27 || value == 59) {
            length = -1;
            return;
        }

        length = value;
    }

  public final boolean isFill() {
        return fill;
    }

  public final void setFill(boolean value) {
        fill = value;
    }

  public final boolean isStroke() {
        return stroke;
    }

  public final void setStroke(boolean value) {
        stroke = value;
    }

  public final Channel getShadow() {
        return shadow;
    }

  public final void setShadow(Channel value) {
        if (value == null) {
            return;
        }

        shadow = value;
    }

  public final int getEntryCount() {
        return tones.size();
    }

  /**
   * Ignored while frozen or for sizes below 2. New entries come from Tone.create for the current
   * mode, and only colours are carried over, so weights restart at the mode default.
   */
  public final void resizeEntries(int size) {
        if (isFrozen()) {
            return;
        }

        if (size < 2) {
            return;
        }

        // Round the requested size up to a power of two
        int logRaised = 1;
        int sizeRaised = 2;
        // Size 5 steps through 2, 4 and 8 and stops at 8; size 9 reaches 16.
        while (sizeRaised < size) {
            sizeRaised = TypeConverter.toInt32(MathUtils.pow(2.0, ++logRaised));
        }

        List<Tone> entries = new List<Tone>(sizeRaised);
        for (int index = 0; index < sizeRaised; index++) {
            entries.addItem(Tone.create(getMode(), index));
        }

        // Carry the colours of the old entries over to the new ones of the same type
        Iterator<Tone> sources = tones.iterator();
        try {
            while (sources.hasNext()) {
                Tone sourceEntry = sources.next();
                Iterator<Tone> targets = entries.iterator();
                try {
                    while (targets.hasNext()) {
                        Tone targetEntry = targets.next();
                        // Bytes are signed, so 255 is held as -1; the 0xff mask restores 0..255
                        // for setColor's range check. Types are unique, so the first match ends
                        // the search, and old types beyond a smaller new size find no target.
                        if (targetEntry.setColorIfType(sourceEntry.getType(), sourceEntry.getRed() & 0xff,
                                sourceEntry.getGreen() & 0xff, sourceEntry.getBlue() & 0xff)) {
                            break;
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(targets, Disposable.class)) {
                        ((Disposable) targets).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(sources, Disposable.class)) {
                ((Disposable) sources).dispose();
            }
        }

        tones = entries;
    }

  public final RangeTriple getColors() {
        return colors;
    }

  public final void setColors(RangeTriple value) {
        if (value == null) {
            return;
        }

        colors = value;
    }

  public final FloatPoint getOrigin() {
        return origin.copy();
    }

  public final void setOrigin(FloatPoint value) {
        origin = value.copy();
    }

  public final boolean isFrozen() {
        return frozen;
    }

  public final void setFrozen(boolean value) {
        frozen = value;
    }

  final boolean isHidden() {
        return hidden;
    }

  public final void setHidden(boolean value) {
        hidden = value;
    }

  /**
   * Wraps by the entry count: index 10 with 8 entries reads entry 2.
   */
  public final Tone getEntry(int index) {
        index = index % tones.size();
        return tones.get_Item(index);
    }

  /**
   * Sets every entry to the current mode's default weight, hand-set weights included.
   */
  public final void applyMode() {
        Iterator<Tone> iterator = tones.iterator();
        try {
            while (iterator.hasNext()) {
                Tone entry = iterator.next();
                entry.setDefaultWeight(getMode());
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

  /**
   * Passing each entry's own type makes every entry match, so all of them get the value.
   */
  public final void setAllValues(double value) {
        Iterator<Tone> iterator = tones.iterator();
        try {
            while (iterator.hasNext()) {
                Tone entry = iterator.next();
                entry.setWeightIfType(entry.getType(), value);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

  /**
   * Stops at the first entry of that type; an unknown type changes nothing.
   */
  public final void setValueOfType(int entryType, double value) {
        Iterator<Tone> iterator = tones.iterator();
        try {
            while (iterator.hasNext()) {
                Tone entry = iterator.next();
                if (entry.setWeightIfType(entryType, value)) {
                    break;
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

  /**
   * Emptying the list first leaves resizeEntries nothing to carry over, so that many entries come
   * back with default colours and weights.
   */
  public final void reset() {
        if (isFrozen()) {
            return;
        }

        int count = getEntryCount();
        tones = new List<Tone>();
        resizeEntries(count);
    }

  /**
   * Reads the default from a freshly created tone of that type: type 2 gives 255,0,0, and types
   * from 8 up give 0,0,0.
   */
  public final void resetColor(int entryType) {
        if (isFrozen()) {
            return;
        }

        Tone defaults = Tone.create(getMode(), entryType);
        setColorIfType(entryType, defaults.getRed() & 0xff, defaults.getGreen() & 0xff, defaults.getBlue() & 0xff);
    }

  public final void setColorIfType(int entryType, int r, int g, int b) {
        if (isFrozen()) {
            return;
        }

        Iterator<Tone> iterator = tones.iterator();
        try {
            while (iterator.hasNext()) {
                Tone entry = iterator.next();
                if (entry.setColorIfType(entryType, r, g, b)) {
                    break;
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }
}

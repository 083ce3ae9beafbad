/*
 * A closed set of flag instances, each built once as a static value and handed out by the getters,
 * since the constructor is private. Each instance owns its own Value, and the constructor fills it
 * from the argument. Equality and hashing compare that held Value. toString instead picks its text
 * by object identity against the static instances.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.common.StringHelper;
import com.belvovio.metadata.internal.mime.internal.common.Value;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

public final class AccessFlags {
  private final Value flags = new Value();
  private static AccessFlags empty = new AccessFlags(new Value(Strings2.text(new byte[]{})));
  private static AccessFlags readOnly = new AccessFlags(new Value(Strings2.text(new byte[]{})));
  private static AccessFlags system = new AccessFlags(new Value(Strings2.text(new byte[]{})));
  private static AccessFlags directory = new AccessFlags(new Value(Strings2.text(new byte[]{})));
  private static AccessFlags hidden = new AccessFlags(new Value(Strings2.text(new byte[]{})));
  private static AccessFlags deleted = new AccessFlags(new Value(Strings2.text(new byte[]{})));
  private static AccessFlags temporary = new AccessFlags(new Value(Strings2.text(new byte[]{})));

  /**
   * The argument is not kept: attach is called on it with this instance's own Value, which is the
   * one equals and hashCode later read.
   */
  private AccessFlags(Value flags) {
    flags.attach(this.flags);
  }

  @Override
  public boolean equals(Object obj) {
    // A null from the cast makes the result false.
    AccessFlags flags = NumberUtil.cast(obj, AccessFlags.class);
    if (flags == null) {
      return false;
    }
    return Value.equal(this.flags, flags.flags);
  }

  @Override
  public int hashCode() {
    return flags.hashCode();
  }

  @Override
  public String toString() {
    // Identity, not equals, picks the text, so another instance with an equal Value falls through
    // to the bracketed form at the end. system and directory share one branch and print the same
    // text.
    if (this == system || this == directory) {
      return Strings2.text(new byte[]{});
    } else if (this == empty) {
      return Strings2.text(new byte[]{});
    } else if (this == readOnly) {
      return Strings2.text(new byte[]{});
    } else if (this == hidden) {
      return Strings2.text(new byte[]{});
    } else if (this == deleted) {
      return Strings2.text(new byte[]{});
    } else if (this == temporary) {
      return Strings2.text(new byte[]{});
    }
    return StringHelper.concatObjects(new Object[] {Strings2.text(new byte[]{}), this.flags, "]"});
  }

  public static AccessFlags getEmpty() {
    return empty;
  }

  public static AccessFlags getHidden() {
    return hidden;
  }

  public static AccessFlags getReadOnly() {
    return readOnly;
  }

  public static AccessFlags getSystem() {
    return system;
  }

  public static AccessFlags getDirectory() {
    return directory;
  }

  public static AccessFlags getTemporary() {
    return temporary;
  }

  public static AccessFlags getDeleted() {
    return deleted;
  }
}

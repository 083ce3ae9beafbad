/*
 * Builds a settings object holding a lookup table and a block of text, both loaded during
 * construction. The constructor first fills entries by reflecting over the public static fields of
 * ColorSource and its nested Palette and Swatches classes. It then looks for a stream: a file
 * under either of two directories named by system properties, or else a resource resolved for the
 * concrete subclass. The whole text of that stream becomes content. The prefix, suffix, null-text
 * and blank-text getters return Defaults values while their own fields are unset.
 */
package com.belvovio.metadata.internal.ported.framework.core;

import com.belvovio.metadata.internal.ported.framework.core.internal.assembly.AssemblyInfo;
import com.belvovio.metadata.internal.ported.framework.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.ported.framework.core.internal.io.PathHelper;
import com.belvovio.metadata.internal.ported.framework.core.internal.io.Paths;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.ported.framework.core.system.collections.specialized.StringDictionary;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.streams.system.io.StreamReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class FormatSettings extends BaseSettings {

    static final String DEFAULT_NAME = StringDecoder.decode(new byte[]{});
    final StringDictionary entries;
    private String content;
    private int bufferSize = 256;
    List2<String> items = new List2<String>();
    private String prefix;
    private String suffix;
    private String nullText;
    private String blankText;

    /**
     * Returns null for a null or empty path, or when no file is found, so the constructor can try
     * the next location. A path already containing name (compared case-insensitively) is opened as
     * is; otherwise name is appended as a child. For a name of a.txt, /data/A.TXT is opened
     * directly, while /data is tried as /data/a.txt.
     */
    private ByteStream openStream(String path, String name) {
        if (path != null && !path.isEmpty()) {
            if (path.toLowerCase().contains(name.toLowerCase()) && PathHelper.exists(path)) {
                return PathHelper.openRead(path);
            }

            if (PathHelper.exists(Paths.combine(path, name))) {
                return PathHelper.openRead(Paths.combine(path, name));
            }

        }

        return null;
    }

    /**
     Initializes a new instance of the {@link FormatSettings} class.
     */
    public FormatSettings() {
        // entries must exist before initEntries runs, because initEntries writes every table row
        // into it.
        this.entries = new StringDictionary();
        this.initEntries();

        // Look in the directories given by system properties first.
        ByteStream str = this.openStream(System.getProperty(StringDecoder.decode(new byte[]{})), DEFAULT_NAME);
        // Each later source is tried only when nothing has been found yet. The first property's
        // directory therefore wins over the second, and both win over the bundled resource.
        if (str == null)
            str = this.openStream(System.getProperty(StringDecoder.decode(new byte[]{})), DEFAULT_NAME);
        // Fall back to the resources.
        if (str == null)
            str = AssemblyInfo.getInstance().resolve(NumberUtil.getTypeInfo(this.getClass()), DEFAULT_NAME);

        StreamReader rd = new StreamReader(str);
        // The reader is disposed in finally, so the stream is released even if readToEnd throws.
        try {
            this.content = rd.readToEnd();
        } finally {
            rd.dispose();
        }
    }


    /**
     * Runs from the constructor while prefix, suffix and blankText are still null, so the text
     * built here comes from the Defaults values returned by their getters.
     */
    private void initEntries() {
        java.lang.reflect.Field[] tempVar = ColorSource.class.getDeclaredFields();
        List<Field> props = new ArrayList<Field>();
        for (Field pi : tempVar) {
            // Only public static fields qualify; get(null) below reads them without an instance.
            // getDeclaredFields does not return inherited fields.
            if (java.lang.reflect.Modifier.isStatic(pi.getModifiers()) && java.lang.reflect.Modifier.isPublic(pi.getModifiers())) {

                props.add(pi);
            }

        }

        try {
            for (Field pi : props) {
                // Three field names get special handling. Every other field maps its own value to
                // the suffix pattern formatted with that value.
                if (StringHelper.equalsOrdinal(pi.getName(), StringDecoder.decode(new byte[]{}))) {
                    this.entries.add((String) pi.get(null), this.getBlankText());
                } else if (StringHelper.equalsOrdinal(pi.getName(), StringDecoder.decode(new byte[]{}))) {
                    // This field is skipped.
                } else if (StringHelper.equalsOrdinal(pi.getName(), StringDecoder.decode(new byte[]{}))) {
                    // Keyed by the field name instead of its value.
                    this.entries.add(pi.getName(), StringDecoder.decode(new byte[]{}));
                } else {
                    this.entries.add((String) pi.get(null), StringHelper.format(this.getSuffix(), new Object[]{pi.get(null)}));
                }
            }
        } catch (Exception ex) {
            // Any reflective or cast failure, such as a field whose value is not a String, is
            // rethrown as IllegalAccessError carrying only the original message.
            throw new IllegalAccessError(ex.getMessage());
        }

        java.lang.reflect.Field[] tempVar2 = ColorSource.Palette.class.getDeclaredFields();
        props = new ArrayList<Field>();
        for (Field pi : tempVar2) {
            if (java.lang.reflect.Modifier.isStatic(pi.getModifiers()) && java.lang.reflect.Modifier.isPublic(pi.getModifiers())) {

                props.add(pi);
            }

        }

        try {
            for (Field pi : props) {
                // Palette adds only keys not yet present, so a value already registered from
                // ColorSource keeps its earlier text.
                if (!this.entries.containsKey((String) pi.get(null))) {
                    this.entries.add((String) pi.get(null), StringHelper.format(this.getSuffix(), new Object[]{pi.get(null)}));
                }

            }
        } catch (Exception ex) {
            throw new IllegalAccessError(ex.getMessage());
        }

        java.lang.reflect.Field[] tempVar3 = ColorSource.Swatches.class.getDeclaredFields();
        props = new ArrayList<Field>();
        for (Field pi : tempVar3) {
            if (java.lang.reflect.Modifier.isStatic(pi.getModifiers()) && java.lang.reflect.Modifier.isPublic(pi.getModifiers())) {
                props.add(pi);
            }
        }

        try {
            for (Field pi : props) {
                // Swatches is read last, so a key already added by ColorSource or Palette keeps
                // that earlier text.
                if (!this.entries.containsKey((String) pi.get(null))) {
                    this.entries.add((String) pi.get(null), StringHelper.format(this.getSuffix(), new Object[]{pi.get(null)}));
                }
            }
        } catch (Exception ex) {
            throw new IllegalAccessError(ex.getMessage());
        }
    }

    /**
     * Starts at 256, and nothing in this class changes it.
     */
    final public int getBufferSize() {
        return bufferSize;
    }

    final public String getContent() {
        return content;
    }


    /**
     Gets the prefix.
     */
    final public String getPrefix() {
        return this.prefix == null ? Defaults.getPrefix() : this.prefix;
    }

    /**
     Gets the suffix.
     */
    final public String getSuffix() {
        return this.suffix == null ? Defaults.getSuffix() : this.suffix;
    }

    /**
     Gets the null text.
     */
    final public String getNullText() {
        return this.nullText == null ? Defaults.getNullText() : this.nullText;
    }

    /**
     Gets the entries.
     */
    final public StringDictionary getEntries() {
        return entries;
    }

    /**
     Gets the blank text.
     */
    final public String getBlankText() {
        return this.blankText == null ? Defaults.getBlankText() : this.blankText;
    }

    /**
     * Returns the list itself, so package callers read and modify the same instance this object
     * holds.
     */
    List2<String> getItems() {
        return items;
    }
}

/*
 * Holds a fixed set of system parameter values and converts them to and from a PsDictionary keyed
 * by capitalised parameter names. toDictionary writes every field under its key, boxing booleans
 * and ints and passing String fields as they are, so unset strings go in as null. fromDictionary
 * reads the same keys back one at a time through readEntry, which assigns a field only when the
 * key is present and its value passes the type test for the expected wrapper type. Absent or
 * mistyped entries leave the field untouched, so a dictionary naming only some keys updates just
 * those fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.sysparams;

import com.belvovio.metadata.internal.core.ps.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ps.engine.internal.objects.PsDictionary;
import com.belvovio.metadata.internal.core.ps.engine.internal.util.ItemHandler;
import com.belvovio.metadata.internal.core.ps.engine.internal.runtime.ObjectConverter;

/**
 * Set of system parameters
 */
public class SystemParams {
    /**
     * Each field maps to the dictionary key spelled as its name with the first letter capitalised,
     * except licenseId; boolean and int fields are false and 0 until set.
     */
    private boolean byteOrder;
    private int buildTime;
    private int curDisplayList;
    private int curFontCache;
    private int curFormCache;
    private int curOutlineCache;
    private int curPatternCache;
    private int curScreenStorage;
    private int curSourceList;
    private int curStoredScreenCache;
    private int curUPathCache;
    private boolean factoryDefaults;
    private String fontResourceDir;
    private String genericResourceDir;
    private String genericResourcePathSep;
    /**
     * Stored in the dictionary under LicenseID, not LicenseId, in both directions.
     */
    private String licenseId;
    private int maxDisplayAndSourceList;
    private int maxDisplayList;
    private int maxFontCache;
    private int maxFormCache;
    private int maxImageBuffer;
    private int maxOutlineCache;
    private int maxPatternCache;
    private int maxScreenStorage;
    private int maxSourceList;
    private int maxStoredScreenCache;
    private int maxUPathCache;
    private int pageCount;
    private String printerName;
    private String realFormat;
    private int revision;
    /**
     * Exported by toDictionary like any other String field, with no special handling.
     */
    private String startJobPassword;
    private int startupMode;
    private String systemParamsPassword;

    /**
     * Serializes current object to PostScript dictionary
     *
     * @return Created dictionary
     */
    public final PsDictionary toDictionary() {
        // A new dictionary on each call; the fields are only read, so later changes to the
        // dictionary do not change this object.
        final PsDictionary dict = new PsDictionary();

        // Primitive fields are autoboxed to Boolean and Integer here, the same wrapper types
        // readEntry tests for when these keys are read back.
        dict.set("ByteOrder", this.byteOrder);
        dict.set("BuildTime", this.buildTime);
        dict.set("CurDisplayList", this.curDisplayList);
        dict.set("CurFontCache", this.curFontCache);
        dict.set("CurFormCache", this.curFormCache);
        dict.set("CurOutlineCache", this.curOutlineCache);
        dict.set("CurPatternCache", this.curPatternCache);
        dict.set("CurScreenStorage", this.curScreenStorage);
        dict.set("CurSourceList", this.curSourceList);
        dict.set("CurStoredScreenCache", this.curStoredScreenCache);
        dict.set("CurUPathCache", this.curUPathCache);
        dict.set("FactoryDefaults", this.factoryDefaults);
        // String fields go in as they are, so a field that was never assigned is passed as null.
        dict.set("FontResourceDir", this.fontResourceDir);
        dict.set("GenericResourceDir", this.genericResourceDir);
        dict.set("GenericResourcePathSep", this.genericResourcePathSep);
        // The key is LicenseID, matching the key fromDictionary reads.
        dict.set("LicenseID", this.licenseId);
        dict.set("MaxDisplayAndSourceList", this.maxDisplayAndSourceList);
        dict.set("MaxDisplayList", this.maxDisplayList);
        dict.set("MaxFontCache", this.maxFontCache);
        dict.set("MaxFormCache", this.maxFormCache);
        dict.set("MaxImageBuffer", this.maxImageBuffer);
        dict.set("MaxOutlineCache", this.maxOutlineCache);
        dict.set("MaxPatternCache", this.maxPatternCache);
        dict.set("MaxScreenStorage", this.maxScreenStorage);
        dict.set("MaxSourceList", this.maxSourceList);
        dict.set("MaxStoredScreenCache", this.maxStoredScreenCache);
        dict.set("MaxUPathCache", this.maxUPathCache);
        dict.set("PageCount", this.pageCount);
        dict.set("PrinterName", this.printerName);
        dict.set("RealFormat", this.realFormat);
        dict.set("Revision", this.revision);
        dict.set("StartJobPassword", this.startJobPassword);
        dict.set("StartupMode", this.startupMode);
        dict.set("SystemParamsPassword", this.systemParamsPassword);

        // The caller receives the dictionary and may change it freely without affecting this
        // object.
        return dict;
    }

    /**
     * Deserializes current object from PostScript dictionary
     *
     * @param dictionary Source dictionary
     */
    public final void fromDictionary(PsDictionary dictionary) {
        // A null dictionary is rejected before any field is assigned, so the object stays exactly
        // as it was.
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // self names this instance for the anonymous handlers below, where plain this would refer
        // to the handler itself.
        final SystemParams self = this;

        // Each readEntry call names the expected wrapper type, the key and a handler that assigns
        // the field; a missing key or a value of another type under ByteOrder leaves byteOrder
        // unchanged.
        readEntry(Boolean.class, dictionary, "ByteOrder", new ItemHandler<Boolean>() {
            @Override
            public void invoke(Boolean value) {
                self.byteOrder = value;
            }
        });

        // Only values that ObjectConverter.isInstanceOf accepts as Integer reach this handler;
        // anything else stored under BuildTime is skipped without an error.
        readEntry(Integer.class, dictionary, "BuildTime", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.buildTime = value;
            }
        });

        // The Cur entries follow the same Integer pattern, each read independently of the others.
        readEntry(Integer.class, dictionary, "CurDisplayList", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curDisplayList = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurFontCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curFontCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurFormCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curFormCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurOutlineCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curOutlineCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurPatternCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curPatternCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurScreenStorage", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curScreenStorage = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurSourceList", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curSourceList = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurStoredScreenCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curStoredScreenCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "CurUPathCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.curUPathCache = value;
            }
        });

        readEntry(Boolean.class, dictionary, "FactoryDefaults", new ItemHandler<Boolean>() {
            @Override
            public void invoke(Boolean value) {
                self.factoryDefaults = value;
            }
        });

        // String fields accept only values passing the String test; any other kind is skipped, so
        // the field keeps its earlier value, which is null on a new object.
        readEntry(String.class, dictionary, "FontResourceDir", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.fontResourceDir = value;
            }
        });

        readEntry(String.class, dictionary, "GenericResourceDir", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.genericResourceDir = value;
            }
        });

        readEntry(String.class, dictionary, "GenericResourcePathSep", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.genericResourcePathSep = value;
            }
        });

        // Read under LicenseID, the key toDictionary writes.
        readEntry(String.class,dictionary, "LicenseID", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.licenseId = value;
            }
        });

        // Every call is independent, so a mistyped entry here does not stop the later keys from
        // being read.
        readEntry(Integer.class, dictionary, "MaxDisplayAndSourceList", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxDisplayAndSourceList = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxDisplayList", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxDisplayList = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxFontCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxFontCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxFormCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxFormCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxImageBuffer", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxImageBuffer = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxOutlineCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxOutlineCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxPatternCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxPatternCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxScreenStorage", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxScreenStorage = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxSourceList", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxSourceList = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxStoredScreenCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxStoredScreenCache = value;
            }
        });

        readEntry(Integer.class, dictionary, "MaxUPathCache", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.maxUPathCache = value;
            }
        });

        readEntry(Integer.class,dictionary, "PageCount", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.pageCount = value;
            }
        });

        // A non-String PrinterName leaves printerName as it was rather than converting the value.
        readEntry(String.class, dictionary, "PrinterName", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.printerName = value;
            }
        });

        readEntry(String.class, dictionary, "RealFormat", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.realFormat = value;
            }
        });

        readEntry(Integer.class, dictionary, "Revision", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.revision = value;
            }
        });

        readEntry(String.class,dictionary, "StartJobPassword", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.startJobPassword = value;
            }
        });

        // StartupMode is read as an Integer like the cache limits; no range is checked before it
        // is assigned.
        readEntry(Integer.class, dictionary, "StartupMode", new ItemHandler<Integer>() {
            @Override
            public void invoke(Integer value) {
                self.startupMode = value;
            }
        });

        // Fields are set independently with no check between them, so for example a CurFontCache
        // larger than MaxFontCache is kept as given.
        readEntry(String.class, dictionary, "SystemParamsPassword", new ItemHandler<String>() {
            @Override
            public void invoke(String value) {
                self.systemParamsPassword = value;
            }
        });
    }

    /**
     * The shared lookup-and-assign step for every key. tryGetValue fills the one-slot holder, then
     * the value is tested against type. Because generics are erased, the cast to T is not checked
     * at run time, and the isInstanceOf test is the only guard before the handler unboxes or
     * assigns the value.
     */
    private static <T> void readEntry(
            Class<T> type,
            PsDictionary dictionary,
            String key,
            ItemHandler<T> handler) {
        final Object[] holder = new Object[]{null};
        // && short-circuits, so the type test runs only when the key was found; a failed test
        // drops the entry silently with no exception.
        if (dictionary.tryGetValue(key, holder) && ObjectConverter.isInstanceOf(holder[0], type)) {
            // The handler runs at most once per call, and only after both conditions hold.
            handler.invoke((T) holder[0]);
        }
    }
}

/*
 * Abstract base that holds a list of configured root names and a list of raw font buffers, and
 * builds a FontCatalog from them on first use. ensureCatalog gathers FontFile items in two passes:
 * addFaces scans each root through FileSystemHelper and optionally the system font folders, then
 * wraps each distinct family name in a FamilyName; addFontData then converts OpenType CFF buffers
 * and wraps each buffer in FontData. Subclasses supply face listing, lookup, the default font and
 * addFamilyNames, and can watch the scan through onFamilyName and onFontData. resetCatalog clears
 * only the catalog's resolved cache, while clearCatalog drops the catalog so the next
 * ensureCatalog rebuilds it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontresolve;

import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.SimpleCollection;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.lib.shared.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.lib.shared.internal.fonts.BitmapResolutions;
import com.belvovio.metadata.internal.core.lib.shared.internal.fonts.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.lib.shared.internal.fonts.LocaleSettings;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.SystemFontLocator;
import com.belvovio.metadata.internal.core.lib.shared.internal.io.FileSystemHelper;
import com.belvovio.metadata.internal.core.lib.shared.internal.opentype.OttoFontConverter;
import com.belvovio.metadata.internal.core.lib.shared.internal.collections.CollectionFactory;
import com.belvovio.metadata.internal.core.lib.shared.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.StringHelper;
import java.util.Iterator;

public abstract class FontProvider implements FontSourceProvider {
    private final Object catalogLock = new Object();
    private boolean enabled = true;
    /**
     * volatile so the unlocked null check in ensureCatalog sees a catalog fully built by another
     * thread.
     */
    private volatile FontCatalog catalog = null;
    private ItemList<String> familyNames;
    private ItemList<byte[]> fontData;

    
    /**
     * Returns an empty array instead of null when no list is set.
     */
    public final String[] getFamilyNames() {
        return familyNames == null ? new String[0] : familyNames.toArray(new String[0]);
    }

    
    public final boolean isEnabled() {
        return enabled;
    }

    
    public abstract FaceInfo[] getFaces();

    
    public abstract TextMetrics findFont(String familyName, int styleFlags);

    
    public abstract TextMetrics getDefaultFont(int styleFlags);

    
    /**
     * Empties only the catalog's resolved-family cache; the catalog and its face index stay,
     * unlike with clearCatalog.
     */
    public final void resetCatalog() {
        if (catalog != null) {
            catalog.clearCache();
        }
    }

    /**
     * Builds the catalog on first call.
     */
    public final FontCatalog getCatalog() {
        ensureCatalog();
        return catalog;
    }

    /**
     * Null arguments leave empty lists rather than null ones.
     */
    protected FontProvider(String[] familyNames, byte[][] fontData) {
        this.catalog = null;
        setFamilyNames(new ItemList<String>());
        if (familyNames != null) {
            getFamilyNameList().appendCollection(SystemArray.asFixedList(familyNames));
        }
        setFontDataList(new ItemList<byte[]>());
        if (fontData != null) {
            getFontDataList().appendCollection(SystemArray.toCollection(SystemArray.wrapChecked(fontData, 1, true)));
        }
    }

    /**
     * The next ensureCatalog rebuilds from the lists as they are at that time.
     */
    protected void clearCatalog() {
        this.catalog = null;
    }

    protected void onFontData(byte[] data) {
    }

    protected void onFamilyName(String name) {
    }

    protected final ItemList<String> getFamilyNameList() {
        return familyNames;
    }

    protected final void setFamilyNames(ItemList<String> value) {
        familyNames = value;
    }

    protected final ItemList<byte[]> getFontDataList() {
        return fontData;
    }

    protected final void setFontDataList(ItemList<byte[]> value) {
        fontData = value;
    }

    /**
     * The first null check avoids taking the lock once the catalog exists; the second stops two
     * threads that both saw null from building it twice. Root-based families are added before the
     * in-memory buffers.
     */
    protected final void ensureCatalog() {
        if (catalog == null) {
            synchronized (catalogLock) {
                if (catalog == null) {
                    ItemList<FontFile> families = new ItemList<FontFile>();
                    addFaces(families);
                    addFontData(families);
                    catalog = new FontCatalog(families.toArray(new FontFile[0]));
                }
            }
        }
    }

    /**
     * Names failing isValidName are skipped. Names found under the roots are keys of familyRoots,
     * so a family found under several roots or aliases is added once.
     */
    private void addFaces(SimpleCollection<FontFile> families) {
        if (getFamilyNameList() != null) {
            Dictionary3<String, String> familyRoots = CollectionFactory.newDictionary();
            Iterator iterator = getFamilyNameList().getListEnumerator();
            try {
                while (iterator.hasNext()) {
                    String familyName = (String) iterator.next();
                    if (!ByteArrayAdapter.isValidName(familyName)) {
                        continue;
                    }
                    collectFamily(familyName, isEnabled(), familyRoots);
                    // a configured folder that is a system font folder also brings in the system fonts
                    if (BitmapResolutions.useSystemFonts) {
                        final String[] dirs = SystemFontLocator.getInstance().getFontDirs();
                        for (String d : dirs) {
                            if (StringHelper.stringEquals(d, familyName)) {
                                SystemFontLocator.getInstance().addFonts(familyRoots);
                                break;
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // addFamilyNames runs only when the locale id is 1 and at least one name is
            // configured.
            if (LocaleSettings.getLocaleId() == 1 && getFamilyNames().length > 0) {
                addFamilyNames(familyRoots);
            }
            Iterator iterator1 = familyRoots.iterator();
            try {
                while (iterator1.hasNext()) {
                    KeyValuePair2 familyRoot = (KeyValuePair2) iterator1.next();
                    families.addItem(new FamilyName((String) familyRoot.getKey()));
                }
            } finally {
                if (TypeConverter.isInstance(iterator1, Disposable.class)) {
                    ((Disposable) iterator1).dispose();
                }
            }
        }
    }

    /**
     * Subclass hook that may add further entries to familyRoots before they become FamilyName
     * items.
     */
    abstract void addFamilyNames(Dictionary3<String, String> familyRoots);

    /**
     * Records each family name found under the root, then, when collectAliases is set, recurses
     * into each alias with the same dictionary. A missing root or any RuntimeException ends the
     * scan of this root without error, and names recorded so far stay in the dictionary.
     */
    private void collectFamily(String familyRoot, boolean collectAliases, Dictionary3<String, String> knownRoots) {
        try {
            if (!FileSystemHelper.exists(familyRoot)) {
                return;
            }
            for (String familyName : FileSystemHelper.getFamilyNames(familyRoot)) {
                knownRoots.set_Item(familyName, familyName);
                try {
                    // A failing onFamilyName hook does not stop the scan.
                    onFamilyName(familyName);
                } catch (RuntimeException ex) {
                }

            }
            if (collectAliases) {
                String[] aliases = FileSystemHelper.getAliases(familyRoot);
                for (String alias : aliases) {
                    collectFamily(alias, collectAliases, knownRoots);
                }
            }
        } catch (RuntimeException ex2) {
        }
    }

    /**
     * A buffer whose first four bytes are the OpenType tag "OTTO", which marks CFF outlines, is
     * converted by OttoFontConverter before onFontData and FontData see it; other buffers pass
     * through unchanged.
     */
    private void addFontData(SimpleCollection<FontFile> families) {
        if (getFontDataList() != null) {
            Iterator iterator = getFontDataList().getListEnumerator();
            try {
                while (iterator.hasNext()) {
                    byte[] buffer = (byte[]) iterator.next();
                    if ("OTTO".equals(CodePageEncoding.getUtf8().decodeRangeToString(buffer, 0, 4))) {
                        buffer = OttoFontConverter.convertToTrueType(buffer);
                    }
                    onFontData(buffer);
                    families.addItem(new FontData(buffer));
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}

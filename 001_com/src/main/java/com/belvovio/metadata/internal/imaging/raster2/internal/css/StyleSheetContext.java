/*
 * Builds lookup tables for every known property descriptor and serves as the shared registry that
 * parsing and declaration blocks use to translate between property index, name, key and
 * descriptor. The constructor takes the descriptors from a LayoutBase enumerable and uses each
 * one's position as its index, which all later lookups rely on. It also creates the parser
 * environment, the key cache, the system font table and a BlobFunction bound to this context, and
 * it parses sheets or declaration text through a new StyleParser.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.BitOrFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.StyleSettings;
import com.belvovio.metadata.internal.imaging.raster2.internal.context.ParseContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.IndexedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.properties.RuleDescriptor;
import com.belvovio.metadata.internal.imaging.raster2.internal.properties.RuleKind;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.globalization.Locale2;
import com.belvovio.metadata.internal.imaging.raster2.internal.input.ParserInput;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.KeyCache;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.KeyRegistry;
import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.internal.parser.StyleEnvironment;
import com.belvovio.metadata.internal.imaging.raster2.internal.parser.StyleFactory;
import com.belvovio.metadata.internal.imaging.raster2.internal.parser.StyleParser;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerable;

public class StyleSheetContext implements StyleSource {
    private final StyleSettings settings;
    private final SheetSource sheet;
    private StyleEnvironment environment;
    private final KeyRegistry keyRegistry;
    private final BlobFunction blobFunction;
    private final KeyCache keyCache;
    private final SystemFonts systemFonts;
    /**
     * Maps a property name to its index; built with -1, the same value given to the key-to-index
     * map.
     */
    private final KeyedList<Integer> ruleIndexByName;
    private final IndexedList<RuleDescriptor> rulesById;
    private final Dictionary2<Key, RuleDescriptor> rulesByKey;
    private final Dictionary2<Key, Integer> indexByKey;
    private final Dictionary2<Integer, Key> keysById;
    /**
     * Holds, for each index, the ColorMath.isKindOf result against RuleKind; isEnabled reads it.
     */
    private final IndexedList<Boolean> flagsById;
    /**
     * Index of Key.SHORTHAND, resolved once after the tables are filled.
     */
    private final int shorthandId;

    public static final Locale2 DEFAULT_LOCALE = new Locale2("en-US");

    public StyleSheetContext(StyleSettings settings, SheetSource sheet) {
        this.environment = StyleFactory.createEnvironment();
        this.keyRegistry = new KeyRegistry();
        this.settings = settings;
        this.sheet = sheet;
        LayoutBase builder = new LayoutBase();
        Enumerable rules = builder.createEnumerable();
        this.ruleIndexByName = new KeyedList<Integer>(-1);
        this.rulesById = new IndexedList<RuleDescriptor>();
        this.rulesByKey = new Dictionary2<Key, RuleDescriptor>();
        this.indexByKey = new Dictionary2<Key, Integer>(-1);
        this.keysById = new Dictionary2<Integer, Key>();
        this.flagsById = new IndexedList<Boolean>();

        // Index every known property by id, name and key.
        int count = rules.size();
        for (int i = 0; i < count; i++) {
            RuleDescriptor desc = (RuleDescriptor) rules.get_Item(i);
            // The position in the enumerable becomes the property index, so descriptor order fixes
            // every id that blocks built from this context store.
            int idx = i;
            rulesById.put(idx, desc);
            ruleIndexByName.add(desc.getName(), idx);
            rulesByKey.put(desc.getKey(), desc);
            indexByKey.put(desc.getKey(), idx);
            keysById.put(idx, desc.getKey());
            flagsById.put(idx, ColorMath.isKindOf(desc, RuleKind.class));
        }

        this.keyCache = new KeyCache(keyRegistry);
        this.systemFonts = new SystemFonts();

        // Receives this context while the constructor is still running, after the tables and font
        // table already exist.
        this.blobFunction = new BlobFunction(this);
        // Must stay after the loop, because before it indexByKey has no entries to find.
        shorthandId = getIndexOf(Key.SHORTHAND);
    }

    public StyleSheetHolder getSheet() {
        // The cast succeeds only when the source given to the constructor is a StyleSheetHolder;
        // any other source throws ClassCastException.
        return (StyleSheetHolder) sheet;
    }

    public StyleEnvironment getEnvironment() {
        return environment;
    }

    public SystemFonts getSystemFonts() {
        return systemFonts;
    }

    @Override
    public Canvas2 parse(String code) {
        // A new parser bound to this context is created for each call.
        StyleParser parser = new StyleParser(this);
        return parser.parse(code);
    }

    public BitOrFunction createBlock(String text, ParseContext key) {
        // Null or empty text skips the parser and returns a MetafileRecord built on a new
        // ParserInput; otherwise the parsed declarations are returned.
        if (StringConcat.isNullOrEmpty(text)) {
            return new MetafileRecord(new ParserInput(this), key, this);
        }

        StyleParser parser = new StyleParser(this, key);
        return parser.parseDeclarations(text);
    }

    public String getPropertyName(int id) {
        // Ids are the positions assigned in the constructor, so a valid id lies from 0 to size() -
        // 1.
        return rulesById.get(id).getName();
    }

    public int getIdByName(String name) {
        return ruleIndexByName.get(name);
    }

    public int getIndexOf(Key key) {
        return indexByKey.get(key);
    }

    public int size() {
        // The number of indexed properties, which DeclarationBlock uses to size its list.
        return rulesById.size();
    }

    public RuleDescriptor getRule(int id) {
        return rulesById.get(id);
    }

    public RuleDescriptor getRuleByKey(Key key) {
        return rulesByKey.get(key);
    }

    public boolean isEnabled(int ruleId) {
        return flagsById.get(ruleId);
    }

}

package com.belvovio.metadata.internal.html.entities2;

import com.belvovio.metadata.internal.core.port.runtime.Collections.Enumerator;
import com.belvovio.metadata.internal.core.port.runtime.Collections.Generic.Collection;
import com.belvovio.metadata.internal.core.port.runtime.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.port.runtime.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.port.runtime.Collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.core.port.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.port.runtime.internal.types.TypeCheck;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.Disposable;

import java.util.Iterator;

/**
 * Keeps HTML entities for named character references.
 */
public class HtmlEntities implements Enumerable<Entity> {
    /**
     * Shared single instance; the constructor is private, so every caller uses this one table and
     * its lazily built trie.
     */
    public static final HtmlEntities INSTANCE = new HtmlEntities();

    /**
     * Filled once at construction. List order matters: concatAll emits values in this order.
     */
    private final Collection<Entity> entries = buildEntityList();
    /**
     * Stays null until the first matchEntity call, which builds the top trie level from all
     * entries at depth 0.
     */
    private Dictionary<Character, TrieNode> rootNodes;

    private HtmlEntities() {
    }

    /**
     * Each entity pairs a name, without '&' and ';', with its value as a decimal numeric
     * reference. For example, "amp" maps to "&#38;".
     */
    private static Collection<Entity> buildEntityList() {
        Collection<Entity> entityList = new ItemList<>();
        entityList.addItem(new Entity("nbsp", "&#160;"));
        entityList.addItem(new Entity("iexcl", "&#161;"));
        entityList.addItem(new Entity("cent", "&#162;"));
        entityList.addItem(new Entity("pound", "&#163;"));
        entityList.addItem(new Entity("curren", "&#164;"));
        entityList.addItem(new Entity("yen", "&#165;"));
        entityList.addItem(new Entity("brvbar", "&#166;"));
        entityList.addItem(new Entity("sect", "&#167;"));
        entityList.addItem(new Entity("uml", "&#168;"));
        entityList.addItem(new Entity("copy", "&#169;"));
        entityList.addItem(new Entity("ordf", "&#170;"));
        entityList.addItem(new Entity("laquo", "&#171;"));
        entityList.addItem(new Entity("not", "&#172;"));
        entityList.addItem(new Entity("shy", "&#173;"));
        entityList.addItem(new Entity("reg", "&#174;"));
        entityList.addItem(new Entity("macr", "&#175;"));
        entityList.addItem(new Entity("deg", "&#176;"));
        entityList.addItem(new Entity("plusmn", "&#177;"));
        entityList.addItem(new Entity("sup2", "&#178;"));
        entityList.addItem(new Entity("sup3", "&#179;"));
        entityList.addItem(new Entity("acute", "&#180;"));
        entityList.addItem(new Entity("micro", "&#181;"));
        entityList.addItem(new Entity("para", "&#182;"));
        entityList.addItem(new Entity("middot", "&#183;"));
        entityList.addItem(new Entity("cedil", "&#184;"));
        entityList.addItem(new Entity("sup1", "&#185;"));
        entityList.addItem(new Entity("ordm", "&#186;"));
        entityList.addItem(new Entity("raquo", "&#187;"));
        entityList.addItem(new Entity("frac14", "&#188;"));
        entityList.addItem(new Entity("frac12", "&#189;"));
        entityList.addItem(new Entity("frac34", "&#190;"));
        entityList.addItem(new Entity("iquest", "&#191;"));
        entityList.addItem(new Entity("Agrave", "&#192;"));
        entityList.addItem(new Entity("Aacute", "&#193;"));
        entityList.addItem(new Entity("Acirc", "&#194;"));
        entityList.addItem(new Entity("Atilde", "&#195;"));
        entityList.addItem(new Entity("Auml", "&#196;"));
        entityList.addItem(new Entity("Aring", "&#197;"));
        entityList.addItem(new Entity("AElig", "&#198;"));
        entityList.addItem(new Entity("Ccedil", "&#199;"));
        entityList.addItem(new Entity("Egrave", "&#200;"));
        entityList.addItem(new Entity("Eacute", "&#201;"));
        entityList.addItem(new Entity("Ecirc", "&#202;"));
        entityList.addItem(new Entity("Euml", "&#203;"));
        entityList.addItem(new Entity("Igrave", "&#204;"));
        entityList.addItem(new Entity("Iacute", "&#205;"));
        entityList.addItem(new Entity("Icirc", "&#206;"));
        entityList.addItem(new Entity("Iuml", "&#207;"));
        entityList.addItem(new Entity("ETH", "&#208;"));
        entityList.addItem(new Entity("Ntilde", "&#209;"));
        entityList.addItem(new Entity("Ograve", "&#210;"));
        entityList.addItem(new Entity("Oacute", "&#211;"));
        entityList.addItem(new Entity("Ocirc", "&#212;"));
        entityList.addItem(new Entity("Otilde", "&#213;"));
        entityList.addItem(new Entity("Ouml", "&#214;"));
        entityList.addItem(new Entity("times", "&#215;"));
        entityList.addItem(new Entity("Oslash", "&#216;"));
        entityList.addItem(new Entity("Ugrave", "&#217;"));
        entityList.addItem(new Entity("Uacute", "&#218;"));
        entityList.addItem(new Entity("Ucirc", "&#219;"));
        entityList.addItem(new Entity("Uuml", "&#220;"));
        entityList.addItem(new Entity("Yacute", "&#221;"));
        entityList.addItem(new Entity("THORN", "&#222;"));
        entityList.addItem(new Entity("szlig", "&#223;"));
        entityList.addItem(new Entity("agrave", "&#224;"));
        entityList.addItem(new Entity("aacute", "&#225;"));
        entityList.addItem(new Entity("acirc", "&#226;"));
        entityList.addItem(new Entity("atilde", "&#227;"));
        entityList.addItem(new Entity("auml", "&#228;"));
        entityList.addItem(new Entity("aring", "&#229;"));
        entityList.addItem(new Entity("aelig", "&#230;"));
        entityList.addItem(new Entity("ccedil", "&#231;"));
        entityList.addItem(new Entity("egrave", "&#232;"));
        entityList.addItem(new Entity("eacute", "&#233;"));
        entityList.addItem(new Entity("ecirc", "&#234;"));
        entityList.addItem(new Entity("euml", "&#235;"));
        entityList.addItem(new Entity("igrave", "&#236;"));
        entityList.addItem(new Entity("iacute", "&#237;"));
        entityList.addItem(new Entity("icirc", "&#238;"));
        entityList.addItem(new Entity("iuml", "&#239;"));
        entityList.addItem(new Entity("eth", "&#240;"));
        entityList.addItem(new Entity("ntilde", "&#241;"));
        entityList.addItem(new Entity("ograve", "&#242;"));
        entityList.addItem(new Entity("oacute", "&#243;"));
        entityList.addItem(new Entity("ocirc", "&#244;"));
        entityList.addItem(new Entity("otilde", "&#245;"));
        entityList.addItem(new Entity("ouml", "&#246;"));
        entityList.addItem(new Entity("divide", "&#247;"));
        entityList.addItem(new Entity("oslash", "&#248;"));
        entityList.addItem(new Entity("ugrave", "&#249;"));
        entityList.addItem(new Entity("uacute", "&#250;"));
        entityList.addItem(new Entity("ucirc", "&#251;"));
        entityList.addItem(new Entity("uuml", "&#252;"));
        entityList.addItem(new Entity("yacute", "&#253;"));
        entityList.addItem(new Entity("thorn", "&#254;"));
        entityList.addItem(new Entity("yuml", "&#255;"));
        entityList.addItem(new Entity("fnof", "&#402;"));
        entityList.addItem(new Entity("Alpha", "&#913;"));
        entityList.addItem(new Entity("Beta", "&#914;"));
        entityList.addItem(new Entity("Gamma", "&#915;"));
        entityList.addItem(new Entity("Delta", "&#916;"));
        entityList.addItem(new Entity("Epsilon", "&#917;"));
        entityList.addItem(new Entity("Zeta", "&#918;"));
        entityList.addItem(new Entity("Eta", "&#919;"));
        entityList.addItem(new Entity("Theta", "&#920;"));
        entityList.addItem(new Entity("Iota", "&#921;"));
        entityList.addItem(new Entity("Kappa", "&#922;"));
        entityList.addItem(new Entity("Lambda", "&#923;"));
        entityList.addItem(new Entity("Mu", "&#924;"));
        entityList.addItem(new Entity("Nu", "&#925;"));
        entityList.addItem(new Entity("Xi", "&#926;"));
        entityList.addItem(new Entity("Omicron", "&#927;"));
        entityList.addItem(new Entity("Pi", "&#928;"));
        entityList.addItem(new Entity("Rho", "&#929;"));
        entityList.addItem(new Entity("Sigma", "&#931;"));
        entityList.addItem(new Entity("Tau", "&#932;"));
        entityList.addItem(new Entity("Upsilon", "&#933;"));
        entityList.addItem(new Entity("Phi", "&#934;"));
        entityList.addItem(new Entity("Chi", "&#935;"));
        entityList.addItem(new Entity("Psi", "&#936;"));
        entityList.addItem(new Entity("Omega", "&#937;"));
        entityList.addItem(new Entity("alpha", "&#945;"));
        entityList.addItem(new Entity("beta", "&#946;"));
        entityList.addItem(new Entity("gamma", "&#947;"));
        entityList.addItem(new Entity("delta", "&#948;"));
        entityList.addItem(new Entity("epsilon", "&#949;"));
        entityList.addItem(new Entity("zeta", "&#950;"));
        entityList.addItem(new Entity("eta", "&#951;"));
        entityList.addItem(new Entity("theta", "&#952;"));
        entityList.addItem(new Entity("iota", "&#953;"));
        entityList.addItem(new Entity("kappa", "&#954;"));
        entityList.addItem(new Entity("lambda", "&#955;"));
        entityList.addItem(new Entity("mu", "&#956;"));
        entityList.addItem(new Entity("nu", "&#957;"));
        entityList.addItem(new Entity("xi", "&#958;"));
        entityList.addItem(new Entity("omicron", "&#959;"));
        entityList.addItem(new Entity("pi", "&#960;"));
        entityList.addItem(new Entity("rho", "&#961;"));
        entityList.addItem(new Entity("sigmaf", "&#962;"));
        entityList.addItem(new Entity("sigma", "&#963;"));
        entityList.addItem(new Entity("tau", "&#964;"));
        entityList.addItem(new Entity("upsilon", "&#965;"));
        entityList.addItem(new Entity("phi", "&#966;"));
        entityList.addItem(new Entity("chi", "&#967;"));
        entityList.addItem(new Entity("psi", "&#968;"));
        entityList.addItem(new Entity("omega", "&#969;"));
        entityList.addItem(new Entity("thetasym", "&#977;"));
        entityList.addItem(new Entity("upsih", "&#978;"));
        entityList.addItem(new Entity("piv", "&#982;"));
        entityList.addItem(new Entity("bull", "&#8226;"));
        entityList.addItem(new Entity("hellip", "&#8230;"));
        entityList.addItem(new Entity("prime", "&#8242;"));
        entityList.addItem(new Entity("Prime", "&#8243;"));
        entityList.addItem(new Entity("oline", "&#8254;"));
        entityList.addItem(new Entity("frasl", "&#8260;"));
        entityList.addItem(new Entity("weierp", "&#8472;"));
        entityList.addItem(new Entity("image", "&#8465;"));
        entityList.addItem(new Entity("real", "&#8476;"));
        entityList.addItem(new Entity("trade", "&#8482;"));
        entityList.addItem(new Entity("alefsym", "&#8501;"));
        entityList.addItem(new Entity("larr", "&#8592;"));
        entityList.addItem(new Entity("uarr", "&#8593;"));
        entityList.addItem(new Entity("rarr", "&#8594;"));
        entityList.addItem(new Entity("darr", "&#8595;"));
        entityList.addItem(new Entity("harr", "&#8596;"));
        entityList.addItem(new Entity("crarr", "&#8629;"));
        entityList.addItem(new Entity("lArr", "&#8656;"));
        entityList.addItem(new Entity("uArr", "&#8657;"));
        entityList.addItem(new Entity("rArr", "&#8658;"));
        entityList.addItem(new Entity("dArr", "&#8659;"));
        entityList.addItem(new Entity("hArr", "&#8660;"));
        entityList.addItem(new Entity("forall", "&#8704;"));
        entityList.addItem(new Entity("part", "&#8706;"));
        entityList.addItem(new Entity("exist", "&#8707;"));
        entityList.addItem(new Entity("empty", "&#8709;"));
        entityList.addItem(new Entity("nabla", "&#8711;"));
        entityList.addItem(new Entity("isin", "&#8712;"));
        entityList.addItem(new Entity("notin", "&#8713;"));
        entityList.addItem(new Entity("ni", "&#8715;"));
        entityList.addItem(new Entity("prod", "&#8719;"));
        entityList.addItem(new Entity("sum", "&#8721;"));
        entityList.addItem(new Entity("minus", "&#8722;"));
        entityList.addItem(new Entity("lowast", "&#8727;"));
        entityList.addItem(new Entity("radic", "&#8730;"));
        entityList.addItem(new Entity("prop", "&#8733;"));
        entityList.addItem(new Entity("infin", "&#8734;"));
        entityList.addItem(new Entity("ang", "&#8736;"));
        entityList.addItem(new Entity("and", "&#8743;"));
        entityList.addItem(new Entity("or", "&#8744;"));
        entityList.addItem(new Entity("cap", "&#8745;"));
        entityList.addItem(new Entity("cup", "&#8746;"));
        entityList.addItem(new Entity("int", "&#8747;"));
        entityList.addItem(new Entity("there4", "&#8756;"));
        entityList.addItem(new Entity("sim", "&#8764;"));
        entityList.addItem(new Entity("cong", "&#8773;"));
        entityList.addItem(new Entity("asymp", "&#8776;"));
        entityList.addItem(new Entity("ne", "&#8800;"));
        entityList.addItem(new Entity("equiv", "&#8801;"));
        entityList.addItem(new Entity("le", "&#8804;"));
        entityList.addItem(new Entity("ge", "&#8805;"));
        entityList.addItem(new Entity("sub", "&#8834;"));
        entityList.addItem(new Entity("sup", "&#8835;"));
        entityList.addItem(new Entity("nsub", "&#8836;"));
        entityList.addItem(new Entity("sube", "&#8838;"));
        entityList.addItem(new Entity("supe", "&#8839;"));
        entityList.addItem(new Entity("oplus", "&#8853;"));
        entityList.addItem(new Entity("otimes", "&#8855;"));
        entityList.addItem(new Entity("perp", "&#8869;"));
        entityList.addItem(new Entity("sdot", "&#8901;"));
        entityList.addItem(new Entity("lceil", "&#8968;"));
        entityList.addItem(new Entity("rceil", "&#8969;"));
        entityList.addItem(new Entity("lfloor", "&#8970;"));
        entityList.addItem(new Entity("rfloor", "&#8971;"));
        entityList.addItem(new Entity("lang", "&#9001;"));
        entityList.addItem(new Entity("rang", "&#9002;"));
        entityList.addItem(new Entity("loz", "&#9674;"));
        entityList.addItem(new Entity("spades", "&#9824;"));
        entityList.addItem(new Entity("clubs", "&#9827;"));
        entityList.addItem(new Entity("hearts", "&#9829;"));
        entityList.addItem(new Entity("diams", "&#9830;"));
        // These four follow the longer block, so they sit late in list order. That order decides
        // which entity the trie builder meets first under a shared node.
        entityList.addItem(new Entity("quot", "&#34;"));
        entityList.addItem(new Entity("amp", "&#38;"));
        entityList.addItem(new Entity("lt", "&#60;"));
        entityList.addItem(new Entity("gt", "&#62;"));
        entityList.addItem(new Entity("OElig", "&#338;")); //  Latin capital ligature OE
        entityList.addItem(new Entity("oelig", "&#339;")); //  Latin small ligature oe
        entityList.addItem(new Entity("Scaron", "&#352;")); //  Latin capital letter S with caron
        entityList.addItem(new Entity("scaron", "&#353;")); //  Latin small letter s with caron
        entityList.addItem(new Entity("Yuml", "&#376;")); //  Latin capital letter Y with diaeresis
        entityList.addItem(new Entity("circ", "&#710;")); //  modifier letter circumflex accent
        entityList.addItem(new Entity("tilde", "&#732;")); //  small tilde
        entityList.addItem(new Entity("ensp", "&#8194;")); //  en space
        entityList.addItem(new Entity("emsp", "&#8195;")); //  em space
        entityList.addItem(new Entity("thinsp", "&#8201;")); //  thin space
        entityList.addItem(new Entity("zwnj", "&#8204;")); //  zero width non-joiner
        entityList.addItem(new Entity("zwj", "&#8205;")); //  zero width joiner
        entityList.addItem(new Entity("lrm", "&#8206;")); //  left-to-right mark
        entityList.addItem(new Entity("rlm", "&#8207;")); //  right-to-left mark
        entityList.addItem(new Entity("ndash", "&#8211;")); //  en dash
        entityList.addItem(new Entity("mdash", "&#8212;")); //  em dash
        entityList.addItem(new Entity("lsquo", "&#8216;")); //  left single quotation mark
        entityList.addItem(new Entity("rsquo", "&#8217;")); //  right single quotation mark
        entityList.addItem(new Entity("sbquo", "&#8218;")); //  single low-9 quotation mark
        entityList.addItem(new Entity("ldquo", "&#8220;")); //  left double quotation mark
        entityList.addItem(new Entity("rdquo", "&#8221;")); //  right double quotation mark
        entityList.addItem(new Entity("bdquo", "&#8222;")); //  double low-9 quotation mark
        entityList.addItem(new Entity("dagger", "&#8224;")); //  dagger
        entityList.addItem(new Entity("Dagger", "&#8225;")); //  double dagger
        entityList.addItem(new Entity("permil", "&#8240;")); //  per mille sign
        entityList.addItem(new Entity("lsaquo", "&#8249;")); //  single left-pointing angle quotation mark
        entityList.addItem(new Entity("rsaquo", "&#8250;")); //  single right-pointing angle quotation mark
        entityList.addItem(new Entity("euro", "&#8364;"));

        return entityList;
    }

    /**
     * Returns an enumerator that iterates across the entries.
     *
     * @return An enumerator that iterates across the entries.
     */
    @Override
    public final GenericEnumerator<Entity> entries() {
        return entries.entries();
    }

    /**
     * Concatenates the values of all of the entities together into a single string.
     *
     * @return A concatenation of all of the entity values.
     */
    public final String concatAll() {
        // Values are appended in list order, so the result begins with "&#160;&#161;" from nbsp
        // and iexcl.
        ByteStringBuilder builder = new ByteStringBuilder();
        Iterator iterator = entries();
        try {
            while (iterator.hasNext()) {
                builder.append(((Entity) iterator.next()).getValue());
            }
        } finally {
            // The enumerator is disposed even when appending throws, because disposal runs in the
            // finally block.
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return builder.toString();
    }

    /**
     * Checks for a possible entity reference, starting at the specified
     * location.
     *
     * @param text       The string that contains a possible entity reference, or
     *                   that may be following a possible entity reference.
     * @param startIndex The index where an entity reference may occur (starting
     *                   at the ampersand).
     * @param entity     Returns the entry that it was matched on.
     * @return True if the entity was matched on or a numeric reference may
     *         follow, otherwise false.
     */
    public final boolean matchEntity(String text, int startIndex, Entity[] entity) {
        // The trie is built on first use. The builder's terminal flag is discarded here, because
        // no entity name is empty, so depth 0 never ends a name.
        if (this.rootNodes == null) {
            boolean[] terminal = {false};
            // The caller's entity array serves as scratch output for the build. It is cleared
            // right after, so no build leftover reaches the caller.
            rootNodes = TrieNode.buildNodes(entries, 0, terminal, entity);
            boolean isTerminal = terminal[0];
        }

        // entity must have at least one slot. It stays null unless a named entity is matched.
        entity[0] = null;

        // The cursor starts on the character at startIndex, normally the '&'. Each hasNext call
        // first steps forward, so the first character read is the one after it. For "&amp;" with
        // startIndex 0, the first character read is 'a', at index 1.
        CharCursor cursor = new CharCursor(text, startIndex);
        // An '&' as the last character of text has nothing after it, so there is no reference.
        if (!cursor.hasNext())
            return false;
        else {
            if (!rootNodes.containsKey(cursor.currentChar())) {
                // A '#' is not in the name table. Returning true with a null entity tells the
                // caller a numeric reference may follow, for example "&#38;".
                if (cursor.currentChar() == '#')
                    return true; // investigate further
                else
                    return false; // no entity name starts with this character
            } else {
                // The root node holds every entity whose name starts with this character.
                TrieNode node = rootNodes.get_Item(cursor.currentChar());
                // After the first name character, at least one more character is needed. The
                // node's match starts at the character after it.
                if (!cursor.hasNext()) {
                    return false; // no more characters, not a full reference!
                } else {
                    return node.matchFrom(cursor, entity);
                }
            }
        }
    }

    @Override
    public Enumerator entryEnumerable() {
        return entries();
    }

    @Override
    public Iterator iterator() {
        return entries();
    }

    /**
     * Forward-only cursor over text. Position starts on start itself and is advanced by hasNext
     * before each read. hasNext returns false without moving at the last character, so currentChar
     * never reads past the end.
     */
    private static class CharCursor implements GenericEnumerator {
        private String text;
        private int position;
        private int start;

        public CharCursor(String text, int start) {
            this.text = text;
            this.start = start;
            position = start;
        }

        @Override
        public final boolean hasNext() {
            // Advances only when another character exists. A false result leaves the cursor on the
            // last character.
            if (position + 1 < text.length()) {
                position++;
                return true;
            }

            return false;
        }

        /**
         * Returns to the starting character, not to the first character after it.
         */
        @Override
        public final void reset() {
            position = start;
        }

        public final Character currentChar() {
            return text.charAt(position);
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Does not advance; callers step with hasNext and read with currentChar or next.
         */
        @Override
        public Object next() {
            return currentChar();
        }
    }

    /**
     * Trie node over entity names; its children are built on first use.
     */
    private static class TrieNode {
        private char ch;
        private int depth;
        private Collection<Entity> entries;
        private Dictionary<Character, TrieNode> children;
        private boolean matched;
        private Entity entry;
        private boolean built;

        public TrieNode(char ch, int depth) {
            this.ch = ch;
            this.depth = depth;
            entries = new ItemList<>();
        }

        public final void addEntry(Entity entry) {
            entries.addItem(entry);
        }

        /**
         * Building the children sets matched, so it must run before matched is read.
         */
        public final boolean isTerminal() {
            if (!built) {
                ensureBuilt();
            }
            return matched;
        }

        /**
         * The cursor must be on the character after this node's character, at name index depth +
         * 1. A name that ends at a node is kept until a longer name under it is matched.
         */
        public final boolean matchFrom(CharCursor cursor, Entity[] entity) {
            if (!built) {
                ensureBuilt();
            }

            // A node whose name ends here holds its entity as the match so far.
            entity[0] = matched ? entry : null;

            if (!children.containsKey(cursor.currentChar())) {
                return matched; // no longer name goes on from here
            }

            // The child covers name index depth + 1. At the end of the text, its own name is the
            // match if it ends there. Otherwise the cursor is stepped forward so the child sees
            // index depth + 2.
            TrieNode node = children.get_Item(cursor.currentChar());
            if (!cursor.hasNext()) {
                if (node.isTerminal()) {
                    // we have matched now!
                    entity[0] = node.entry;
                    return true;
                }
                return matched; // matched but didn't find a full match!
            }

            if (node.matchFrom(cursor, entity)) {
                return true; // carry on matching
            }
            entity[0] = matched ? entry : null;
            return matched;
        }

        /**
         * Children are built once per node from its own entries, one level deeper. For the root
         * 'a' node at depth 0, entries such as "amp" and "aacute" are split by index 1, giving 'm'
         * and 'a'.
         */
        private void ensureBuilt() {
            if (!built) {
                // The one-element arrays carry the terminal flag and entity out of the static
                // builder.
                boolean[] isTerminal = {matched};
                Entity[] terminalEntity = {entry};
                children = buildNodes(entries, depth + 1, isTerminal, terminalEntity);
                matched = isTerminal[0];
                entry = terminalEntity[0];
                built = true;
            }
        }

        /**
         * Groups entries by the character at index depth. The flags are set to true and the entity
         * when some name has no character at depth, and cleared otherwise.
         */
        public static Dictionary<Character, TrieNode> buildNodes(Collection<Entity> entries, int depth, boolean[] isTerminal, Entity[] terminalEntity) {
            Dictionary<Character, TrieNode> childNodes = new Dictionary<>();
            // The outputs start cleared, so the caller's preset values are dropped unless a name
            // ends here.
            isTerminal[0] = false;
            terminalEntity[0] = null;

            Iterator iterator = entries.entries();
            try {
                while (iterator.hasNext()) {
                    Entity entry = (Entity) iterator.next();
                    // A name no longer than depth ends at this node. It is recorded and longer
                    // names still go into children. For example, at the 't' node at depth 2,
                    // "not" ends there and "notin" is still added under 'i'.
                    if (depth >= entry.getName().length()) {
                        // isTerminal!
                        isTerminal[0] = true;
                        terminalEntity[0] = entry;
                        // that's it for this name; the others carry on
                        continue;
                    }

                    char nameChar = entry.getName().charAt(depth);
                    TrieNode child;
                    // Entries sharing a character at depth go into one child, in list order. That
                    // order decides which of them a later build meets first.
                    if (!childNodes.containsKey(nameChar)) {
                        child = new TrieNode(nameChar, depth);
                        childNodes.addItem(nameChar, child);
                    } else {
                        child = childNodes.get_Item(nameChar);
                    }

                    child.addEntry(entry);
                }
            } finally {
                // The entries enumerator is disposed on every exit path.
                if (TypeCheck.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return childNodes;
        }
    }
}

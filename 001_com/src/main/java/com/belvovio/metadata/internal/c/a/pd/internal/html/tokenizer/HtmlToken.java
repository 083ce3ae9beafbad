/*
 * Defines the token objects an HTML tokenizer hands onward: start and end tags with attribute
 * lists, character runs, comments, doctypes, and one shared end-of-file marker. Every token kind
 * except EOF comes from its own object pool through the static factory methods, is filled by
 * append calls, and goes back to its pool when emit calls reset. The reset overrides of the
 * character, comment, doctype and tag tokens clear their buffers and flags before releasing, so
 * the next acquire hands out an empty token. Tag tokens own their pooled attributes and return
 * them to the attribute pool when they are reset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.strings.StringMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.xml.ObjectPool;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TypedPool;

import java.util.Iterator;

public abstract class HtmlToken {
    /**
     * Single shared instance whose reset is the base no-op, so passing it to emit leaves it usable
     * and it never enters a pool.
     */
    public static final HtmlToken EOF = new EndOfFileToken();
    /**
     * Kind code fixed per subclass: 0 start tag, 1 end tag, 2 characters, 3 comment, 4 doctype, 5
     * attribute, 6 end of file; toString maps it to a name.
     */
    private final int type;

    private HtmlToken(int i) {
        this.type = i;
    }

    /**
     * Relies on the pooled token being empty, which reset ensures for tokens released through it,
     * so the result holds just data.
     */
    public static CharacterToken characters(String data) {
        CharacterToken token = CharacterToken.pool.acquire();
        token.appendString(data);
        return token;
    }

    public static CharacterToken character(char data) {
        CharacterToken token = CharacterToken.pool.acquire();
        token.appendChar(data);
        return token;
    }

    public static CommentToken comment() {
        return CommentToken.pool.acquire();
    }

    /**
     * z marks the comment as bogus; reset clears the flag again.
     */
    public static CommentToken comment(String str, boolean z) {
        CommentToken token = CommentToken.pool.acquire();
        token.appendData(str);
        token.bogus = z;
        return token;
    }

    public static DoctypeToken doctype() {
        return DoctypeToken.pool.acquire();
    }

    public static StartTagToken startTag() {
        return StartTagToken.pool.acquire();
    }

    public static StartTagToken startTag(String tagName) {
        StartTagToken token = StartTagToken.pool.acquire();
        token.appendName(tagName);
        return token;
    }

    public static EndTagToken endTag() {
        return EndTagToken.pool.acquire();
    }

    public static EndTagToken endTag(String tagName) {
        EndTagToken token = EndTagToken.pool.acquire();
        token.appendName(tagName);
        return token;
    }

    /**
     * Hands the token back: reset clears it and, for pooled kinds, releases it to its pool, so the
     * caller must not read or keep the token afterwards, since a later acquire may refill the same
     * object.
     */
    public static void emit(HtmlToken htmlToken) {
        htmlToken.reset();
    }

    public int getType() {
        return this.type;
    }

    public String toString() {
        return EnumHelper.getName(MathQuoteTrie.class, this.type);
    }

    /**
     * Does nothing here; pooled subclasses override it to clear their state and release
     * themselves.
     */
    protected void reset() {
    }

    private static class EndOfFileToken extends HtmlToken {
        public EndOfFileToken() {
            super(6);
        }
    }

    public static class CharacterToken extends HtmlToken {
        public static final TypedPool<CharacterToken> pool = ObjectPool.poolOf(CharacterToken.class);
        private final TextBuilder data = new TextBuilder();
        /**
         * Cached result of isWhitespace; null means not yet computed.
         */
        private Boolean whitespace = null;

        public CharacterToken() {
            super(2);
        }

        public void appendChar(char c) {
            this.data.append(c);
        }

        public void appendString(String str) {
            this.data.append(str);
        }

        public String getData() {
            return this.data.toString();
        }

        @Override
        public String toString() {
            return getData();
        }

        /**
         * True only when the run is exactly one character equal to c; a run of "ab" or an empty
         * run gives false.
         */
        public boolean isChar(char c) {
            return this.data.length() == 1 && CharHelper.areEqual(this.data.charAt(0), c);
        }

        /**
         * Scans once and caches the answer: the run counts as whitespace when every character is
         * space, tab, line feed, form feed or carriage return, so " \n" gives true, " a" false,
         * and an empty run true. Only reset drops the cache, not later appends.
         */
        public boolean isWhitespace() {
            if (this.whitespace == null) {
                this.whitespace = new Boolean(true);
                int length = this.data.length();
                for (int i = 0; i < length; i++) {
                    char charAt = this.data.charAt(i);
                    if (charAt != ' ' && charAt != '\t' && charAt != '\n' && charAt != '\f' && charAt != '\r') {
                        this.whitespace = false;
                        break;
                    }
                }
            }
            return this.whitespace.booleanValue();
        }

        /**
         * Clears text and cache before releasing so the next acquire from the pool starts empty.
         */
        @Override
        protected void reset() {
            this.data.setLength(0);
            this.whitespace = null;
            pool.release(this);
        }
    }

    public static class CommentToken extends HtmlToken {
        public static final TypedPool<CommentToken> pool = ObjectPool.poolOf(CommentToken.class);
        /**
         * Set through comment(str, z) or directly by the caller; reset clears it.
         */
        public boolean bogus;
        private TextBuilder data = new TextBuilder();

        public CommentToken() {
            super(3);
        }

        public void appendData(char c) {
            this.data.append(c);
        }

        public void appendData(String str) {
            this.data.append(str);
        }

        public String getData() {
            return this.data.toString();
        }

        @Override
        public String toString() {
            if (this.bogus) {
                return StringHelper.concat(new String[]{"<", getData(), ">"});
            }
            return StringHelper.concat(new String[]{"<", getData(), ">"});
        }

        @Override
        protected void reset() {
            this.data.setLength(0);
            this.bogus = false;
            pool.release(this);
        }
    }

    /**
     * A null identifier means it was never started, while an empty string means it was started
     * with no characters.
     */
    public static class DoctypeToken extends HtmlToken {
        public static final TypedPool<DoctypeToken> pool = ObjectPool.poolOf(DoctypeToken.class);
        /**
         * Set by the caller; reset clears it.
         */
        public boolean forceQuirks;
        private TextBuilder name;
        private TextBuilder publicId;
        private TextBuilder systemId;

        public DoctypeToken() {
            super(4);
            this.name = new TextBuilder();
        }

        public String getName() {
            return this.name.toString();
        }

        public String getPublicId() {
            // Returns null when no identifier was begun, keeping a missing identifier apart from
            // an empty one.
            if (this.publicId == null) {
                return null;
            }
            return this.publicId.toString();
        }

        public String getSystemId() {
            if (this.systemId == null) {
                return null;
            }
            return this.systemId.toString();
        }

        public void appendName(char c) {
            if (this.name == null) {
                this.name = (TextBuilder) ObjectPool.textBuilderPool().acquire();
            }
            this.name.append(c);
        }

        /**
         * Takes a builder from the shared text builder pool on the first character, so appending
         * alone also marks the identifier as present.
         */
        public void appendPublicId(char c) {
            if (this.publicId == null) {
                this.publicId = (TextBuilder) ObjectPool.textBuilderPool().acquire();
            }
            this.publicId.append(c);
        }

        public void appendSystemId(char c) {
            if (this.systemId == null) {
                this.systemId = (TextBuilder) ObjectPool.textBuilderPool().acquire();
            }
            this.systemId.append(c);
        }

        /**
         * Makes the identifier present but empty with a fresh pooled builder.
         */
        public void initPublicId() {
            this.publicId = (TextBuilder) ObjectPool.textBuilderPool().acquire();
        }

        public void initSystemId() {
            this.systemId = (TextBuilder) ObjectPool.textBuilderPool().acquire();
        }

        /**
         * The name builder belongs to the token and is only emptied; the identifier builders go
         * back to the shared pool and are nulled so the getters report them as absent next time.
         */
        @Override
        protected void reset() {
            this.name.setLength(0);
            if (this.publicId != null) {
                ObjectPool.textBuilderPool().release(this.publicId);
                this.publicId = null;
            }
            if (this.systemId != null) {
                ObjectPool.textBuilderPool().release(this.systemId);
                this.systemId = null;
            }
            this.forceQuirks = false;
            pool.release(this);
        }
    }

    /**
     * Shared state for start and end tags: a lower-cased name buffer, attributes in source order,
     * the attribute being filled, the self-closing flag and a cached interned name.
     */
    public static abstract class TagToken extends HtmlToken {
        public AttributeList attributes;
        /**
         * Last attribute created by newAttribute, so the tokenizer can keep appending to its name
         * and value.
         */
        public Attribute currentAttribute;
        public boolean selfClosing;
        /**
         * Cleared by setTagName and reset.
         */
        private InternedName cachedName;
        protected TextBuilder tagName = new TextBuilder();

        /**
         * Name and value pair for one tag attribute, kept in its own pool built with the factory
         * below.
         */
        public static class Attribute extends HtmlToken {
            public static final TypedPool<Attribute> pool = new TypedPool<>(new AttributeFactory(), 20, Attribute.class);
            public TextBuilder name;
            public TextBuilder value;

            public Attribute() {
                super(5);
                this.name = new TextBuilder();
                this.value = new TextBuilder();
            }

            /**
             * Only releases to the pool; emptying name and value is left to the factory's clear
             * method.
             */
            @Override
            protected void reset() {
                pool.release(this);
            }

            private static class AttributeFactory extends ObjectPool.ObjectFactory {
                public Attribute create() {
                    return new Attribute();
                }

                @Override
                public boolean isReusable() {
                    return true;
                }

                /**
                 * Empties both builders so a reused attribute carries no text over.
                 */
                public void clear(Attribute attribute) {
                    attribute.name.setLength(0);
                    attribute.value.setLength(0);
                }

                @Override
                public void clearObject(Object obj) {
                    clear((Attribute) obj);
                }

                @Override
                public Object createObject() {
                    return create();
                }
            }
        }

        /**
         * Lookups walk the list in order and compare names ordinally, so matches are exact and
         * case-sensitive.
         */
        public static class AttributeList extends GenericList<Attribute> {
            public boolean containsName(String str) {
                Iterator<Attribute> it = iterator();
                while (it.hasNext()) {
                    if (StringHelper.isEqualOrdinal(it.next().name.toString(), str)) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Like containsName but checks each attribute against several candidates, stopping at
             * the first attribute that matches any.
             */
            public boolean containsAnyName(String... strArr) {
                Iterator<Attribute> it = iterator();
                while (it.hasNext()) {
                    if (StringMatcher.equalsAny(it.next().name.toString(), strArr)) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Returns the first matching attribute's value, an empty string for an attribute with
             * no value text, or null when no attribute has the name.
             */
            public String getValue(String str) {
                Iterator<Attribute> it = iterator();
                while (it.hasNext()) {
                    Attribute next = it.next();
                    if (StringHelper.isEqualOrdinal(next.name.toString(), str)) {
                        return next.value.toString();
                    }
                }
                return null;
            }
        }

        protected TagToken(int i) {
            super(i);
            // Each tag token keeps one attribute list for its lifetime; reset empties it rather
            // than replacing it.
            this.attributes = new AttributeList();
        }

        public String getTagName() {
            return this.tagName.toString();
        }

        /**
         * Replaces the whole name and drops the cached interned name so getQualifiedName looks it
         * up again.
         */
        public void setTagName(String str) {
            this.tagName.setLength(0);
            this.tagName.append(str);
            this.cachedName = null;
        }

        /**
         * Interns the current name once and reuses it until the name is set again or the token is
         * reset.
         */
        public InternedName getQualifiedName() {
            if (this.cachedName == null) {
                this.cachedName = InternedName.intern(getTagName());
            }
            return this.cachedName;
        }

        /**
         * Appends str as given, without the lower-casing appendChar applies.
         */
        public void appendName(String str) {
            this.tagName.append(str);
        }

        /**
         * Characters are lowered with locale-independent rules before being appended, so tag
         * names built here compare in lower case.
         */
        public void appendChar(char c) {
            // Lower-case characters skip the conversion; Character.toLowerCase leaves non-letters
            // unchanged.
            if (!CharHelper.isLowerCase(c)) {
                c = Character.toLowerCase(c);
            }
            this.tagName.append(c);
        }

        /**
         * Keeps the first attribute of each name and removes later ones, reporting each removal to
         * htmlNode when one is given; names a, b, a leave a, b. Stepping i back after removeAt
         * makes the loop examine the attribute that moved into the freed slot.
         */
        public void removeDuplicateAttributes(HtmlNode htmlNode) {
            GenericList genericList = new GenericList();
            for (int i = 0; i < this.attributes.size(); i++) {
                String textBuilder = this.attributes.get_Item(i).name.toString();
                if (genericList.containsItem(textBuilder)) {
                    if (htmlNode != null) {
                        htmlNode.reportError(new DomError((byte) 2, StringHelper.format("Duplicate attribute name '{0}'", new Object[]{textBuilder}), "", null, null, new DomLocator(-1L, -1L, 0L, -1L, null, null)));
                    }
                    this.attributes.removeAt(i);
                    i--;
                } else {
                    genericList.addItem(textBuilder);
                }
            }
        }

        /**
         * Takes an attribute from the pool, appends it to the list and makes it current; the
         * caller fills its name and value.
         */
        public Attribute newAttribute() {
            this.currentAttribute = Attribute.pool.acquire();
            this.attributes.addItem(this.currentAttribute);
            return this.currentAttribute;
        }

        public void addAttribute(String str, String str2) {
            Attribute newAttribute = newAttribute();
            newAttribute.name.append(str);
            newAttribute.value.append(str2);
        }

        /**
         * Compares by reference, so it matches only when InternedName.intern returned the same
         * instance for both names.
         */
        public boolean hasQualifiedName(InternedName internedName) {
            return ObjectUtils.referenceEquals(getQualifiedName(), internedName);
        }

        /**
         * Resets each attribute, returning it to the attribute pool, before clearing the list, so
         * no pooled attribute stays referenced; the subclass releases the tag itself after this
         * runs.
         */
        @Override
        protected void reset() {
            this.tagName.setLength(0);
            Iterator<Attribute> it = this.attributes.iterator();
            while (it.hasNext()) {
                it.next().reset();
            }
            this.attributes.clear();
            this.currentAttribute = null;
            this.cachedName = null;
            this.selfClosing = false;
            super.reset();
        }
    }

    public static class StartTagToken extends TagToken {
        public static final TypedPool<StartTagToken> pool = ObjectPool.poolOf(StartTagToken.class);

        public StartTagToken() {
            super(0);
        }

        @Override
        public String toString() {
            // Prints only the name, for example <br/> or <div>; attributes are left out.
            if (this.selfClosing) {
                return StringHelper.concat(new String[]{"<", getTagName(), "/>"});
            }
            return StringHelper.concat(new String[]{"<", getTagName(), ">"});
        }

        @Override
        protected void reset() {
            // Clears tag state first so the token goes back to the pool empty.
            super.reset();
            pool.release(this);
        }
    }

    public static class EndTagToken extends TagToken {
        public static final TypedPool<EndTagToken> pool = ObjectPool.poolOf(EndTagToken.class);

        public EndTagToken() {
            super(1);
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"</", getTagName(), ">"});
        }

        @Override
        protected void reset() {
            super.reset();
            pool.release(this);
        }
    }
}

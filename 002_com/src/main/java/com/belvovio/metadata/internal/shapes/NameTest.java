/*
 * Compiles a name test, given as a string or a QName, into a NameMatcher, and uses that matcher to
 * decide whether node names or string values pass the test. Each constructor hands the node type
 * and a flag word to NodeTest, then builds the matcher once; copies made by withType share it. The
 * matching methods branch on NodeTest's equal and not-equal tests: an equal test returns the
 * matcher's verdict, a not-equal test inverts it, and any other test passes the negated compare
 * result to acceptsComparison. When wildcard compile options apply, compileWildcard rewrites the
 * pattern's escapes and star runs, then picks a literal, prefix, suffix, contains, any or general
 * wildcard matcher from the pattern's shape.
 */
package com.belvovio.metadata.internal.shapes;

class NameTest extends NodeTest {
    /**
     * Holds the name text as given, or the QName's name; only toQName reads it, and the copy
     * constructor carries it over unchanged.
     */
    protected final String localName;
    /**
     * Built once in the constructor and shared by copies; every match, compare and name-list
     * method delegates to it.
     */
    protected final NameMatcher matcher;

    /**
     * A non-null resolver adds bit 8 to the NodeTest flags and makes createMatcher build
     * NamespacedMatcher instances; localName keeps the raw string.
     */
    NameTest(final byte nodeType, String qName, int compileOptions, NamespaceResolver resolver) {
        super(nodeType, ((resolver != null) ? 8 : 0));
        localName = qName;
        matcher = createMatcher(nodeType, qName, compileOptions, resolver);
    }

    /**
     * Unlike the string form, localName keeps only qName.getName(), while the matcher is built
     * from the whole QName unless wildcard compilation applies.
     */
    NameTest(final byte nodeType, QName qName, int compileOptions, NamespaceResolver resolver) {
        super(nodeType, ((resolver != null) ? 8 : 0));
        localName = qName.getName();
        matcher = createMatcher(nodeType, qName, compileOptions, resolver);
    }

    /**
     * The caller's flags are kept and bit 8 is OR-ed in only when a resolver is given, so flags 3
     * with a resolver become 11.
     */
    protected NameTest(final byte nodeType, QName qName, int compileOptions, NamespaceResolver resolver, int flags) {
        super(nodeType, ((resolver != null) ? (flags | 8) : flags));
        localName = qName.getName();
        matcher = createMatcher(nodeType, qName, compileOptions, resolver);
    }

    /**
     * Shares localName and the already built matcher, so no pattern is compiled again; the flags
     * come from the source test through the NodeTest copy constructor.
     */
    protected NameTest(final byte nodeType, NameTest nameTest) {
        super(nodeType, nameTest);
        localName = nameTest.localName;
        matcher = nameTest.matcher;
    }

    @Override
    NodeTest withType(byte nodeType) {
        return new NameTest(nodeType, this);
    }

    NameMatcher getMatcher() {
        return matcher;
    }

    @Override
    public int kind() {
        return 2;
    }

    @Override
    public CalcValue toQName() {
        return new QName(localName);
    }

    @Override
    public boolean isAnyAttribute() {
        return isNotEqualTest() && matcher.isWildcard() && "*".equals(matcher.getName());
    }

    @Override
    public boolean isAnyElement() {
        return isEqualTest() && matcher.isWildcard() && "*".equals(matcher.getName());
    }

    @Override
    public String[] getElementNames() {
        return isEqualTest() && !matcher.isWildcard() ? new String[]{matcher.getName()} : null;
    }

    @Override
    public String[] getAttributeNames() {
        return isNotEqualTest() && !matcher.isWildcard() ? new String[]{matcher.getName()} : null;
    }

    @Override
    public boolean matchesValue(int valueType, Object value) {
        return (valueType == 4) ? matchesLocal((String) value) : isNotEqualTest();
    }

    @Override
    public boolean matches(CalcValue qName) {
        return qName.isQName() ? matchesQName(qName) : isNotEqualTest();
    }

    @Override
    public boolean matchesQName(CalcValue qName) {
        return isEqualTest() ? matcher.matches((QName) qName) : (isNotEqualTest() ? !matcher.matches((QName) qName) : acceptsComparison(-matcher.compare((QName) qName)));
    }

    /**
     * Applies the same three-way rule as matchesQName to a plain local name string.
     */
    public boolean matchesLocal(String ncName) {
        return isEqualTest() ? matcher.matches(ncName) : (isNotEqualTest() ? !matcher.matches(ncName) : acceptsComparison(-matcher.compare(ncName)));
    }

    @Override
    public int compareName(CalcValue qName) {
        return -matcher.compare((QName) qName);
    }

    @Override
    public int compare(CalcValue qName, CalcValue local) {
        return qName.compareTo(local);
    }

    /**
     * Wildcard compilation runs only when compileOptions has bit 0 or bit 1 set and the node type
     * is 11 or 14; those two bits become the mode, and caseInsensitive is always passed as false.
     * Every other case wraps the whole name in a LiteralMatcher, or in a NamespacedMatcher when a
     * resolver is present.
     */
    private static NameMatcher createMatcher(final byte nodeType, String qName, int compileOptions, NamespaceResolver resolver) {
        // An empty name skips wildcard compilation entirely and matches QName.EMPTY.
        if (qName.length() < 1) {
            return ((resolver == null) ? new LiteralMatcher(QName.EMPTY) : new NamespacedMatcher(QName.EMPTY, resolver));
        }
        if ((compileOptions & 0x3) != 0x0 && (nodeType == 11 || nodeType == 14)) {
            return compileWildcard(qName, false, compileOptions & 0x3, resolver);
        }
        return (resolver == null) ? new LiteralMatcher(qName) : new NamespacedMatcher(qName, resolver);
    }

    /**
     * QName twin of the method above; only the wildcard path flattens the QName to its name
     * string, and the other paths pass the QName itself.
     */
    private static NameMatcher createMatcher(final byte nodeType, QName qName, int compileOptions, NamespaceResolver resolver) {
        if (qName.isEmpty()) {
            return ((resolver == null) ? new LiteralMatcher(QName.EMPTY) : new NamespacedMatcher(QName.EMPTY, resolver));
        }
        if ((compileOptions & 0x3) != 0x0 && (nodeType == 11 || nodeType == 14)) {
            return compileWildcard(qName.getName(), false, compileOptions & 0x3, resolver);
        }
        return (resolver == null) ? new LiteralMatcher(qName) : new NamespacedMatcher(qName, resolver);
    }

    /**
     * Final step of compileWildcard for every result that is no longer a pattern: the rewritten
     * text is matched as a plain name, through the resolver when one exists.
     */
    private static NameMatcher createMatcher(String name, boolean caseInsensitive, NamespaceResolver resolver) {
        return (resolver == null) ? new LiteralMatcher(name, caseInsensitive) : new NamespacedMatcher(name, caseInsensitive, resolver);
    }

    // '*' and '?' are wildcards, '~' escapes the character that follows it.
    static NameMatcher compileWildcard(String name, boolean caseInsensitive, int mode, NamespaceResolver resolver) {
        // 126, 42 and 63 are the char codes of '~', '*' and '?'. Three branches follow: tildes
        // with no wildcard characters, tildes mixed with wildcards, and no tildes at all.
        int pos = name.indexOf(126);
        if (pos > -1) {
            if (name.indexOf(42) < 0 && name.indexOf(63) < 0) {
                // Mode 1 keeps escapes as written, so a name whose only special characters are
                // tildes is matched literally, tildes included.
                if (mode == 1) {
                    return createMatcher(name, caseInsensitive, resolver);
                }
                // pos now points past the first '~'. A '~' in last place has nothing to escape, so
                // mode 2 drops it and mode 3 keeps the name whole.
                ++pos;
                if (pos == name.length()) {
                    return (mode == 2) ? createMatcher(name.substring(0, 0 + (name.length() - 1)), caseInsensitive, resolver) : createMatcher(name, caseInsensitive, resolver);
                }
                // buf stays null and len stays 0 until the text must differ from name; while len
                // is 0 the loop only tracks state, so names that need no change fall back to name
                // itself.
                char[] chars = (caseInsensitive ? name : name.toUpperCase()).toCharArray();
                char[] buf = null;
                int len = 0;
                // text is 1 while the previous '~' is still waiting for the character it escapes;
                // it starts at 1 because pos sits just after the first '~'.
                int text = 1;
                while (pos < chars.length) {
                    // A second '~' right after a pending one forms an escaped tilde and is written
                    // once: on first use buf takes the prefix up to pos, which already ends with
                    // one '~', so "A~~B" becomes "A~B".
                    if (chars[pos] == '~') {
                        if (text != 0) {
                            if (len < 1) {
                                buf = new char[chars.length - 1];
                                len = pos;
                                System.arraycopy(chars, 0, buf, 0, len);
                            } else {
                                buf[len++] = '~';
                            }
                            text = 0;
                        } else {
                            // An unescaped '~' becomes pending and is not copied until its next
                            // character decides the output.
                            text = 1;
                        }
                    } else if (text != 0) {
                        // Mode 2 drops the escaping tilde and keeps the escaped character: "A~B"
                        // starts buf with "A" (len = pos - 1) and yields "AB". Mode 3 keeps the
                        // pair and writes it only once buf exists, so "A~B" on its own is returned
                        // unchanged.
                        if (mode == 2) {
                            if (len < 1) {
                                buf = new char[chars.length - 1];
                                len = pos - 1;
                                System.arraycopy(chars, 0, buf, 0, len);
                            }
                            buf[len++] = chars[pos];
                        } else if (len > 0) {
                            buf[len++] = '~';
                            buf[len++] = chars[pos];
                        }
                        text = 0;
                    } else if (len > 0) {
                        buf[len++] = chars[pos];
                    }
                    ++pos;
                }
                // A pending '~' at the end has nothing to escape: mode 2 drops it, and mode 3
                // keeps one tilde at the end of the rewritten text.
                if (text != 0) {
                    if (mode == 2) {
                        return (len < 1) ? createMatcher(name.substring(0, 0 + (name.length() - 1)), caseInsensitive, resolver) : createMatcher(new String(buf, 0, len), caseInsensitive, resolver);
                    }
                    if (len < 1) {
                        return createMatcher(name, caseInsensitive, resolver);
                    }
                    buf[len++] = '~';
                    return createMatcher(new String(buf, 0, len), caseInsensitive, resolver);
                } else {
                    if (len > 0) {
                        return createMatcher(new String(buf, 0, len), caseInsensitive, resolver);
                    }
                    return createMatcher(name, caseInsensitive, resolver);
                }
            } else {
                // In this mixed branch, buf2 and len2 collect rewritten output. pos3 is the start
                // of chars not yet copied: 0 before buf2 exists, -1 inside a dropped run of '*'.
                // star marks a '*' just seen, wild an unescaped '*' or '?', esc any escape seen,
                // and esc2 a '~' still waiting for its character.
                char[] chars = (caseInsensitive ? name : name.toUpperCase()).toCharArray();
                char[] buf2 = null;
                int len2 = 0;
                int pos3 = 0;
                boolean star = false;
                boolean wild = false;
                boolean esc = false;
                boolean esc2 = false;
                for (int i = 0; i < chars.length; ++i) {
                    switch (chars[i]) {
                        // An escaped '*' or '?' is left in place and only sets esc, so it never
                        // sets wild.
                        case '*':
                        case '?':
                            if (esc2) {
                                esc2 = false;
                                esc = true;
                                break;
                            }
                            wild = true;
                            // Runs of '*' collapse to one. The first star is kept; each later one
                            // flushes pending text up to it and sets pos3 to -1 so that it is
                            // skipped. With "A**B~C", buf2 first gets "A*".
                            if (chars[i] == '*') {
                                if (star) {
                                    if (pos3 > 0) {
                                        System.arraycopy(chars, pos3, buf2, len2, i - pos3);
                                        len2 += i - pos3;
                                    } else if (pos3 > -1) {
                                        // First rewrite: a size of 2 * length - i leaves room for
                                        // tildes inserted later.
                                        buf2 = new char[(chars.length << 1) - i];
                                        len2 = i;
                                        System.arraycopy(chars, 0, buf2, 0, len2);
                                    }
                                    pos3 = -1;
                                    break;
                                }
                                star = true;
                                break;
                            }
                            // A character after a star run ends the run, and pos3 resumes copying
                            // here if stars were dropped; the '~' and default cases below do the
                            // same.
                            if (star) {
                                star = false;
                                if (pos3 < 0) {
                                    pos3 = i;
                                }
                            }
                            break;
                        case '~':
                            // An escaped tilde stays a pair in the pattern and sets esc; in mode 1
                            // the text through the pair is flushed and two more '~' are written
                            // after it.
                            if (esc2) {
                                esc2 = false;
                                esc = true;
                                if (mode == 1) {
                                    if (len2 < 1) {
                                        buf2 = new char[(chars.length << 1) - i + 1];
                                        len2 = i + 1;
                                        System.arraycopy(chars, 0, buf2, 0, len2);
                                    } else {
                                        System.arraycopy(chars, pos3, buf2, len2, i + 1 - pos3);
                                        len2 += i + 1 - pos3;
                                    }
                                    buf2[len2++] = '~';
                                    buf2[len2++] = '~';
                                    pos3 = i + 1;
                                }
                                break;
                            }
                            if (star) {
                                star = false;
                                if (pos3 < 0) {
                                    pos3 = i;
                                }
                            }
                            // The tilde itself is not copied yet; its next character decides the
                            // output.
                            esc2 = true;
                            break;
                        default:
                            if (esc2) {
                                // Mode 2 removes the escaping tilde: pending text before it is
                                // flushed and pos3 moves to the escaped character. With "X~A?",
                                // buf2 gets "X" and the final flush adds "A?", giving "XA?".
                                if (mode == 2) {
                                    if (len2 < 1) {
                                        buf2 = new char[chars.length - 1];
                                        len2 = i - 1;
                                        System.arraycopy(chars, 0, buf2, 0, len2);
                                    } else if (i - 1 > pos3) {
                                        System.arraycopy(chars, pos3, buf2, len2, i - 1 - pos3);
                                        len2 += i - 1 - pos3;
                                    }
                                    pos3 = i;
                                } else {
                                    // Other modes keep the tilde and insert one more before the
                                    // escaped character, so "~A?" becomes "~~A?". The first buffer
                                    // reserves room for these insertions: one per remaining
                                    // character in mode 1 and about half that otherwise.
                                    esc = true;
                                    if (len2 < 1) {
                                        buf2 = new char[chars.length + ((mode == 1) ? (chars.length - i) : ((chars.length - i >> 1) + 1))];
                                        len2 = i;
                                        System.arraycopy(chars, 0, buf2, 0, len2);
                                    } else {
                                        System.arraycopy(chars, pos3, buf2, len2, i - pos3);
                                        len2 += i - pos3;
                                    }
                                    buf2[len2++] = '~';
                                    pos3 = i;
                                }
                                esc2 = false;
                                break;
                            }
                            if (star) {
                                star = false;
                                if (pos3 < 0) {
                                    pos3 = i;
                                }
                            }
                            break;
                    }
                }
                // A '~' left pending at the end escapes nothing; what happens next depends on
                // mode, on whether buf2 was started, and on wild and esc.
                if (esc2) {
                    if (mode == 2) {
                        // With no rewrite so far in mode 2, the trailing tilde is cut off; if no
                        // wildcard survives but escapes were seen, they are resolved in place.
                        if (len2 < 1) {
                            if (wild) {
                                final char[] text2 = new char[chars.length - 1];
                                System.arraycopy(chars, 0, text2, 0, text2.length);
                                return new WildcardMatcher(text2, caseInsensitive, false);
                            }
                            if (!esc) {
                                return createMatcher(name.substring(0, 0 + (name.length() - 1)), caseInsensitive, resolver);
                            }
                            // In-place unescape: each '~' is replaced by the character after it,
                            // and later characters shift left by the number of tildes removed, so
                            // "A~*~" gives the literal "A*".
                            int shift = 0;
                            for (int i = 0; i < chars.length - 1; ++i) {
                                if (chars[i] == '~') {
                                    chars[i - shift] = chars[i + 1];
                                    ++shift;
                                    ++i;
                                } else if (shift > 0) {
                                    chars[i - shift] = chars[i];
                                }
                            }
                            return createMatcher(new String(chars, 0, chars.length - 1 - shift), caseInsensitive, resolver);
                        } else {
                            // The remaining characters are flushed except the final tilde.
                            if (pos3 > 0) {
                                System.arraycopy(chars, pos3, buf2, len2, chars.length - 1 - pos3);
                                len2 += chars.length - 1 - pos3;
                            }
                            if (wild) {
                                // WildcardMatcher gets an array of exactly len2 characters, so an
                                // oversized buffer is trimmed first.
                                if (len2 != buf2.length) {
                                    final char[] dst = new char[len2];
                                    System.arraycopy(buf2, 0, dst, 0, len2);
                                    buf2 = dst;
                                }
                                return new WildcardMatcher(buf2, caseInsensitive, false);
                            }
                            if (!esc) {
                                return createMatcher(new String(buf2, 0, len2), caseInsensitive, resolver);
                            }
                            int pos4 = 0;
                            for (int i = 0; i < len2; ++i) {
                                if (buf2[i] == '~') {
                                    buf2[i - pos4] = buf2[i + 1];
                                    ++pos4;
                                    ++i;
                                } else if (pos4 > 0) {
                                    buf2[i - pos4] = buf2[i];
                                }
                            }
                            return createMatcher(new String(buf2, 0, len2 - pos4), caseInsensitive, resolver);
                        }
                    } else if (len2 < 1) {
                        if (wild) {
                            // For example, "A*~" becomes the pattern "A*~~".
                            final char[] dst2 = new char[chars.length + 1];
                            System.arraycopy(chars, 0, dst2, 0, chars.length);
                            dst2[chars.length] = '~';
                            return new WildcardMatcher(dst2, caseInsensitive, false);
                        }
                        if (!esc) {
                            return createMatcher(name, caseInsensitive, resolver);
                        }
                        int shift = 0;
                        for (int i = 0; i < chars.length - 1; ++i) {
                            if (chars[i] == '~') {
                                chars[i - shift] = chars[i + 1];
                                ++shift;
                                ++i;
                            } else if (shift > 0) {
                                chars[i - shift] = chars[i];
                            }
                        }
                        // After unescaping, one '~' is written back at the end, in the slot freed
                        // by the removed tildes.
                        chars[chars.length - 1 - shift] = '~';
                        return createMatcher(new String(chars, 0, chars.length - shift), caseInsensitive, resolver);
                    } else {
                        if (pos3 > 0) {
                            System.arraycopy(chars, pos3, buf2, len2, chars.length - 1 - pos3);
                            len2 += chars.length - 1 - pos3;
                        }
                        // Two tildes are appended after the flushed text, matching the no-rewrite
                        // case above; the buffer is resized when it is not exactly len2 + 2 long.
                        if (wild) {
                            if (len2 + 2 != buf2.length) {
                                final char[] dst = new char[len2 + 2];
                                System.arraycopy(buf2, 0, dst, 0, len2);
                                buf2 = dst;
                            }
                            buf2[len2] = '~';
                            buf2[len2 + 1] = '~';
                            return new WildcardMatcher(buf2, caseInsensitive, false);
                        }
                        if (!esc) {
                            buf2[len2++] = '~';
                            return createMatcher(new String(buf2, 0, len2), caseInsensitive, resolver);
                        }
                        int pos4 = 0;
                        for (int i = 0; i < len2; ++i) {
                            if (buf2[i] == '~') {
                                buf2[i - pos4] = buf2[i + 1];
                                ++pos4;
                                ++i;
                            } else if (pos4 > 0) {
                                buf2[i - pos4] = buf2[i];
                            }
                        }
                        buf2[len2 - pos4] = '~';
                        return createMatcher(new String(buf2, 0, len2 - pos4 + 1), caseInsensitive, resolver);
                    }
                } else {
                    // With nothing pending and nothing rewritten, chars goes to WildcardMatcher as
                    // is, or its escapes are resolved, or name is used unchanged.
                    if (len2 < 1) {
                        if (wild) {
                            return new WildcardMatcher(chars, caseInsensitive, false);
                        }
                        if (esc) {
                            int shift = 0;
                            for (int i = 0; i < chars.length; ++i) {
                                if (chars[i] == '~') {
                                    chars[i - shift] = chars[i + 1];
                                    ++shift;
                                    ++i;
                                } else if (shift > 0) {
                                    chars[i - shift] = chars[i];
                                }
                            }
                            return createMatcher(new String(chars, 0, chars.length - shift), caseInsensitive, resolver);
                        }
                        return createMatcher(name, caseInsensitive, resolver);
                    } else {
                        // Otherwise the tail from pos3 is flushed, and the same three outcomes
                        // apply to the buffer.
                        if (pos3 > 0) {
                            System.arraycopy(chars, pos3, buf2, len2, chars.length - pos3);
                            len2 += chars.length - pos3;
                        }
                        if (wild) {
                            if (buf2.length != len2) {
                                final char[] dst = new char[len2];
                                System.arraycopy(buf2, 0, dst, 0, len2);
                                buf2 = dst;
                            }
                            return new WildcardMatcher(buf2, caseInsensitive, false);
                        }
                        if (!esc) {
                            return createMatcher(new String(buf2, 0, len2), caseInsensitive, resolver);
                        }
                        int pos4 = 0;
                        for (int i = 0; i < len2; ++i) {
                            if (buf2[i] == '~') {
                                buf2[i - pos4] = buf2[i + 1];
                                ++pos4;
                                ++i;
                            } else if (pos4 > 0) {
                                buf2[i - pos4] = buf2[i];
                            }
                        }
                        return createMatcher(new String(buf2, 0, len2 - pos4), caseInsensitive, resolver);
                    }
                }
            }
        } else {
            // No tildes: without '*', the name is literal unless it holds '?', which needs the
            // general wildcard matcher.
            int pos2;
            if ((pos2 = name.indexOf(42)) < 0) {
                if (name.indexOf(63) < 0) {
                    return createMatcher(name, caseInsensitive, resolver);
                }
                return new WildcardMatcher((caseInsensitive ? name : name.toUpperCase()).toCharArray(), caseInsensitive, false);
            } else {
                // pos2 indexes the character after the first '*', so the run-collapsing scan
                // starts with star already true.
                ++pos2;
                char[] chars = (caseInsensitive ? name : name.toUpperCase()).toCharArray();
                if (pos2 < chars.length) {
                    boolean star = true;
                    char[] buf = null;
                    int len = 0;
                    int pos5 = 0;
                    // Runs of '*' after the first star collapse to one, using pos5 the way pos3 is
                    // used above: "A**B" gives buf "A*" plus the flushed "B", so chars becomes
                    // "A*B".
                    for (int i = pos2; i < chars.length; ++i) {
                        if (chars[i] == '*') {
                            if (star) {
                                if (pos5 > 0) {
                                    System.arraycopy(chars, pos5, buf, len, i - pos5);
                                    len += i - pos5;
                                } else if (pos5 > -1) {
                                    buf = new char[chars.length - 1];
                                    len = i;
                                    System.arraycopy(chars, 0, buf, 0, len);
                                }
                                pos5 = -1;
                            } else {
                                star = true;
                            }
                        } else if (star) {
                            star = false;
                            if (pos5 < 0) {
                                pos5 = i;
                            }
                        }
                    }
                    // chars changes only when a star was dropped; a buffer that ends shorter than
                    // its chars.length - 1 capacity is copied to an exact-length array, so "A**"
                    // becomes "A*".
                    if (len > 0) {
                        if (pos5 > 0) {
                            System.arraycopy(chars, pos5, buf, len, chars.length - pos5);
                            len += chars.length - pos5;
                        }
                        if (buf.length == len) {
                            chars = buf;
                        } else {
                            final char[] array = chars = new char[len];
                            System.arraycopy(buf, 0, array, 0, len);
                        }
                    }
                }
                // The pattern's shape picks the matcher: "*" alone matches anything, "*AB*"
                // becomes a contains test on "AB", "*AB" a suffix test and "AB*" a prefix test;
                // any other '*' or '?' inside needs WildcardMatcher.
                if (chars[0] == '*') {
                    if (chars.length == 1) {
                        return new AnyMatcher(true);
                    }
                    if (chars[chars.length - 1] == '*') {
                        // Only interior positions are scanned, because the outer stars are the
                        // ones stripped off.
                        for (int i = chars.length - 2; i > 0; --i) {
                            if (chars[i] == '*' || chars[i] == '?') {
                                return new WildcardMatcher(chars, caseInsensitive, false);
                            }
                        }
                        return new ContainsMatcher(new String(chars, 1, chars.length - 2), caseInsensitive, resolver);
                    }
                    for (int i = chars.length - 1; i > 0; --i) {
                        if (chars[i] == '*' || chars[i] == '?') {
                            return new WildcardMatcher(chars, caseInsensitive, false);
                        }
                    }
                    return new SuffixMatcher(new String(chars, 1, chars.length - 1), caseInsensitive, resolver);
                } else if (chars[chars.length - 1] == '*') {
                    for (int i = chars.length - 2; i > -1; --i) {
                        if (chars[i] == '*' || chars[i] == '?') {
                            return new WildcardMatcher(chars, caseInsensitive, false);
                        }
                    }
                    return new PrefixMatcher(new String(chars, 0, chars.length - 1), caseInsensitive, resolver);
                } else {
                    return new WildcardMatcher(chars, caseInsensitive, false);
                }
            }
        }
    }
}

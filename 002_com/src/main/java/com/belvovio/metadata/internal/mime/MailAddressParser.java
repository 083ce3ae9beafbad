/*
 * Checks whether an e-mail address header value is well formed and reports the first problem as a
 * message string. validateHeader runs three passes in a fixed order: tokenize cuts the text into
 * plain, escaped, quoted and bracketed tokens, splitAngleBrackets wraps each <...> section into a
 * kind 4 token after validating its route and address, and validateTokens splits the rest on ',',
 * ';' and ':' into mailboxes and groups. Each mailbox then goes through validateMailbox,
 * validatePhrase, validateGlobalAddress, validateLocalPart and validateDomain, down to
 * checkForbiddenChars. The checks signal failure by throwing HeaderFormatException, which
 * validateHeader turns into its return value, so null means the header passed.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.ported.mail.mime.system.Predicate;
import com.belvovio.metadata.internal.ported.mail.mime.system.collections.generic.ItemCollection;
import com.belvovio.metadata.internal.ported.mail.mime.system.collections.generic.ItemList;
import com.belvovio.metadata.internal.ported.mail.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.ported.mail.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.mail.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.mail.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.mail.mime.system.exceptions.HeaderFormatException;
import com.belvovio.metadata.internal.ported.mail.mime.system.exceptions.NotSupportedException;

// Validates e-mail address headers.
// Token kinds: 0 plain text, 1 escaped character, 2 quoted string, 3 comment,
// 4 angle-bracket address, 5 square-bracket domain literal; 6 and 7 wrap token lists for messages.
class MailAddressParser {
    /**
     * Characters that checkForbiddenChars rejects anywhere inside a plain token, in addition to
     * spaces and control characters.
     */
    private static final char[] forbiddenChars = new char[] {};

    /**
     * Character set passed to every StringHelper.trimChars call in this class, so each extracted
     * slice is trimmed with the same set.
     */
    private static final char[] trimChars = new char[] {};

    /**
     * Returns null when the header holds exactly one valid address, otherwise a message describing
     * the first problem; a header with more than one address after a separator is reported as an
     * error.
     */
    static String validateSingleAddress(String address) {
        return validateHeader(address, false);
    }

    /**
     * Same as validateSingleAddress, but accepts any number of addresses and groups separated by
     * ',' or ';'.
     */
    static String validateAddressList(String address) {
        return validateHeader(address, true);
    }

    /**
     * Null or empty input is a caller error and throws, while each HeaderFormatException thrown by
     * the passes below is caught and returned as text, so callers must test the result for null
     * rather than catch that exception.
     */
    private static String validateHeader(String header, boolean allowMultiple) {
        if (StringHelper.isNullOrEmpty(header)) {
            throw new ArgumentException(StringDecoder.decode(new byte[] {}));
        }
        String trimmed = StringHelper.trimChars(header, trimChars);
        // Input made only of trim characters is not a caller error: it yields a message, not an
        // exception.
        if (StringHelper.isNullOrEmpty(trimmed)) {
            return StringHelper.format("{0} header is empty.",
                    new Object[] { StringDecoder.decode(new byte[] {}) });
        }
        try {
            // The order matters: splitAngleBrackets and validateTokens only look inside kind 0
            // tokens, so a '<', ',' or ':' inside a quoted string, domain literal or escape pair
            // has already been hidden by tokenize and is not mistaken for structure, and a ','
            // inside <...> is hidden in a kind 4 token before the list is split.
            validateTokens(splitAngleBrackets(tokenize(trimmed)), allowMultiple);
            return null;
        } catch (HeaderFormatException ex) {
            return ex.getMessage();
        }
    }

    /**
     * Walks the kind 0 tokens looking for ',', ';' and ':' and cuts the list at each one, handing
     * each piece to validateMailbox, or for ':' treating the piece as a group name and the tokens
     * up to the next ';' as the group's members. iLastTokenBefore and iSplit together mark where
     * the unconsumed input starts: iSplit is a character offset into token iLastTokenBefore, and 0
     * means that token has not been cut yet. After the loop, whatever follows the last separator
     * is validated as the final mailbox.
     */
    private static void validateTokens(ItemList<FillSourceAlt> list, boolean multipleAllowed) {
        if (list == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        int iSplit = 0;
        int iLastTokenBefore = 0;
        int idxTokenBefore = 0;
        int idxChar = -1;
        char[] splitChars = new char[] { ',', ';', ':' };
        // Set once a mailbox has been handled in single mode or a group has found its ';'; the
        // final check uses it to reject a second address in single mode.
        boolean validated = false;
        while (idxTokenBefore < list.size()) {
            if (list.get_Item(idxTokenBefore).getKind() != 0) {
                idxTokenBefore++;
                continue;
            }
            // Searching from idxChar + 1 continues within the same token after the previous
            // separator; when no separator remains the search returns a negative value, so idxChar
            // becomes -1 and the next token is searched from its start.
            idxChar = StringHelper.indexOfAnyFrom(list.get_Item(idxTokenBefore).getValue(), splitChars, idxChar + 1);
            if (idxChar < 0) {
                idxTokenBefore++;
                continue;
            }
            List2<FillSourceAlt> tokens = new List2();
            // Gathers the piece between the last cut and this separator when it spans several
            // tokens: the tail of token iLastTokenBefore after iSplit, then each whole token up to
            // the current one; afterwards iSplit is 0 because the current token has not been cut
            // before.
            if (iLastTokenBefore < idxTokenBefore) {
                if (iSplit > 0) {
                    if (iSplit < list.get_Item(iLastTokenBefore).getValue().length()) {
                        String s = StringHelper.trimChars(
                                StringHelper.substringRange(list.get_Item(iLastTokenBefore).getValue(),
                                        iSplit, list.get_Item(iLastTokenBefore).getValue().length() - iSplit),
                                trimChars);
                        if (!StringHelper.isNullOrEmpty(s)) {
                            tokens.addItem(new FillSourceAlt(0, s));
                        }
                    }
                    iLastTokenBefore++;
                }
                while (iLastTokenBefore < idxTokenBefore) {
                    tokens.addItem(list.get_Item(iLastTokenBefore));
                    iLastTokenBefore++;
                }
                iSplit = 0;
            }
            // Adds the text of the current token between the last cut and the separator, if there
            // is any.
            if (idxChar > iSplit) {
                String s = StringHelper.trimChars(StringHelper.substringRange(list.get_Item(idxTokenBefore).getValue(),
                        iSplit, idxChar - iSplit), trimChars);
                if (!(StringHelper.isNullOrEmpty(s))) {
                    tokens.addItem(new FillSourceAlt(0, s));
                }
            }
            switch (list.get_Item(idxTokenBefore).getValue().charAt(idxChar)) {
            case ',':
            case ';':
                iSplit = idxChar + 1;
                // Two separators in a row, or one at the very start, give an empty piece, which is
                // skipped; continue also skips the single-address check below, so an empty piece
                // does not end the scan.
                if (tokens.size() < 1) {
                    continue;
                }
                validateMailbox(tokens);
                break;
            case ':':
                // group start: the tokens before ':' are the group name
                validatePhrase(tokens);
                // The members start right after ':'; when ':' is the last character of its token,
                // the search moves on to the start of the next token.
                iSplit = idxChar + 1;
                iLastTokenBefore = idxTokenBefore;
                if (iSplit == list.get_Item(idxTokenBefore).getValue().length()) {
                    iSplit = 0;
                    idxChar = -1;
                    idxTokenBefore++;
                }
                // Scans forward for the ';' that closes the group; only ';' is looked for here, so
                // ',' separators inside the group stay in the collected tokens and are split by
                // the recursive call.
                while (idxTokenBefore < list.size()) {
                    if (list.get_Item(idxTokenBefore).getKind() != 0) {
                        idxTokenBefore++;
                        continue;
                    }
                    idxChar = StringHelper.indexOfStringFrom(list.get_Item(idxTokenBefore).getValue(),
                            ";", idxChar + 1);
                    if (idxChar >= 0) {
                        // Members are collected with the same tail, whole-token and head steps as
                        // the outer loop, then validated as an address list of their own.
                        List2<FillSourceAlt> subgroupTokens = new List2();
                        if (iLastTokenBefore < idxTokenBefore) {
                            if (iSplit > 0) {
                                if (iSplit < list.get_Item(iLastTokenBefore).getValue().length()) {
                                    String s = StringHelper.trimChars(
                                            StringHelper.substringRange(list.get_Item(iLastTokenBefore).getValue(),
                                                    iSplit, list.get_Item(iLastTokenBefore).getValue().length() - iSplit),
                                            trimChars);
                                    if (StringHelper.isNullOrEmpty(s)) {
                                    } else {
                                        subgroupTokens.addItem(new FillSourceAlt(0, s));
                                    }
                                }
                                iLastTokenBefore++;
                            }
                            for (; iLastTokenBefore < idxTokenBefore; iLastTokenBefore++) {
                                subgroupTokens.addItem(list.get_Item(iLastTokenBefore));
                            }
                            iSplit = 0;
                        }
                        if (idxChar > iSplit) {
                            String s = StringHelper.trimChars(
                                    StringHelper.substringRange(list.get_Item(idxTokenBefore).getValue(), iSplit,
                                            idxChar - iSplit),
                                    trimChars);
                            if (!(StringHelper.isNullOrEmpty(s))) {
                                subgroupTokens.addItem(new FillSourceAlt(0, s));
                            }
                        }
                        // An empty group such as "name:;" collects nothing and is accepted without
                        // a recursive call.
                        if (subgroupTokens.size() > 0) {
                            validateTokens(subgroupTokens, true);
                        }
                        // Resumes after the ';' and leaves the inner scan; the outer switch then
                        // breaks and the outer loop continues from this token.
                        iSplit = idxChar + 1;
                        validated = true;
                        break;
                    }
                    idxTokenBefore++;
                }
                // Reaching the end of the tokens without a ';' means the group is unterminated,
                // which is reported as an error.
                if (!(validated)) {
                    FillSourceAlt group = new FillSourceAlt(7, tokens);
                    // the group is not terminated by ';'
                    String message = StringHelper.format(
                            "{0} header contains group \"{1}\" that doesn't have ';' character at the end.",
                            new Object[] {});
                    throw new HeaderFormatException(message);
                }
                break;
            }
            // In single mode the scan stops after the first separator-terminated mailbox or group;
            // any text left over is then caught by the check below.
            if (!multipleAllowed) {
                validated = true;
                break;
            }
        }
        // Collects what follows the last separator: the tail of token iLastTokenBefore after
        // iSplit, then every remaining token. With no separator at all, iSplit is 0 and the whole
        // list is taken.
        List2<FillSourceAlt> tokensLeft = new List2();
        if (iSplit > 0) {
            if (iSplit < list.get_Item(iLastTokenBefore).getValue().length()) {
                String s = StringHelper.trimChars(StringHelper.substringRange(list.get_Item(iLastTokenBefore).getValue(),
                        iSplit, list.get_Item(iLastTokenBefore).getValue().length() - iSplit), trimChars);
                if (!(StringHelper.isNullOrEmpty(s))) {
                    tokensLeft.addItem(new FillSourceAlt(0, s));
                }
            }
            iLastTokenBefore++;
        }
        while (iLastTokenBefore < list.size()) {
            tokensLeft.addItem(list.get_Item(iLastTokenBefore));
            iLastTokenBefore++;
        }
        if (tokensLeft.size() > 0) {
            if (!multipleAllowed && validated) {
                throw new HeaderFormatException(
                        "\"{0}\" header contains an email address list, but can contain only a single email address.");
            }
            // The remaining piece is the last or only mailbox and is validated in both modes.
            validateMailbox(tokensLeft);
        }
    }

    /**
     * Decides whether a piece between separators is a bare address, a display name with an
     * angle-bracket address, or a phrase alone. The kind 4 token, if present, was already checked
     * by splitAngleBrackets, so only the tokens around it are checked here.
     */
    private static void validateMailbox(List2<FillSourceAlt> list) {
        if (list == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        if (list.size() < 1) {
            return;
        }
        // Index of the first angle-bracket token, or negative when the mailbox has none.
        int idxSpecGlobalAddr = list.findIndex(new Predicate() {
            @Override
            public boolean invoke(Object obj) {
                return test((FillSourceAlt) obj);
            }

            public boolean test(FillSourceAlt item) {
                return item.getKind() == 4;
            }
        });
        // Kind 6 wrapper of the whole mailbox, used only to render it inside error messages.
        FillSourceAlt fAddress = new FillSourceAlt(6, list);
        if (idxSpecGlobalAddr < 0) {
            try {
                validateGlobalAddress(list);
            } catch (HeaderFormatException ex1) {
                // not a plain address, so the tokens must form a phrase
                try {
                    validatePhrase(list);
                } catch (HeaderFormatException ex2) {
                    String localizedMessage = StringHelper
                            .format("{0} header contains invalid address \"{1}\": {2}",
                                    new Object[] { StringDecoder.decode(new byte[] {}), fAddress.toString(),
                                            ex2.getMessage() });
                    throw new HeaderFormatException(localizedMessage);
                }
            }
        } else {
            // only comments may follow the angle-bracket address
            if (list.findFrom(idxSpecGlobalAddr + 1, new Predicate() {
                @Override
                public boolean invoke(Object obj) {
                    return test((FillSourceAlt) obj);
                }

                public boolean test(FillSourceAlt item) {
                    return item.getKind() != 3;
                }
            }) > 0) {
                String s = StringHelper.format("{0} header contains invalid address \"{1}\": {2}", new Object[] {
                        StringDecoder.decode(new byte[] {}), fAddress.toString(),
                        "phrase can't be placed after global address." });
                throw new HeaderFormatException(s);
            }
            // The tokens before the angle-bracket address are the display name and must form a
            // valid phrase; an empty name passes because validatePhrase accepts an empty list.
            List2<FillSourceAlt> tokens = new List2();
            for (int i = 0; i < idxSpecGlobalAddr; i++) {
                tokens.addItem(list.get_Item(i));
            }
            validatePhrase(tokens);
        }
    }

    /**
     * Accepts a list where every token is plain text, a quoted string or a comment; any other
     * kind, such as an escape pair, angle-bracket address or domain literal, makes the phrase
     * invalid. An empty list passes.
     */
    private static void validatePhrase(List2<FillSourceAlt> list) {
        if (list == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        for (FillSourceAlt token : list) {
            switch (token.getKind()) {
            case 0:
                // Spaces are replaced by '_' before the check, so words separated by spaces pass
                // even though checkForbiddenChars rejects spaces elsewhere; forbidden and control
                // characters are still rejected.
                checkForbiddenChars(StringHelper.replaceChar(token.getValue(), ' ', '_'));
                break;
            case 2:
            case 3:
                break;
            default:
                // Kind 7 wrapper used only to show the whole phrase in the message.
                FillSourceAlt fAddress = new FillSourceAlt(7, list);
                String s = StringHelper.format("{0} address contains invalid phrase \"{1}\".",
                        new Object[] { StringDecoder.decode(new byte[] {}), fAddress.toString() });
                throw new HeaderFormatException(s);
            }
        }
    }

    /**
     * Splits the header value into plain, escaped, quoted and bracketed tokens; comments are dropped.
     */
    private static List2<FillSourceAlt> tokenize(String address) {
        // validateHeader passes only non-empty trimmed text, so this guards direct misuse.
        if (StringHelper.isNullOrEmpty(address)) {
            throw new ArgumentException(StringDecoder.decode(new byte[] {}));
        }

        List2<FillSourceAlt> result = new List2();
        char[] delC = new char[] {

        };

        int posStart = 0;
        int pos;

        // Each delimiter found at pos ends the plain text started at posStart; the switch then
        // decides where scanning resumes, moving posStart past whatever the delimiter consumed.
        while ((pos = StringHelper.indexOfAnyFrom(address, delC, posStart)) >= 0) {
            if (pos > posStart) {
                String value = StringHelper.trimChars(StringHelper.substringRange(address, posStart, pos - posStart),
                        trimChars);
                if (!(StringHelper.isNullOrEmpty(value))) {
                    result.addItem(new FillSourceAlt(0, value));
                }
            }

            // Spaces only separate words; a quote, '(' or '[' starts a delimited section read by
            // readDelimited, which returns the index just past its closing character.
            switch (address.charAt(pos)) {
            case ' ':
                posStart = pos + 1;
                break;
            case '"':
                posStart = readDelimited(address, pos, 2, result);
                break;
            case '(':
                posStart = readDelimited(address, pos, 3, result);
                break;
            // A closing ')' or ']' reached here has no opening partner, because readDelimited
            // consumes matched ones.
            case ')':
            case ']':
                String s = StringHelper.format("{0} header contains unescaped unpaired character '{1}'.",
                        new Object[] { StringDecoder.decode(new byte[] {}), Character.valueOf(address.charAt(pos)) });
                throw new HeaderFormatException(s);
            case '[':
                posStart = readDelimited(address, pos, 5, result);
                break;
            case '\\':
                // Example: in the text a, backslash, b, the backslash at index 1 yields the
                // two-character token backslash b and scanning resumes at index 3; a backslash as
                // the last character has nothing to escape and is an error.
                if (pos < address.length() - 1) {
                    // an escaped pair becomes a single token
                    result.addItem(new FillSourceAlt(1,
                            StringHelper.concatObjects(new Object[] { "\\",
                                    Character.valueOf(address.charAt(pos + 1)) })));
                    posStart = pos + 2;
                } else {
                    throw new HeaderFormatException("\"{0}\" address contains unescaped character \"\\\" at the end.");
                }

                break;
            default:
                break;
            }
        }

        // Text after the last delimiter becomes a final plain token.
        if (posStart < address.length()) {
            String value = StringHelper.trimChars(StringHelper.substringRange(address, posStart, address.length() - posStart),
                    trimChars);
            if (!(StringHelper.isNullOrEmpty(value))) {
                result.addItem(new FillSourceAlt(0, value));
            }
        }

        return result;
    }

    /**
     * Reads the section that opens at startIndex and returns the index just past its closing
     * character. Plain runs and escape pairs inside become inner tokens, which are wrapped into
     * one token of the given kind and appended to tokens, except for comments (kind 3), which are
     * checked and then dropped. Only kinds 2, 3 and 5 are supported.
     */
    private static int readDelimited(String address, int startIndex, int type, List2<FillSourceAlt> tokens) {
        if (StringHelper.isNullOrEmpty(address)) {
            throw new ArgumentException(StringDecoder.decode(new byte[] {}));
        }
        if (startIndex < 0 || startIndex >= address.length()) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
        }
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        char[] restrictedChars;

        // Quoted strings stop only at '"' and the backslash, so any other character inside them,
        // such as '<' or ',', stays in the plain inner text.
        switch (type) {
        case 2:
            restrictedChars = new char[] { '"', '\\' };
            break;
        case 3:
            restrictedChars = new char[] {

            };
            break;
        case 5:
            restrictedChars = new char[] {

            };
            break;
        default:
            throw new NotSupportedException(StringDecoder.decode(new byte[] {}));
        }

        // parsing
        int nDepth = 1;
        // nDepth counts open sections: it starts at 1 for the opener at startIndex, '(' raises it
        // and each closing character lowers it, so nested comments end only at their outermost
        // ')'.
        int pos = startIndex;
        int posStart = startIndex + 1;
        List2<FillSourceAlt> innerTokens = new List2();

        // Example: for the six characters quote, a, backslash, quote, b, quote starting at 0, the
        // backslash at 2 flushes "a", adds the escape pair token, sets posStart to 4 and pos to 3;
        // the search resumes at 4, finds the closing quote at 5, flushes "b" and returns 6.
        while ((pos = StringHelper.indexOfAnyFrom(address, restrictedChars, pos + 1)) > 0) {
            if (address.charAt(pos) == '\\') {
                if (pos - posStart > 0) {
                    String s = StringHelper.trimChars(StringHelper.substringRange(address, posStart, pos - posStart),
                            trimChars);
                    if (!(StringHelper.isNullOrEmpty(s))) {
                        innerTokens.addItem(new FillSourceAlt(0, s));
                    }
                }

                if (pos < address.length() - 1) {
                    // an escaped pair becomes a single token
                    innerTokens.addItem(new FillSourceAlt(1, StringHelper.concatObjects(new Object[] {
                            "\\", Character.valueOf(address.charAt(pos + 1)) })));
                    posStart = pos + 2;
                    pos++; // skip the escaped character
                } else {
                    throw new HeaderFormatException("\"{0}\" address contains unescaped character \"\\\" at the end.");
                }
            } else {
                switch (address.charAt(pos)) {
                case '[':
                    throw new HeaderFormatException(
                            "\"{0}\" header is invalid: character '[' can't be placed inside of square brackets.");
                case '"':
                case ')':
                case ']':
                    // Only the closing character that brings nDepth back to 0 ends the section;
                    // the plain text before it is flushed first.
                    if (--nDepth == 0) {
                        if (pos - posStart > 0) {
                            String s = StringHelper.trimChars(
                                    StringHelper.substringRange(address, posStart, pos - posStart), trimChars);
                            if (!(StringHelper.isNullOrEmpty(s))) {
                                innerTokens.addItem(new FillSourceAlt(0, s));
                            }
                        }

                        // CR is rejected only in plain inner text; an escaped CR is kept as a kind
                        // 1 token and passes.
                        checkNoCarriageReturn(innerTokens, type);

                        // comments are dropped
                        if (type != 3) {
                            tokens.addItem(new FillSourceAlt(type, innerTokens));
                        }

                        return pos + 1; // end of parsing
                    }
                    break;
                case '(':
                    nDepth++;
                    break;
                default:
                    break;
                }
            }
        }

        // no closing character was found
        String s = StringHelper.format("{0} header contains unescaped unpaired character '{1}'.",
                new Object[] { StringDecoder.decode(new byte[] {}), Character.valueOf(restrictedChars[0]) });
        throw new HeaderFormatException(s);
    }

    /**
     * Finds <...> sections in the kind 0 tokens and replaces each with one kind 4 token holding
     * the tokens between the brackets, which is validated at once by validateGroup; text and
     * tokens outside brackets are copied through. iSplit is the first input token not yet copied,
     * idxChar the position of the current '<' (negative when none is open), and startIndex the
     * position in the current token where the next search starts.
     */
    private static List2<FillSourceAlt> splitAngleBrackets(ItemList<FillSourceAlt> list) {
        if (list == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        int iSplit = 0;
        int idxTokenBefore = 0;
        int idxChar = -1;
        int startIndex = 0;
        char[] chars = new char[] { '<', '>' };

        List2<FillSourceAlt> result = new List2();

        while (idxTokenBefore < list.size()) {
            if (list.get_Item(idxTokenBefore).getKind() != 0) {
                idxTokenBefore++;
                continue;
            }

            // The length test stops the search once a previous '>' was the last character of the
            // token.
            if (startIndex < list.get_Item(idxTokenBefore).getValue().length()
                    && (idxChar = StringHelper.indexOfAnyFrom(list.get_Item(idxTokenBefore).getValue(), chars,
                            startIndex)) >= 0) {
                // '<' must come before '>'
                if (list.get_Item(idxTokenBefore).getValue().charAt(idxChar) == '>') {
                    String str = StringHelper.format(
                            "{0} header contains unescaped unpaired character '{1}'.",
                            new Object[] { StringDecoder.decode(new byte[] {}), Character.valueOf('>') });
                    throw new HeaderFormatException(str);
                }

                // Tokens before the one holding '<' lie outside brackets and are copied as they
                // are.
                while (iSplit < idxTokenBefore) {
                    result.addItem(list.get_Item(iSplit));
                    iSplit++;
                }

                if (idxChar > startIndex) {
                    String s = StringHelper.trimChars(StringHelper.substringRange(list.get_Item(idxTokenBefore).getValue(),
                            startIndex, idxChar - startIndex), trimChars);
                    if (!(StringHelper.isNullOrEmpty(s))) {
                        result.addItem(new FillSourceAlt(0, s));
                    }
                }

                startIndex = idxChar;

                // look for the closing '>'
                while (idxTokenBefore < list.size()) {
                    if (list.get_Item(idxTokenBefore).getKind() != 0) {
                        idxTokenBefore++;
                        continue;
                    }

                    // The search for '>' starts just past '<' in the same token and continues in
                    // later kind 0 tokens, with non-plain tokens in between becoming part of the
                    // bracketed content; a failed search leaves startIndex negative, so the next
                    // token is searched from index 0.
                    if ((startIndex = StringHelper.indexOfAnyFrom(list.get_Item(idxTokenBefore).getValue(), chars,
                            startIndex + 1)) >= 0) {
                        if (list.get_Item(idxTokenBefore).getValue().charAt(startIndex) == '<') {
                            throw new HeaderFormatException(
                                    "\"{0}\" address is invalid: there is no a closing angle bracket ('>') between two opening angle brackets ('<').");
                        }

                        List2<FillSourceAlt> tokens = new List2();
                        // idxChar now points just past '<'.
                        idxChar++;

                        // When '>' is in a later token than '<', the content is the rest of the
                        // opening token after '<', every token in between, and then the head of
                        // the closing token from index 0.
                        if (idxTokenBefore > iSplit) {
                            if (idxChar == 0) {
                                tokens.addItem(list.get_Item(iSplit));
                            } else if (idxChar < list.get_Item(iSplit).getValue().length()) {
                                String s = StringHelper.trimChars(
                                        StringHelper.substringRange(list.get_Item(iSplit).getValue(), idxChar,
                                                list.get_Item(iSplit).getValue().length() - idxChar),
                                        trimChars);
                                if (!(StringHelper.isNullOrEmpty(s))) {
                                    tokens.addItem(new FillSourceAlt(0, s));
                                }
                            }

                            iSplit++;

                            while (iSplit < idxTokenBefore) {
                                tokens.addItem(list.get_Item(iSplit));
                                iSplit++;
                            }

                            idxChar = 0;
                        }

                        String s = StringHelper.trimChars(StringHelper.substringRange(list.get_Item(idxTokenBefore).getValue(),
                                idxChar, startIndex - idxChar), trimChars);
                        if (!(StringHelper.isNullOrEmpty(s))) {
                            tokens.addItem(new FillSourceAlt(0, s));
                        }

                        validateGroup(tokens);

                        result.addItem(new FillSourceAlt(4, tokens));
                        // Steps past '>' and rescans the same token (continue skips the
                        // increment), so several bracketed addresses in one token are all found.
                        startIndex++;
                        idxChar = -1;
                        break;
                    } else {
                        idxTokenBefore++;
                    }
                }
                continue;
            } else {
                // keep the rest of a token after '>'
                if (startIndex > 0 && startIndex < list.get_Item(iSplit).getValue().length()) {
                    String s = StringHelper.trimChars(StringHelper.substringRange(
                            list.get_Item(idxTokenBefore).getValue(), startIndex,
                            list.get_Item(idxTokenBefore).getValue().length() - startIndex), trimChars);
                    if (!(StringHelper.isNullOrEmpty(s))) {
                        result.addItem(new FillSourceAlt(0, s));
                    }

                    // The tail has been copied, so the token counts as consumed and the next token
                    // is copied whole.
                    iSplit = idxTokenBefore + 1;
                    startIndex = 0;
                }
            }
            idxTokenBefore++;
        }

        if (idxChar > 0) // no closing ">" found
        {
            String str = StringHelper.format("{0} header contains unescaped unpaired character '{1}'.",
                    new Object[] { StringDecoder.decode(new byte[] {}), Character.valueOf('>') });
            throw new HeaderFormatException(str);
        }

        // process left tokens. Fully intact tokens and token part if this part
        // is outside of angle brackets.
        if (iSplit < list.size()) {
            // startIndex > 0 means token iSplit was partly consumed by a bracketed section, and
            // its remaining text is kept if any is left; in the example startIndex is 11, the
            // token's length, so nothing is added.
            if (startIndex > 0) {
                if (startIndex < list.get_Item(iSplit).getValue().length()) {
                    String s = StringHelper.trimChars(
                            StringHelper
                                    .substringRange(list.get_Item(iSplit).getValue(), startIndex + 1,
                                            list.get_Item(iSplit).getValue().length() - startIndex - 1),
                            trimChars);
                    if (!(StringHelper.isNullOrEmpty(s))) {
                        result.addItem(new FillSourceAlt(0, s));
                    }
                }
                iSplit++;
            }

            // Remaining whole tokens up to idxTokenBefore, which equals the list size once the
            // loop ends, are copied.
            while (iSplit < idxTokenBefore) {
                result.addItem(list.get_Item(iSplit));
                iSplit++;
            }
        }
        return result;
    }

    /**
     * Throws when any plain inner token of a delimited section contains a carriage return; the
     * section kind appears in the message as a number.
     */
    private static void checkNoCarriageReturn(ItemCollection<FillSourceAlt> tokens, int type) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        for (FillSourceAlt token : tokens) {
            if (token.getKind() == 0) {
                for (int i = 0; i < token.getValue().length(); i++) {
                    if (token.getValue().charAt(i) == '\r') {
                        String s = StringHelper.format(
                                "{0} address is invalid: {1} can't contain CR char.",
                                new Object[] { StringDecoder.decode(new byte[] {}), Integer.valueOf(type) });
                        throw new HeaderFormatException(s);
                    }
                }
            }
        }
    }

    /**
     * Checks the content of an angle-bracket section: either a route followed by ':' and an
     * address, or an address alone. The first plain token with a ':' after its first character
     * decides which: its text before ':' plus earlier tokens is the route, and its text after ':'
     * plus later tokens is the address.
     */
    private static void validateGroup(List2<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        // An empty bracket pair, as in "<>", yields no tokens and is accepted.
        if (tokens.size() < 1) {
            return;
        }

        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get_Item(i).getKind() == 0) {
                int pos = StringHelper.indexOfCharFrom(tokens.get_Item(i).getValue(), ':', 0);
                if (pos > 0) // the token is a route term
                {
                    List2<FillSourceAlt> tokensRoute = new List2();

                    for (int j = 0; j < i; j++) {
                        tokensRoute.addItem(tokens.get_Item(j));
                    }

                    String s = StringHelper.trimChars(StringHelper.substringRange(tokens.get_Item(i).getValue(), 0, pos),
                            trimChars);

                    if (!(StringHelper.isNullOrEmpty(s))) {
                        tokensRoute.addItem(new FillSourceAlt(0, s));
                    }

                    validateRoute(tokensRoute);

                    pos++;

                    List2<FillSourceAlt> tokensGlobAddr = new List2();

                    if (pos < (tokens.get_Item(i)).getValue().length()) {
                        String rest = StringHelper.trimChars(StringHelper.substringFrom(tokens.get_Item(i).getValue(), pos),
                                trimChars);
                        if (!(StringHelper.isNullOrEmpty(rest))) {
                            tokensGlobAddr.addItem(new FillSourceAlt(0, rest));
                        }
                    }

                    // i is reused here to gather every token after the route token; the return
                    // below ends the outer loop, so the changed index is not used again.
                    for (i++; i < tokens.size(); i++) {
                        tokensGlobAddr.addItem(tokens.get_Item(i));
                    }

                    if (tokensGlobAddr.size() < 1) {
                        // a global address is expected after ':'
                        FillSourceAlt group = new FillSourceAlt(4, tokens);
                        String message = StringHelper.format(
                                "{0} address is invalid: a global address is expected after ':' character in {1}.",
                                new Object[] { StringDecoder.decode(new byte[] {}), group.toString() });
                        throw new HeaderFormatException(message);
                    }

                    validateGlobalAddress(tokensGlobAddr);
                    return;
                }
            }
        }

        // not a route, a global address expected now
        validateGlobalAddress(tokens);
    }

    /**
     * Checks the route before ':' as one or more domains, each introduced by '@'. The first '@' is
     * required at the very start; each later '@' closes the domain gathered since the previous
     * one, which is passed to validateDomain, and the text after the last '@' is the final domain.
     */
    private static void validateRoute(List2<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (tokens.size() < 1) {
            throw new HeaderFormatException("At least 1 domain is expected in the route before ':' character.");
        }

        // 1st token should contain route
        if (tokens.get_Item(0).getKind() != 0 || tokens.get_Item(0).getValue().charAt(0) != '@') {
            FillSourceAlt group = new FillSourceAlt(7, tokens);
            String s = StringHelper.format(
                    "{0} address contains invalid route \"{1}\": domain should start with '@' character.",
                    new Object[] { StringDecoder.decode(new byte[] {}), group.toString() });
            throw new HeaderFormatException(s);
        }

        // posStart and posAt start at 1 to step over the leading '@'.
        int iStart = 0;
        int posStart = 1;
        int posAt = 1;
        int iToken = 0;
        while (iToken < tokens.size()) {
            if (tokens.get_Item(iToken).getKind() != 0) {
                iToken++;
                continue;
            }

            if ((posAt = StringHelper.indexOfCharFrom(tokens.get_Item(iToken).getValue(), '@', posAt)) >= 0) {
                List2<FillSourceAlt> tokensDomain = new List2();

                if (iStart < iToken) {
                    if (posStart > 0) {
                        if (posStart < tokens.get_Item(iStart).getValue().length()) {
                            String s = StringHelper
                                    .trimChars(
                                            StringHelper.substringRange(tokens.get_Item(iStart).getValue(), posStart,
                                                    tokens.get_Item(iStart).getValue().length() - posStart),
                                            trimChars);
                            if (!(StringHelper.isNullOrEmpty(s))) {
                                tokensDomain.addItem(new FillSourceAlt(0, s));
                            }
                        }

                        iStart++;
                    }

                    while (iStart < iToken) {
                        tokensDomain.addItem(tokens.get_Item(iStart));
                        iStart++;
                    }

                    posStart = 0;
                }

                if (posAt > 0) {
                    String part = StringHelper.trimChars(
                            StringHelper.substringRange(tokens.get_Item(iToken).getValue(), posAt, posAt - posStart),
                            trimChars);
                    if (!(StringHelper.isNullOrEmpty(part))) {
                        tokensDomain.addItem(new FillSourceAlt(0, part));
                    }
                }

                // now tokensDomain should have at least 1 token - the domain.
                if (tokensDomain.size() < 1) {
                    throw new HeaderFormatException("\"{0}\" address contains invalid route.");
                }

                validateDomain((ItemList<FillSourceAlt>) tokensDomain);

                // Searches the same token again from after this '@'; iToken advances only when no
                // further '@' is found in it.
                posAt++;
                posStart = posAt;
                continue;
            }
            iToken++;
        }

        // the last domain of the route
        List2<FillSourceAlt> tokensGlobAddr = new List2();

        if (posStart > 0) // posStart is inside the iStart token
        {
            if (posStart < tokens.get_Item(iStart).getValue().length()) {
                String s = StringHelper.trimChars(
                        StringHelper.substringRange(tokens.get_Item(iStart).getValue(), posStart,
                                tokens.get_Item(iStart).getValue().length() - posStart),
                        trimChars);

                if (!(StringHelper.isNullOrEmpty(s))) {
                    tokensGlobAddr.addItem(new FillSourceAlt(0, s));
                }
            }
            iStart++;
        }

        while (iStart < iToken) {
            tokensGlobAddr.addItem(tokens.get_Item(iStart));
            iStart++;
        }

        // A route ending in '@' leaves no final domain and is rejected.
        if (tokensGlobAddr.size() < 1) {
            throw new HeaderFormatException("\"{0}\" address contains invalid route.");
        }

        validateDomain((ItemList<FillSourceAlt>) tokensGlobAddr);
    }

    private static void validateGlobalAddress(List2<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        if (tokens.size() < 1) {
            throw new HeaderFormatException("\"{0}\" address contains empty global address.");
        }

        // Kind 6 wrapper used only to show the full address in messages.
        FillSourceAlt group = new FillSourceAlt(6, tokens);

        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get_Item(i).getKind() == 0) {
                int pos = StringHelper.indexOfCharFrom(tokens.get_Item(i).getValue(), '@', 0);
                // Only the first '@' splits; the rest of the token, including any further '@',
                // becomes domain text.
                if (pos >= 0) {
                    List2<FillSourceAlt> tokensLocalPart = new List2();

                    for (int iBefore = 0; iBefore < i; iBefore++) {
                        tokensLocalPart.addItem(tokens.get_Item(iBefore));
                    }

                    if (pos > 0) {
                        String s = StringHelper.trimChars(StringHelper.substringRange(tokens.get_Item(i).getValue(), 0, pos),
                                trimChars);
                        if (!(StringHelper.isNullOrEmpty(s))) {
                            tokensLocalPart.addItem(new FillSourceAlt(0, s));
                        }
                    }

                    // now tokensLocalPart should have at least 1 token - the
                    // local-part.
                    if (tokensLocalPart.size() < 1) {
                        String message = StringHelper.format(
                                "{0} header contains invalid address \"{1}\": local-part is not specified",
                                new Object[] { StringDecoder.decode(new byte[] {}), group.toString() });
                        throw new HeaderFormatException(message);
                    }

                    try {
                        validateLocalPart(tokensLocalPart);
                    } catch (HeaderFormatException ex) {
                        String message = StringHelper.format(
                                "{0} header contains invalid address \"{1}\": {2}",
                                new Object[] { StringDecoder.decode(new byte[] {}), group.toString(),
                                        ex.getMessage() });
                        throw new HeaderFormatException(message);
                    }

                    pos++;
                    List2<FillSourceAlt> tokensDomain = new List2();

                    if (pos < tokens.get_Item(i).getValue().length()) {
                        String domainPart = StringHelper.substringRange(tokens.get_Item(i).getValue(), pos,
                                tokens.get_Item(i).getValue().length() - pos);
                        if (!(StringHelper.isNullOrEmpty(domainPart))) {
                            tokensDomain.addItem(new FillSourceAlt(0, domainPart));
                        }
                    }

                    // i is reused to take every later token into the domain; the return below ends
                    // the loop.
                    for (i++; i < tokens.size(); i++) {
                        tokensDomain.addItem(tokens.get_Item(i));
                    }

                    if (tokensDomain.size() < 1) {
                        String message = StringHelper.format(
                                "{0} header contains invalid address \"{1}\": domain is not specified",
                                new Object[] { StringDecoder.decode(new byte[] {}), group.toString() });
                        throw new HeaderFormatException(message);
                    }

                    try {
                        validateDomain((ItemList<FillSourceAlt>) tokensDomain);
                    } catch (HeaderFormatException ex) {
                        String message = StringHelper.format(
                                "{0} header contains invalid address \"{1}\": {2}",
                                new Object[] { StringDecoder.decode(new byte[] {}), group.toString(),
                                        ex.getMessage() });
                        throw new HeaderFormatException(message);
                    }

                    return;
                }
            }
        }

        // No plain token held '@'; a quoted string containing '@' does not count because only kind
        // 0 tokens are searched.
        String message = StringHelper.format(
                "{0} header contains invalid address \"{1}\": '@' character is missing.",
                new Object[] { StringDecoder.decode(new byte[] {}), group.toString() });
        throw new HeaderFormatException(message);
    }

    // validates each subdomain between '.' characters.
    private static void validateDomain(ItemList<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        // i is the token being searched, iLastBefore the first token of the subdomain being built,
        // posStart the offset in token iLastBefore where it starts, and posDot the last '.' found
        // in token i.
        int i, iLastBefore, posStart;

        int posDot; // inside a token

        i = iLastBefore = posStart = 0;
        posDot = -1;

        while (i < tokens.size()) {
            if (tokens.get_Item(i).getKind() != 0) {
                i++;
                continue;
            }

            // Example: for the single token "c.d" the '.' is at 1, so "c" is validated and
            // posStart becomes 2; the next search fails and i moves past the end, and the code
            // after the loop takes "d" from offset 2.
            if ((posDot = StringHelper.indexOfCharFrom(tokens.get_Item(i).getValue(), '.', posDot + 1)) >= 0) {
                List2<FillSourceAlt> tokensSubdomain = new List2();
                if (iLastBefore < i) {
                    if (posStart >= 0 && posStart < tokens.get_Item(iLastBefore).getValue().length()) {
                        String s = StringHelper
                                .trimChars(StringHelper.substringRange(tokens.get_Item(iLastBefore).getValue(), posStart,
                                        tokens.get_Item(iLastBefore).getValue().length() - posStart), trimChars);
                        if (!(StringHelper.isNullOrEmpty(s))) {
                            tokensSubdomain.addItem(new FillSourceAlt(0, s));
                        }
                    }

                    posStart = 0;
                    iLastBefore++;

                    for (; iLastBefore < i; iLastBefore++) {
                        tokensSubdomain.addItem(tokens.get_Item(iLastBefore));
                    }
                }

                // A '.' at offset 0 with nothing gathered before it, as in ".c", leaves the
                // subdomain empty and is rejected.
                if (posDot > 0) {
                    String s = StringHelper.trimChars(
                            StringHelper.substringRange(tokens.get_Item(i).getValue(), posStart, posDot - posStart), trimChars);

                    if (!(StringHelper.isNullOrEmpty(s))) {
                        tokensSubdomain.addItem(new FillSourceAlt(0, s));
                    }
                }

                if (tokensSubdomain.size() < 1) {
                    throw new HeaderFormatException("Subdomain is not specified.");
                }

                validateSubdomain(tokensSubdomain);
                posStart = posDot + 1;
                // A '.' that ends the token moves on to the next token with the search reset; for
                // "c." this leaves nothing for the last subdomain, so a trailing dot is rejected
                // below.
                if (posStart == tokens.get_Item(i).getValue().length()) {
                    posDot = -1;
                    i++;
                }
            } else {
                i++;
            }
        }

        List2<FillSourceAlt> tokensSubdomainLeft = new List2();

        if (posStart > 0) // posStart is inside the iLastBefore token
        {
            if (posStart < tokens.get_Item(iLastBefore).getValue().length()) {
                String s = StringHelper.trimChars(StringHelper.substringRange(tokens.get_Item(iLastBefore).getValue(), posStart,
                        tokens.get_Item(iLastBefore).getValue().length() - posStart), trimChars);
                if (!(StringHelper.isNullOrEmpty(s))) {
                    tokensSubdomainLeft.addItem(new FillSourceAlt(0, s));
                }
            }
            iLastBefore++;
        }

        while (iLastBefore < tokens.size()) {
            tokensSubdomainLeft.addItem(tokens.get_Item(iLastBefore));
            iLastBefore++;
        }

        if (tokensSubdomainLeft.size() < 1) {
            throw new HeaderFormatException("Subdomain is not specified.");
        }

        validateSubdomain(tokensSubdomainLeft);
    }

    /**
     * A subdomain is either one domain literal token, as produced from [...], or plain text that
     * passes checkTokenKinds.
     */
    private static void validateSubdomain(ItemList<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        // let enclosed in square brackets '[]' subdomain be valid.
        if (tokens.size() == 1 && tokens.get_Item(0).getKind() == 5) {
            return;
        }

        checkTokenKinds(tokens);
    }

    // validates the local-part section by section between '.' characters.
    private static void validateLocalPart(ItemList<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        // Uses the same cursor scheme as validateDomain: each '.' in a plain token closes a
        // section, and the text after the last '.' is the final section; an empty section, as in
        // "a..b", ".a" or "a.", is rejected.
        int i, iLast, posStart;

        int posDot; // inside a token

        i = iLast = posStart = 0;
        posDot = -1;

        while (i < tokens.size()) {
            if (tokens.get_Item(i).getKind() != 0) {
                i++;
                continue;
            }

            if ((posDot = StringHelper.indexOfCharFrom(tokens.get_Item(i).getValue(), '.', posDot + 1)) >= 0) {
                List2<FillSourceAlt> tokensSubsection = new List2();
                if (iLast < i) {
                    if (posStart >= 0 && posStart < tokens.get_Item(iLast).getValue().length()) {
                        String s = StringHelper.trimChars(
                                StringHelper.substringRange(tokens.get_Item(iLast).getValue(), posStart,
                                        tokens.get_Item(iLast).getValue().length() - posStart),
                                trimChars);
                        if (!(StringHelper.isNullOrEmpty(s))) {
                            tokensSubsection.addItem(new FillSourceAlt(0, s));
                        }
                    }

                    posStart = 0;
                    iLast++;

                    for (; iLast < i; iLast++) {
                        tokensSubsection.addItem(tokens.get_Item(iLast));
                    }
                }

                if (posDot > 0) {
                    String s = StringHelper.trimChars(
                            StringHelper.substringRange(tokens.get_Item(i).getValue(), posStart, posDot - posStart), trimChars);
                    if (!(StringHelper.isNullOrEmpty(s))) {
                        tokensSubsection.addItem(new FillSourceAlt(0, s));
                    }
                }

                if (tokensSubsection.size() < 1) {
                    throw new HeaderFormatException("local-part is invalid.");
                }

                validateLocalPartSegment(tokensSubsection);

                posStart = posDot + 1;

                if (posStart == tokens.get_Item(i).getValue().length()) {
                    posDot = -1;
                    i++;
                }
            } else {
                i++;
            }
        }

        List2<FillSourceAlt> tokensSubsectionsLeft = new List2();

        if (posStart > 0) {
            if (posStart < tokens.get_Item(iLast).getValue().length()) {
                String s = StringHelper.trimChars(StringHelper.substringRange(tokens.get_Item(iLast).getValue(), posStart,
                        tokens.get_Item(iLast).getValue().length() - posStart), trimChars);
                if (!(StringHelper.isNullOrEmpty(s))) {
                    tokensSubsectionsLeft.addItem(new FillSourceAlt(0, s));
                }
            }
            iLast++;
        }

        while (iLast < tokens.size()) {
            tokensSubsectionsLeft.addItem(tokens.get_Item(iLast));
            iLast++;
        }

        if (tokensSubsectionsLeft.size() < 1) {
            throw new HeaderFormatException("local-part is invalid.");
        }
        validateLocalPartSegment(tokensSubsectionsLeft);
    }

    /**
     * A segment is either a single quoted string, which may hold characters plain text may not, or
     * plain text that passes checkTokenKinds.
     */
    private static void validateLocalPartSegment(ItemList<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        // a single quoted string is a valid segment
        if (tokens.size() == 1 && tokens.get_Item(0).getKind() == 2) {
            return;
        }

        checkTokenKinds(tokens);
    }

    /**
     * Rejects any token that is not plain text, such as an escape pair or a quoted string mixed
     * with plain text, then checks the characters of each plain token.
     */
    private static void checkTokenKinds(ItemCollection<FillSourceAlt> tokens) {
        if (tokens == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        for (FillSourceAlt token : tokens) {
            if (token.getKind() != 0) {
                String s = StringHelper.format(
                        "{0}" + " character is found at inappropriate position.", new Object[] {});
                throw new HeaderFormatException(s);
            }

            checkForbiddenChars(token.getValue());
        }
    }

    /**
     * Applies three character rules to one plain token and throws on the first breach; a null or
     * empty value passes.
     */
    private static void checkForbiddenChars(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            return;
        }

        // header contains restricted chars
        if (StringHelper.indexOfAny(token, forbiddenChars) >= 0) {
            String s = StringHelper.format(
                    "{0}" + " character is found at inappropriate position.", new Object[] {});
            throw new HeaderFormatException(s);
        }

        // prohibit unencoded spaces in token
        if (StringHelper.indexOfChar(token, ' ') >= 0) {
            String message = StringHelper.format(
                    "{0}" + " character is found at inappropriate position.",
                    new Object[] { StringDecoder.decode(new byte[] {}) });
            throw new HeaderFormatException(message);
        }

        // Any character below ' ' (code 32), such as a tab, CR or LF, is a control character and
        // is rejected.
        for (int i = 0; i < token.length(); i++) {
            if (token.charAt(i) < ' ') {
                // control characters are not allowed
                String s = StringHelper.format(
                        "{0}" + " character is found at inappropriate position.", new Object[] {});
                throw new HeaderFormatException(s);
            }
        }
    }
}

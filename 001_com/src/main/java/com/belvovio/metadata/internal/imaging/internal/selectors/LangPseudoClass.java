package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

import java.util.Iterator;

/// <summary>
/// :lang pseudo-class css selector.
/// </summary>
class LangPseudoClass extends PseudoClassSelector // : PseudoClassSelector
{
    /// <summary>
    /// The languages.
    /// </summary>
    private final ElementList<String> languages;

    /// <summary>
    /// Initializes a new instance of the <see cref="LangPseudoClass"/> class.
    /// </summary>
    /// <param name="languages">The languages.</param>
    public LangPseudoClass(ElementList<String> languages) {
        super(LANG);
        // The list is stored as passed in and is read on each call to matches and toString.
        this.languages = languages;
    }

    /// <summary>
    /// Gets related opCode of the selector
    /// </summary>
    @Override
    public short getKind() {
        // Kind 6 is the value of TYPE_PSEUDO_CLASS in Selector2, while the base
        // PseudoClassSelector returns 10.
        return 6;
    }

    /// <summary>
    /// Gets string representation of the selector
    /// </summary>
    /// <returns>String representation of the selector</returns>
    @Override
    public String toString() {
        final TextBuilder sb = new TextBuilder();
        final int count = languages.size();
        if (count != 0) {
            // Languages are joined with ", "; with none, the text becomes ":lang()".
            sb.append(languages.get_Item(0));
            for (int i = 1; i < count; i++) {
                sb.append(", ").append(languages.get_Item(i));
            }
        }
        // LANG already ends in "(", so only the closing parenthesis is appended here, giving for
        // example ":lang(en, fr)".
        return StringHelper.concatObjects(':', getName(), sb.toString(), ')');
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        final String lang;
        if (node.hasAttribute("lang")) {
            lang = node.getAttributeValue("lang");
        } else {
            // Without its own lang attribute, the node takes its language from its style context
            // element; this cast assumes getStyleContext returns a StyleContext.
            lang = ((StyleContext) node.getStyleContext()).getElement().getLanguageNode().getValue();
        }
        if (StringHelper.isNullOrEmpty(lang)) {
            // An empty or missing language never matches any range.
            return false;
        }

        final Iterator iterator = languages.iterator();
        while (iterator.hasNext()) {
            if (matchesLanguage(lang, (String) iterator.next())) {
                // The node matches if any one listed range matches, and an empty list never
                // matches.
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Matcheses the language.
    /// </summary>
    /// <param name="lang">The lang.</param>
    /// <param name="language">The language.</param>
    static boolean matchesLanguage(final String lang, final String language) {
        // e.g. lang="en"
        // e.g. language="en" or language en-gb

        if (lang.length() < language.length()) {
            // the language is too short
            return false;
        }
        if (lang.length() == language.length()) {
            // With equal lengths, "en" matches "EN" under comparison mode 5.
            return StringHelper.equalsWithComparisonNullSafe(lang, language, (short) 5);
        }

        // subtag
        if (!StringHelper.equalsComparison(lang.substring(0, language.length()), language, (short) 5)) {
            // Compares only the leading part of the longer lang, as long as the range, against
            // the range.
            return false;
        }
        // A longer lang counts only when the range ends at a subtag boundary: "en-gb" matches
        // "en", but "eng" does not.
        return lang.charAt(language.length()) == '-';
    }
}

/*
 * Caches TextStyle objects by lower-cased name for one StyleLoader. getStyle returns a cached
 * style, or loads, registers and returns a new one. updateStyle writes a CounterStyleRule's
 * settings into the cached style of that name, or adds a new style if none exists. Every style
 * stored here gets this registry as its provider.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;

public class StyleRegistry implements StyleProvider
{
    private StyleLoader loader;
    private Dictionary2<String, TextStyle> styles;
    
    public StyleRegistry(final StyleLoader loader) {
        this.styles = new Dictionary2<String, TextStyle>();
        this.loader = loader;
    }
    
    @Override
    public TextStyle getStyle(String str) {
        // A null or empty name falls back to the style named decimal.
        if (StringHelper.isNullOrEmpty(str)) {
            str = "decimal";
        }
        final String lowerCurrent = StringHelper.toLowerCurrent(str);
        if (this.styles.containsKey(lowerCurrent)) {
            return this.styles.get_Item(lowerCurrent);
        }
        final TextStyle style = this.loader.loadStyle(lowerCurrent);
        // The loaded style is stored under its own key, which can differ from the requested name.
        // If that key is already cached, the cached style wins and the new one is dropped. When
        // the key differs from the name, later requests for the same name reach the loader again.
        if (this.styles.containsKey(style.getKey())) {
            return this.styles.get_Item(style.getKey());
        }
        style.setProvider(this);
        this.styles.addItem(style.getKey(), style);
        return style;
    }
    
    public void updateStyle(final CounterStyleRule counterStyleRule) {
        final String lowerCurrent = StringHelper.toLowerCurrent(counterStyleRule.getName());
        if (this.styles.containsKey(lowerCurrent)) {
            final TextStyle textStyle = this.styles.get_Item(lowerCurrent);
            textStyle.setDirection(HandlerRegistry.format(counterStyleRule.getSystem(), TextStyle.Direction.class));
            textStyle.setBaseName(counterStyleRule.getPrefix());
            textStyle.setLabel(counterStyleRule.getSuffix());
            textStyle.setFontName(counterStyleRule.getFallback());
            textStyle.getFamilyNames().clear();
            textStyle.getFamilyNames().addRange(counterStyleRule.getGlyphList());
        }
        else {
            // A new style keeps the rule's name in its original case as its key, but is filed
            // under the lower-cased name.
            final TextStyle textStyle2 = new TextStyle(counterStyleRule.getName());
            textStyle2.setDirection(HandlerRegistry.<TextStyle.Direction>format(counterStyleRule.getSystem(), TextStyle.Direction.class));
            textStyle2.setBaseName(counterStyleRule.getPrefix());
            textStyle2.setLabel(counterStyleRule.getSuffix());
            textStyle2.setFontName(counterStyleRule.getFallback());
            textStyle2.getFamilyNames().addRange(counterStyleRule.getGlyphList());
            textStyle2.setProvider(this);
            this.styles.addItem(lowerCurrent, textStyle2);
        }
    }
}

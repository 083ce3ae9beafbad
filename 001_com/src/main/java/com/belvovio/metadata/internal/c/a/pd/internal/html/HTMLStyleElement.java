/*
 * Exposes a style element to the DOM layer. The media and type properties read and write the
 * element's attributes, while disabled lives in a field of its own. One stored CssStyleSheet is
 * handed out through both the ILinkStyle and IStyleOwner views. That sheet is set only from
 * outside through setStyleSheet, so both getters return null until then.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.script.IStyleOwner;

@DOMObjectAttribute
    @DOMNameAttribute(name = "HTMLStyleElement")
    public class HTMLStyleElement extends HTMLElement implements ILinkStyle, IStyleOwner {
        /**
         * Shared by getSheet, getStyleSheet and setStyleSheet, so replacing it changes what both
         * getters return.
         */
        private CssStyleSheet styleSheet;

        public HTMLStyleElement(QualifiedName qualifiedName, HtmlDocument owner) {
            super(qualifiedName, owner);
            // Starts every instance enabled; the flag is kept in auto_Disabled, not in the
            // attribute map.
            setDisabled(false);
        }

        /**
         * No attribute backs this flag; in this class only setDisabled writes it.
         */
        private boolean auto_Disabled;

        @DOMNameAttribute(name = "disabled")
        public boolean getDisabled() {
            return auto_Disabled;
        }

        @DOMNameAttribute(name = "disabled")
        public void setDisabled(boolean value) {
            auto_Disabled = value;
        }

        @DOMNameAttribute(name = "media")
        public String getMedia() {
            // Passes StringHelper.Empty as the fallback, so callers get that rather than null when
            // media is absent.
            return getAttributeOrDefault("media", StringHelper.Empty);
        }

        @DOMNameAttribute(name = "media")
        public void setMedia(String value) {
            setAttribute("media", value);
        }

        @DOMNameAttribute(name = "type")
        public String getType() {
            return getAttributeOrDefault("type", StringHelper.Empty);
        }

        @DOMNameAttribute(name = "type")
        public void setType(String value) {
            setAttribute("type", value);
        }

        @Override
        public IStyleSheet getSheet() {
            // Returns the same object as getStyleSheet, typed as the IStyleSheet interface.
            return styleSheet;

        }

        @Override
        public CssStyleSheet getStyleSheet() {
            return styleSheet;
        }

        @Override
        public void setStyleSheet(CssStyleSheet value) {
            styleSheet = value;
        }
    }

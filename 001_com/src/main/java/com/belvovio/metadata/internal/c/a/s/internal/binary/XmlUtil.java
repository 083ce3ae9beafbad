/*
 * Builds an XML reader over a z stream and removes characters outside the XML ranges from strings.
 * createReaderWithOptions builds an object from a fresh aO and copies the caller's namespace pairs
 * onto it. It hands that object to aM and then to az.a, together with an aC settings object. The
 * validation handler and schemaEventHandler are attached only when a handler is supplied.
 */
package com.belvovio.metadata.internal.c.a.s.internal.binary;

import com.belvovio.metadata.internal.core.Collections.Generic.k;
import com.belvovio.metadata.internal.core.Collections.Generic.u;
import com.belvovio.metadata.internal.c.a.s.internal.cg.c;
import com.belvovio.metadata.internal.c.a.s.internal.m8.z;
import com.belvovio.metadata.internal.c.a.s.internal.rp.B;
import com.belvovio.metadata.internal.c.a.s.internal.v6.aB;
import com.belvovio.metadata.internal.c.a.s.internal.v6.eE;
import com.belvovio.metadata.internal.c.a.s.internal.v6.ho;
import com.belvovio.metadata.internal.c.a.s.internal.binary.Y;
import com.belvovio.metadata.internal.c.a.s.ms.System.a;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.aC;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.aM;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.aO;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.as;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.az;

import java.util.Iterator;

public class XmlUtil {
    /**
     * One shared instance whose b callback forwards to onValidationEvent; createReaderWithOptions
     * adds it to Gpg whenever a validation handler is given.
     */
    private static final aB schemaEventHandler = new aB() {
        /**
         * Methods retrieves delegate method identifier.
         *
         * @return Delegate method identifier.
         */
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Util.XmlUtil.SchemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
        }

        @Override
        public void b(Object sender, ho eventArgs) {
            onValidationEvent(sender, eventArgs);
        }
    };

    /**
     * Same as createReaderWithOptions with checkCharacters set to true.
     */
    public static az createReader(z stream, eE validationHandler,
                                  u<String, String> namespaces, String baseUri, boolean importBase) {
        return createReaderWithOptions(stream, validationHandler, namespaces, baseUri, importBase, true);
    }

    public static az createReaderWithOptions(z stream, eE validationHandler,
                                  u<String, String> namespaces, String baseUri, boolean importBase, boolean checkCharacters) {
        // With importBase true, Y receives baseUri as well; otherwise baseUri is not used anywhere
        // in the method.
        aO nt = new aO();
        as nm = importBase ? new Y(nt, baseUri) : new as(nt);
        az rd;

        // A null map skips registration; otherwise each key and value pair goes to nm.ep in
        // iteration order.
        if (namespaces != null) {
            Iterator $enum = namespaces.jXW();
            try {
                while ($enum.hasNext()) {
                    k p = (k) $enum.next();
                    nm.ep((String) p.getKey(), (String) p.getValue());
                }
            } finally {
                // Runs in finally, so the iterator is disposed even if ep throws; the cast to a
                // happens only after the check against a.class passes.
                if (c.b($enum, a.class)) {
                    ((a) $enum).dispose();
                }
            }
        }

        aM nr = new aM(null, nm, null, 0);
        aC xs = new aC();

        // With no handler, neither bWe(4) nor either handler registration runs.
        if (validationHandler != null) {
            xs.bWe(4);
            xs.qNv().b(validationHandler);
            xs.Gpg.b(schemaEventHandler);
        }
        // Applied whether or not a handler is set.
        xs.PK(checkCharacters);

        rd = az.a(stream, xs, nr);
        return rd;
    }


    public static void onValidationEvent(Object sender, ho e) { }

    /**
     * Strips invalid XML characters and returns the result.
     * @param x String to clean
     * @return String with invalid XML characters removed
     */
    public static String stripInvalidXmlChars(String x) {
        // x.length() throws NullPointerException for a null input. The result never has more chars
        // than x, since each char is either appended once or dropped.
        B buffer = new B(x.length());
        for (int i = 0; i < x.length(); i++) {
            char ch = x.charAt(i);
            // A high surrogate directly followed by a low surrogate is kept as a pair, and i skips
            // past the low one. A lone surrogate falls through to isValidXmlChar, whose char
            // ranges exclude 0xD800 to 0xDFFF, so it is dropped.
            if (Character.isHighSurrogate(ch) && i + 1 < x.length() && Character.isLowSurrogate(x.charAt(i + 1))) {
                buffer.cv(ch);
                buffer.cv(x.charAt(++i));
            } else if (isValidXmlChar(ch)) {
                buffer.cv(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * Accepts tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; 0x0B and
     * 0xFFFE are rejected.
     */
    private static boolean isValidXmlChar(char ch) {
        return
            (ch == 0x9) ||
            (ch == 0xA) ||
            (ch == 0xD) ||
            ((ch >= 0x20) && (ch <= 0xD7FF)) ||
            ((ch >= 0xE000) && (ch <= 0xFFFD)) ||
            ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }
}

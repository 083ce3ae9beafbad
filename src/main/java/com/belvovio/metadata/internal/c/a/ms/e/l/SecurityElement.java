package com.belvovio.metadata.internal.c.a.ms.e.l;

/**
 * Helpers of XML security elements (System.Security.SecurityElement).
 */
public final class SecurityElement {
    private SecurityElement() {
    }

    /**
     * Escape: replaces the characters that XML does not allow in text and attribute values, &lt;
     * &gt; &amp; &quot; and &apos;, with their entities; null stays null.
     */
    public static String escape(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }
}

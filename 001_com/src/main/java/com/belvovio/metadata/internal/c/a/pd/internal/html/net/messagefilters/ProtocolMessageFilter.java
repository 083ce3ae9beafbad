/*
 * Matches a request when its URI protocol equals one of a fixed list of protocol names; the
 * constructor normalizes each name to end with a colon, and match compares them with the protocol
 * of the request URI.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * Allows to filter messages by protocol name.
 */
public class ProtocolMessageFilter extends MessageFilter {
    private final String[] protocols;

    /**
     * Initializes a new instance of the {@link ProtocolMessageFilter} class.
     *
     * @param protocols Array of protocol names to include.
     */
    public ProtocolMessageFilter(String... protocols) {
        // Copies into a new array instead of keeping the caller's array; a name such as "ftp" is
        // stored as "ftp:", while "ftp:" is kept as given.
        this.protocols = new String[protocols.length];

        for (int i = 0; i < protocols.length; i++)
            this.protocols[i] = protocols[i].endsWith(":")
                    ? protocols[i] : StringExtensions.concat(new Object[]{protocols[i], ':'});
    }

    /**
     * Determines whether the specified network operation context is matching to filter.
     *
     * @param context Network operation context.
     * @return true if specified message is acceptable with filter.
     */
    @Override
    public boolean match(INetworkOperationContext context) {
        for (String protocol : protocols)
            if (StringExtensions.isEqualWithComparison(protocol, context.getRequest().getRequestUri().getProtocol(),
                    (short) 5)) return true;

        // An empty protocol list never matches.
        return false;
    }
}

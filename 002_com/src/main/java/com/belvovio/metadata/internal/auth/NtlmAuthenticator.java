package com.belvovio.metadata.internal.auth;

import com.belvovio.metadata.internal.common.base.system.internal.arrays.Base64Converter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.base.system.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.common.base.system.internal.net.Credential;
import com.belvovio.metadata.internal.common.base.system.internal.net.Headers;
import com.belvovio.metadata.internal.common.base.system.internal.net.AuthResult;
import com.belvovio.metadata.internal.common.base.system.internal.net.AuthHeader;
import com.belvovio.metadata.internal.common.base.system.internal.net.CredentialProvider;
import com.belvovio.metadata.internal.common.base.system.internal.ntlm.NtlmSession;
import com.belvovio.metadata.internal.common.base.system.internal.ntlm.NtlmAuthMessage;
import com.belvovio.metadata.internal.common.base.system.internal.ntlm.NtlmChallengeMessage;

class NtlmAuthenticator {
    /**
     * Message built by the last call; null means the next call starts a new exchange, and
     * otherwise its getState picks the branch taken.
     */
    private com.belvovio.metadata.internal.common.base.system.internal.ntlm.NtlmMessage ntlmContext;

    public NtlmAuthenticator() {
    }


    public AuthResult authenticate(String challenge, Headers resp, CredentialProvider credProvider)
    {
        // Only a response that converts to AuthHeader has a target to look up credentials for; any
        // other yields null and leaves the context as it was.
        AuthHeader httpResp = ObjectConverter.castTo(resp, AuthHeader.class);
        if (httpResp == null)
        {
            return null;
        }

        Credential cred = credProvider.getCredential(httpResp.getTarget(), "NTLM");
        if (cred == null)
        {
            return null;
        }

        String userName = cred.getUser();
        String domain = cred.getDomain();
        String password = cred.getPassword();
        // A null or empty user name skips the whole exchange and returns null at the end, with
        // ntlmContext untouched.
        if (userName != null && !"".equals(userName))
        {
            if (StringHelper.isNullOrEmpty(domain))
            {
                // A backslash is looked for first and a slash only if none is found. For example
                // "CORP\alice" gives index 4, domain "CORP" and user "alice"; with neither
                // separator both values stay as they were.
                int index = StringHelper.indexOfChar(userName, '\\');
                if (index == -1)
                    index = StringHelper.indexOfChar(userName, '/');
                if (index >= 0)
                {
                    domain = StringHelper.substring(userName, 0, index);
                    userName = StringHelper.substringFrom(userName, index + 1);
                }
            }

            //  This is the first time we send the authentication header.
            boolean keepAlive = false;
            // First call: a fresh session takes the domain, and flag 0x80000 is ORed into its
            // existing flags; keepAlive stays false.
            if (this.ntlmContext == null)
            {
                NtlmSession session = new NtlmSession();
                session.setDomain(domain);
                session.setPassword("");

                int flagVal = session.getFlags();
                flagVal = flagVal | 0x80000;
                session.setFlags(flagVal);
                this.ntlmContext = session;
            } else if (ntlmContext.getState() == 1)
            {
                //    Ok. We have the server challenge in base64 string
                //    Decode the string and create a NtChallengeMessage
                if (challenge == null)

                {
                    // A missing challenge in state 1 drops the context, so the next call starts
                    // over from a new session.
                    this.ntlmContext = null;
                    return null;
                }

                NtlmChallengeMessage challengeMsg = new NtlmChallengeMessage(Base64Converter.getBytes(challenge));

                //    Update the NTLM context with the server challenge
                if (password == null)
                    password = "";

                // The auth message is built on the decoded challenge using the possibly split user
                // and domain, with a null password turned into "".
                NtlmAuthMessage ntlmResp = new NtlmAuthMessage(challengeMsg);
                ntlmResp.setUser(userName);
                ntlmResp.setPassword(password);
                ntlmResp.setDomain(domain);
                this.ntlmContext = ntlmResp;
                keepAlive = true;
            } else if (challenge != null && !StringHelper.equalsOrdinal(challenge, StringHelper.empty))
            {
                // A context in another state with a non-empty challenge is sent again unchanged,
                // on a kept-alive connection.
                keepAlive = true;
            } else
            {
                //    server has not accepted NTLM and needs to start again...
                NtlmSession session = new NtlmSession();
                // Starts over with a fresh session; unlike the first-call branch, it gets no added
                // flag bit.
                session.setDomain(domain);
                session.setPassword("");
                this.ntlmContext = session;
            }

            // Whichever message is now in the context is serialized, so each branch above only has
            // to set ntlmContext.
            String retVal = "NTLM " + Base64Converter.toBase64String(this.ntlmContext.getMessageBytes());

            return new AuthResult(retVal, keepAlive);
        }

        return null;
    }
}

/*
 * Keeps the given SmtpClient and sets that client's u_3 to a new u built from this object.
 */
package com.aspose.cad.internal.ms.System.Net.Mail;

class SmtpClient$1 extends com.belvovio.metadata.internal.c.a.cd.sy.d<p> {
    final SmtpClient smtpClient;


    SmtpClient$1(SmtpClient client) {

        smtpClient = client;
        this.smtpClient.u_3 = new u(this);
    }
}

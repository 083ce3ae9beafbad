/*
 * Forwards one send-completed event to each handler in the owner's invocation list, in list order,
 * with the same sender and arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ms.System.Net.Mail;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.SendCompletedEventArgs;

@SuppressWarnings({"OverlyCoupledClass", "unchecked"})
class SendCompletedMulticast extends SendCompletedEventHandler {
    final SmtpClient$2 owner;
    SendCompletedMulticast(SmtpClient$2 owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, SendCompletedEventArgs e) {
        // The list is read on each call, so it reflects the owner's current handlers.
        for (Object handler : owner.invocationList) {
            SendCompletedEventHandler multicast = (SendCompletedEventHandler) handler;
            multicast.invoke(sender, e);
        }
    }
}

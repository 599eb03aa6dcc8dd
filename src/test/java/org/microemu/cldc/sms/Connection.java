package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test stand-in for an SMS connection, found by MicroEmulator's Connector under "sms://". As on the
 * plain host it has no SMS unless a test sets a mode: then sends succeed or the user refuses.
 */
public class Connection implements ClosedConnection, MessageConnection {

    public static final int NO_SMS = 0, SENDS = 1, REFUSED = 2;

    public static int mode = NO_SMS;
    public static int sent = 0;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (mode == NO_SMS) {
            throw new ConnectionNotFoundException(name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) {
        if (mode == REFUSED) {
            throw new SecurityException("refused");
        }
        sent++;
    }

    public void close() {
    }
}

/*
 * Stand-in for the javax.wireless.messaging API (JSR 120): the connection that
 * Connector.open("sms://...") would hand back, with only the members the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}

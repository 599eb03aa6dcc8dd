/*
 * Stand-in for the javax.wireless.messaging API (JSR 120): a text message, with only the member
 * the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}

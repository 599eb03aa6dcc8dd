package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The purchase by SMS: the number, how many messages make a purchase, the texts the purchase
 * screen shows, and the sending of one message.
 */
public final class SmsConfig {

    /** A placeholder number, not a real service. */
    public String phoneNumber = "10000000000";
    public int totalCount = 2;
    public String remark = "\u6bcf\u6761\u4fe1\u606f\u8d39\u7528\u4ee5\u8fd0\u8425\u5546\u4e3a\u51c6\uff0c\u53d1\u9001\u540e\u5373\u53ef\u5f00\u59cb\u6e38\u620f\u3002";
    public String historyText = "\u60a8\u5df2\u5b8c\u6210\u8d2d\u4e70\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\uff01";
    public String failedText = "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\u3002";
    /** The lines that tell why the last send failed. */
    public static String[] resultLines = new String[0];

    private int mode = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sends one message: 0 sent, 1 refused by the user, -1 no connection, 2 the send failed.
     */
    public int getStatus() {
        MessageConnection connection;
        try {
            connection = (MessageConnection) Connector.open("sms://" + phoneNumber);
        } catch (SecurityException ex) {
            return 1;
        } catch (Exception ex) {
            ResourceReset.log("no SMS: " + ex);
            return -1;
        }
        try {
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText("" + mode);
            connection.send(message);
            return 0;
        } catch (SecurityException ex) {
            return 1;
        } catch (Exception ex) {
            resultLines = new String[] {ex.toString()};
            return 2;
        } finally {
            try {
                connection.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsRequest extends Request {

    private String number;
    private String text;

    public SmsRequest(NetworkManager manager, String number, String text, int id, String waitText) {
        // manager: the one the callers send it through; carrying it out does not need it
        super(id, waitText);
        this.number = number;
        this.text = text;
    }

    // One text message to the number. -1: sending not permitted, -2: sending failed, 0: sent.
    protected int execute() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            return 0;
        } catch (SecurityException e) {
            return -1;
        } catch (Exception e) {
            return -2;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

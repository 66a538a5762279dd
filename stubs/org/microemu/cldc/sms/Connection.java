// Stand-in for the operator's premium SMS billing. MicroEmulator's Connector.open("sms://NUMBER") loads this class
// (org.microemu.cldc.<scheme>.Connection) and calls openConnection. No message leaves the machine.
// By default the billing answers unpaid: send() throws IOException. A test that sets paid = true gets the message
// accepted, and can read the number and text of the last one sent.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    public static volatile boolean paid;
    public static volatile String lastNumber;
    public static volatile String lastText;

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("sms://")) {
            throw new IOException("not an sms address: " + name);
        }
        number = name.substring("sms://".length());
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (number == null) {
            throw new IOException("connection closed");
        }
        if (!paid) {
            throw new IOException("unpaid");
        }
        lastNumber = number;
        lastText = ((Text) msg).text;
    }

    public void close() {
        number = null;
    }

    private static class Text implements TextMessage {

        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}

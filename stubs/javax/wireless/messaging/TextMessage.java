// Stand-in for javax.wireless.messaging.TextMessage (JSR 120 Wireless Messaging API). Only what SmsRequest uses.
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}

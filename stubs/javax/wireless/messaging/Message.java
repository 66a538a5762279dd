// Stand-in for javax.wireless.messaging.Message (JSR 120 Wireless Messaging API), which the emulator does not ship.
// Only what SmsRequest uses.
package javax.wireless.messaging;

public interface Message {
}

package unnamed;

// One entry of the conversation list (reply to id 22).
public class Conversation {

    public int id;
    private byte kind;

    public Conversation(int id, byte kind) {
        this.id = id;
        this.kind = kind;
    }

    // 0 = a conversation that can be opened
    public byte kind() {
        return kind;
    }

    // the thread id sent with id 24; the list reply gives only the number
    public String threadId() {
        return String.valueOf(id);
    }
}

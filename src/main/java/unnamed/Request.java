package unnamed;

// A request NetworkManager carries out: an HTTP call or an SMS.
public abstract class Request {

    protected int id;
    protected String waitText;

    protected Request(int id, String waitText) {
        this.id = id;
        this.waitText = waitText;
    }

    public int getId() {
        return id;
    }

    // Runs the request on the calling thread and returns the status passed to M.handleResponse.
    protected abstract int execute();
}

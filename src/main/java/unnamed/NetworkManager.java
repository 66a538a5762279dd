package unnamed;

import java.util.Vector;

import pl.calmetix.rybka.M;

// Carries out requests one at a time on a background thread and reports each to M.handleResponse.
public class NetworkManager implements Runnable {

    private M midlet;
    private Vector queue = new Vector();
    private Thread worker;

    public NetworkManager(M midlet) {
        this.midlet = midlet;
    }

    public void send(Request request) {
        // from the key that sent it until M shows the outcome: keys ignored, soft keys hidden
        MainCanvas.loading = true;
        MainCanvas.inputLocked = true;
        synchronized (queue) {
            queue.addElement(request);
            if (worker == null) {
                worker = new Thread(this);
                worker.start();
            }
        }
    }

    public void run() {
        try {
            while (true) {
                Request request;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        worker = null;
                        return;
                    }
                    request = (Request) queue.elementAt(0);
                    queue.removeElementAt(0);
                }

                // the wait text stays up until M shows the outcome
                MainCanvas.loading = true;
                MainCanvas.inputLocked = true;
                if (MainCanvas.ui != null) {
                    if (!MainCanvas.isListShowing()) {
                        MainCanvas.ui.prepareOverlay();
                    }
                    MainCanvas.ui.showMessage(request.waitText, null, true);
                }

                int status = -1;
                try {
                    status = request.execute();
                } finally {
                    // keys come back as M shows the outcome: MainCanvas.keyPressed waits on the same lock
                    synchronized (MainCanvas.ui) {
                        MainCanvas.inputLocked = false;
                        midlet.handleResponse(status, request);
                    }
                }
            }
        } finally {
            // after an exception in M, let the next send start a new worker
            synchronized (queue) {
                if (worker == Thread.currentThread()) {
                    worker = null;
                }
            }
        }
    }
}

package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import pl.calmetix.rybka.M;

// Runs once, 30 s after the activation SMS: asks the server whether the phone number is confirmed (id 18).
public class PhoneCheckTask extends TimerTask {

    private FishFightScreen screen;
    private Timer timer;

    public PhoneCheckTask(FishFightScreen screen, Timer timer) {
        this.screen = screen;
        this.timer = timer;
    }

    public void run() {
        M.returnState = M.state;
        M.network.send(new HttpRequest("http://www.fishduel.example/j2me/AccountPhoneCheck.ashx", 18,
                "Checking the phone number...", screen.buildRequest(18)));
        timer.cancel(); // its one run is done: the timer's thread ends
    }
}

package bg.web3.sungazing.classes;

/**
 * The type of TimerFragment's unused timer field; the fragment counts down with a CountDownTimer.
 */
public class MyCountDownTimer {
}

// Stand-in of the host platform (kd.bos): a countdown; keeps its duration in seconds.
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

public class CountDown extends Control {
    private int duration;
    private boolean paused;

    public void setDuration(int duration) {
        this.duration = duration;
        this.paused = false;
    }

    public int getDuration() {
        return duration;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}

/*
 * Keeps scroll timing in milliseconds (start, stop, event and ramp-down times) with a float
 * duration and velocity; valueAt returns 0 for every time.
 */
package app.scroll;

public class ScrollState {
    public long startTimeMs;
    public long stopTimeMs;
    public long eventTimeMs;
    public long rampDownMs;
    public float duration;
    public float velocity;

    public float valueAt(long timeMs) {
        return 0.0f;
    }
}

// Stand-in for an interstitial-ad loader: keeps its state; showing shows nothing.
package ads;

import android.content.Context;

public class AdLoader {
    public enum State {
        IDLE,
        LOADED
    }

    private State state = State.IDLE;

    public void reset() {
        state = State.IDLE;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void show(Context context) {
    }
}

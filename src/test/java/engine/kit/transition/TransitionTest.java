/*
 * Checks that a transition reports finished on exactly one update for each run, whether the run
 * was started or reversed.
 */
package engine.kit.transition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransitionTest {
    /**
     * Counts, over 100 updates, how often isFinished is true. A result of 1 means the flag holds
     * for a single update only.
     */
    private static int finishedCount(Transition t) {
        int n = 0;
        for (int i = 0; i < 100; i++) {
            t.update();
            if (t.isFinished()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void reportsFinishedOncePerRun() {
        Transition slide = new SlideTransition(8, 12, 8, 0);
        // A slide that was never started never reports finished.
        assertEquals(0, finishedCount(slide));
        slide.start();
        assertEquals(1, finishedCount(slide));
        slide.reverse();
        assertEquals(1, finishedCount(slide));
        Transition fade = new FadeTransition();
        // A fade reversed before any start still finishes once.
        fade.reverse();
        assertEquals(1, finishedCount(fade));
        fade.start();
        assertEquals(1, finishedCount(fade));
    }
}

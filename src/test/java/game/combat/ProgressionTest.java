package game.combat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressionTest {
    /** A level holder that counts the stat rebuilds a level-up asks for. */
    private static class Owner extends Component {
        int refreshes;
        int resets;

        public void refresh() {
            refreshes++;
        }

        public void reset() {
            resets++;
        }
    }

    @Test
    public void experienceRaisesTheLevelAtEachThresholdUntilTheCap() {
        Owner owner = new Owner();
        owner.depth = 1;
        Progression exp = new Progression(owner);
        // Level d needs 10 d^2 + 40 d + 50: 100 at level 1, 170 at 2, 260 at 3.
        exp.setCoefficients(10, 40, 50);
        exp.setCap(3);

        exp.gain(99, -1);
        assertEquals(1, owner.depth);
        assertEquals(99, exp.getExp());
        assertEquals(0, owner.refreshes);

        // 1 completes level 1, 170 all of level 2, 5 are carried into level 3.
        exp.gain(1 + 170 + 5, -1);
        assertEquals(3, owner.depth);
        assertEquals(5, exp.getExp());
        assertEquals(260, exp.getExpNeeded());
        assertEquals("stats rebuilt once for both levels", 1, owner.refreshes);
        assertEquals(1, owner.resets);

        exp.gain(1000, -1);
        assertEquals("no gain at the cap", 3, owner.depth);
        assertEquals(5, exp.getExp());

        // One gain past the cap's threshold from below it stops at the cap.
        owner.depth = 1;
        exp = new Progression(owner);
        exp.setCoefficients(10, 40, 50);
        exp.setCap(2);
        exp.gain(1000, -1);
        assertEquals(2, owner.depth);
    }
}

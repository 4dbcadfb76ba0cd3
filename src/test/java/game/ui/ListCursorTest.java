/*
 * Checks ListCursor stepping for a wrapping and a clamping cursor, and how its visible window of
 * first and last indexes follows the index.
 */
package game.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ListCursorTest {

    @Test
    public void wrappingCursorGoesRoundAndClampingOneStops() {
        // Four items, wrapping: -1 from 0 goes to 3, and +2 from 3 goes to 1 (5 mod 4).
        ListCursor round = new ListCursor(4, 4, true);
        round.step(-1);
        assertEquals(3, round.getIndex());
        round.step(2);
        assertEquals(1, round.getIndex());

        // Clamping: -1 stays at 0, and +9 stops at the last index, 3.
        ListCursor stop = new ListCursor(4, 4, false);
        stop.step(-1);
        assertEquals(0, stop.getIndex());
        stop.step(9);
        assertEquals(3, stop.getIndex());
    }

    @Test
    public void windowFollowsTheIndex() {
        // Ten items, window of three: index 4 shows 2..4, back 3 to index 1 shows 1..3, and back 2
        // wraps to 9 and shows 7..9.
        ListCursor c = new ListCursor(10, 3, true);
        assertEquals(0, c.getFirst());
        assertEquals(2, c.getLast());
        c.step(4);
        assertEquals(2, c.getFirst());
        assertEquals(4, c.getLast());
        c.step(-3);
        assertEquals(1, c.getFirst());
        c.step(-2);
        assertEquals(9, c.getIndex());
        assertEquals(7, c.getFirst());
        assertEquals(9, c.getLast());

        // With two items and room for five, the last visible index is 1.
        ListCursor few = new ListCursor(2, 5, false);
        assertEquals(1, few.getLast());
    }
}

/*
 * Checks that Cursor stops at its last index when moved past it, while SelectionCursor wraps from
 * last to first and back.
 */
package game.battle2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CursorTest {

    @Test
    public void listCursorStopsAtTheEndsAndTitleCursorGoesRound() {
        Cursor list = new Cursor(3, 5);
        list.moveForward(1);
        list.moveForward(1);
        list.moveForward(1);
        assertEquals(2, list.getIndex());

        SelectionCursor title = new SelectionCursor(3);
        title.setStart(2);
        // From index 2, moveNext wraps to 0, and movePrev from 0 wraps back to 2.
        title.moveNext(1);
        assertEquals(0, title.getIndex());
        title.movePrev(1);
        assertEquals(2, title.getIndex());
    }
}

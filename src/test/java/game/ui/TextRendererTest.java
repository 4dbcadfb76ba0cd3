/*
 * Checks text layout and wrapping. Chinese text breaks per character within a four-glyph width and
 * joins back to the input, and blank lines are kept. Colour tags pick palette colours set in
 * setUp, are removed from the line text and carry over to the next line as runs. Page scroll
 * clamps at both ends while list scroll wraps, and chance(0) never succeeds while chance(100)
 * always does.
 */
package game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.text.TextLayout;
import testutil.Emu;

public class TextRendererTest {
    private static final int RED = 0xff0000;
    private static final int GREEN = 0x00ff00;

    @BeforeClass
    public static void setUp() {
        Emu.init();
        // Palette entry 0 is tagged y1 and entry 1 y2, so \y1 selects RED and \y2 GREEN.
        TextRenderer.setPalette(new int[]{RED, GREEN}, new String[]{"y1", "y2"});
    }

    @Test
    public void chineseTextBreaksPerCharacterWithinTheWidth() {
        String text = "魔界魔尊身陨峨眉。数年后，峨眉得意弟子云天扬无意间和神魂融合";
        // Four glyphs wide, so each line holds at most four characters of this text and there are
        // at least length / 4 lines.
        int width = TextRenderer.defaultFont.charWidth('魔') * 4;
        TextLayout t = TextRenderer.layout(text, new ActionScript(0, 0, width, 100), (byte) 4);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < t.lineCount(); i++) {
            assertTrue(t.getLineWidth(i) <= width);
            assertTrue(t.getLine(i).length() > 0);
            all.append(t.getLine(i));
        }
        assertEquals(text, all.toString());
        assertTrue(t.lineCount() >= text.length() / 4);

        // The empty line between the two newlines stays as its own empty line, giving three lines.
        TextLayout lines = TextRenderer.instance.layoutText("ab\n\ncd", Integer.MAX_VALUE);
        assertEquals(3, lines.lineCount());
        assertEquals("", lines.getLine(1));
    }

    @Test
    public void colourTagsAreTakenOutAndCarryOnToTheNextLine() {
        // Room for three glyphs: two red ones and one green fit on the first line, and the other
        // two green ones wrap.
        int width = TextRenderer.defaultFont.charWidth('红') * 2 + TextRenderer.defaultFont.charWidth('绿');
        TextBox t = TextRenderer.wrap("\\y1红红\\y2绿绿绿", width, 0, TextBox.TOP);
        assertEquals("红红绿", t.getLine(0));
        // Runs are start index and colour pairs: red from 0 and green from 2; the next line
        // restarts with green at 0.
        assertArrayEquals(new int[]{0, RED, 2, GREEN}, t.getRuns(0));
        assertEquals("绿绿", t.getLine(1));
        assertArrayEquals(new int[]{0, GREEN}, t.getRuns(1));
        // A tag with an unknown letter stays in the text as written.
        assertEquals("a\\xb", TextRenderer.wrap("a\\xb", 1000, 0, TextBox.TOP).getLine(0));
    }

    @Test
    public void pageScrollStopsAtItsEndsAndListScrollGoesRound() {
        String[] text = {"a", "b", "c", "d"};
        int lineHeight = TextRenderer.instance.layoutText("a", 100).getLineHeight();
        // A box two lines tall over four lines leaves 2 * lineHeight to scroll.
        ActionScript box = new ActionScript(0, 0, 100, 2 * lineHeight);
        TextLayout page = TextRenderer.layoutPage(text, box, false);
        assertTrue(TextRenderer.canScroll(page));
        assertFalse(TextRenderer.canScrollUp(page));
        // A negative delta moves scrollY up to its limit of 2 * lineHeight, and +1000 brings it
        // back to 0.
        TextRenderer.scroll(page, -1000);
        assertEquals(2 * lineHeight, page.getScrollY());
        assertFalse(TextRenderer.canScrollDown(page));
        TextRenderer.scroll(page, 1000);
        assertEquals(0, page.getScrollY());

        TextLayout list = TextRenderer.layoutList(text, box, (byte) 2);
        // A list starts at -box.height, and a scroll of one more than the box height plus all four
        // lines ends back at the same offset.
        assertEquals(-box.height, list.getScrollY());
        TextRenderer.scroll(list, -(box.height + 4 * lineHeight + 1));
        assertEquals(-box.height, list.getScrollY());
    }

    @Test
    public void percentRollNeverAtZeroAlwaysAtHundred() {
        // Repeated 200 times because chance draws a random number.
        for (int i = 0; i < 200; i++) {
            assertFalse(TextRenderer.chance(0));
            assertTrue(TextRenderer.chance(100));
        }
    }
}

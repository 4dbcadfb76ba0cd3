package game.ui;

import engine.kit.core.base.MathUtil;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.text.TextLayout;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text of the game: the one message box (showMessage/paint) and static helpers that break text
 * into lines for a width, colour it, draw, scroll and dim.
 * <p>
 * Breaking: a line ends at "\n" or before the character that would make it wider than the box
 * (Chinese has no spaces, so any character may start a new line). A backslash followed by one of
 * the palette tags ("\y1".."\y5" after setPalette) is not drawn: it switches the colour of what
 * follows, also on the next lines.
 * <p>
 * Styles (the byte of layout/layoutList): 1 centre each line, 2 scroll round (the
 * text comes back in below the box), 4 hang the text down from the draw point; without 2 or 4
 * the text ends at the draw point (a prompt above the soft-key labels).
 */
public class TextRenderer {
    /** Font of every text box. */
    public static Font defaultFont = Draw.getFont();

    public static final TextRenderer instance = new TextRenderer();

    /** Colour of untagged text. */
    private static final int TEXT_RGB = 0xffffff;
    /** Frame line of panels and the message box. */
    private static final int OUTLINE_RGB = 0xc8c8c8;
    /** Space between the message box and the screen sides, and around its text. */
    private static final int BOX_MARGIN = 20;
    private static final int BOX_PADDING = 6;
    /** Half period of the blinking prompt. */
    private static final int BLINK_MS = 500;
    /** Side of the see-through square the shaded panels are tiled with. */
    private static final int SHADE_TILE = 32;

    private static Image shade;
    private static int shadeArgb;

    /** Tags of the palette, without the backslash; tag i has colour colours[i + 1]. */
    private static String[] tags = new String[0];

    /** Text colours: 0 untagged text, then one per palette tag. */
    public int[] colours = {TEXT_RGB};

    /** The message shown, null when the box is closed. */
    private TextBox message;

    private TextRenderer() {
    }

    public static TextRenderer getInstance() {
        return instance;
    }

    /** The message box. */
    public static TextRenderer getPanel() {
        return instance;
    }

    /** Colour tags: tags[i] (e.g. "y1") switches to rgb[i]. */
    public static void setPalette(int[] rgb, String[] tagNames) {
        int[] colours = new int[rgb.length + 1];
        colours[0] = TEXT_RGB;
        System.arraycopy(rgb, 0, colours, 1, rgb.length);
        instance.colours = colours;
        tags = tagNames;
    }

    // ---- the message box ----

    /** Opens the message box with text, centred on the screen. */
    public void showMessage(String text) {
        message = wrap(text, ScreenMetrics.width - 2 * BOX_MARGIN - 2 * BOX_PADDING, 0,
                TextBox.CENTER | TextBox.TOP);
    }

    public void show(String text) {
        showMessage(text);
    }

    /** Closes the message box. */
    public void reset() {
        message = null;
    }

    public void clear() {
        reset();
    }

    /** The blinking prompt ("press any key") is in its shown half. */
    public boolean isShowing() {
        return System.currentTimeMillis() / BLINK_MS % 2 == 0;
    }

    /** Draws the message box, if open, over a dark frame in the middle of the screen. */
    public void paint(Graphics g) {
        if (message == null) {
            return;
        }
        int w = ScreenMetrics.width - 2 * BOX_MARGIN;
        int h = message.getHeight() + 2 * BOX_PADDING;
        int x = BOX_MARGIN;
        int y = (ScreenMetrics.height - h) / 2;
        drawPanel(g, x, y, w, h, 0, 80, true);
        drawLayout(g, message, x + BOX_PADDING, y + BOX_PADDING);
    }

    /** Text in lines of at most maxWidth pixels, hanging down from its draw point. */
    public TextLayout layoutText(String text, int maxWidth) {
        return wrap(text, maxWidth, 0, TextBox.TOP);
    }

    // ---- laying out ----

    /** Text in the box area, placed by style (see the class comment). */
    public static TextLayout layout(String text, ActionScript area, byte style) {
        return wrap(text, area.width, area.height, style);
    }

    /** The lines as one text (the text boxes break it again for their width). */
    public static String layout(String[] lines) {
        return joinLines(lines);
    }

    /** Lines (one paragraph each) in the box area, placed by style. */
    public static TextLayout layoutList(String[] lines, ActionScript area, byte style) {
        return layout(joinLines(lines), area, style);
    }

    /** A page of lines in the box area, scrolled by the up and down keys (updateLayout). */
    public static TextLayout layoutPage(String[] lines, ActionScript area, boolean centered) {
        return wrap(joinLines(lines), area.width, area.height, TextBox.TOP | (centered ? TextBox.CENTER : 0));
    }

    /** One text in the box area, hanging down from its draw point. */
    public static TextLayout layoutInRect(String text, ActionScript area, boolean centered) {
        return wrap(text, area.width, area.height, TextBox.TOP | (centered ? TextBox.CENTER : 0));
    }

    /** The lines joined by "\n", so that each stays a paragraph of its own. */
    public static String joinLines(String[] lines) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                b.append('\n');
            }
            b.append(lines[i]);
        }
        return b.toString();
    }

    /**
     * Breaks text into lines of at most width pixels in the default font, taking the colour tags
     * out into colour runs.
     */
    static TextBox wrap(String text, int width, int viewHeight, int style) {
        Font font = defaultFont;
        int[] colours = instance.colours;
        Vector lines = new Vector();
        Vector lineRuns = new Vector();
        StringBuffer line = new StringBuffer();
        Vector runs = new Vector();
        int colour = colours[0];
        addRun(runs, 0, colour);
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                int tag = tagAt(text, i + 1);
                if (tag >= 0) {
                    colour = colours[tag + 1];
                    addRun(runs, line.length(), colour);
                    i += tags[tag].length();
                    continue;
                }
            }
            if (c == '\n') {
                endLine(lines, lineRuns, line, runs);
                addRun(runs, 0, colour);
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && line.length() > 0) {
                endLine(lines, lineRuns, line, runs);
                addRun(runs, 0, colour);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += w;
        }
        endLine(lines, lineRuns, line, runs);
        String[] lineArray = new String[lines.size()];
        lines.copyInto(lineArray);
        int[][] runArray = new int[lineRuns.size()][];
        lineRuns.copyInto(runArray);
        return new TextBox(lineArray, runArray, font, width, viewHeight, style);
    }

    /** The palette tag that starts at index i of text, or -1. */
    private static int tagAt(String text, int i) {
        for (int t = 0; t < tags.length; t++) {
            if (text.startsWith(tags[t], i)) {
                return t;
            }
        }
        return -1;
    }

    /** A run of colour from index start of the line; a run still empty there is replaced. */
    private static void addRun(Vector runs, int start, int colour) {
        int n = runs.size();
        if (n > 0 && ((int[]) runs.elementAt(n - 1))[0] == start) {
            runs.removeElementAt(n - 1);
        }
        runs.addElement(new int[]{start, colour});
    }

    private static void endLine(Vector lines, Vector lineRuns, StringBuffer line, Vector runs) {
        int[] flat = new int[runs.size() * 2];
        for (int i = 0; i < runs.size(); i++) {
            int[] run = (int[]) runs.elementAt(i);
            flat[2 * i] = run[0];
            flat[2 * i + 1] = run[1];
        }
        lines.addElement(line.toString());
        lineRuns.addElement(flat);
        line.setLength(0);
        runs.removeAllElements();
    }

    // ---- drawing ----

    /**
     * Draws a layout with its box's top-left at (x, y) (or its end at y, see the class comment),
     * scrolled and clipped to the box height.
     */
    public static void drawLayout(Graphics g, TextLayout layout, int x, int y) {
        TextBox box = (TextBox) layout;
        int view = box.getViewHeight();
        int top = box.hangsDown() ? y : y - Math.min(view, box.getHeight());
        Draw.saveClip(g);
        // Only the height is clipped: a one-line layout may be as wide as Integer.MAX_VALUE.
        g.clipRect(g.getClipX(), top, g.getClipWidth(), view);
        g.setFont(box.getFont());
        int lineHeight = box.getLineHeight();
        int ly = top - box.getScrollY();
        for (int i = 0; i < box.lineCount(); i++, ly += lineHeight) {
            if (ly + lineHeight <= top || ly >= top + view) {
                continue;
            }
            int lx = box.isCentered() ? x + (box.getWidth() - box.getLineWidth(i)) / 2 : x;
            drawRuns(g, box.getLine(i), box.getRuns(i), lx, ly);
        }
        Draw.restoreClip(g);
    }

    private static void drawRuns(Graphics g, String line, int[] runs, int x, int y) {
        Font font = g.getFont();
        for (int r = 0; r < runs.length; r += 2) {
            int start = runs[r];
            int end = r + 2 < runs.length ? runs[r + 2] : line.length();
            if (end > start) {
                g.setColor(runs[r + 1]);
                g.drawSubstring(line, start, end - start, x, y, Graphics.TOP | Graphics.LEFT);
                x += font.substringWidth(line, start, end - start);
            }
        }
    }

    /** Covers the screen with colour rgb at level percent (0 clear, 100 solid). */
    public static void drawWindow(Graphics g, int rgb, int level) {
        drawPanel(g, 0, 0, ScreenMetrics.width, ScreenMetrics.height, rgb, level, false);
    }

    public static void draw(Graphics g, int rgb, int level) {
        drawWindow(g, rgb, level);
    }

    /** Fills a rectangle with colour rgb at level percent, with a frame line if outlined. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int rgb, int level,
                                 boolean outlined) {
        if (level >= 100) {
            g.setColor(rgb);
            g.fillRect(x, y, w, h);
        } else if (level > 0) {
            Image tile = shadeTile((level * 255 / 100) << 24 | (rgb & 0xffffff));
            Draw.saveClip(g);
            g.clipRect(x, y, w, h);
            for (int ty = y; ty < y + h; ty += SHADE_TILE) {
                for (int tx = x; tx < x + w; tx += SHADE_TILE) {
                    g.drawImage(tile, tx, ty, Graphics.TOP | Graphics.LEFT);
                }
            }
            Draw.restoreClip(g);
        }
        if (outlined) {
            g.setColor(OUTLINE_RGB);
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    /** A see-through square of one colour (kept while the colour stays the same). */
    private static Image shadeTile(int argb) {
        if (shade == null || shadeArgb != argb) {
            int[] px = new int[SHADE_TILE * SHADE_TILE];
            for (int i = 0; i < px.length; i++) {
                px[i] = argb;
            }
            shade = Image.createRGBImage(px, SHADE_TILE, SHADE_TILE, true);
            shadeArgb = argb;
        }
        return shade;
    }

    // ---- scrolling ----

    /** Moves the text by dy pixels (negative = up). */
    public static void scroll(TextLayout layout, int dy) {
        ((TextBox) layout).scroll(dy);
    }

    /** Per frame: the up and down keys scroll the text a line at a time. */
    public static void updateLayout(TextLayout layout) {
        int step = TextScroller.poll();
        if (step != 0) {
            scroll(layout, -step * layout.getLineHeight());
        }
    }

    /** The text is taller than its box. */
    public static boolean canScroll(TextLayout layout) {
        return ((TextBox) layout).getMaxScroll() > 0;
    }

    public static boolean canScrollUp(TextLayout layout) {
        return layout.getScrollY() > 0;
    }

    public static boolean canScrollDown(TextLayout layout) {
        return layout.getScrollY() < ((TextBox) layout).getMaxScroll();
    }

    /** The box of a layout, to open it again. */
    public static TextBox panelFor(TextLayout layout) {
        return (TextBox) layout;
    }

    // ---- chance ----

    /** True with a chance of percent in 100: never at 0, always at 100. */
    public static boolean chance(int percent) {
        return MathUtil.random(100) < percent;
    }
}

/*
 * Builds and paints a stat panel made of digit rows. activate reads current values from
 * BattleScene, turns each number into digit slots with MathUtil.toSlots and joins them with concat
 * into topRows, middleSlots and bottomRows. paint then draws those arrays through drawSlots and
 * drawBar, using the sprites loaded at construction. activate must run before paint, because the
 * row arrays start out unfilled and drawSlots hands each row straight to drawDigits.
 */
package app.equipment;

import engine.kit.core.base.MathUtil;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import game.ResourceLoader;
import game.battle.BattleScene;
import game.combat.StatCalculator;

import javax.microedition.lcdui.Graphics;

class EquipPanel
        extends ScreenState {

    private Sprite gauge;
    private DigitSprite cellText;
    /**
     * Static, so every panel shares it. Each construction reloads it, and drawBar draws with
     * whichever image was loaded last.
     */
    public static DigitSprite titleText;
    private DigitSprite bottomText;

    /**
     * Icon ids for the bottom grid, read two per row (left cell, then right cell). A -1 leaves
     * that cell blank, and entry i is drawn with bottomRows[i].
     */
    private static final int[] bottomSlotMap = {5, -1, 6, 11, 7, 10, 8, 12, 9, 13, -1, -1};
    int[][] bottomRows = new int[12][];

    /**
     * paint uses a zero column offset here, so only entries 0, 2 and 4 draw, one per 16-pixel row.
     * The odd entries are -1 and stay blank.
     */
    int[] topSlotMap = {1, -1, 2, -1, 3, -1};
    int[][] topRows = new int[6][];

    int[] middleSlots;
    int middleValue;
    int middleMax;

    EquipPanel() {
        loadImages();
    }

    void reset() {
    }

    void loadImages() {
        gauge       = ResourceLoader.loadSprite(5004003);
        cellText    = DigitSprite.create(ResourceLoader.loadImage(5004005), 1, 12);
        titleText   = DigitSprite.create(ResourceLoader.loadImage(310008), 1, 12);
        bottomText  = DigitSprite.create(ResourceLoader.loadImage(5004009), 1, 13);
    }

    void update() {
    }

    public void activate() {
        // Refreshes first so that the getStat and getStats reads below see recomputed values.
        BattleScene.current().spawnInfo.refresh();
        StatCalculator stats = BattleScene.current().spawnInfo;

        // Row 0 holds a single number. The {-1} rows fill positions whose slot id is -1, so
        // drawSlots never draws them.
        topRows[0] = concat(MathUtil.toSlots(stats.depth), null, null);
        topRows[1] = new int[] { -1 };

        // Joins the current hp buffer value, index 11 and stat 8. After concat's reversal the
        // array reads: stat 8 digits, 11, current digits.
        topRows[2] = concat(
                MathUtil.toSlots(BattleScene.current().hpBuffer.getValue()),
                new int[] { 11 },
                MathUtil.toSlots(stats.getStat(8))
        );
        topRows[3] = new int[] { -1 };

        topRows[4] = concat(
                MathUtil.toSlots(BattleScene.current().spBuffer.getValue()),
                new int[] { 11 },
                MathUtil.toSlots(stats.getStat(9))
        );
        topRows[5] = new int[] { -1 };

        middleValue = BattleScene.current().progression.getExp();
        middleMax   = BattleScene.current().progression.getExpNeeded();
        // Same layout, with index 10 between the two numbers. middleValue and middleMax are also
        // kept as plain ints because drawBar needs them for the fill width.
        middleSlots = concat(
                MathUtil.toSlots(middleValue),
                new int[] { 10 },
                MathUtil.toSlots(middleMax)
        );

        bottomRows = buildSlotTable(stats.getStats());
    }

    /**
     * values needs at least 14 entries, since index 13 is read. Table row i pairs with
     * bottomSlotMap[i], and source indices are mixed; for example, row 0 shows values[4] with
     * values[3].
     */
    public static int[][] buildSlotTable(int[] values) {
        int[][] table = new int[12][];
        table[0]  = concat(MathUtil.toSlots(values[4]),                 new int[] { 11 }, MathUtil.toSlots(values[3]));
        table[1]  = new int[] { -1 };
        table[2]  = concat(MathUtil.toSlots(values[5]),                 null, null);
        // Shows values[5] converted by percentFromPoints, with index 10 as the middle part.
        table[3]  = concat(MathUtil.toSlots(StatCalculator.percentFromPoints(values[5])), new int[] { 10 }, null);
        table[4]  = concat(MathUtil.toSlots(values[6]),  new int[] { 10 }, null);
        table[5]  = concat(MathUtil.toSlots(values[12]), null, null);
        table[6]  = concat(MathUtil.toSlots(values[11]), new int[] { 10 }, null);
        table[7]  = concat(MathUtil.toSlots(values[13]), new int[] { 10 }, null);
        table[8]  = concat(MathUtil.toSlots(values[10]), new int[] { 10 }, null);
        table[9]  = concat(MathUtil.toSlots(values[7]),  new int[] { 10 }, null);
        table[10] = concat(MathUtil.toSlots(values[8]),  null, null);
        table[11] = concat(MathUtil.toSlots(values[9]),  null, null);
        return table;
    }

    // The parts are laid out in reverse: c first, then b, then a.
    public static int[] concat(int[] a, int[] b, int[] c) {
        // Null parts count as length zero. For example, concat({1,2}, {11}, {3}) has length 4 and
        // returns {3, 11, 1, 2}.
        int lenA = (a == null) ? 0 : a.length;
        int lenB = (b == null) ? 0 : b.length;
        int lenC = (c == null) ? 0 : c.length;
        int[] result = new int[lenA + lenB + lenC];
        if (c != null) System.arraycopy(c, 0, result, 0, lenC);
        if (b != null) System.arraycopy(b, 0, result, lenC, lenB);
        if (a != null) System.arraycopy(a, 0, result, lenC + lenB, lenA);
        return result;
    }

    void paint(Graphics g, int x, int y) {
        drawSlots(g, x + 90, y + 17, topSlotMap, topRows, gauge, cellText, 0, 16);
        drawBar(g, x + 35, y + 64, middleSlots, middleValue, middleMax);
        drawSlots(g, x + 35, y + 83, bottomSlotMap, bottomRows, gauge, bottomText, 99, 18);
    }

    void drawBar(Graphics g, int x, int y, int[] digits, int value, int max) {
        final int BAR_LENGTH = 130;
        // Integer fill width. Value 50 of max 200 gives 6500 / 200 = 32 pixels; max must be
        // nonzero.
        int fill = value * BAR_LENGTH / max;
        gauge.drawFrame(g, 3, 0, x, y);
        g.setColor(0x000000);
        g.fillRect(x + 2, y - 3, BAR_LENGTH, 3);
        g.setColor(0xFF8500);
        g.fillRect(x + 2, y - 3, fill, 3);
        // The digits are centred over the bar's midpoint, with their bottom edge on the bar's top
        // edge.
        titleText.drawDigits(g, digits, x + BAR_LENGTH / 2, y - 3, 0, Graphics.BOTTOM | Graphics.HCENTER);
    }

    void drawSlots(Graphics g, int startX, int startY, int[] slotIds, int[][] rows,
                   Sprite icon, DigitSprite text, int offsetX, int offsetY) {
        // Cells fill a two-column grid: i % 2 picks the column and i / 2 picks the row. With
        // offsets 99 and 18, entry 3 lands at (startX + 99, startY + 18).
        for (int i = 0; i < slotIds.length; i++) {
            int x = startX + offsetX * (i % 2);
            int y = startY + offsetY * (i / 2);
            int slotId = slotIds[i];
            if (slotId != -1) {
                // Icon ids are 1-based, so id 5 draws frame 4. The digits start 2 pixels right of
                // the icon and are bottom-aligned to y.
                icon.drawFrame(g, slotId - 1, 0, x, y);
                text.drawDigits(g, rows[i], x + 2, y, 0, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    boolean canLeave() {
        return false;
    }
}

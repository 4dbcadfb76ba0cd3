package maker;

/**
 * Placeholder art of the menus (app.equipment, app.task, the in-game system menu): the panels,
 * tab markers, cursors, action list, digit strips, bag and shop art and the item icons that
 * app/screen2/LoadingScene preloads from r16 and r22, and the SoftKeys arrows of r1. Panels are
 * 176x208 with their top-left on the layout origin (MainController.offsetX/Y). Digit strips are
 * images only: one row of glyphs, width = glyph count x cell width.
 */
public final class UiArt {
    private UiArt() {
    }

    public static void make() {
        panels();
        equipment();
        bag();
        market();
        arrows();
    }

    /**
     * MainController.tabs (5005001): pictures 0-3 the four tabs, 2 also the system menu, 4 the
     * shop, 6 the spoils pop-up, 7 the task page, 12 the market (5 and 8-11 unused), all drawn
     * from their top-left; the height places the soft-key banners. Picture 2 box 0 is the system
     * menu list area under the title, picture 7 box 0 the task text box above the rewards.
     */
    private static void panels() {
        SpriteFile tabs = Maker.sprite("r16", "5005001", 176, 208, 0x2a3040);
        for (int a = 0; a <= 12; a++) {
            tabs.frame(0, 0, 176, a == 6 ? 120 : 208, 0, 0);
            if (a == 2) {
                tabs.box(16, 26, 144, 150);
            } else if (a == 7) {
                tabs.box(8, 22, 160, 92);
            }
        }
        // Tab markers 0-3, bottom-centred on the row 26 px under the panel top.
        Maker.sprite("r16", "5004004", 32, 14, 0x6a5030).frames(4, 32, 14, -16, -14);
        // The shared cursor (also the market's): animation 0 a bobbing arrow over the point,
        // 3 and 4 the market's page arrows left and right of their point (1, 2 unused).
        Maker.sprite("r22", "2200002", 8, 8, 0xfff060)
                .frame(0, 0, 8, 6, -4, -6).frame(0, 0, 8, 6, -4, -8)
                .frame(0, 0, 6, 8, -6, -4).frame(0, 0, 6, 8, 0, -4)
                .anim(0, 0, 0, 1, 1, 1).anim(0).anim(1).anim(2).anim(3);
        // Title of the in-game system menu, drawn TOP|HCENTER 7 px under the panel top.
        Maker.image("r16", "5004022", 80, 14, 0xc09050);
    }

    /** The status tab (EquipPanel), the skill tab (SkillPanel) and the reward row (OptionList). */
    private static void equipment() {
        // Labels left of the point where their digits start (bottom-left): 0-2 the top rows,
        // 3 the exp bar (and the exp of a task reward), 4-12 the stat cells.
        Maker.sprite("r16", "5004003", 28, 12, 0x5a7a9a).frames(13, 28, 12, -30, -12);
        // Digit strips: top rows 12 glyphs, bar and rewards 12, stat cells 13 (10 and 11 the
        // separators).
        Maker.image("r16", "5004005", 12 * 6, 9, 0xf0f0f0);
        Maker.image("r16", "310008", 12 * 6, 8, 0xffe080);
        Maker.image("r16", "5004009", 13 * 5, 8, 0xd0f0d0);
        // Divider between the skill rows, drawn at x + 35: spans the panel but its 10 px margins.
        Maker.sprite("r16", "5004015", 156, 2, 0x8a7a50).frame(0, 0, 156, 2, -25, -1);
    }

    /** The bag (BagManager), the shop (BagScreen), the action list and the quantity spinner. */
    private static void bag() {
        // 0 the bag panel under its top centre, 1 a cell box and 2 the box of a stack being moved
        // around a cell's bottom centre, 3 the coin left of the money digits.
        Maker.sprite("r16", "310015", 176, 96, 0x3a3020)
                .frame(0, 0, 176, 96, -88, 0)
                .frame(0, 0, 20, 20, -10, -19)
                .frame(0, 0, 20, 20, -10, -19)
                .frame(0, 0, 10, 10, 0, -10);
        // Stack counts and money: 10 glyphs.
        Maker.image("r16", "5004019", 10 * 5, 7, 0xffffff);
        // Item icons, animation = item row of DataTables.PROPS, bottom-centred on the cell.
        Maker.sprite("r16", "" + DataTables.ICONS, 16, 16, 0x50b0e0)
                .frames(DataTables.PROPS.length, 16, 16, -8, -17);
        // Shop stock background, drawn at (panel centre, top + 20) behind the 2 x 7 stock cells.
        Maker.sprite("r16", "5004020", 160, 48, 0x40483a).frame(0, 0, 160, 48, -80, 10);
        // Action list: picture = action id 0-11 from its top-left, stacked by the width of
        // picture 0 (square, so the height the code uses as the extent across is right too).
        Maker.sprite("r16", "310004", 20, 20, 0x7a5aa0).frames(12, 20, 20, 0, 0);
        // Highlight of the current action: a bar left of the entry, nudged every third tick.
        Maker.sprite("r16", "310005", 4, 20, 0xffa030)
                .frame(0, 0, 4, 20, -6, 0).frame(0, 0, 4, 20, -7, 0)
                .anim(0, 0, 0, 1, 1, 1);
        // Quantity spinner above its point: the count digits (310008) bottom at y - 27 and the
        // price digits (310013, 10 glyphs) bottom at y - 11 lie inside it.
        Maker.sprite("r16", "5004021", 96, 40, 0x284860).frame(0, 0, 96, 40, -48, -40);
        Maker.image("r16", "310013", 10 * 6, 8, 0xa0ffa0);
    }

    /** The market (ItemListScreen). */
    private static void market() {
        // 0 the entry row from its top-left, 2 the icon box in it; 5 and 6 the page dot of the
        // current and another page, centred (1, 3, 4 unused).
        Maker.sprite("r22", "2200001", 168, 27, 0x304a5a)
                .frame(0, 0, 168, 27, 0, 0)
                .frame(0, 0, 22, 22, 2, 2)
                .frame(0, 0, 8, 8, -4, -4)
                .frame(0, 0, 6, 6, -3, -3)
                .anim(0).anim(0).anim(1).anim(1).anim(1).anim(2).anim(3);
        // Prices: 10 glyphs.
        Maker.image("r22", "2200003", 10 * 6, 8, 0xffd0a0);
    }

    /** SoftKeys arrows (5003004): 0 up, 1 down, 2 left, 3 right, centred on the point. */
    private static void arrows() {
        Maker.sprite("r1", "5003004", 10, 10, 0xe0e0ff)
                .frame(0, 0, 10, 6, -5, -3).frame(0, 0, 10, 6, -5, -3)
                .frame(0, 0, 6, 10, -3, -5).frame(0, 0, 6, 10, -3, -5);
    }
}

package engine.kit.core.input;

import javax.microedition.lcdui.Graphics;

/**
 * Key masks for StatusChecker: one bit per key (NUM0..SOFT_RIGHT), and the masks the game reads.
 * A direction or fire mask holds the joystick key and its number key (UP and 2, ...).
 */
public final class BattleConstants {
    public static final long NUM0 = 1L << 0;
    public static final long NUM1 = 1L << 1;
    public static final long NUM2 = 1L << 2;
    public static final long NUM3 = 1L << 3;
    public static final long NUM4 = 1L << 4;
    public static final long NUM5 = 1L << 5;
    public static final long NUM6 = 1L << 6;
    public static final long NUM7 = 1L << 7;
    public static final long NUM8 = 1L << 8;
    public static final long NUM9 = 1L << 9;
    public static final long STAR = 1L << 10;
    public static final long POUND = 1L << 11;
    public static final long UP = 1L << 12;
    public static final long DOWN = 1L << 13;
    public static final long LEFT = 1L << 14;
    public static final long RIGHT = 1L << 15;
    /** The select (centre) key. */
    public static final long FIRE = 1L << 16;
    public static final long SOFT_LEFT = 1L << 17;
    public static final long SOFT_RIGHT = 1L << 18;

    public static final long KEY_NUM0 = NUM0;
    public static final long KEY_NUM1 = NUM1;
    public static final long KEY_NUM2 = NUM2;
    public static final long KEY_NUM3 = NUM3;
    public static final long KEY_NUM4 = NUM4;
    public static final long KEY_NUM5 = NUM5;
    public static final long KEY_NUM6 = NUM6;
    public static final long KEY_NUM7 = NUM7;
    public static final long KEY_NUM8 = NUM8;
    public static final long KEY_NUM9 = NUM9;
    public static final long KEY_STAR = STAR;
    public static final long KEY_POUND = POUND;
    public static final long KEY_UP = UP | NUM2;
    public static final long KEY_DOWN = DOWN | NUM8;
    public static final long KEY_LEFT = LEFT | NUM4;
    public static final long KEY_RIGHT = RIGHT | NUM6;
    public static final long KEY_FIRE = FIRE | NUM5;
    public static final long KEY_OK = FIRE;
    public static final long keyUp = KEY_UP;
    public static final long keyDown = KEY_DOWN;
    public static final long keyLeft = KEY_LEFT;
    public static final long keyRight = KEY_RIGHT;

    /** The keys the tutorial overlay waits for in modes 0 to 9. */
    public static final long FLAG_0 = NUM0;
    public static final long FLAG_1 = NUM1;
    public static final long FLAG_2 = NUM2;
    public static final long FLAG_3 = NUM3;
    public static final long FLAG_4 = NUM4;
    public static final long FLAG_5 = NUM5;
    public static final long FLAG_6 = NUM6;
    public static final long FLAG_7 = NUM7;
    public static final long FLAG_8 = NUM8;
    public static final long FLAG_9 = NUM9;

    /** Skills 1 to 3 and item cards 4 and 5 of the battle HUD. */
    public static final long keySlot1 = NUM1;
    public static final long keySlot2 = NUM3;
    public static final long keySlot3 = NUM7;
    public static final long keySlot4 = STAR;
    public static final long keySlot5 = POUND;
    public static final long keyAction = KEY_FIRE;
    public static final long CONFIRM = SOFT_LEFT | FIRE;
    public static final long CANCEL_KEY = SOFT_RIGHT;
    public static final long nextKey = KEY_RIGHT;
    public static final long prevKey = KEY_LEFT;
    /** The stage map zoom keys: 3 zooms in, 1 zooms out. */
    public static final long keyZoomIn = NUM3;
    public static final long keyZoomOut = NUM1;

    /**
     * Styles for game.ui.Panel.setStyle: the anchor (Graphics constants) by which the button is
     * placed at its position. The battle minimap button hangs from its top-right corner
     * (BattleScreen sets it at rightX - 5, 22); the title panel is centred on its position.
     */
    public static final int panelStyle = Graphics.TOP | Graphics.RIGHT;
    public static final int titleStyle = Graphics.VCENTER | Graphics.HCENTER;

    private BattleConstants() {
    }
}

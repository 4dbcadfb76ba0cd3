package app.equipment;

import engine.kit.core.base.MathUtil;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import game.GameScreen;
import game.ResourceLoader;
import game.battle.BattleScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The player's bag: 3 rows of 7 stacks, shown with the money under the equipped slots (equipment
 * tab) and under a shop's stock. In an ItemGrid the "columns" (xCursor, moved by up and down) are
 * the rows on screen and the "rows" (yCursor, moved by left and right) the cells across.
 * <p>
 * Focus modes: -1 none (only drawn), 0 equipment tab, 1 shop (selling), 5 moving a stack (action
 * 2), which returns to the mode it came from.
 */
public class BagManager {
    private static final int SCREEN_ROWS = 3;
    private static final int SCREEN_COLUMNS = 7;
    /** Cell spacing; a cell's position is the bottom centre of its icon. */
    private static final int CELL = 22;

    private static final byte NO_FOCUS = -1;
    private static final byte SHOP = 1;
    private static final byte MOVING = 5;

    /** Menu of a bag stack: info, use, equip, compare, sell, move, discard. */
    private static final byte[] TAB_ACTIONS = {0, 1, 9, 7, 5, 2, 6};
    /** Menu of a bag stack in a shop: info, sell, compare. */
    private static final byte[] SHOP_ACTIONS = {0, 5, 7};

    /** Digit strip of stack counts and money (5004019, 10 glyphs). */
    public static DigitSprite iconSheet;
    /** Bag art (310015): frame 0 panel, 1 cell box, 2 box of a stack being moved, 3 coin. */
    private static Sprite art;

    private static BagManager instance;
    private ItemGrid bag;
    private byte mode = NO_FOCUS;
    /** The mode a move returns to. */
    private byte context;
    /** The stack being moved. */
    private ItemSlot held;

    private BagManager() {
        this.bag = new ItemGrid();
        this.bag.setSize(SCREEN_ROWS, SCREEN_COLUMNS);
    }

    public static BagManager getInstance() {
        if (instance == null) {
            instance = new BagManager();
        }
        return instance;
    }

    /**
     * Boot set-up (before the menus are built): the bag's art. The contents come later from the
     * "bag" record (load(DataInputStream)).
     */
    public void load() {
        iconSheet = DigitSprite.create(ResourceLoader.loadImage(5004019), 1, 10);
        art = ResourceLoader.loadSprite(310015);
    }

    /** Boot set-up after the menus are built: the view starts unfocused. No record is written. */
    public void save() {
        this.reset();
    }

    /**
     * The "bag" record body: the ItemGrid layout (short n; n x {short type, 0xFFFF empty; byte
     * tier; short charges, 0xFFFF none; byte count}) then int money.
     */
    public void load(DataInputStream in) throws Exception {
        this.bag.load(in);
        this.bag.resetCursors();
        BattleScene.getInstance().wallet.setMoney(in.readInt());
    }

    public void save(DataOutputStream out) throws Exception {
        this.bag.save(out);
        out.writeInt(BattleScene.getInstance().wallet.getMoney());
    }

    /** View reset when a screen shows the bag: no focus, cursor on the first cell. */
    public void reset() {
        this.mode = NO_FOCUS;
        this.bag.resetCursors();
    }

    public void show() { this.reset(); }

    /** New game: every stack and the money are gone. */
    public void clearBag() {
        this.bag.fillEmptyCells();
        this.reset();
        BattleScene.getInstance().wallet.setMoney(0);
    }

    /** Gives the bag the focus (0 equipment tab, 1 shop) or starts moving the current stack (5). */
    public void setMode(byte m) {
        if (m == MOVING) {
            this.held = this.bag.getCurrentCell();
            MainController.setSides((byte) 1, (byte) 2);
        } else {
            this.context = m;
            MainController.setSides((byte) 1, (byte) 4);
        }
        this.mode = m;
    }

    public void setState(byte m) { this.setMode(m); }

    public void setStatus(byte m) { this.setMode(m); }

    /**
     * Input of a frame with the focus. Up on the top row hands the focus back (equipped slots or
     * shop stock); the left soft key opens the menu of a stack (or drops the moved stack, swapping
     * places); the right soft key leaves the screen (or cancels a move).
     */
    public void update() {
        if (this.mode == NO_FOCUS) {
            return;
        }
        if (this.mode != MOVING && GameScreen.isUpKey() && this.bag.isXAtStart()) {
            this.mode = NO_FOCUS;
            if (this.context == SHOP) {
                BagScreen.getInstance().resetMode();
            } else {
                WorldMap.getInstance().focusSlots();
            }
            return;
        }
        if (this.bag.handleInput()) {
            return;
        }
        if (MainController.isLeftPressed()) {
            if (this.mode == MOVING) {
                this.swap(this.held, this.bag.getCurrentCell());
                this.setMode(this.context);
            } else if (!this.bag.isCurrentCellEmpty()) {
                ItemSlot slot = this.bag.getCurrentCell();
                ItemActionMenu.getInstance().openForSlot(slot, slot.getX(), slot.getY(),
                        this.mode == SHOP ? SHOP_ACTIONS : TAB_ACTIONS);
                ItemActionMenu.showPrice = false;
            }
        } else if (MainController.isRightPressed()) {
            if (this.mode == MOVING) {
                this.setMode(this.context);
            } else {
                this.mode = NO_FOCUS;
                if (this.context == SHOP) {
                    BagScreen.getInstance().finish();
                } else {
                    WorldMap.getInstance().finish();
                }
            }
        }
    }

    public void close() { this.update(); }

    /** Swaps the places of two stacks (the stack objects move, so held references stay valid). */
    private void swap(ItemSlot a, ItemSlot b) {
        ItemSlot[] cells = this.bag.getCells();
        int ia = indexOf(cells, a);
        int ib = indexOf(cells, b);
        if (ia >= 0 && ib >= 0) {
            cells[ia] = b;
            cells[ib] = a;
        }
    }

    private static int indexOf(ItemSlot[] cells, ItemSlot slot) {
        for (int i = 0; i < cells.length; ++i) {
            if (cells[i] == slot) {
                return i;
            }
        }
        return -1;
    }

    /** Merges a copy of the stack into the bag. */
    public void add(ItemSlot stack) {
        this.addItem(stack.getItem(), stack.getCount());
    }

    /**
     * Tops up stacks of the same type, then fills empty cells with stacks of at most maxStack;
     * what finds no room is lost.
     */
    public void addItem(game.battle.ItemSlot item, int count) {
        this.bag.mergeItem(createSlot(item, count));
    }

    /** Merges reward stacks (ItemSlot) into the bag. */
    public void setItems(Vector stacks) {
        for (int i = 0; i < stacks.size(); ++i) {
            this.add((ItemSlot) stacks.elementAt(i));
        }
    }

    /** Adds qty of the item if they all fit; false (and nothing added) otherwise. */
    public boolean storeIfRoom(game.battle.ItemSlot item, int qty) {
        if (!this.bag.canFitItems(item, qty, item.template.maxStack)) {
            return false;
        }
        this.addItem(item, qty);
        return true;
    }

    /** The stack is still one of the bag's cells. */
    public boolean contains(ItemSlot stack) {
        return indexOf(this.bag.getCells(), stack) >= 0;
    }

    /** The non-empty tier-0 stacks of a type, in cell order. */
    public Vector listById(int typeId) {
        Vector stacks = new Vector();
        this.bag.collectItems(stacks, typeId);
        return stacks;
    }

    public Vector findByType(int typeId) { return this.listById(typeId); }

    public static ItemSlot createSlot(game.battle.ItemSlot item, int count) {
        ItemSlot slot = new ItemSlot();
        slot.setItem(item);
        slot.setCount(count);
        return slot;
    }

    /** The icon with its bottom centre at (x, y); showCount adds the count of a counted stack. */
    public static void drawSlot(Graphics g, ItemSlot slot, int x, int y, boolean showCount) {
        slot.drawAt(g, x, y);
        if (showCount && slot.getCount() > 0) {
            iconSheet.drawDigits(g, MathUtil.toDigits(slot.getCount()), x, y - 2, 0,
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /** An amount of money: the coin, then the digits, on the baseline y. */
    public static void drawDigits(Graphics g, int[] digits, int x, int y) {
        art.drawFrame(g, 3, 0, x, y);
        iconSheet.drawDigits(g, digits, x + 12, y, 0, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws a grid (rows down, cells across) with the top-left of its area at (x, y), and gives
     * every cell its screen position.
     */
    public void paintGrid(Graphics g, ItemGrid grid, int x, int y, boolean showCount) {
        for (int row = 0; row < grid.getColumnCount(); ++row) {
            for (int col = 0; col < grid.getRowCount(); ++col) {
                ItemSlot cell = grid.cellAt(row, col);
                int cx = x + CELL + col * CELL;
                int cy = y + CELL + row * CELL;
                cell.setPosition(cx, cy);
                art.drawFrame(g, cell == this.held && this.mode == MOVING ? 2 : 1, 0, cx, cy);
                drawSlot(g, cell, cx, cy, showCount);
            }
        }
    }

    /**
     * The bag panel with its top-left at (x, y): the money, the stacks and, with the focus, the
     * cursor.
     */
    public void paint(Graphics g, int x, int y) {
        art.drawFrame(g, 0, 0, x + 88, y);
        drawDigits(g, MathUtil.toDigits(BattleScene.getInstance().wallet.getMoney()), x + 12, y + 12);
        this.paintGrid(g, this.bag, x, y + 10, true);
        if (this.mode != NO_FOCUS) {
            ItemSlot current = this.bag.getCurrentCell();
            MainController.cursorIcon.nextFrame();
            MainController.cursorIcon.draw(g, current.getX(), current.getY() - 12);
        }
    }

    public void paintDetails(Graphics g, int x, int y) { this.paint(g, x, y); }
}

/*
 * Runs a singleton, frame-driven popup for acting on one bag or shop item. openForSlot or
 * openForItem filters the offered actions and places a vertical menu, update reads keys for the
 * current state each frame, and paint draws the matching menu, spinner or message window.
 * dispatchAction moves from the menu (state 1) into a confirmation state, and setState shows that
 * state's prompt on entry. A confirm performs the effect, and a cancel calls finish, which returns
 * to state 0 and clears both item references. Only openForSlot sets selectedItem, so actions
 * reading it need that entry point.
 */
package app.equipment;

import engine.kit.core.base.MathUtil;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.geom.Point;
import engine.kit.core.sprite.Sprite;
import game.GameController;
import game.LevelData;
import game.ResourceLoader;
import game.SaveManager;
import game.SoundManager;
import game.battle.BattleScene;
import game.battle2.SequenceCursor;
import game.data.GameData;
import game.data.PropData;
import game.ui.TextRenderer;
import app.task.TaskManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class ItemActionMenu {

    /**
     * Created lazily by getInstance.
     */
    private static ItemActionMenu instance;

    /**
     * Passed to showItemInfo when the info action (0) is chosen.
     */
    public static boolean showPrice = true;
    /**
     * 0 means closed and 1 is the action menu; the other values are confirm, spinner or message
     * states handled in update.
     */
    private byte state;
    private Sprite cursorSprite;
    private Sprite actionLabels;
    /**
     * Action ids left after filtering, in menu order, indexed by actionCursor.
     */
    private byte[] actionSequence;
    private SequenceCursor actionCursor;
    private Point menuPosition;
    /**
     * Bag-side entry that holds a count. Set by openForSlot and cleared on entering state 0.
     */
    private ItemSlot selectedItem;
    /**
     * The item itself, read by info, upgrade and restore, and by the buy-into-bag path.
     */
    private game.battle.ItemSlot slotRef;
    /**
     * Quantity spinner, built for buying (state 15) or selling (state 17).
     */
    private Spinner subAction;

    /**
     * Private so that only getInstance creates it. The two sprites load once, on the first call.
     */
    private ItemActionMenu() {
        actionLabels = ResourceLoader.loadSprite(310004);
        cursorSprite = ResourceLoader.loadSprite(310005);
    }

    public static ItemActionMenu getInstance() {
        if (instance == null) {
            instance = new ItemActionMenu();
        }
        return instance;
    }

    /**
     * Entry actions run after state is assigned, so a nested setState inside them wins;
     * askUseOrEquip can move straight on to 9.
     */
    private void setState(byte value) {
        state = value;
        switch (state) {
            case 0:
                selectedItem = null;
                slotRef = null;
                break;
            case 3:
                askUseOrEquip();
                break;
            case 6:
                MessageWindow.getInstance().show("您是否要升级这件装备？\\y3升级后游戏自动保存！");
                break;
            case 7:
                MessageWindow.getInstance().show("您是否复原这件装备？");
                break;
            case 10:
                MessageWindow.getInstance().show("您确定要丢弃这些物品吗？");
                break;
            case 16:
                // Compares the item against whatever the equipment holds at the item's arm slot
                // index.
                game.battle.ItemSlot slot = selectedItem.getItem();
                int armId = slot.template.arm.getSlotIndex();
                game.battle.ItemSlot equipped = BattleScene.current().equipment.getSlot(armId);
                MessageWindow.getInstance().showCompare(equipped, slot);
                break;
            case 17:
            case 18:
                MainController.setSides((byte) 1, (byte) 4);
                break;
            case 19:
                MessageWindow.getInstance().show("是否购买此物品？");
                MainController.setSides((byte) 1, (byte) 2);
                break;
        }
    }

    /**
     * Returns false only while closed, so the caller can tell whether the menu handled this frame.
     */
    boolean update() {
        switch (state) {
            case 0:
                return false;
            case 1:
                handleInput();
                break;
            case 3: {
                if (MainController.isLeftPressed()) {
                    // State 3 persists only when askUseOrEquip found no block reason, so a confirm
                    // here always uses or equips one from the stack.
                    finishSlotAction(selectedItem);
                    finish();
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 4: {
                if (MainController.isLeftPressed() || MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 6: {
                if (MainController.isLeftPressed()) {
                    tryUpgrade(slotRef);
                    // The upgrade result message stays up in state 9 until a key is pressed. The
                    // bag and the player (the worn item) are saved even when nothing changed.
                    setState((byte) 9);
                    SaveManager.saveBag();
                    SaveManager.savePlayer();
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 7: {
                if (MainController.isLeftPressed()) {
                    tryRestore(slotRef);
                    // Restore also ends on its result message, but unlike the upgrade nothing is
                    // saved here.
                    setState((byte) 9);
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 10: {
                if (MainController.isLeftPressed()) {
                    // Discarding drops the whole stack by setting its count to zero.
                    selectedItem.setCount(0);
                    finish();
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 9: {
                if (MainController.isLeftPressed() || MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 15: {
                updateWaiting();
                break;
            }
            case 16: {
                if (MainController.isRightPressed() || MainController.isLeftPressed()) {
                    finish();
                }
                break;
            }
            case 17: {
                // The spinner takes input on every frame here, including the frame on which a
                // confirm or cancel is read.
                subAction.handleInput();
                if (MainController.isLeftPressed()) {
                    // The sell prompt is shown before setState(18), whose entry action only sets
                    // the sides.
                    MessageWindow.getInstance().show("是否要出售这个物品？");
                    setState((byte) 18);
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 18: {
                if (MainController.isLeftPressed()) {
                    // Removes the spinner's index from the stack and adds the spinner's value to
                    // the wallet.
                    selectedItem.reduceCount(subAction.getIndex());
                    BattleScene.current().wallet.earn(subAction.getValue());
                    finish();
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
            case 19: {
                if (MainController.isLeftPressed()) {
                    // Single-item buy: spends selectedItem's value, adds the item to the bag and
                    // notifies the market screen.
                    BattleScene.current().wallet.spend(selectedItem.getValue());
                    BagManager.getInstance().add(selectedItem);
                    GameController.getInstance().marketScreen.onItemBought(selectedItem);
                    finish();
                } else if (MainController.isRightPressed()) {
                    finish();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Clears and hides the message window, drops both item references through state 0, then marks
     * TaskManager dirty.
     */
    private void finish() {
        MessageWindow.getInstance().clear();
        MessageWindow.getInstance().hide();
        setState((byte) 0);
        TaskManager.getInstance().markDirty();
    }

    void paint(Graphics g) {
        int dx = MainController.offsetX;
        int dy = MainController.offsetY;
        switch (state) {
            case 0:
                return;
            case 1:
                paintSequence(g);
                break;
            case 15:
                // The buy spinner draws at y + 90 and the sell spinner at y + 180. Every open
                // state, the menu state included, also draws the message window below.
                subAction.draw(g, dx + 88, dy + 90);
                break;
            case 17:
                subAction.draw(g, dx + 88, dy + 180);
                break;
        }
        MessageWindow.getInstance().draw(g, dx, dy + 20);
    }

    /**
     * A null slot is ignored; otherwise selectedItem is kept and openForItem does the rest.
     */
    void openForSlot(ItemSlot slot, int x, int y, byte[] sequence) {
        if (slot == null) return;
        selectedItem = slot;
        openForItem(slot.getItem(), x, y, sequence);
    }

    /**
     * actions lists candidate action ids in menu order. Filtering keeps that order, and the ids
     * also pick the actionLabels frame in paintSequence.
     */
    void openForItem(game.battle.ItemSlot item, int x, int y, byte[] actions) {
        if (item == null) return;

        slotRef = item;
        setState((byte) 1);

        PropData prop = GameData.findProp(item.template.typeId);
        Vector actionList = new Vector();

        // Keep only the actions that apply to this item.
        for (int i = 0; i < actions.length; i++) {
            // Here continue skips to the next candidate. Action 1 needs a usable item without an
            // arm, and action 9 a usable item with one; both lead to askUseOrEquip. Action 7 needs
            // an arm, action 3 an arm link and a tier below 10, and action 10 an item that is not
            // ready. Every other id passes unchecked.
            switch (actions[i]) {
                case 1:
                    if (!prop.isUsable() || prop.hasArm()) continue;
                    MathUtil.addAction(actionList, 1);
                    break;
                case 3:
                    if (!prop.isArmLinked() || item.tier >= 10) continue;
                    MathUtil.addAction(actionList, 3);
                    break;
                case 7:
                    if (!prop.hasArm()) continue;
                    MathUtil.addAction(actionList, 7);
                    break;
                case 9:
                    if (!prop.isUsable() || !prop.hasArm()) continue;
                    MathUtil.addAction(actionList, 9);
                    break;
                case 10:
                    if (item.isReady()) continue;
                    MathUtil.addAction(actionList, 10);
                    break;
                default:
                    MathUtil.addAction(actionList, actions[i]);
                    break;
            }
        }

        // Copies the Integer vector into bytes. If no action survives, the sequence and cursor
        // both have length zero.
        actionSequence = new byte[actionList.size()];
        for (int i = 0; i < actionList.size(); i++) {
            int current = ((Integer) actionList.elementAt(i)).intValue();
            actionSequence[i] = (byte) current;
        }

        actionCursor = new SequenceCursor(actionSequence.length);

        int spacing = 0;
        int margin = 25;
        ActionScript script = actionLabels.getBounds(0);
        // Labels stack downward, so the vertical extent is label width times count, with zero
        // spacing. Three labels 20 wide take 60 pixels.
        int menuWidth = script.width * actionSequence.length + spacing * (actionSequence.length - 1);

        // Keep the menu inside the 176x208 screen, leaving a margin.
        if (y + menuWidth > MainController.offsetY + 208 - margin) {
            y = y - (y + menuWidth - (MainController.offsetY + 208)) - margin;
        }
        // x is pushed right to the left margin. Otherwise, if x plus the label height passes 176
        // minus the margin, x is pulled left by the overflow plus 25.
        if (x < MainController.offsetX + margin) {
            x = MainController.offsetX + margin;
        } else if (x + script.height > MainController.offsetX + 176 - margin) {
            x = x - (x + script.height - (MainController.offsetX + 176)) - margin;
        }

        menuPosition = new Point(x, y);
    }

    private void handleInput() {
        // The direction keys move the cursor; the confirm and cancel checks are reached only on
        // frames where neither direction key was pressed.
        if (StatusChecker.input.wasPressed(BattleConstants.KEY_RIGHT)) {
            actionCursor.moveRight(1);
        } else if (StatusChecker.input.wasPressed(BattleConstants.KEY_LEFT)) {
            actionCursor.moveLeft(1);
        } else if (MainController.isLeftPressed()) {
            dispatchAction();
        } else if (MainController.isRightPressed()) {
            finish();
        }
    }

    private void dispatchAction() {
        int index = actionCursor.getCurrent();
        byte action = actionSequence[index];
        // Read up front for the two buy checks below.
        int money = BattleScene.current().wallet.getMoney();

        switch (action) {
            case 0:
                setState((byte) 4);
                MessageWindow.getInstance().showItemInfo(slotRef, showPrice);
                break;
            case 1:
            case 9:
                setState((byte) 3);
                break;
            case 2:
                BagManager.getInstance().setStatus((byte) 5);
                finish();
                break;
            case 3:
                setState((byte) 6);
                break;
            case 4:
                // A null spinner is treated as not enough money, leading to state 9 with the
                // shortage message.
                subAction = Spinner.createBounded(money, selectedItem.getItem().template.buyPrice);
                if (subAction == null) {
                    setState((byte) 9);
                    MessageWindow.getInstance().show("您的金钱不足！");
                } else {
                    setState((byte) 15);
                }
                break;
            case 5:
                // Built from the stack count and the per-item sellPrice.
                subAction = Spinner.create(selectedItem.getCount(), selectedItem.getItem().template.sellPrice);
                setState((byte) 17);
                break;
            case 6:
                setState((byte) 10);
                break;
            case 7:
                setState((byte) 16);
                break;
            case 10:
                setState((byte) 7);
                break;
            case 11:
                // Single-item buy check: for example, money 80 against a value of 100 shows the
                // shortage message in state 9.
                if (money < selectedItem.getValue()) {
                    setState((byte) 9);
                    MessageWindow.getInstance().show("您的金钱不足！");
                } else {
                    setState((byte) 19);
                }
                break;
        }
    }

    private void paintSequence(Graphics g) {
        // Draws entries from the cursor's first to last index, stepping downward, and overlays the
        // cursor sprite on the current one.
        int index = actionCursor.getFirst();
        int current = actionCursor.getCurrent();
        int last = actionCursor.getLast();
        int x = menuPosition.x;
        int y = menuPosition.y;
        int spacing = 0;
        int step = actionLabels.getBounds(0).width;

        for (int i = index; i <= last; i++) {
            byte action = actionSequence[i];
            actionLabels.drawFrame(g, action, 0, x, y);
            if (i == current) {
                cursorSprite.paintAt(g, x, y);
            }
            y += step + spacing;
        }

        // Advanced once per paint, after the labels are drawn, so it steps on each frame the menu
        // is painted.
        cursorSprite.advance();
    }

    private void tryUpgrade(game.battle.ItemSlot item) {
        // Uses the first stack listed under id 8101. Its template's extra value is the chance
        // passed to TextRenderer.chance.
        Vector stones = BagManager.getInstance().listById(8101);
        if (stones.size() > 0) {
            ItemSlot stoneSlot = (ItemSlot) stones.elementAt(0);
            int chance = stoneSlot.getItem().template.extra;
            if (TextRenderer.chance(chance)) {
                SoundManager.getInstance().playEffect("4.wav", 1);
                MessageWindow.getInstance().show("太好了！升级成功了！恭喜您！");
                // Success raises the tier by one; openForItem stops offering action 3 once the
                // tier reaches 10.
                item.tier++;
            } else {
                // Failure drops the tier to 0, and the stone is consumed in either outcome.
                item.tier = 0;
                MessageWindow.getInstance().show("升级失败了，但是不要灰心，继续努力啊！");
            }
            stoneSlot.reduceCount(1);
        } else {
            MessageWindow.getInstance().show("\\y1您的\\y4鸿蒙缘石\\y1不够了！在杂货铺和仙灵店铺可以买到！");
        }
    }

    private void tryRestore(game.battle.ItemSlot item) {
        // Same shape as tryUpgrade but with id 8102, and with no roll: whenever such an item
        // exists, charges are reset and one is consumed.
        Vector restores = BagManager.getInstance().listById(8102);
        if (restores.size() > 0) {
            ItemSlot restoreSlot = (ItemSlot) restores.elementAt(0);
            SoundManager.getInstance().playEffect("4.wav", 1);
            MessageWindow.getInstance().show("这件装备焕然一新！");
            item.resetCharges();
            restoreSlot.reduceCount(1);
        } else {
            MessageWindow.getInstance().show("\\y1您的\\y4天工宝玉\\y1不够了！在杂货铺和仙灵店铺可以买到！");
        }
    }

    private void askUseOrEquip() {
        // Asks the equip or use question depending on hasArm. A block reason is shown instead in
        // state 9, where either key closes it.
        String reason = getUseBlockReason(selectedItem.getItem());
        if (reason == null) {
            if (selectedItem.getItem().template.hasArm()) {
                MessageWindow.getInstance().show("是否装备这件物品？");
            } else {
                MessageWindow.getInstance().show("是否要使用这个物品？");
            }
            MainController.setSides((byte) 1, (byte) 4);
        } else {
            MessageWindow.getInstance().show(reason);
            MainController.setSides((byte) 1, (byte) -1);
            setState((byte) 9);
        }
    }

    static String getUseBlockReason(game.battle.ItemSlot item) {
        // Returns the first matching block message: kind 3 with a full hp buffer, kind 5 with a
        // full sp buffer, or kind 12 on map 1 or 2. Null means the item may be used.
        PropData prop = item.template;
        if (prop.kind == 3 &&
                BattleScene.current().hpBuffer.isFull()) {
            return "生命值已满";
        }
        if (prop.kind == 5 &&
                BattleScene.current().spBuffer.isFull()) {
            return "体力值已满";
        }
        if (prop.kind == 12 &&
                (GameController.getInstance().mapId == 1 || GameController.getInstance().mapId == 2)) {
            return "您已经在影视基地了";
        }
        return null;
    }

    static void finishSlotAction(ItemSlot slot) {
        // Empty slots do nothing; otherwise one is taken off the stack before the item is equipped
        // or applied.
        if (slot.isEmpty()) return;
        game.battle.ItemSlot target = slot.getItem();
        slot.reduceCount(1);
        if (target.template.hasArm()) {
            // Equipment is worn; the piece it replaces goes back into the bag.
            BattleScene scene = BattleScene.getInstance();
            game.battle.ItemSlot previous = scene.equipment.put(target);
            // A null result adds nothing to the bag. Stats are then refreshed and checkEquipment
            // runs before returning.
            if (previous != null) {
                BagManager.getInstance().addItem(previous, 1);
            }
            scene.spawnInfo.refresh();
            scene.checkEquipment();
            return;
        }
        // Non-equipment items apply their effect directly.
        target.applyEffect();
    }

    void updateWaiting() {
        if (MainController.isRightPressed()) {
            finish();
        } else if (MainController.isLeftPressed()) {
            tryStoreInBag();
            // A full bag leaves its message up in state 9.
            if (state != 9) {
                finish();
            }
        } else {
            // The buy spinner takes input only on frames without a confirm or cancel.
            subAction.handleInput();
        }
    }

    private void tryStoreInBag() {
        // Creates a fresh item of the same type and stores it, passing the spinner's index. Money
        // is spent only if storeIfRoom succeeds.
        game.battle.ItemSlot newItem = LevelData.createItem(slotRef.template.typeId);
        if (BagManager.getInstance().storeIfRoom(newItem, subAction.getIndex())) {
            BattleScene.current().wallet.spend(subAction.getValue());
        } else {
            setState((byte) 9);
            MessageWindow.getInstance().show("您的背包已经满了！");
        }
    }
}

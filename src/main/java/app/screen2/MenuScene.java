/*
 * Provides one scene class for three kinds of menu, each built by a static factory that sets mode:
 * a settings menu (mode 1) for music and volume, a paged text view (mode 2) and a scrolling text
 * list (mode 3). update and paint dispatch on mode. Each mode draws the framed slot from
 * MainController, then listCursor centred near the top, then its content. enter marks the scene
 * unfinished and, for pages, returns to the first page. Pressing the menu soft key resets SoftKeys
 * and finishes the scene in every mode, and the settings menu saves first.
 */
package app.screen2;

import app.equipment.MainController;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.text.TextLayout;
import game.GameInfo;
import game.GameScreen;
import game.SaveManager;
import game.SoundManager;
import game.Vibrator;
import game.battle2.MenuLayout;
import game.battle2.SelectionCursor;
import game.ui.SoftKeys;
import game.ui.TextRenderer;
import game.ui.Widget;

import javax.microedition.lcdui.Graphics;

public class MenuScene implements Scene{
    /**
     * Horizontal distance of the left and right arrow icons from the centre of a settings row.
     */
    public static int arrowOffset = 50;
    private byte mode;
    private Widget listCursor;
    private TextLayout pageView;
    private ActionScript bounds = new ActionScript();

    private Widget leftSlot;
    private Widget rightSlot;
    private Widget bottomSlot;
    private Widget topSlot;

    private boolean musicOn;
    /**
     * Volume index from 0 to 5; toVolumeValue turns it into the 0 to 80 level passed to
     * SoundManager and stored in SaveManager.
     */
    private byte volume;
    private SelectionCursor selector;
    private MenuLayout layout;
    /**
     * Indexed by the selector position; it picks what each settings row draws and what left and
     * right do there.
     */
    private byte[] optionKinds;

    private byte pageIndex;
    private String[][] pages;
    private boolean finished = true;




    private MenuScene(){

    }

    private void setBounds(ActionScript act) {
        this.bounds.set(act);
    }



    /**
     * The factories never set mode 0, so every built menu lands in one of these cases.
     */
    public void update() {
        switch (this.mode) {
            case 1:
                handleMenuInput();
                break;
            case 2:
                handlePageInput();
                break;
            case 3:
                handleListInput();
        }

    }

    private void drawByMode(Graphics g, int x, int y) {
        switch (this.mode) {
            case 1:
                MainController.paintSlot(g, x, y, 2);
                drawSlots(g, x, y);
                break;
            case 2:
                MainController.paintSlot(g, x, y, 2);
                drawPageList(g, x, y);
                break;
            case 3:
                MainController.paintSlot(g, x, y, 2);
                drawList(g, x, y);
        }

    }

    public static MenuScene createListMenu(String[] v, Widget cursor) {
        MenuScene menu = new MenuScene();
        menu.pageView = TextRenderer.layoutList(v, createBounds(), (byte)2);
        menu.listCursor = cursor;
        menu.setBounds(createBounds());
        menu.mode = 3;
        return menu;
    }

    private void handleListInput() {
        // Passes -2 to TextRenderer.scroll every frame; the menu key is the only other input in
        // this mode.
        TextRenderer.scroll(pageView, -2);
        if (SoftKeys.menu.isPressed()) {
            SoftKeys.reset();
            this.finished = true;
        }

    }

    private void drawList(Graphics g, int x, int y) {
        int defaultY = y + 20;
        int nextX = this.bounds.centerX();
        this.listCursor.setPosition(nextX, defaultY);
        this.listCursor.draw(g);
        TextRenderer.drawLayout(g, this.pageView, this.bounds.x, this.bounds.y);
        SoftKeys.drawHint(g, (byte) 4);
    }

    public static MenuScene createSettingsMenu(Widget cursor, Widget imgLeft, Widget imgRight, Widget imgBottom, Widget imgTop) {
        MenuScene menu = new MenuScene();
        menu.listCursor = cursor;
        menu.leftSlot = imgLeft;
        menu.rightSlot = imgRight;
        menu.bottomSlot = imgBottom;
        menu.topSlot = imgTop;
        menu.mode = 1;
        menu.initLayout(createBounds());
        return menu;
    }

    /**
     * Stores the music flag and the volume converted back to a level, then persists both. For
     * example, index 3 becomes 3 * 80 / 5 = 48.
     */
    private void applySettings() {
        SaveManager.optionFlag = this.musicOn;
        SaveManager.optionLevel = (byte)toVolumeValue(this.volume);
        SaveManager.saveOption();
    }

    private void setMusic(boolean value) {
        if (value) {
            this.topSlot.setFrame(0);
            // initLayout also calls this, so opening the settings with music on triggers the
            // vibration too.
            Vibrator.getInstance().vibrate(500);
        } else {
            this.topSlot.setFrame(1);
        }

        this.musicOn = value;
    }

    /**
     * Wraps at both ends: index 5 plus one gives 6 and wraps to 0, and 0 minus one wraps to 5. The
     * new level reaches SoundManager at once, so the change is heard before applySettings saves
     * it.
     */
    private void changeVolume(int value) {
        this.volume = (byte)value;
        if (this.volume < 0) {
            this.volume = 5;
        } else if (this.volume > 5) {
            this.volume = 0;
        }

        this.bottomSlot.setFrame(2 + this.volume);
        int v = toVolumeValue(this.volume);
        SoundManager.getInstance().setVolume(v);
    }

    /**
     * Inverse of toVolumeValue, with truncation: level 50 gives 5 * 50 / 80 = 3, which maps back
     * to level 48.
     */
    private int toSelectionIndex(int value) {
        return 5 * value / 80;
    }

    private static int toVolumeValue(int value) {
        return value * 80 / 5;
    }

    private static ActionScript createBounds() {
        // Centres a 140 by 140 box horizontally; vertically it centres a 204-high area and starts
        // 34 below its top. On a 240 by 320 screen this gives x 50 and y 92.
        int x = (ScreenMetrics.width - 140) / 2;
        int y = (ScreenMetrics.height - 204) / 2 + 34;
        return new ActionScript(x, y, 140, 140);
    }


    private void initLayout(ActionScript act) {
        this.setBounds(act);
        // Copies the saved state into the widgets before the layout is built; the stored level is
        // converted to an index.
        this.setMusic(SaveManager.optionFlag);
        this.changeVolume(this.toSelectionIndex(SaveManager.optionLevel));
        // Kind 0 is the music toggle and kind 1 is the volume. Touch mode offers the toggle, and
        // flagInt offers the volume; with neither (the title then offers no settings page) the
        // volume row stands alone.
        if (ScreenMetrics.touchMode && GameInfo.flagInt) {
            this.optionKinds = new byte[]{0, 1};
        } else if (ScreenMetrics.touchMode && !GameInfo.flagInt) {
            this.optionKinds = new byte[]{0};
        } else {
            this.optionKinds = new byte[]{1};
        }

        // Row spacing is the sum of the volume row's two slot heights, and it is used for rows of
        // both kinds.
        int stride = this.bottomSlot.getBounds().height + this.leftSlot.getBounds().height;
        this.layout = new MenuLayout(this.bounds, this.optionKinds.length, stride, 20);
        this.selector = this.layout.createCursor();
    }

    private void confirmSettings() {
        // applySettings saves first, and the saved level is then reapplied to SoundManager, so the
        // volume heard matches the stored one.
        applySettings();
        SoundManager.getInstance().setVolume(SaveManager.optionLevel);
        this.finished = true;
    }

    /**
     * 按下右键指令
     */
    protected void adjustRight() {
        // On the music row, right and left (in adjustLeft) both flip the toggle; only the volume
        // row uses the direction.
        switch (this.optionKinds[this.selector.getIndex()]) {
            default:
                break;
            case 0:
                setMusic(!this.musicOn);
                break;
            case 1:
                this.changeVolume(this.volume + 1);
        }

    }

    /**
     * 按下左键指令
     */
    protected void adjustLeft() {
        switch (this.optionKinds[this.selector.getIndex()]) {
            default:
                break;
            case 0:
                setMusic(!this.musicOn);
                break;
            case 1:
                this.changeVolume(this.volume - 1);
        }

    }

    private void handleMenuInput() {
        // Up moves to the previous row and Down to the next one.
        if (GameScreen.isUpKey()) {
            selector.movePrev(1);
        } else if (GameScreen.isDownKey()) {
            selector.moveNext(1);
        }

        // Only one of right, left or menu is handled per frame, and right takes precedence; the
        // four slot widgets are updated every frame whatever was pressed.
        if (SoftKeys.right.isPressed()) {
            this.adjustRight();
        } else if (SoftKeys.left.isPressed()) {
            this.adjustLeft();
        } else if (SoftKeys.menu.isPressed()) {
            SoftKeys.reset();
            this.confirmSettings();
        }

        this.rightSlot.update();
        this.topSlot.update();
        this.bottomSlot.update();
        this.leftSlot.update();
    }

    private void drawSlots(Graphics g, int x, int y) {
        int defaultY = y + 20;
        int nextX = this.bounds.centerX();
        this.listCursor.setPosition(nextX, defaultY);
        this.listCursor.draw(g);
        nextX = this.bounds.centerX();
        // Draws only the rows the selector reports, from getFirst to getLast inclusive.
        int first = this.selector.getFirst();

        for(int last = this.selector.getLast(); first <= last; ++first) {
            int rowY = this.layout.rowY(first);

            int slotY;
            // Music rows stack rightSlot over topSlot, and volume rows stack leftSlot over
            // bottomSlot. The lower slot sits at rowY plus its own height plus 5, and only the
            // selected row gets arrow icons 3 and 4.
            if (this.optionKinds[first] == 0) {
                this.rightSlot.setPosition(nextX, rowY - 5);
                this.rightSlot.draw(g);
                slotY = rowY + this.topSlot.getBounds().height + 5;
                this.topSlot.setPosition(nextX, slotY);
                this.topSlot.draw(g);
                if (this.selector.getIndex() == first) {
                    SoftKeys.drawIcon(g, (byte) 3, nextX - arrowOffset, slotY - this.topSlot.getBounds().height / 2);
                    SoftKeys.drawIcon(g, (byte) 4, nextX + arrowOffset, slotY - this.topSlot.getBounds().height / 2);
                }
            } else {
                this.leftSlot.setPosition(nextX, rowY - 5);
                this.leftSlot.draw(g);
                slotY = rowY + this.bottomSlot.getBounds().height + 5;
                this.bottomSlot.setPosition(nextX, slotY);
                this.bottomSlot.draw(g);
                if (this.selector.getIndex() == first) {
                    SoftKeys.drawIcon(g, (byte) 3, nextX - arrowOffset, slotY - this.bottomSlot.getBounds().height / 2);
                    SoftKeys.drawIcon(g, (byte) 4, nextX + arrowOffset, slotY - this.bottomSlot.getBounds().height / 2);
                }
            }
        }

        SoftKeys.drawHint(g, (byte) 4);
    }

    public static MenuScene createPageMenu(String[][] pages, Widget cursor) {
        MenuScene menu = new MenuScene();
        menu.pages = pages;
        menu.listCursor = cursor;
        menu.setBounds(createBounds());
        menu.pageIndex = 0;
        menu.loadPage();
        menu.mode = 2;
        return menu;
    }

    private void handlePageInput() {
        TextRenderer.updateLayout(this.pageView);
        // isLeftKey goes back and isRightKey goes forward. Both stop at the ends without
        // wrapping.
        if (GameScreen.isLeftKey()) {
            if (this.pageIndex > 0) {
                --this.pageIndex;
                this.loadPage();
            }
        } else if (GameScreen.isRightKey() && this.pageIndex < this.pages.length - 1) {
            ++this.pageIndex;
            this.loadPage();
        }

        if (SoftKeys.menu.isPressed()) {
            SoftKeys.reset();
            this.finished = true;
        }

    }

    private void loadPage() {
        // Each page change lays the page out again inside the menu bounds and opens its panel, so
        // only the current page has a layout.
        this.pageView = TextRenderer.layoutPage(this.pages[this.pageIndex], this.bounds, false);
        TextRenderer.panelFor(this.pageView).open();
    }

    private void drawPageList(Graphics g, int x, int y) {
        int defaultY = y + 20;
        int nextX = this.bounds.centerX();
        this.listCursor.setPosition(nextX, defaultY);
        this.listCursor.draw(g);
        TextRenderer.drawLayout(g, this.pageView, this.bounds.x, this.bounds.y);
        // Side arrows appear only where there is a page to move to, matching the stopping rule in
        // handlePageInput; the up and down icons appear only when the layout can scroll that way.
        if (this.pageIndex > 0) {
            SoftKeys.drawIcon(g, (byte) 3, this.bounds.x, this.bounds.centerY());
        }

        if (this.pageIndex < this.pages.length - 1) {
            SoftKeys.drawIcon(g, (byte) 4, this.bounds.x + this.bounds.width, this.bounds.centerY());
        }

        if (TextRenderer.canScroll(this.pageView)) {
            if (TextRenderer.canScrollUp(this.pageView)) {
                SoftKeys.drawIcon(g, (byte) 1, this.bounds.centerX(), this.bounds.y - 2);
            }

            if (TextRenderer.canScrollDown(this.pageView)) {
                SoftKeys.drawIcon(g, (byte) 2, this.bounds.centerX(), this.bounds.y + this.bounds.height);
            }
        }

        SoftKeys.drawHint(g, (byte) 4);
    }

    public void paint(Graphics g) {
        this.drawByMode(g, MainController.offsetX, MainController.offsetY);
    }

    public void enter() {
        MainController.setSides((byte) -1, (byte) -1);
        // Only page menus reset here: a reopened page menu starts again at page 0, while settings
        // and list menus keep their state.
        switch(this.mode) {
            default:
                break;
            case 2:
                this.pageIndex = 0;
                this.loadPage();
        }

        this.finished = false;
    }



    public boolean isFinished() {
        return finished;
    }


    public boolean isReady() {
        return true;
    }
}

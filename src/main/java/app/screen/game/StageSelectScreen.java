/*
 * Shows a zoomable, scrollable view of the current world map. start builds a screen-sized viewport
 * and a map view bound to the controller's tile map and world tiles. It also adds four edge
 * buttons tied to the arrow keys and two zoom buttons. Each update changes the scale within 1 to
 * 16 or scrolls the viewport by 10 pixels, and the OK soft key closes the screen. paint draws an
 * optional grid, the map and its layers, then the controls.
 */
package app.screen.game;

import app.screen.Scene;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Sprite;
import engine.kit.map.WorldState;
import game.GameController;
import game.MapView;
import game.ResourceLoader;
import game.ui.Panel;
import game.ui.SoftKeys;

import javax.microedition.lcdui.Graphics;

public class StageSelectScreen implements Scene {
    private boolean finished = true;
    private MapView stageGrid;
    private WorldState scroller;
    private Panel[] stageButtons;
    private Panel leftArrow;
    private Panel rightArrow;

    public StageSelectScreen() {
    }

    @Override
    public void start() {
        finished = false;
        // The viewport starts at the origin and covers the whole screen.
        scroller = new WorldState(0, 0, ScreenMetrics.width, ScreenMetrics.height);
        stageGrid = new MapView(6, 6);
        stageGrid.setTileMap(GameController.getInstance().tileMap);
        stageGrid.setViewport(scroller);
        Sprite buttonSprite = ResourceLoader.loadSprite(5010004);
        stageButtons = new Panel[4];

        for (int i = 0; i < stageButtons.length; ++i) {
            // Button i uses frame 11 + i of the shared sprite; in order they sit at the top,
            // bottom, left and right edges.
            stageButtons[i] = new Panel(buttonSprite, 11 + i, 11 + i, false);
        }

        stageButtons[0].setPosition(ScreenMetrics.centerX, 2);
        // The top button is bound to keyDown and the bottom one to keyUp, matching the scroll
        // directions in update.
        stageButtons[0].setKey(BattleConstants.keyDown);
        stageButtons[1].setPosition(ScreenMetrics.centerX, ScreenMetrics.height - 2);
        stageButtons[1].setKey(BattleConstants.keyUp);
        stageButtons[2].setPosition(2, ScreenMetrics.centerY);
        stageButtons[2].setKey(BattleConstants.keyLeft);
        stageButtons[3].setPosition(ScreenMetrics.width - 2, ScreenMetrics.centerY);
        stageButtons[3].setKey(BattleConstants.keyRight);
        leftArrow = new Panel(ResourceLoader.loadSprite(5010005), 2, 3, false);
        rightArrow = new Panel(ResourceLoader.loadSprite(5010005), 0, 1, false);
        leftArrow.setKey(BattleConstants.keyZoomOut);
        rightArrow.setKey(BattleConstants.keyZoomIn);
        // Variant 18 puts both zoom buttons on one row 22 pixels down; otherwise they are stacked
        // at the right edge, 18 and 36 pixels down.
        if (ScreenMetrics.variant == 18) {
            rightArrow.setPosition(ScreenMetrics.width - 2, 22);
            leftArrow.setPosition(71, 22);
        } else {
            rightArrow.setPosition(ScreenMetrics.width - 2, 36);
            leftArrow.setPosition(ScreenMetrics.width - 2, 18);
        }

        stageGrid.setScale(8, 8);
        stageGrid.setTiles(GameController.world.tiles);
    }


    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void update() {
        leftArrow.update();
        rightArrow.update();
        int value;
        if (leftArrow.isClicked()) {
            // Zoom is clamped: scale 8 becomes 7 or 9, zooming out from 1 stays at 1, and zooming
            // in from 16 stays at 16.
            value = stageGrid.getScale() - 1;
            if (value <= 1) {
                value = 1;
            }

            stageGrid.setScale(value, value);
        } else if (rightArrow.isClicked()) {
            value = stageGrid.getScale() + 1;
            if (value >= 16) {
                value = 16;
            }

            stageGrid.setScale(value, value);
        }

        for (value = 0; value < stageButtons.length; ++value) {
            stageButtons[value].update();
        }

        // The checks form one chain, so only one action runs per update. In order: down scrolls Y
        // by -10, up by +10, left scrolls X by -10, right by +10, and OK finishes. The up case is
        // the final else, reached when the up key or the bottom button is active.
        if (StatusChecker.keyState.isPressed(BattleConstants.keyDown) || stageButtons[0].isClicked()) {
            scroller.scrollY(-10);
        } else if (!StatusChecker.keyState.isPressed(BattleConstants.keyUp) && !stageButtons[1].isClicked()) {
            if (StatusChecker.keyState.isPressed(BattleConstants.keyLeft) || stageButtons[2].isClicked()) {
                scroller.scrollX(-10);
            } else if (StatusChecker.keyState.isPressed(BattleConstants.keyRight) || stageButtons[3].isClicked()) {
                scroller.scrollX(10);
            } else if (SoftKeys.okKey.isPressed()) {
                SoftKeys.reset();
                finished = true;
            }
        } else {
            scroller.scrollY(10);
        }

    }

    @Override
    public void paint(Graphics g) {
        Draw.fillBackground(g, 2760513);
        int pos;
        if (stageGrid.isGridVisible()) {
            // Grid spacing is twice the scale: at scale 8, lines fall every 16 pixels from 0 up to
            // and including the screen edge.
            final int step = stageGrid.getScale() << 1;
            g.setColor(1642540);
            pos = 0;

            while (pos <= ScreenMetrics.width) {
                Draw.drawVLine(g, pos);
                pos += step;
            }

            pos = 0;

            while (pos <= ScreenMetrics.height) {
                Draw.drawHLine(g, pos);
                pos += step;
            }
        }

        // The base map is drawn first, then the floor, wall, object and tile layers, each covering
        // the ones before; the controls are painted last, on top.
        stageGrid.paint(g);
        stageGrid.paintLayer(g, GameController.world.floorLayer);
        stageGrid.paintLayer(g, GameController.world.wallLayer);
        stageGrid.paintLayer(g, GameController.world.objectLayer);
        stageGrid.paintLayer(g, GameController.world.tiles);

        for (pos = 0; pos < stageButtons.length; ++pos) {
            stageButtons[pos].paint(g);
        }

        leftArrow.paint(g);
        rightArrow.paint(g);
        SoftKeys.drawKey(g, (byte) 4);
    }
}

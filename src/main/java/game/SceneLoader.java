package game;

import app.screen.Scene;
import engine.kit.core.display.ScreenMetrics;
import game.battle.BattleScene;
import game.battle.MovableActor;
import game.battle2.BattleEvent;
import game.battle2.BattleHud;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The script runner of one map (GameController.loader): reads the map's script file from /r13
 * and runs the scripts GameScreen.loadLevel names. A step acts on the actor its address finds
 * through LevelData.findByKind: the battle player through startEvent/updateEvent, map actors
 * through applyMotionType/checkMotion. Key prompts run through BattleHud; text boxes are drawn
 * here, at the bottom of the screen.
 */
public class SceneLoader extends ScriptRunner {

    private static final int PADDING = 6;

    /**
     * Command step: params [command, arg]; command 1 opens shop arg, 2 the save prompt. The
     * screen takes over from the script, which ends there.
     */
    public static final int COMMAND = 90;

    private Font font = Font.getDefaultFont();

    /** Colour of the text, as TextRenderer draws untagged text. */
    private int textColour = 0xffffff;

    private MovableActor actor;

    /** The text box lines as wrapped for the box, and the lines and width they were made for. */
    private Vector rows;

    private String[] wrapped;

    private int wrappedWidth;

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * The text colours of TextRenderer (colours): entry 0 is the colour of untagged text; the
     * script texts use no colour tags.
     */
    public void setFontData(int[] colours) {
        textColour = colours[0];
    }

    /**
     * A screen that freezes the world (the map is being left, as after a won battle) keeps
     * requests for the next map's runner.
     */
    protected boolean isReady() {
        Scene screen = GameController.getInstance().currentState;
        return screen == null || !screen.isPersistent();
    }

    protected void startStep(BattleEvent step) {
        if (step.type == KEY_PROMPT) {
            BattleHud.start(step);
            return;
        }
        if (step.type == COMMAND) {
            runCommand(step.params[0], step.params[1]);
            stop();
            return;
        }
        actor = GameController.world.findByKind(step.sourceId, step.sourceGroup, step.sourceIndex);
        if (actor instanceof BattleScene) {
            ((BattleScene) actor).startEvent(step);
        } else if (actor != null) {
            actor.applyMotionType(step);
        }
    }

    /**
     * Opens the NPC shop (command 1, shop arg) or the save prompt (command 2). The script ends
     * with it, so nothing holds control once the screen has closed (the key that closes it must
     * not reach a running script, e.g. as the right soft key that offers to skip it).
     */
    private void runCommand(int command, int arg) {
        if (command == 1) {
            GameController.getInstance().openNpcShop(arg);
        } else if (command == 2) {
            GameController.getInstance().openSavePrompt();
        }
    }

    /**
     * A step whose actor is not on the map is done at once.
     */
    protected boolean checkStep(BattleEvent step) {
        if (step.type == KEY_PROMPT) {
            return BattleHud.checkHit(step);
        }
        if (actor instanceof BattleScene) {
            return ((BattleScene) actor).updateEvent(step);
        }
        if (actor != null) {
            return actor.checkMotion(step);
        }
        return true;
    }

    /**
     * A fallen battle player ends the running script: its steps would replace the dying action,
     * and the death (the continue prompt) would never come. It starts none either: a request
     * (the arena's awakening, asked while the tutorial ran) waits for the fight's restart.
     */
    public void tick() {
        MovableActor hero = GameController.world.current;
        if (hero instanceof BattleScene && ((BattleScene) hero).hpBuffer.getValue() <= 0) {
            stop();
            return;
        }
        super.tick();
    }

    protected boolean confirmPressed() {
        if (!SoftKeys.ok.isPressed()) {
            return false;
        }
        // Forget the key, so the press that closes the box does not also reach the map once the
        // script ends (a held OK would talk to the same NPC again).
        SoftKeys.reset();
        return true;
    }

    /**
     * The map player (the secondary root) is not ticked while a script holds control, except
     * while it walks a step of its own.
     */
    protected boolean movesPlayer(BattleEvent step) {
        LevelData world = GameController.world;
        MovableActor target = world.findByKind(step.sourceId, step.sourceGroup, step.sourceIndex);
        return world.hasSecondary && target == world.current;
    }

    protected void stop() {
        super.stop();
        BattleHud.deactivate();
    }

    /**
     * Draws the text box of a running text step: the lines wrapped to the box, the box centred
     * at the bottom of the screen.
     */
    public void render(Graphics g) {
        if (lines == null) {
            return;
        }
        int width = ScreenMetrics.width - margin;
        if (wrapped != lines || wrappedWidth != width) {
            rows = wrap(lines, width - 2 * PADDING);
            wrapped = lines;
            wrappedWidth = width;
        }
        int lineHeight = font.getHeight() + 2;
        int height = rows.size() * lineHeight + 2 * PADDING;
        int x = margin / 2;
        int y = ScreenMetrics.height - height;
        TextRenderer.drawPanel(g, x, y, width, height, 0, 80, true);
        g.setFont(font);
        g.setColor(textColour);
        for (int i = 0; i < rows.size(); i++) {
            g.drawString((String) rows.elementAt(i), x + PADDING, y + PADDING + i * lineHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Breaks each line where the next character would pass the width (the texts have no
     * spaces to break at).
     */
    private Vector wrap(String[] text, int width) {
        Vector result = new Vector();
        for (int i = 0; i < text.length; i++) {
            String line = text[i];
            int start = 0;
            do {
                int end = start + 1;
                while (end < line.length()
                        && font.substringWidth(line, start, end + 1 - start) <= width) {
                    end++;
                }
                end = Math.min(end, line.length());
                result.addElement(line.substring(start, end));
                start = end;
            } while (start < line.length());
        }
        return result;
    }
}

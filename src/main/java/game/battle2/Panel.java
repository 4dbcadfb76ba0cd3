package game.battle2;

import engine.kit.core.display.Draw;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

/**
 * A framed window of any size (the text popup): a see-through fill with a border of given
 * thickness on each side, tiled from one picture of a skin sprite.
 */
public class Panel {
    private final Sprite skin;
    private final int anchor;
    private final int frame;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private int x;
    private int y;
    private int width;
    private int height;

    private Panel(Sprite skin, int anchor, int frame, int left, int top, int right, int bottom) {
        this.skin = skin;
        this.anchor = anchor;
        this.frame = frame;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * @param anchor Graphics anchor of the position (TOP | LEFT = 20: the top-left corner)
     * @param frame  picture of the skin the border is tiled from
     * @param left   border thickness on the left; likewise top, right, bottom
     */
    public static Panel create(Sprite skin, int anchor, int frame, int left, int top, int right,
                               int bottom) {
        return new Panel(skin, anchor, frame, left, top, right, bottom);
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the window: colour rgb at level percent inside, the skin border around. */
    public void draw(Graphics g, int rgb, int level) {
        int bx = x;
        if ((anchor & Graphics.RIGHT) != 0) {
            bx -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            bx -= width / 2;
        }
        int by = y;
        if ((anchor & Graphics.BOTTOM) != 0) {
            by -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            by -= height / 2;
        }
        TextRenderer.drawPanel(g, bx, by, width, height, rgb, level, false);
        tile(g, bx, by, width, top);
        tile(g, bx, by + height - bottom, width, bottom);
        tile(g, bx, by + top, left, height - top - bottom);
        tile(g, bx + width - right, by + top, right, height - top - bottom);
    }

    /** Fills a strip of the border with copies of the skin picture. */
    private void tile(Graphics g, int sx, int sy, int sw, int sh) {
        if (sw <= 0 || sh <= 0) {
            return;
        }
        skin.setPosition(0, 0);
        ActionScript pic = skin.getBounds(frame);
        int stepX = Math.max(1, pic.width);
        int stepY = Math.max(1, pic.height);
        Draw.saveClip(g);
        g.clipRect(sx, sy, sw, sh);
        for (int ty = sy; ty < sy + sh; ty += stepY) {
            for (int tx = sx; tx < sx + sw; tx += stepX) {
                skin.drawFrame(g, frame, 0, tx - pic.x, ty - pic.y);
            }
        }
        Draw.restoreClip(g);
    }
}

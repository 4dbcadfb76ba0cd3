/*
 * A modal prompt. show builds a dialog, lays its message out in a full-screen panel, marks it
 * visible and pushes it onto DialogManager. Each update advances the text layout. When the left
 * key is down and an OK button exists it runs onOk; when the right key is down and a Cancel button
 * exists it runs onCancel. Either way input is cleared and the dialog hides itself. draw paints
 * the backdrop, the text and the button labels at the panel's bottom corners.
 */
package game.online;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.text.TextLayout;
import game.GameScreen;
import game.ui.TextRenderer;
import game.ui.TextScroller;

import javax.microedition.lcdui.Graphics;

/**
 * 对话框类 - 游戏中使用的提示对话框
 */
public class Dialog {
    private int width;
    private int height;
    private int okX;
    private int okY;
    private int cancelX;
    private int cancelY;
    private ActionScript panel;
    private String message;
    private TextLayout layout;
    /**
     * Any nonzero value shows the button and enables its key. Callers pass 1 or 2.
     */
    private byte hasOk;
    private byte hasCancel;
    /**
     * Either callback may be null. The dialog still closes when its key is pressed.
     */
    private Callback onOk;
    private Callback onCancel;
    /**
     * A dialog with neither button closes only when code sets this to false, as the upload wait
     * dialogs do.
     */
    public boolean visible = false;

    /**
     * Sized to the full screen before show assigns anything, so panel already exists when show
     * passes it to TextRenderer.layout.
     */
    private Dialog() {
        setSize(ScreenMetrics.width, ScreenMetrics.height);
        TextRenderer.getInstance().reset();
    }

    /**
     * 显示对话框
     * @param message 消息
     * @param hasOk 是否有确定按钮
     * @param hasCancel 是否有取消按钮
     * @param onOk 确定回调
     * @param onCancel 取消回调
     * @return 对话框对象
     */
    public static Dialog show(String message, byte hasOk, byte hasCancel, Callback onOk, Callback onCancel) {
        Dialog dialog = new Dialog();
        dialog.message = message;
        dialog.hasOk = hasOk;
        dialog.hasCancel = hasCancel;
        dialog.onOk = onOk;
        dialog.onCancel = onCancel;
        dialog.layout = TextRenderer.layout(dialog.message, dialog.panel, (byte) 1);
        dialog.visible = true;
        DialogManager.getInstance().push(dialog);
        return dialog;
    }

    /**
     * 设置对话框尺寸
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        layoutPanel();
        layoutButtons();
    }

    private void layoutPanel() {
        // Centres the panel on the screen. With the full-screen size the constructor uses, left
        // and top are both 0.
        int left = (ScreenMetrics.width - width) / 2;
        int top = (ScreenMetrics.height - height) / 2;
        panel = new ActionScript(left, top, width, height);
    }

    private void layoutButtons() {
        int left = (ScreenMetrics.width - width) / 2;
        int top = (ScreenMetrics.height - height) / 2;
        // Landscape puts OK at the bottom-right corner and Cancel at the bottom-left; portrait
        // swaps them.
        if (ScreenMetrics.landscape) {
            okX = left + width;
            okY = top + height;
            cancelX = left;
            cancelY = top + height;
        } else {
            okX = left;
            okY = top + height;
            cancelX = left + width;
            cancelY = top + height;
        }
    }

    /**
     * 每帧更新
     */
    public void update() {
        if (!visible) return;
        TextRenderer.updateLayout(layout);

        // OK is checked first, so when both keys are down only onOk runs.
        if (hasOk != 0 && GameScreen.isLeftDown()) {
            if (onOk != null) onOk.call();
            // Input is cleared after the callback so the same press does not reach whatever is
            // shown next.
            StatusChecker.touch.clear();
            StatusChecker.keys.clear();
            TextScroller.reset();
            visible = false;
        } else if (hasCancel != 0 && GameScreen.isRightDown()) {
            if (onCancel != null) onCancel.call();
            StatusChecker.touch.clear();
            StatusChecker.keys.clear();
            TextScroller.reset();
            visible = false;
        }
    }

    public void draw(Graphics g) {
        if (!visible) return;

        Draw.paint(g);
        TextRenderer.drawLayout(g, layout, 0, ScreenMetrics.bottom - 20);

        if (hasOk != 0) {
            g.setColor(255, 255, 255);
            if (ScreenMetrics.landscape) {
                // Anchor 40 is BOTTOM|RIGHT and 36 is BOTTOM|LEFT, so each label sits inside its
                // own corner.
                g.drawString("确定", okX, okY, 40);
            } else {
                g.drawString("确定", okX, okY, 36);
            }
        }

        if (hasCancel != 0) {
            g.setColor(255, 255, 255);
            if (ScreenMetrics.landscape) {
                g.drawString("取消", cancelX, cancelY, 36);
            } else {
                g.drawString("取消", cancelX, cancelY, 40);
            }
        }
    }
}

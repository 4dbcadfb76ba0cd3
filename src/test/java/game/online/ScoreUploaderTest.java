/*
 * Runs the online login and score upload through a booted game, reading each dialog's private
 * message by reflection. The login test cancels the network prompt of title item 10, then accepts
 * it. It waits for the worker to replace the waiting dialog and compares the shown text with what
 * PlatformBridge.init reports to a listener. The upload test accepts the score prompt and compares
 * the result with PlatformBridge.loadStrings. It then takes the retry prompt's cancel and expects
 * game state 8; a No on the prompt skips the upload.
 */
package game.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import platform.bridge.PlatformBridge;
import platform.sdk.PlatformSdk;
import platform.sdk.bridge.LoginListener;
import testutil.Game;

/**
 * The online jobs through the running game, with the platform SDK stand-in.
 */
public class ScoreUploaderTest {
    /**
     * The game state expected once the upload dialogs close.
     */
    private static final byte GAME = 8;

    private static String message(Dialog d) {
        return (String) Game.get(Dialog.class, d, "message");
    }

    /** Steps frames until the top dialog is not the given one (a worker answered). */
    private static void awaitWorker(Game game, Dialog waiting) throws InterruptedException {
        // Up to 500 polls 20 ms apart, stepping one frame each, for as long as the waiting dialog
        // stays on top.
        for (int i = 0; i < 500 && DialogManager.getInstance().top() == waiting; i++) {
            Thread.sleep(20);
            game.step(1);
        }
        assertTrue("the worker never finished", DialogManager.getInstance().top() != waiting);
    }

    @Test
    public void titleLoginAsksThenShowsTheStandInsAnswer() throws Exception {
        Game game = Game.bootToTitle();
        DialogManager dialogs = DialogManager.getInstance();
        // Cleared so the later non-null check shows that the login created the SDK instance.
        PlatformSdk.instance = null;
        game.selectTitleItem(10);
        assertEquals("您将使用的互动功能需要联网，是否继续？", message(dialogs.top()));
        game.key(Game.SOFT_RIGHT);
        assertFalse("cancel: no login", dialogs.isShowing());
        assertFalse(PlatformBridge.isLoaded());

        game.selectTitleItem(10);
        game.key(Game.SOFT_LEFT);
        Dialog waiting = dialogs.top();
        assertEquals("正在联网！请等待！", message(waiting));
        awaitWorker(game, waiting);
        assertNotNull("the login went through the SDK", PlatformSdk.instance);
        // The stand-in's answer is shown until OK.
        final String[] answer = new String[1];
        // Calling init again with a listener yields the result text, which must equal the message
        // now on top.
        PlatformBridge.init(game.midlet, new LoginListener() {
            public void onResult(String result) {
                answer[0] = result;
            }
        });
        assertEquals(answer[0], message(dialogs.top()));
        game.key(Game.SOFT_LEFT);
        assertFalse(dialogs.isShowing());
        assertEquals(Game.TITLE, game.state());
    }

    @Test
    public void scorePromptUploadsThroughTheStandInAndAFailureOffersARetry() throws Exception {
        Game game = Game.bootToTitle();
        DialogManager dialogs = DialogManager.getInstance();
        ScoreUploader.getInstance().confirmUpload(130);
        assertEquals("您当前的积分为130分。\n是否上传积分？", message(dialogs.top()));
        game.key(Game.SOFT_LEFT);
        Dialog waiting = dialogs.top();
        assertEquals("积分上传中，请等待...", message(waiting));
        awaitWorker(game, waiting);
        String[] answer = PlatformBridge.loadStrings(130);
        // The first returned string is not "0" here, and the second is the message the dialog
        // shows.
        assertFalse("the stand-in uploads nothing", "0".equals(answer[0]));
        assertEquals(answer[1], message(dialogs.top()));
        game.key(Game.SOFT_LEFT);
        // OK on the result leads to the retry question; cancel there closes every dialog.
        assertEquals("是否重新上传积分？", message(dialogs.top()));
        game.key(Game.SOFT_RIGHT);
        assertFalse(dialogs.isShowing());
        assertEquals("back to the game", GAME, game.state());

        // No on the prompt skips the upload.
        ScoreUploader.getInstance().confirmUpload(100);
        // The new prompt is on top, so SOFT_RIGHT answers No.
        game.key(Game.SOFT_RIGHT);
        assertFalse(dialogs.isShowing());
        assertEquals(GAME, game.state());
    }
}

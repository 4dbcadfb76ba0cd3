/*
 * Runs the game's online features through PlatformBridge. A lazily created single instance asks
 * the player to go online with Dialog prompts. It then runs connection, login, sync and
 * score-upload work on new threads, so the caller returns at once. The connected flag, set once
 * askToConnect's connection finishes, lets the two online entry points skip their prompt. A score
 * upload starts at confirmUpload and goes through uploadScore by state: the bridge in state 0,
 * Draw.post to a configured address in state 2. It ends in a result dialog whose OK either returns
 * to the game or offers a retry.
 */
package game.online;

import engine.kit.core.display.Draw;
import game.GameMidlet;
import game.dialog.ShopConfig;
import platform.sdk.bridge.LoginListener;
import platform.bridge.PlatformBridge;

/**
 * 分数上传器 - 负责上传积分
 */
public class ScoreUploader {
    private static ScoreUploader instance;

    /**
     * Chooses the upload route in uploadScore: 0 goes through the platform bridge and 2 posts
     * directly. askToConnect does nothing in state 2.
     */
    private byte state = 0;
    /**
     * Set only by recordAction. sendScore puts it in the payload.
     */
    private String playerName;
    /**
     * Written by the connection thread in askToConnect, and read by later online calls to skip the
     * prompt.
     */
    private boolean connected = false;

    public static ScoreUploader getInstance() {
        if (instance == null) {
            instance = new ScoreUploader();
        }
        return instance;
    }

    private ScoreUploader() {
        resetState();
    }

    /**
     * 重置状态
     */
    private void resetState() {
        state = 0;
    }

    /**
     * 将数据转交平台接口，并记录玩家名称
     * @param playerName 玩家名称
     */
    public void recordAction(int itemId, String playerName, String levelName) {
        PlatformBridge.putValue(itemId, playerName, levelName);
        setPlayerName(playerName);
    }

    /**
     * 将两个数值转交平台接口
     */
    public void logEvent(int itemId, int level) {
        PlatformBridge.setLevel(itemId, level);
    }

    /**
     * 设置玩家名称
     * @param name 玩家名称
     */
    private void setPlayerName(String name) {
        this.playerName = name;
    }

    /**
     * 请求联网权限
     */
    public void askToConnect() {
        if (state == 2) return;

        // OK starts the connection. Cancel has no callback, so that dialog just closes.
        Dialog.show(new StringBuffer()
                .append("使用互动功能需要联网，是否立即联网？").toString(),
                (byte) 1, (byte) 2,
                new Callback() {
                    public void call() {
                        // The connection runs on its own thread so the dialog's update loop is not
                        // blocked. connected becomes true only after connectNetwork returns.
                        Runnable task = new Runnable() {
                            public void run() {
                                connectNetwork();
                                connected = true;
                            }
                        };
                        Thread t = new Thread(task);
                        t.start();
                    }
                }, null);
    }

    /**
     * 连接网络
     */
    private void connectNetwork() {
        PlatformBridge.resetState();
    }

    /**
     * 检查是否已就绪
     */
    private boolean isNetworkReady() {
        return PlatformBridge.isLoaded();
    }

    /**
     * 执行联网任务
     */
    public void runOnlineAction() {
        if (connected) {
            // Once connected, the bridge is reset only if isLoaded reports false, and login then
            // runs on the calling thread.
            if (!isNetworkReady()) {
                connectNetwork();
            }
            requestLogin();
        } else {
            Dialog.show(new StringBuffer()
                    .append("您将使用的互动功能需要联网，是否继续？").toString(),
                    (byte) 1, (byte) 2,
                    new Callback() {
                        public void call() {
                            // This dialog has no buttons, so keys cannot close it. The worker
                            // thread hides it after login has been requested.
                            final Dialog dialog = Dialog.show("正在联网！请等待！",
                                    (byte) 0, (byte) 0,
                                    null, null);
                            Runnable task = new Runnable() {
                                public void run() {
                                    connectNetwork();
                                    // Waits one second after connecting before going on.
                                    pauseBriefly();
                                    requestLogin();
                                    dialog.visible = false;
                                }
                            };
                            Thread t = new Thread(task);
                            t.start();
                        }
                    }, null);
        }
    }

    /**
     * 执行联网任务 (另一种方式)
     */
    public void runOnlineTask() {
        // Same flow as runOnlineAction, but it ends in syncNow and shows no wait dialog.
        if (connected) {
            if (!isNetworkReady()) {
                connectNetwork();
            }
            syncNow();
        } else {
            Dialog.show(new StringBuffer()
                    .append("您将使用的互动功能需要联网，是否继续？").toString(),
                    (byte) 1, (byte) 2,
                    new Callback() {
                        public void call() {
                            Runnable task = new Runnable() {
                                public void run() {
                                    connectNetwork();
                                    pauseBriefly();
                                    syncNow();
                                }
                            };
                            Thread t = new Thread(task);
                            t.start();
                        }
                    }, null);
        }
    }

    /**
     * 向平台发起登录请求，并显示其结果
     */
    private void requestLogin() {
        PlatformBridge.init(GameMidlet.getInstance(), new LoginListener() {
            public void onResult(String result) {
                // The platform's result text is shown with only an OK button and no callback.
                Dialog.show(result, (byte) 1, (byte) 0, null, null);
            }
        });
    }

    /**
     * 立即同步
     */
    private void syncNow() {
        PlatformBridge.startApp(GameMidlet.getInstance());
    }

    /**
     * 暂停一段时间
     */
    private void pauseBriefly() {
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传分数
     */
    private void uploadScore(final int score) {
        // The wait dialog is shown first and hidden by the worker thread once its upload path
        // finishes.
        final Dialog dialog = Dialog.show("积分上传中，请等待...",
                (byte) 0, (byte) 0,
                null, null);

        switch (state) {
            case 0:
                Runnable bridgeUpload = new Runnable() {
                    public void run() {
                        // If the bridge is not loaded yet, it is reset and given one second before
                        // the result is read.
                        if (isNetworkReady()) {
                            showUploadResult(score);
                            dialog.visible = false;
                        } else {
                            connectNetwork();
                            pauseBriefly();
                            showUploadResult(score);
                            dialog.visible = false;
                        }
                    }
                };
                new Thread(bridgeUpload).start();
                break;

            case 2:
                Runnable directUpload = new Runnable() {
                    public void run() {
                        sendScore(score);
                        dialog.visible = false;
                    }
                };
                new Thread(directUpload).start();
                break;

            default:
                break;
        }
    }

    /**
     * 显示上传结果
     */
    private void showUploadResult(final int score) {
        // result[0] holds the status and result[1] the message, which is shown in either case.
        String[] result = PlatformBridge.loadStrings(score);
        if (PlatformBridge.isReady()) {
            PlatformBridge.loadValues(score);
            PlatformBridge.clearState();
        }

        // Only the string "0" counts as success. Any other status, including null, leads to the
        // retry prompt.
        if ("0".equals(result[0])) {
            Dialog.show(result[1], (byte) 1,
                    (byte) 0, new Callback() {
                        public void call() {
                            returnToMenu();
                        }
                    }, null);
        } else {
            Dialog.show(result[1], (byte) 1,
                    (byte) 0, new Callback() {
                        public void call() {
                            askRetryUpload(score);
                        }
                    }, null);
        }
    }

    /**
     * 确认上传分数
     */
    public void confirmUpload(final int score) {
        // The prompt shows the score. OK uploads it; Cancel returns to the game through
        // ShopConfig.
        Dialog.show(new StringBuffer()
                .append("您当前的积分为").append(score).append("分。\n是否上传积分？")
                .toString(), (byte) 1, (byte) 2,
                new Callback() {
                    public void call() {
                        uploadScore(score);
                    }
                }, new Callback() {
                    public void call() {
                        returnToMenu();
                    }
                });
    }

    /**
     * 询问是否重新上传
     */
    private void askRetryUpload(final int score) {
        // A retry goes back through uploadScore with the same score, so a failing upload can be
        // retried any number of times.
        Dialog.show("是否重新上传积分？", (byte) 1, (byte) 2,
                new Callback() {
                    public void call() {
                        uploadScore(score);
                    }
                }, new Callback() {
                    public void call() {
                        returnToMenu();
                    }
                });
    }

    /**
     * 发送分数
     */
    private void sendScore(int score) {
        // The destination is a setting, so each distribution names its own.
        String url = GameMidlet.getSetting("score.address");
        String separator = "#";

        StringBuffer sb = new StringBuffer();
        // The payload is the name and score wrapped in separators: name A and score 120 give
        // #A#120#. If recordAction never ran, StringBuffer appends the text null for the name.
        sb.append(separator)
                .append(playerName)
                .append(separator)
                .append(score)
                .append(separator);

        try {
            // Any exception from the post is reported as a failure, and its OK leads to the retry
            // prompt.
            Draw.post(url, sb.toString());
            Dialog.show("积分上传成功！", (byte) 1,
                    (byte) 0, new Callback() {
                        public void call() {
                            returnToMenu();
                        }
                    }, null);
        } catch (Exception e) {
            Dialog.show("积分上传失败！", (byte) 1,
                    (byte) 0, new Callback() {
                        public void call() {
                            askRetryUpload(score);
                        }
                    }, null);
        }
    }

    /**
     * 返回菜单
     */
    private void returnToMenu() {
        ShopConfig.returnToGame();
    }

    /**
     * 获取状态
     */
    public byte getState() {
        return state;
    }
}

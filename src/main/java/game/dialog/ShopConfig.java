/*
 * Holds static shop text, product code strings and display labels, along with three helpers that
 * move the game screen according to GameInfo.state. returnToGame always switches the screen to
 * state 8. prepareBattle acts only in states 3 and 4, where it also switches to state 8 and plays
 * the battle sound. finishBattle ends the battle only in states 3 and 4. Every other state leaves
 * both helpers doing nothing.
 */
package game.dialog;

import engine.kit.core.base.StageDataStore;
import game.GameController;
import game.GameInfo;
import game.GameScreen;

public class ShopConfig {
	/**
	 * Each row holds three texts: an item name, its price text and a purchase confirmation
	 * message.
	 */
	private static final String[][] SHOP_ITEMS = new String[][] {
													{"关卡激活", "400点（折合人民币4元）", "您已成功购买：\n关卡激活"},
													{"复活购买", "200点（折合人民币2元）", "您已成功购买：\n关卡激活"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"},
													{"道具购买", "300点（折合人民币3元）", "您已成功购买：\n道具购买"}};
	public static String productCodeA = "202";
	public static String productCodeB = "C00200";
	public static String productCodeC = "110225501000";
	public static String productCodeD = "1000";
	public static String productCodeE = "106588992";
	private static String productCodeF = "12";
	private static String productCodeG = "C00318";
	private static String productCodeH = "120122580000";
	private static String[] productCodeListI = {"120122580001", "120122580002", "120122580003"};
	private static String productCodeJ = "1000";
	private static String productCodeK = "000000000000";
	private static String productCodeL = "WHM700";
	private static String productCodeM = "0000000000000000";
	
	public static int maxCount = 100;
	public static final String[] bonusNames = {"双倍经验", "10000金钱",
												"顶级武器", "强化套装"};
	public static final byte[] tierIds = {
											2,3,4,5
    };
	public static String priceText = "4元";
	public static String strategyTitle = "诸葛逗西施";
	public static String partnerName = "示例互动";
	public static String iceChildTitle = "冰雪之子";
	public static String developerName = "样例工作室";
	private static StageDataStore shopData = new StageDataStore();

	public static void returnToGame() {
		GameScreen.getInstance().setState((byte) 8);
	}

	/**
	 * States 3 and 4 do the same screen change as returnToGame and also play the battle sound.
	 * States 1, 2 and any other value change nothing.
	 */
	public static void prepareBattle() {
		switch (GameInfo.state) {
			case 3:
			case 4:
				GameScreen.getInstance().setState((byte) 8);
				GameController.getInstance().playBattleSound();
				break;
			case 1:
			case 2:
			default:
				break;
		}
	}

	/**
	 * Only states 3 and 4 end the battle through the controller.
	 */
	public static void finishBattle() {
		switch (GameInfo.state) {
			case 3:
			case 4:
				GameController.getInstance().endBattle();
				break;
			case 1:
			case 2:
			default:
				return;
		}
	}
}

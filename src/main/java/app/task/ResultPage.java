/*
 * Shows one task's page: title, scrolling text box, reward slots and gold and experience totals,
 * centred as a 176 by 208 layout. In result mode (the task log) the text is the task's result
 * text, plus goal and required-item progress lines when the goal type is 2; otherwise the text
 * follows the task state (1 offer, 3 completion, anything else progress). Stage 1 reads the soft
 * keys to accept, complete or close, and moves the reward cursor; confirming on a reward switches
 * to stage 2, which shows the equipment menu for that item until a soft key returns to stage 1.
 * loadResources must run before open, since open passes the static header sprite to the reward
 * list.
 */
package app.task;

import app.equipment.EquipMenu;
import app.equipment.MainController;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;

import game.GameController;
import game.ResourceLoader;
import game.battle2.Panel2;
import game.data.GameData;
import game.data.PackageItem;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ResultPage {
	private boolean resultMode;
	private TaskProgress state;
	private int offsetX;
	private int offsetY;
	private Vector values = new Vector();
	
	private Panel2 textBox;
	private OptionList optionList;
	private static Sprite font;
	
	private byte stage;
	
	public byte getStage() {
		return stage;
	}
	
	public ResultPage(boolean resultMode) {
		this.resultMode = resultMode;
	}
	
	public void open(TaskProgress state) {
		// A new Vector each time, so rewards from a previously opened task do not pile up; the
		// same Vector is shared with the reward list and checked by paintBackground.
		this.values = new Vector();
		this.state = state;
		// Centres the fixed layout, e.g. a 240 by 320 screen gives offsets 32 and 56.
		this.offsetX = (ScreenMetrics.width - 176) / 2;
		this.offsetY = (ScreenMetrics.height - 208) / 2;
		
		// 获取文本面板的布局
		ActionScript script = MainController.tabs.getRect(7, 0);
		this.textBox = new Panel2(script.width, script.height);
		
		TaskDef def = state.taskDef;
		String description;
		if (resultMode) {
			StringBuffer buf = new StringBuffer(def.resultText);
			if (def.goalType == 2) {
				int i;
				TaskGoal goal;
				// goalCounts is indexed in step with def.goals, and each line reads name, then
				// count over target, with the \y1 and \y2 codes around the two parts.
				for (i = 0; i < def.goals.size(); ++i) {
					goal = (TaskGoal) def.goals.elementAt(i);
					buf.append('\n');
					buf.append("\\y1").append(goal.name).append("：").append("\\y2").append(state.goalCounts[i]).append("/").append(goal.target);
				}
				
				for (i = 0; i < def.requiredItems.size(); ++i) {
					PackageItem pkg = (PackageItem) def.requiredItems.elementAt(i);
					String name = GameData.getItemInfo(pkg.getTypeId()).name;
					// A tier above zero is shown after the name, e.g. tier 2 gives "name+2".
					if (pkg.getTier() > 0) {
						name = new StringBuffer().append(name).append("+").append(pkg.getTier()).toString();
					}
					buf.append('\n');
					buf.append("\\y1").append(name).append("：").append("\\y2").append(state.requirementCounts[i]).append("/").append(pkg.getCount());
				}
			}
			
			description = buf.toString();
			// Result mode sets its soft keys here, since setStage leaves them alone in that mode.
			MainController.setSides((byte)1, (byte) 4);
		}
		else {
			if (state.getState() == 1) {
				description = def.acceptText;
			} else if (state.getState() == 3) {
				description = def.completeText;
			} else {
				description = def.progressText;
			}
		}
		
		this.textBox.setText(description);
		
		// 获取奖励物品
		collectValues();
		// Stage 1 does not read the reward list, so it can be set before the list is built.
		this.setStage((byte) 1);
		
		this.optionList = new OptionList(font);
		this.optionList.setItems(values);
		this.optionList.addGold(def.rewardGold);
		this.optionList.addExp(def.rewardExp);
		// Must come after the totals are added, because the digits are built only here.
		this.optionList.buildGlyphs();
	}
	
	public static void loadResources() {
		// Also fills OptionList's static arrow and digit sprites, which OptionList.paint uses
		// whenever the experience total is not zero.
		font = ResourceLoader.loadSprite(5004017);
		OptionList.arrowImage = ResourceLoader.loadSprite(5004003);
		OptionList.font = DigitSprite.create(ResourceLoader.loadImage(310008), 1, 12);
	}
	
	private void collectValues() {
		Vector items = this.state.taskDef.rewardItems;
		for (int i = 0; i < items.size(); ++i) {
			PackageItem item = (PackageItem) items.elementAt(i);
			values.addElement(item.toItemObject());
		}
	}
	
	public void setStage(byte stage) {
		switch (stage) {
		case 1:
			// The task log keeps its own soft keys; only the NPC dialog shows accept and close.
			if (!this.resultMode) {
				MainController.setSides((byte) 1, (byte) 2);
			}
			EquipMenu.getInstance().close();
			break;
		case 2:
			EquipMenu.getInstance().open(this.optionList.getSelectedItem(), false);
			break;
		}
		this.stage = stage;
	}
	
	public void update() {
		switch (this.stage) {
		case 1:
			this.handleInput();
			break;
		case 2:
			// Either soft key leaves the item detail and goes back to the page.
			if (MainController.isLeftPressed() || MainController.isRightPressed()) {
				this.setStage((byte) 1);
			}
			break;
		}
	}
	
	private void handleInput() {
		// State 1 accepts with left (start, then close); state 3 closes first and then completes
		// the task and refreshes the available list; in state 2 both keys only close. Any other
		// state ignores the keys.
		if (this.state.getState() == 1) {
			if (MainController.isLeftPressed()) {
				this.state.start();
				TaskScreen.getInstance().close();
			} else if (MainController.isRightPressed()) {
				TaskScreen.getInstance().close();
			}
		} else if (this.state.getState() == 3) {
			if (MainController.isLeftPressed()) {
				TaskScreen.getInstance().close();
				this.state.complete();
				TaskManager.getInstance().refreshAvailable();
			} else if (MainController.isRightPressed()) {
				TaskScreen.getInstance().close();
			}
		} else if (this.state.getState() == 2) {
			if (MainController.isLeftPressed()) {
				TaskScreen.getInstance().close();
			} else if (MainController.isRightPressed()) {
				TaskScreen.getInstance().close();
			}
		} 
		
		// Runs even when a key closed the screen earlier in this same call.
		this.checkAdvance();
	}
	
	public void paint(Graphics g) {
		this.paintBackground(g);
		this.paintTitle(g);
		this.paintTextBox(g);
		// The reward panel starts 118 pixels below the layout top, and the item detail overlays
		// the page in stage 2.
		this.optionList.paint(g, this.offsetX, this.offsetY + 118);
		if (this.stage == 2) {
			EquipMenu.getInstance().paint(g, this.offsetX, this.offsetY + 20);
		}
	}
	
	private void paintBackground(Graphics g) {
		MainController.paintSlot(g, this.offsetX, this.offsetY, 7);
		// The confirm button is only shown when the task has reward items.
		if (this.values.size() > 0) {
			GameController.confirmButton.setPosition(ScreenMetrics.centerX, this.offsetY + 208 - 1);
			GameController.confirmButton.paint(g);
		}
	}
	
	private void paintTitle(Graphics g) {
		int x = this.offsetX + 88;
		int y = this.offsetY + 3;
		Draw.drawText(g, this.state.taskDef.title, x, y, 0xffff00, 0, 0x11);
	}
	
	private void paintTextBox(Graphics g) {
		ActionScript script = MainController.tabs.getRect(7, 0);
		this.textBox.update();
		this.textBox.paint(g, script.x, script.y, 20);
	}
	
	public void checkAdvance() {
		this.optionList.moveCursor();
		GameController.confirmButton.update();
		// Stage 2 is only entered when a reward is under the cursor, so the equipment menu is
		// never opened with null from here.
		if (GameController.confirmButton.isSelected() && this.optionList.getSelectedItem() != null) {
			this.setStage((byte) 2);
		}
	}
}

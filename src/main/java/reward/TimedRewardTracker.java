/*
 * Tracks play time per day and gives item rewards at fixed milestones. The lazily created
 * singleton records the start date as a weekday/month/day key and loads two sprites. tick adds the
 * time since the previous tick or hold, but only while the controller is waiting. It grants each
 * milestone crossed and keeps the pre-tick total as sessionMillis, which render counts down from.
 * save writes the date key and total; load restores the total only when the stored key matches
 * today's, and otherwise zeroes both.
 */
package reward;

import app.equipment.BagManager;

import engine.kit.core.base.MathUtil;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.sprite.Sprite;

import game.GameController;
import game.LevelData;
import game.ResourceLoader;
import game.battle.ItemSlot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TimedRewardTracker {
	private Date startDate;
	private int startDateKey[];
	/**
	 * Wall-clock time of the last tick or hold; the next tick counts from here.
	 */
	private long lastTickMillis;
	private long accumulatedMillis;
	/**
	 * The total as it stood before the latest counted tick. Both the milestone checks and render's
	 * countdown compare against it.
	 */
	private long sessionMillis;
	private static TimedRewardTracker instance;
	private Sprite digits;
	private Sprite frame;

	private TimedRewardTracker() {
		startDate = new Date();
		startDateKey = dateToKey(startDate);
		lastTickMillis = System.currentTimeMillis();
		ResourceLoader.load("/r12", new int[] { 1200001, 1200002 }, null, true);
		frame = ResourceLoader.getSprite(1200002);
		digits = ResourceLoader.getSprite(1200001);
	}

	public static TimedRewardTracker getInstance() {
		if (instance == null) {
			instance = new TimedRewardTracker();
		}
		return instance;
	}

	// Adds the elapsed play time and grants one reward at each milestone (10, 20, 30, 60 minutes).
	public void tick() {
		// Time outside the waiting state is dropped, because lastTickMillis still moves to now at
		// the end.
		long now = System.currentTimeMillis();
		if (GameController.getInstance().isWaitingState()) {
			sessionMillis = accumulatedMillis;
			accumulatedMillis += now - lastTickMillis;
			// Every milestone passed in this tick is granted, so one long tick may grant several.
			if (sessionMillis < 600000L) {
				// With sessionMillis 590000, a 15000 ms tick gives 605000, which crosses only the
				// 600000 ms mark.
				if (accumulatedMillis >= 600000L) {
					grantReward(12001);
				}
			}
			if (sessionMillis < 1200000L) {
				if (accumulatedMillis >= 1200000L) {
					grantReward(12002);
				}
			}
			if (sessionMillis < 1800000L) {
				if (accumulatedMillis >= 1800000L) {
					grantReward(12003);
				}
			}
			// After 3600000 ms no milestone is left, so nothing more is granted that day.
			if (sessionMillis < 3600000L) {
				if (accumulatedMillis >= 3600000L) {
					grantReward(12004);
				}
			}
		}
		lastTickMillis = now;
	}

	public void update() { tick(); }

	/**
	 * Play is stopped (title, pause page, purchase dialog): the time until now is not counted.
	 */
	public void hold() {
		lastTickMillis = System.currentTimeMillis();
	}

	private void grantReward(int itemId) {
		// Builds the item from its id, announces it in the controller's banner, then adds one to
		// the bag.
		ItemSlot header = LevelData.createItem(itemId);
		GameController.getInstance().messageBanner.enqueue(
				new StringBuffer().append("\\y1恭喜您！您获得了\\y3").append(header.template.name).append("\\y1请您在背包中使用！")
						.toString());
		BagManager.getInstance().addItem(header, 1);
	}

	public void render(Graphics g, int y) {
		long remaining = -1L;
		// Picks the first milestone still ahead. Past the last one, remaining stays -1 and nothing
		// is drawn.
		if (sessionMillis < 600000L) {
			remaining = 600000L - sessionMillis;
		} else if (sessionMillis < 1200000L) {
			remaining = 1200000L - sessionMillis;
		} else if (sessionMillis < 1800000L) {
			remaining = 1800000L - sessionMillis;
		} else if (sessionMillis < 3600000L) {
			remaining = 3600000L - sessionMillis;
		}
		if (remaining > 0L) {
			// For example, 125400 ms left gives 125 s, which is 2 min 5 s, so the digit frames are
			// {5, 0, 10, 2, 0}.
			int totalSec = (int) (remaining / 1000L);
			int x = ScreenMetrics.centerX;
			frame.drawFrame(g, 0, 0, x, y);
			int min = totalSec / 60;
			int sec = totalSec % 60;
			// Frame 10 is the separator between minutes and seconds
			int digitSeq[] = { sec % 10, sec / 10, 10, min % 10, min / 10 };
			digits.drawFrames(g, digitSeq, x + 2, y, 0, 36);
		}
	}

	public void save() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Record layout: an int date key, then a long of total milliseconds, read back by load
			// in the same order.
			dos.writeInt(encodeDate(startDateKey));
			dos.writeLong(accumulatedMillis);
			MathUtil.saveRecord("encouragement", bos.toByteArray());
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load() {
		try {
			byte data[] = MathUtil.loadRecord("encouragement");
			// With no record, the day starts from zero.
			if (data == null) {
				sessionMillis = 0L;
				accumulatedMillis = 0L;
				return;
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			int key = dis.readInt();
			accumulatedMillis = dis.readLong();
			sessionMillis = accumulatedMillis;
			// Saved play time only counts on the same day
			if (!sameDate(decodeDate(key), startDateKey)) {
				sessionMillis = 0L;
				accumulatedMillis = 0L;
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects the first three space-separated tokens of the formatted date to be weekday, month
	 * name and day of month (DateUtil.format); yearOf reads the day of month.
	 */
	private static final int[] dateToKey(Date d) {
		long time = d.getTime();
		String dateStr = DateUtil.format(time);
		String parts[] = splitString(dateStr, " ");
		return new int[] { weekdayOf(parts), monthOf(parts), yearOf(parts) };
	}

	private static final int weekdayOf(String parts[]) {
		return weekdayNumber(parts[0]);
	}

	private static final int monthOf(String parts[]) {
		return monthNumber(parts[1]);
	}

	private static final int yearOf(String parts[]) {
		return Integer.parseInt(parts[2]);
	}

	/**
	 * Tuesday 14 March gives {2, 3, 14} and 20314; decodeDate splits that back into {2, 3, 14}.
	 */
	private static final int encodeDate(int key[]) {
		return key[0] * 10000 + key[1] * 100 + key[2];
	}

	private static final int[] decodeDate(int key) {
		return new int[] { key / 10000, key % 10000 / 100, key % 100 };
	}

	/**
	 * Equal only when month, weekday and day of month all match.
	 */
	private static final boolean sameDate(int a[], int b[]) {
		if (a[1] != b[1]) {
			return false;
		} else if (a[0] != b[0]) {
			return false;
		} else {
			return a[2] == b[2];
		}
	}

	/**
	 * Any name not listed maps to 0.
	 */
	private static int weekdayNumber(String day) {
		if (day.equals("Sun")) {
			return 7;
		}
		if (day.equals("Mon")) {
			return 1;
		}
		if (day.equals("Tue")) {
			return 2;
		}
		if (day.equals("Wed")) {
			return 3;
		}
		if (day.equals("Thu")) {
			return 4;
		}
		if (day.equals("Fri")) {
			return 5;
		}
		return !day.equals("Sat") ? 0 : 6;
	}

	private static int monthNumber(String month) {
		if (month.equals("Jan")) {
			return 1;
		}
		if (month.equals("Feb")) {
			return 2;
		}
		if (month.equals("Mar")) {
			return 3;
		}
		if (month.equals("Apr")) {
			return 4;
		}
		if (month.equals("May")) {
			return 5;
		}
		if (month.equals("Jun")) {
			return 6;
		}
		if (month.equals("Jul")) {
			return 7;
		}
		if (month.equals("Aug")) {
			return 8;
		}
		if (month.equals("Sep")) {
			return 9;
		}
		if (month.equals("Oct")) {
			return 10;
		}
		if (month.equals("Nov")) {
			return 11;
		}
		return !month.equals("Dec") ? 0 : 12;
	}

	/**
	 * Collects the text between separators, then appends the rest after the last one. With a
	 * one-character separator, "Tue Mar 14" gives ["Tue", "Mar", "14"].
	 */
	private static String[] splitString(String text, String separator) {
		Vector tokens = new Vector();
		String result[] = (String[]) (null);
		int start = 0;
		int end = text.indexOf(separator);
		for (; end < text.length() && end != -1; end = text.indexOf(separator, end + separator.length())) {
			tokens.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		tokens.addElement(text.substring(start + 1 - separator.length()));
		int count = tokens.size();
		result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = (String) tokens.elementAt(i);
		}
		return result;
	}
}

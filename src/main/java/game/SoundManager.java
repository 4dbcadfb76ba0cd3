/*
 * Wraps two AudioPlayer instances, one for music and one for effects, as a lazily created
 * singleton. Both exist only if init ran while GameInfo.flagInt was set; every method checks for
 * null players, so calls do nothing otherwise. playStateMusic loads a map's track lists, and
 * setVolume applies the levels and switches musicPlaying. playEffect and setMusicVolume do nothing
 * while music is off.
 */
package game;

import engine.kit.core.sound.AudioPlayer;
import engine.kit.core.base.MathUtil;

 public class SoundManager {
	private static SoundManager instance;

	private AudioPlayer musicPlayer;

	private AudioPlayer effectPlayer;

	/**
	 * Changed only through applyMusicState, which itself needs GameInfo.flagInt.
	 */
	private boolean musicPlaying;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void init() {
		if (GameInfo.flagInt) {
			musicPlayer = new AudioPlayer(true);
			effectPlayer = new AudioPlayer(false);
			applyMusicState(true);
		}
	}

	private void applyMusicState(boolean enabled) {
		if (GameInfo.flagInt) {
			if (enabled) {
				GameScreen.getInstance().markMusicPending();
			} else {
				pause();
			}
			musicPlaying = enabled;
		}
	}

	public void playStateMusic(int level, int rank) {
		if (musicPlayer != null) {
			String[] bgm = getTrackNames(level, rank);
			// Every track gets a loop count of 1.
			int[] loops = new int[bgm.length];
			MathUtil.fill(loops, 1);
			musicPlayer.setTracks("/r4", bgm, loops);
		}
		if (effectPlayer != null) {
			String[] se = getEffectNames(level, rank);
			int[] loops = new int[se.length];
			MathUtil.fill(loops, 1);
			effectPlayer.setTracks("/r4", se, loops);
		}
		setVolume(SaveManager.optionLevel);
	}

	/**
	 * For example, level 50 gives music 50 and effects 70, while level 0 sets both to 0 and marks
	 * music off.
	 */
	public void setVolume(int level) {
		int musicLevel = level;
		// effects sit 20 above the music level while sound is on
        int effectLevel = level > 0 ? level + 20 : level;

		if (musicPlayer != null) {
			musicPlayer.setLevel(musicLevel);
		}
		if (effectPlayer != null) {
			effectPlayer.setLevel(effectLevel);
		}
		applyMusicState(level > 0);
	}

	public void pause() {
		if (musicPlayer != null) {
			musicPlayer.pause();
		}
		if (effectPlayer != null) {
			effectPlayer.pause();
		}
	}

	public void resume() {
		if (musicPlayer != null) {
			musicPlayer.resume();
		}
		if (effectPlayer != null) {
			effectPlayer.resume();
		}
	}

	/**
	 * rank is ignored. Levels 1 and 2 share one track, levels 3 to 5 share another, and others
	 * split at 10; the second entry is always "die.mid".
	 */
	public String[] getTrackNames(int level, int rank) {
		String primary = null;
		switch (level) {
		case 1:
		case 2:
			primary = "s1.mid";
			break;
		case 3:
		case 4:
			primary = "S3.mid";
			break;
		case 5:
			primary = "S3.mid";
			break;
		default:
			primary = level >= 10 ? "fighting.mid" : "s4.mid";
			break;
		}
		return new String[] { primary, "die.mid" };
	}

	private static String[] getEffectNames(int level, int rank) {
		return new String[] { "1.wav", "2.wav", "3.wav", "4.wav" };
	}

	public void playEffect(String name, int loopCount) {
		if (!musicPlaying) {
			return;
		}
		if (effectPlayer != null) {
			effectPlayer.play(name, loopCount);
		}
	}

	/**
	 * When music is off, the track still starts and is paused at once.
	 */
	public void playMusic(String name, int loopCount) {
		if (musicPlayer != null) {
			musicPlayer.play(name, loopCount);
		}
		if (!musicPlaying && musicPlayer != null) {
			musicPlayer.pause();
		}
	}

	/**
	 * With no music player this reports idle.
	 */
	public boolean isMusicIdle() {
		if (musicPlayer != null) {
			return musicPlayer.isIdle();
		}
		return true;
	}

	public void setMusicVolume(int volume) {
		if (!musicPlaying) {
			return;
		}
		if (musicPlayer != null) {
			musicPlayer.setVolume(volume);
		}
	}

	public String getCurrentTrack() {
		if (musicPlayer != null) {
			return musicPlayer.getCurrentTrack();
		}
		return null;
	}

	public void playSound(String category, String fileName, int volume) {
		if (musicPlayer != null) {
			musicPlayer.play(category, fileName, volume);
		}
	}
}

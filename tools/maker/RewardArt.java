package maker;

/**
 * The play-time reward HUD (reward.TimedRewardTracker): the countdown digits and their
 * background, drawn at the bottom of the map screen from the screen's centre.
 */
public final class RewardArt {
    private RewardArt() {
    }

    public static void make() {
        // Digit strip: frames 0-9 are the digits, frame 10 the ':' (drawn with drawFrames, BOTTOM|LEFT).
        Maker.sprite("r12", "1200001", 7, 10, 0xfff2c0).frames(11, 7, 10, 0, -10);
        // Timer background, frame 0: behind the five glyphs that start 2 px right of the anchor,
        // bottom edge on the anchor's y.
        Maker.sprite("r12", "1200002", 42, 12, 0x30305a).frame(0, 0, 42, 12, -2, -12);
    }
}

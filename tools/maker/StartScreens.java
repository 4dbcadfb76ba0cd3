package maker;

/**
 * The start screens' resources: the settings file, the sound prompt, the boot and map loading bar,
 * the title, the menu labels, the pieces of the settings, help and about pages, and the menu music.
 */
public final class StartScreens {
    private StartScreens() {
    }

    public static void make() {
        // Read by game.GameMidlet.getSetting.
        Maker.entry("r1", "game.properties", utf8("# Values that differ per distribution.\n"
                + "website=http://wap.service.example/\n"
                + "newgame.map=1\n"
                + "newgame.sub=1\n"
                + "move.fast=false\n"
                + "score.address=socket://localhost:5000\n"));

        // Sound prompt (SoundSettingScreen): frame 0 above the question drawn at the centre.
        Maker.sprite("r1", "sound", 100, 60, 0x3a6ea5).frame(0, 0, 100, 60, -50, -70);

        // Loading bar at (centerX, height - 20): frame 0 a base line, frame 4 the fill that the
        // progress clips; frames 1-3 repeat the line so frame 4 is the fifth.
        SpriteFile bar = Maker.sprite("r12", "1201001", 160, 10, 0xd8b040);
        for (int i = 0; i < 4; i++) {
            bar.frame(0, 0, 160, 2, -80, 6);
        }
        bar.frame(0, 0, 160, 10, -80, -4);

        // Title: the cover at the centre, 25 particle frames, the intro gauge (animation 0 runs
        // 20 ticks, animation 1 is the still gauge) and the arrows (frame 0 right, 1 left).
        Maker.sprite("r1", "109001", 240, 320, 0x1c2540).frame(0, 0, 240, 320, -120, -160);
        Maker.sprite("r1", "109002", 4, 4, 0xfff2a0).frames(25, 4, 4, -2, -2);
        Maker.sprite("r1", "109003", 120, 6, 0xc8c8c8).frames(2, 120, 6, -60, -3)
                .anim(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0).anim(1);
        Maker.sprite("r1", "109004", 10, 10, 0xf0f038).frames(2, 10, 10, -5, -12);

        // Menu labels: frame = menu id 0..11, bottom-centred on the given point.
        Maker.sprite("r1", "100002", 80, 16, 0x6a4a2a).frames(12, 80, 16, -40, -16);
        // Selection frame around a label.
        Maker.sprite("r1", "100003", 84, 20, 0xe0c060).frame(0, 0, 84, 20, -42, -18);
        // Soft-key labels: frame 0 left ("confirm", right of the point), frames 1 and 2 right
        // ("cancel", "back", left of the point), all above the point; box 0 is the label.
        Maker.sprite("r1", "100005", 40, 16, 0x4a7a4a)
                .frame(0, 0, 40, 16, 0, -16).box(0, -16, 40, 16)
                .frame(0, 0, 40, 16, -40, -16).box(-40, -16, 40, 16)
                .frame(0, 0, 40, 16, -40, -16).box(-40, -16, 40, 16);
        // Page headings: 0 settings, 1 help, 2 about.
        Maker.sprite("r1", "108001", 80, 16, 0x8a5a2a).frames(3, 80, 16, -40, -8);
        // Settings row labels (0 vibration, 1 volume) and values (0 on, 1 off, 2-7 volume 0-5).
        Maker.sprite("r1", "5003003", 60, 14, 0x5a5a8a).frames(2, 60, 14, -30, -14);
        Maker.sprite("r1", "5003007", 60, 14, 0x8a8a5a).frames(8, 60, 14, -30, -14);

        // Loaded by the boot loading (LoadingScene) but drawn by nothing in the game.
        Maker.image("r1", "100001", 16, 16, 0x808080);
        Maker.sprite("r11", "701001", 16, 16, 0x808080);

        Maker.midi("r4", "menu.mid");
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

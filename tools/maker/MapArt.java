package maker;

/**
 * Placeholder art of map play: actor sheets (r25), map object sheets and weather (r9), the NPC
 * badge and the actor shadow (r10), the map markers and mini-map buttons (r1), and the map music.
 * Each image is one flat colour; frames cut regions of it.
 */
public final class MapArt {
    private MapArt() {
    }

    /** Player sheet (r25), as PlayerActor loads it. */
    static final int PLAYER = 4000001;
    /** Marker NPC and mob sheets (r25): each NPC record names its id as both start and end id. */
    static final int WOODCUTTER = 2500001;
    static final int ELDER = 2500002;
    static final int DISCIPLE = 2500003;
    static final int SHOPKEEPER = 2500004;
    static final int INNKEEPER = 2500005;
    static final int PATROL = 2500006;
    static final int IMP = 2500011;
    static final int FLYING_IMP = 2500012;
    static final int IMP_KING = 2500013;
    /** Map object sheets (r9). */
    static final int CHEST = 909010;
    static final int DOOR = 909011;
    static final int WARP = 909012;

    public static void make() {
        actor(PLAYER, 16, 24, 0x2a5ab0);
        actor(WOODCUTTER, 16, 24, 0x6a7a2a);
        actor(ELDER, 16, 26, 0xc8c8c0);
        actor(DISCIPLE, 16, 24, 0x6aa0d0);
        actor(SHOPKEEPER, 16, 24, 0xd07a2a);
        actor(INNKEEPER, 16, 24, 0xd0c040);
        actor(PATROL, 16, 24, 0x4a80c0);
        actor(IMP, 16, 20, 0xc03030);
        actor(FLYING_IMP, 16, 16, 0x9a3ac0);
        actor(IMP_KING, 24, 32, 0x701818);

        // Chest: animation 0 closed, 1 opening (ends on the open frame), 2 open; frame 0 carries
        // the collision box.
        Maker.sprite("r9", "" + CHEST, 16, 12, 0x8a5a2a)
                .frame(0, 0, 16, 12, -8, -12).box(-8, -12, 16, 12)
                .frame(0, 0, 16, 9, -8, -9).box(-8, -12, 16, 12)
                .frame(0, 0, 16, 5, -8, -5).box(-8, -12, 16, 12)
                .anim(0).anim(1, 1, 1, 1, 2).anim(2);
        // Door: animation 0 closed, 2 open (a narrow leaf), 1 half way.
        Maker.sprite("r9", "" + DOOR, 16, 16, 0x4a2a10)
                .frame(0, 0, 16, 16, -8, -16).box(-8, -16, 16, 16)
                .frame(0, 0, 10, 16, -8, -16).box(-8, -16, 16, 16)
                .frame(0, 0, 4, 16, -8, -16).box(-8, -16, 16, 16);
        // Warp pad: its box is the area whose crossing warps.
        Maker.sprite("r9", "" + WARP, 32, 16, 0x7a4ab0)
                .frame(0, 0, 32, 16, -16, -8).box(-16, -8, 32, 16);
        // Maps 1 and 2: a strip along the bottom of the screen, and the glow band of "guang".
        Maker.sprite("r9", "909001", 240, 6, 0x2e4a22).frame(0, 0, 240, 6, 0, -6);
        Maker.sprite("r9", "909002", 240, 24, 0xfff2c0).frame(0, 0, 240, 24, 0, 0);
        // Clouds, frames 0-10 of growing size, centred on their position.
        SpriteFile cloud = Maker.sprite("r9", "909003", 52, 22, 0xe8eef2);
        for (int i = 0; i <= 10; i++) {
            int w = 32 + 2 * i;
            int h = 12 + i;
            cloud.frame(0, 0, w, h, -w / 2, -h / 2).box(-w / 2, -h / 2, w, h);
        }

        // NPC badge 60 px over the head: animation 0 bobs (a task to offer), 1 stands still.
        Maker.sprite("r10", "1003001", 8, 12, 0xf0d020)
                .frame(0, 0, 8, 12, -4, 0).frame(0, 0, 8, 12, -4, 2)
                .anim(0, 0, 0, 0, 1, 1, 1, 1).anim(0);
        // Shadow under map actors.
        Maker.sprite("r10", "1100010", 14, 4, 0x202020).frame(0, 0, 14, 4, -7, -2);

        // Head markers set by scripts (GameController.setTileSprite / setTileOverlay), animations
        // 0-3, drawn above the actor's top.
        Maker.sprite("r1", "5010001", 10, 10, 0xf0f0f0).frames(4, 10, 10, -5, -10);
        Maker.sprite("r1", "5010002", 12, 12, 0xf08030).frames(4, 12, 12, -6, -12);
        // Mini-map markers and buttons: 0 warp, 1 NPC, 2 player, 3 boss, 4 flying mob, 5 mob
        // (6-10 unused), 11-14 the scroll buttons hanging in from the top, bottom, left and right
        // edge.
        SpriteFile marker = Maker.sprite("r1", "5010004", 24, 24, 0xe0e0e0);
        int[] size = {8, 6, 8, 8, 4, 6, 6, 6, 6, 6, 6};
        for (int i = 0; i < size.length; i++) {
            marker.frame(0, 0, size[i], size[i], -size[i] / 2, -size[i] / 2);
        }
        marker.frame(0, 0, 24, 16, -12, 0).frame(0, 0, 24, 16, -12, -16)
                .frame(0, 0, 16, 24, 0, -12).frame(0, 0, 16, 24, -16, -12);
        // Zoom arrows left of the right edge: 0/1 zoom in, 2/3 zoom out (idle, pressed).
        Maker.sprite("r1", "5010005", 16, 16, 0xc0c0a0).frames(4, 16, 16, -16, -8);
        // The HUD's mini-map button (placed by its top-right corner).
        Maker.sprite("r1", "5010006", 24, 24, 0x4a8ac0).frame(0, 0, 24, 24, -12, -12);
        // The "detail" button of the loot and task screens (placed by its centre).
        Maker.sprite("r1", "5010009", 60, 18, 0x8a6a3a).frame(0, 0, 60, 18, -30, -9);

        // Map music (game.SoundManager): maps 1-2, battle maps, the death track and the effects.
        Maker.midi("r4", "s1.mid");
        Maker.midi("r4", "fighting.mid");
        Maker.midi("r4", "die.mid");
        for (int i = 1; i <= 4; i++) {
            Maker.wav("r4", i + ".wav");
        }
    }

    /**
     * A map actor sheet: animation = facing slot (0 down, 1 left, 2 up, 3 right), plus 4 while
     * walking. The picture stands on its position; a walk bobs it by a pixel. Box 0 is the body.
     */
    private static void actor(int id, int w, int h, int rgb) {
        Maker.sprite("r25", "" + id, w, h, rgb)
                .frame(0, 0, w, h, -w / 2, -h).box(-w / 2, -h, w, h)
                .frame(0, 0, w, h - 1, -w / 2, -h + 1).box(-w / 2, -h, w, h)
                .anim(0).anim(0).anim(0).anim(0)
                .anim(0, 0, 1, 1).anim(0, 0, 1, 1).anim(0, 0, 1, 1).anim(0, 0, 1, 1);
    }
}

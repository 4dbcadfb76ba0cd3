package maker;

/**
 * Placeholder art of the fight: the player fighter (body, top layer, weapon), the enemies, the
 * bosses, the hit effects, the damage and combo digits, the enemy HP gauge, the HUD and the
 * spoils frame. Fighters are drawn from their feet (offset -w/2, -h) and face left; the game
 * mirrors them to face right, so attack boxes lie on the left. Frame 0 of every fighter sheet is
 * the collision frame and no animation shows it: its box 0 is the body one pixel lower than
 * drawn, since MovableActor.setCollisionFromFrame takes a pixel off its bottom, so that a fighter whose
 * position is the top of the floor stands on it. An attack box sits on one step of its
 * animation, so a swing strikes once.
 */
public final class BattleArt {
    private BattleArt() {
    }

    /**
     * Player poses (frame = pose): region w, h, offset x, y of the body, of the head (top layer,
     * 600002) and of the sword (weapon layer, 182001), and the attack box (or none).
     */
    private static final int[][] BODY = {
        {24, 48, -12, -48}, // 0 collision
        {24, 48, -12, -48}, // 1 stand
        {24, 46, -12, -46}, // 2 step
        {24, 44, -10, -44}, // 3 hurt
        {48, 12, -24, -12}, // 4 down
        {32, 32, -16, -40}, // 5 in the air
        {26, 48, -10, -48}, // 6 wind-up
        {30, 46, -18, -46}, // 7 strike
        {36, 48, -24, -48}, // 8 skill strike
        {26, 40, -14, -40}, // 9 guard
        {24, 30, -12, -30}, // 10 crouch
        {40, 44, -20, -44}, // 11 spin
        {36, 24, -18, -24}, // 12 falling down
    };
    private static final int[][] HEAD = {
        {14, 10, -7, -58}, {14, 10, -7, -58}, {14, 10, -7, -56}, {14, 10, -5, -54},
        {10, 10, -34, -11}, {14, 10, -8, -50}, {14, 10, -5, -58}, {14, 10, -11, -56},
        {14, 10, -14, -58}, {14, 10, -7, -50}, {14, 10, -7, -40}, {14, 10, -7, -54},
        {12, 10, -20, -30},
    };
    private static final int[][] SWORD = {
        {4, 20, -16, -40}, {4, 20, -16, -40}, {4, 20, -16, -38}, {4, 18, -14, -38},
        {20, 4, -30, -6}, {4, 18, -18, -36}, {4, 22, -8, -50}, {30, 4, -46, -30},
        {32, 6, -56, -34}, {4, 24, -18, -40}, {4, 16, -16, -28}, {32, 4, -16, -30},
        {16, 4, -24, -14},
    };
    /** Attack boxes: pose, x, y, w, h. */
    private static final int[][] BODY_HITS = {
        {7, -48, -40, 40, 28},
        {8, -72, -56, 64, 56},
        {11, -80, -60, 160, 60},
    };

    /**
     * Player animations 0-18 (BattleScene.applyState): 0 idle, 1 walk, 2 hurt, 3 dead, 4 dying,
     * 5 knocked back, 8 idle variant, 9-12 the four combo swings, 13-15 skills 1-3 (their strikes
     * on the ticks of their sounds: 18; 7, 13, 34; 4, 8, 12), 16 guard hit, 17 guard, 18 appear.
     * A swing has an odd step count: under a script step (type 110) the fighter's tick and the
     * step each advance it once a frame, and the step, which checks the even steps, must see
     * the last one.
     */
    private static final int[][] BODY_ANIMS = {
        {1, 1, 1, 1, 1, 1, 2, 2},
        {1, 2, 1, 2},
        {3, 3, 3, 3, 3, 3},
        {4},
        {3, 3, 12, 12, 12, 4, 4, 4, 4, 4},
        {5, 5, 5, 5},
        {1},
        {1},
        {1, 1, 10, 10, 10, 1, 1, 1},
        {6, 6, 7, 1, 1, 1, 1},
        {6, 6, 7, 1, 1, 1, 1},
        {6, 6, 7, 1, 1, 1, 1},
        {6, 6, 6, 7, 1, 1, 1, 1, 1},
        concat(repeat(10, 5), repeat(6, 13), new int[] {8, 1, 1, 1}),
        concat(repeat(10, 7), new int[] {7}, repeat(6, 5), new int[] {7}, repeat(6, 20),
                new int[] {8, 1}),
        {10, 10, 10, 10, 11, 10, 10, 10, 11, 10, 10, 10, 11, 1, 1, 1},
        {9, 9, 9, 9},
        {9, 9},
        {10, 10, 10, 1, 1, 1},
    };

    /** Enemy animations 0-9 (Battle.applyState) over the poses of enemy(). */
    private static final int[][] ENEMY_ANIMS = {
        {1, 1, 1, 1, 1, 1},
        {1, 2, 1, 2},
        {3, 3, 3, 3, 3},
        {3, 3, 8, 8, 8, 4, 4, 4, 4, 4, 4, 4},
        {4},
        {5, 5, 5, 5, 6, 1, 1, 1},
        {1},
        {1},
        {1, 1},
        {7, 7, 7, 7},
    };

    /**
     * Boss animations 0-11 (BattleController.applyState) over the poses of boss(): 5 and 6 the
     * two swings of command 6, 9 the move of command 14 (frame 14 a burst around the boss, frame
     * 15 the call of the rain, RewardScreen.onResult).
     */
    private static final int[][] BOSS_ANIMS = {
        {1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
        {1, 2, 1, 2},
        {3, 3, 3, 3, 3, 3},
        {3, 3, 12, 12, 12, 12, 4, 4, 4, 4, 4, 4, 4, 4},
        {4},
        {5, 5, 5, 5, 5, 6, 1, 1, 1},
        {7, 7, 7, 7, 7, 7, 8, 1, 1, 1},
        {1},
        {10, 10, 10, 10, 10, 10},
        {13, 13, 13, 13, 14, 13, 15, 13, 13, 13, 13},
        {9, 9, 9, 9},
        {11, 11, 11, 11, 1, 1},
    };

    public static void make() {
        player();
        enemy("700001", 32, 44, 0xb04040, new int[] {-50, -36, 42, 24});
        enemy("700002", 36, 48, 0x40a040, new int[] {-60, -40, 50, 26});
        // Palette variant 1 of enemy 2 (EnemyData.paletteVariant).
        Maker.image("r7", "700002_1", 48, 48, 0xd08020);
        boss("800001", 0x8040a0);
        boss("800002", 0x306080);
        boss("800003", 0x805020);
        effects();
        digits();
        hud();
    }

    private static void player() {
        SpriteFile body = Maker.sprite("r6", "600001", 48, 48, 0x3a6ea5);
        SpriteFile head = Maker.sprite("r6", "600002", 14, 10, 0x2a2a2a);
        // The weapon frame data goes with either sword picture (r18, ArmData image ids).
        SpriteFile sword = Maker.sprite("r18", "182001", 32, 24, 0xc0c0d0);
        for (int p = 0; p < BODY.length; p++) {
            pose(body, BODY[p]);
            if (p == 0) {
                body.box(BODY[p][2], BODY[p][3] + 1, BODY[p][0], BODY[p][1]);
            }
            for (int h = 0; h < BODY_HITS.length; h++) {
                if (BODY_HITS[h][0] == p) {
                    body.box(BODY_HITS[h][1], BODY_HITS[h][2], BODY_HITS[h][3], BODY_HITS[h][4]);
                }
            }
            pose(head, HEAD[p]);
            pose(sword, SWORD[p]);
        }
        for (int a = 0; a < BODY_ANIMS.length; a++) {
            body.anim(BODY_ANIMS[a]);
            head.anim(BODY_ANIMS[a]);
            sword.anim(BODY_ANIMS[a]);
        }
        Maker.image("r18", "180001", 32, 24, 0xc0c0d0);
        Maker.image("r18", "180002", 32, 24, 0xa040e0);
    }

    /** An enemy of w x h with its attack box (x, y, w, h) on the strike pose. */
    private static void enemy(String id, int w, int h, int rgb, int[] hit) {
        SpriteFile s = Maker.sprite("r7", id, h, h, rgb);
        s.frame(0, 0, w, h, -w / 2, -h).box(-w / 2, -h + 1, w, h);
        s.frame(0, 0, w, h, -w / 2, -h);
        s.frame(0, 0, w, h - 2, -w / 2, -(h - 2));
        s.frame(0, 0, w, h - 4, -w / 2 + 2, -(h - 4));
        s.frame(0, 0, h, 12, -h / 2, -12);
        s.frame(0, 0, w + 2, h, -w / 2 + 2, -h);
        s.frame(0, 0, w + 6, h - 2, -w / 2 - 6, -(h - 2)).box(hit[0], hit[1], hit[2], hit[3]);
        s.frame(0, 0, w, h - 8, -w / 2, -(h - 4));
        s.frame(0, 0, w, h / 2, -w / 2, -h / 2);
        for (int a = 0; a < ENEMY_ANIMS.length; a++) {
            s.anim(ENEMY_ANIMS[a]);
        }
    }

    private static void boss(String id, int rgb) {
        SpriteFile s = Maker.sprite("r8", id, 60, 64, rgb);
        s.frame(0, 0, 40, 60, -20, -60).box(-20, -59, 40, 60);
        s.frame(0, 0, 40, 60, -20, -60);
        s.frame(0, 0, 40, 58, -20, -58);
        s.frame(0, 0, 40, 56, -18, -56);
        s.frame(0, 0, 60, 16, -30, -16);
        s.frame(0, 0, 42, 60, -18, -60);
        s.frame(0, 0, 46, 58, -28, -58).box(-64, -48, 50, 36);
        s.frame(0, 0, 40, 64, -20, -64);
        s.frame(0, 0, 48, 52, -30, -52).box(-72, -40, 60, 40);
        s.frame(0, 0, 40, 50, -20, -56);
        s.frame(0, 0, 44, 64, -22, -64);
        s.frame(0, 0, 48, 50, -24, -50).box(-40, -50, 80, 50);
        s.frame(0, 0, 40, 30, -20, -30);
        s.frame(0, 0, 44, 64, -22, -64);
        s.frame(0, 0, 48, 64, -24, -64).box(-56, -64, 112, 64);
        s.frame(0, 0, 48, 64, -24, -64);
        for (int a = 0; a < BOSS_ANIMS.length; a++) {
            s.anim(BOSS_ANIMS[a]);
        }
    }

    /** The effects (game.battle.Effect play animation 0 of their id once). */
    private static void effects() {
        // Hit spark, at the struck actor's head.
        Maker.sprite("r10", "1002003", 24, 24, 0xfff080)
                .frame(0, 0, 16, 16, -8, -8).frame(0, 0, 24, 24, -12, -12)
                .frame(0, 0, 12, 12, -6, -6).anim(0, 1, 2);
        // Revive: a column of light rising over the player.
        Maker.sprite("r10", "1000010", 40, 64, 0x80ff80)
                .frame(0, 0, 40, 20, -20, -20).frame(0, 0, 40, 40, -20, -40)
                .frame(0, 0, 40, 64, -20, -64).anim(0, 1, 2, 2, 1, 0);
        // Boss rain: a drop falling on the player's ground line; box 0 where it lands.
        SpriteFile rain = Maker.sprite("r10", "1009001", 12, 16, 0x80c0ff);
        for (int y = -140; y <= -50; y += 30) {
            rain.frame(0, 0, 8, 16, -4, y);
        }
        rain.frame(0, 0, 8, 16, -4, -24).box(-8, -24, 16, 24);
        rain.frame(0, 0, 12, 6, -6, -6).box(-10, -10, 20, 10);
        rain.frame(0, 0, 12, 4, -6, -4).anim(0, 1, 2, 3, 4, 5, 6);
        // Loaded with the other bosses, shown by no code.
        Maker.sprite("r10", "1000009", 20, 20, 0xffffff).frame(0, 0, 20, 20, -10, -20)
                .anim(0, 0, 0);
        // The template Effect draws at its own position without counting down.
        Maker.sprite("r10", "1000099", 16, 16, 0xffc0ff).frame(0, 0, 16, 16, -8, -16).anim(0);
    }

    /** Damage numbers (2100001), the combo counter (2100002). */
    private static void digits() {
        // Animations 0-39: four sets of the digits 0-9 (sets 2 and 3 a size larger, for the
        // rise); 40 and 41 the labels of a doubled hit and an extra hit.
        SpriteFile dmg = Maker.sprite("r21", "2100001", 24, 12, 0xffe040);
        for (int set = 0; set < 4; set++) {
            for (int d = 0; d < 10; d++) {
                dmg.frame(0, 0, set < 2 ? 7 : 8, set < 2 ? 10 : 12, 0, 0);
            }
        }
        dmg.frame(0, 0, 24, 10, 0, 0).frame(0, 0, 18, 10, 0, 0);
        // Animations 2n and 2n+1: digit n and its flash; 20 and 21 the combo label.
        SpriteFile combo = Maker.sprite("r21", "2100002", 32, 16, 0xff8040);
        for (int d = 0; d < 10; d++) {
            combo.frame(0, 0, 10, 14, 0, 0).frame(0, 0, 12, 16, -1, -1);
        }
        combo.frame(0, 0, 32, 14, 0, 0).frame(0, 0, 32, 16, 0, -1);
    }

    private static void hud() {
        // Enemy HP gauge at (screen width - 70, 20): animations 50-54 the face beside the bar
        // (EffectStage draws the enemy's getFlags()), 56 the 61-px bar the HP share clips.
        SpriteFile gauge = Maker.sprite("r1", "5010003", 64, 12, 0xe04040)
                .frame(0, 0, 12, 12, -14, -6).frame(0, 0, 61, 6, 3, -3);
        for (int a = 0; a <= 56; a++) {
            gauge.anim(a == 56 ? 1 : 0);
        }
        Maker.sprite("r1", "5003008", 8, 8, 0x808080);
        // Text pop-up border (game.battle2.Panel tiles picture 0).
        Maker.sprite("r1", "100004", 3, 3, 0xc0a060);
        // Tutorial pointer (BattleHud): pictures 0-4 by mode, box 0 the pointed area.
        SpriteFile pointer = Maker.sprite("r1", "5010008", 32, 16, 0xffff60);
        for (int i = 0; i < 5; i++) {
            int w = 16 + 4 * i;
            pointer.frame(0, 0, w, 16, -w / 2, -16).box(-w / 2, -16, w, 16);
        }
        // Level label and digits beside the enemy gauge (r16, images only, preloaded).
        Maker.image("r16", "5004006", 14, 8, 0xfff0a0);
        Maker.image("r16", "5004007", 60, 8, 0xffffff);
        // Skill icons: pictures 0/1, 2/3, 4/5 lit (learned) and dim, bottom-centred.
        SpriteFile icons = Maker.sprite("r16", "5004013", 18, 18, 0x60c0ff);
        for (int i = 0; i < 3; i++) {
            icons.frame(0, 0, 18, 18, -9, -18).frame(0, 0, 12, 12, -6, -12);
        }
        // Spoils screen label: picture 0 the spoils, 1 a package.
        Maker.sprite("r16", "5004018", 80, 16, 0xd0a040)
                .frame(0, 0, 64, 14, -32, -16).frame(0, 0, 80, 16, -40, -16);

        // Battle HUD (game.BattleScreen), by entry name.
        Maker.image("r12", "lv", 16, 12, 0xffd040);
        Maker.image("r12", "lvNums", 60, 8, 0xffffff);
        // HP/SP bars at (5, 5): picture 0 a cap, boxes 0 and 1 the HP and SP bars that clip
        // picture 1.
        Maker.sprite("r12", "hsp", 60, 18, 0xe03030)
                .frame(0, 0, 4, 18, 0, 0).box(6, 0, 60, 8).box(6, 12, 60, 6)
                .frame(0, 0, 60, 18, 6, 0);
        // Skill and potion slots at (centreX, bottom): boxes 0-4 the touch areas of the slots
        // whose contents are centred 45, 22 left and 1, 24, 47 right of the centre.
        SpriteFile slots = Maker.sprite("r12", "skillBg", 116, 24, 0x303850)
                .frame(0, 0, 116, 24, -57, -25);
        int[] centres = {-45, -22, 1, 24, 47};
        for (int i = 0; i < centres.length; i++) {
            slots.box(centres[i] - 11, -25, 22, 24);
        }
        Maker.sprite("r12", "skillKey", 5, 5, 0xffffff).frames(5, 5, 5, -5, -5);
        // Experience bar at (64, 74): picture 0 a cap, box 0 the bar that clips picture 1.
        Maker.sprite("r12", "exp", 100, 6, 0x40e040)
                .frame(0, 0, 2, 6, -3, -1).box(0, 0, 100, 4)
                .frame(0, 0, 100, 4, 0, 0);
    }

    private static void pose(SpriteFile s, int[] p) {
        s.frame(0, 0, p[0], p[1], p[2], p[3]);
    }

    private static int[] repeat(int frame, int n) {
        int[] steps = new int[n];
        for (int i = 0; i < n; i++) {
            steps[i] = frame;
        }
        return steps;
    }

    private static int[] concat(int[]... parts) {
        int n = 0;
        for (int i = 0; i < parts.length; i++) {
            n += parts[i].length;
        }
        int[] all = new int[n];
        n = 0;
        for (int i = 0; i < parts.length; i++) {
            System.arraycopy(parts[i], 0, all, n, parts[i].length);
            n += parts[i].length;
        }
        return all;
    }
}

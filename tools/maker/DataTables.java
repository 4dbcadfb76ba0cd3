package maker;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game data tables (read by game.data.GameData): one entry per table in archive r15, each
 * {@code short n} followed by n records in the layout given on the record class. Also the
 * market list r15/AHPropData.std ({@code short n}, n x (short item, short count)).
 */
public final class DataTables {
    static final String ARCHIVE = "r15";

    /** Item icon sheet (r16, preloaded at boot); the animation of each item is its row index. */
    static final int ICONS = 310003;

    /**
     * Items: id, name, description, kind, extra, max charges, buy, sell, market price, max stack.
     * The icon animation is the row index.
     */
    static final Object[][] PROPS = {
        {7001, "金创药", "\\y1峨眉秘制的伤药，服下可恢复\\y330%\\y1的生命值。", 3, 30, 0, 30, 10, 25, 99},
        {7002, "养气散", "\\y1调息养气的药散，服下可恢复相当于生命上限\\y320%\\y1的体力。", 5, 20, 0, 30, 10, 25, 99},
        {8101, "鸿蒙缘石", "\\y1蕴含鸿蒙之气的奇石，可为装备升级，成功率\\y360%\\y1。升级失败则装备等级归零。", 0, 60, 0, 200, 50, 160, 99},
        {8102, "天工宝玉", "\\y1巧夺天工的宝玉，可将损坏的装备复原如新。", 0, 0, 0, 150, 40, 120, 99},
        {8201, "乾坤袋", "\\y1袋中自有乾坤，打开可得到金钱和一些物资。", 11, 102, 0, 300, 80, 240, 99},
        {12001, "玄武丹", "\\y1玄武精魄炼成的丹药，服下后永久增加\\y35\\y1点防御。", 9, 1, 0, 500, 100, 400, 99},
        {12002, "大力丹", "\\y1服下后力大无穷，永久增加\\y35\\y1点攻击。", 9, 2, 0, 500, 100, 400, 99},
        {12003, "培元丹", "\\y1固本培元，服下后永久增加\\y310\\y1点生命上限。", 9, 3, 0, 500, 100, 400, 99},
        {12004, "凝神丹", "\\y1凝神聚气，服下后永久增加\\y310\\y1点体力上限。", 9, 4, 0, 500, 100, 400, 99},
        {1001, "青钢剑", "\\y1峨眉弟子下山时所佩的长剑，青钢打造，锋利耐用。", 0, 0, 500, 100, 20, 80, 1},
        {1002, "紫电剑", "\\y1剑身隐有紫电流转，出鞘如雷！可以升级。", 0, 0, 600, 1200, 300, 1000, 1},
        {2001, "青布巾", "\\y1寻常的青布头巾。", 0, 0, 450, 60, 15, 50, 1},
        {3001, "粗布衣", "\\y1寻常百姓穿的粗布衣裳。", 0, 0, 450, 80, 20, 60, 1},
        {3002, "玄丝道袍", "\\y1以玄蚕丝织成的道袍，刀剑难伤！可以升级。", 0, 0, 540, 1000, 250, 800, 1},
        {4001, "皮护腕", "\\y1兽皮缝制的护腕。", 0, 0, 450, 60, 15, 50, 1},
        {5001, "草鞋", "\\y1草绳编成的鞋子，轻便好走。", 0, 0, 450, 60, 15, 50, 1},
    };

    /**
     * Equipment: item id, slot (0 weapon, 1 head, 2 body, 3 wrists, 4 feet), weapon image in r18
     * (0 = no layer), upgradable, then the 14 stat bonuses.
     */
    static final int[][] ARMS = {
        {1001, 0, 180001, 0, 0, 0, 0, 8, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {1002, 0, 180002, 1, 0, 0, 0, 20, 12, 0, 0, 3, 0, 0, 0, 0, 0, 5},
        {2001, 1, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 20, 0, 0, 0, 0, 0},
        {3001, 2, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 30, 0, 0, 0, 0, 0},
        {3002, 2, 0, 1, 0, 0, 0, 0, 0, 80, 0, 0, 80, 0, 0, 5, 0, 0},
        {4001, 3, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0},
        {5001, 4, 0, 0, 0, 10, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0},
    };

    /** Packages: id, money, then (item, tier, count) triples. */
    static final int[][] PACKAGES = {
        {101, 100, 7001, 0, 5, 8101, 0, 1},
        {102, 200, 7001, 0, 10, 7002, 0, 10, 8102, 0, 1},
        {2002, 300, 8101, 0, 2, 1002, 0, 1},
        {2003, 500, 8101, 0, 3, 3002, 1, 1},
    };

    /**
     * Stat tables: id, then 14 (base, growth) pairs. 1 is the player, 101-102 the enemies,
     * 201-203 the bosses. 202, the imp king at level 3, has 1800 HP: a level-3 player (the
     * field's fights and both tasks) who drinks when low wins, one who only attacks falls.
     */
    static final int[][] STATS = {
        {1, 10, 2, 10, 2, 10, 2, 10, 3, 5, 2, 16, 8, 2, 0, 5, 0, 100, 25, 50, 5, 0, 0, 0, 0, 0, 1, 0, 0},
        {101, 5, 1, 5, 1, 2, 1, 5, 2, 3, 1, 8, 4, 2, 0, 2, 0, 60, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {102, 8, 2, 6, 1, 4, 1, 7, 2, 4, 1, 16, 6, 3, 0, 5, 0, 90, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {201, 15, 3, 10, 2, 20, 4, 20, 5, 10, 3, 40, 10, 5, 0, 8, 0, 400, 80, 0, 0, 0, 0, 0, 0, 10, 2, 0, 0},
        {202, 18, 3, 12, 2, 25, 5, 16, 4, 8, 2, 56, 12, 5, 0, 10, 0, 1100, 100, 0, 0, 5, 0, 0, 0, 12, 2, 0, 0},
        {203, 22, 4, 15, 3, 30, 6, 30, 7, 15, 4, 72, 14, 8, 0, 12, 0, 800, 120, 0, 0, 8, 0, 0, 0, 16, 3, 5, 0},
    };

    /**
     * Enemies: id, stat table, image (r7), frame data (r7), palette variant, reach, attack
     * cooldown, walk step, boss multipliers (0/1), score, HP-gauge face frame.
     */
    static final int[][] ENEMIES = {
        {1, 101, 700001, 700001, 0, 40, 45, 2, 0, 10, 50},
        {2, 102, 700002, 700002, 1, 50, 36, 3, 0, 20, 51},
    };

    /**
     * Bosses: id, stop distance, stat table, image, frame data (both r8), skillA and aiMode
     * (scale, offsetA, offsetB each), walk, chase and dash step, phase-0 and phase-1 HP percent.
     */
    static final int[][] BOSSES = {
        {1, 40, 201, 800001, 800001, 150, 10, 0, 200, 16, 8, 3, 4, 8, 60, 30},
        {2, 40, 202, 800002, 800002, 160, 12, 0, 120, 8, 4, 3, 5, 9, 70, 35},
        {3, 48, 203, 800003, 800003, 180, 14, 4, 250, 20, 10, 4, 5, 10, 50, 25},
    };

    /**
     * Skills (names and texts in game.GameInfo): id, exp coefficients (d*d, d, 1), scale bonus per
     * level, cooldown, cost base and cost per level, then one (scale, offsetA, offsetB) per hit.
     * Level 1 adds the bonus once, so the base scale is the stated damage minus one bonus.
     */
    static final int[][] SKILLS = {
        {1, 20, 40, 40, 10, 60, 20, 5, 590, 8, 0},
        {2, 30, 60, 60, 10, 120, 35, 8, 990, 10, 4},
        {3, 50, 100, 100, 10, 300, 60, 15, 2990, 20, 10},
    };

    /** Body animations of the player sheet 600001 whose weapon layer is drawn behind the body. */
    static final int[] WEAPON_BEHIND = {2, 4, 17};
    static final int BODY_ANIMATIONS = 19;

    public static void make() {
        table("PropData.std", PROPS.length, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                Object[] p = PROPS[i];
                o.writeShort(num(p[0]));
                o.writeUTF((String) p[1]);
                o.writeUTF((String) p[2]);
                o.writeInt(ICONS);
                o.writeShort(i);
                for (int k = 3; k <= 5; k++) {
                    o.writeShort(num(p[k]));
                }
                for (int k = 6; k <= 8; k++) {
                    o.writeInt(num(p[k]));
                }
                o.writeShort(num(p[9]));
                int[] arm = find(ARMS, num(p[0]));
                o.writeBoolean(arm != null);
                if (arm != null) {
                    o.writeShort(arm[1]);
                    o.writeInt(arm[2]);
                    o.writeBoolean(arm[3] != 0);
                    shorts(o, arm, 4, 14);
                }
            }
        });
        table("PackageData.std", PACKAGES.length, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                int[] p = PACKAGES[i];
                o.writeShort(p[0]);
                o.writeInt(p[1]);
                o.writeShort((p.length - 2) / 3);
                for (int k = 2; k < p.length; k += 3) {
                    o.writeShort(p[k]);
                    o.writeByte(p[k + 1]);
                    o.writeShort(p[k + 2]);
                }
            }
        });
        table("StatTable.std", STATS.length, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                shorts(o, STATS[i], 0, 29);
            }
        });
        table("EnemyData.std", ENEMIES.length, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                int[] e = ENEMIES[i];
                shorts(o, e, 0, 2);
                o.writeInt(e[2]);
                o.writeInt(e[3]);
                shorts(o, e, 4, 4);
                o.writeBoolean(e[8] != 0);
                shorts(o, e, 9, 2);
            }
        });
        table("EnemyGroupData.std", 1, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                shorts(o, new int[] {1, 3, 1, 1, 2}, 0, 5);
            }
        });
        // Place 1: player at entity 1, group members at 2, 3, 4, a boss at 5 of the battle map.
        table("PlaceData.std", 1, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                shorts(o, new int[] {1, 1, 5, 3, 2, 3, 4}, 0, 7);
            }
        });
        table("ShopData.std", 1, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                shorts(o, new int[] {1, 6, 7001, 7002, 8101, 8102, 1002, 3002}, 0, 8);
            }
        });
        table("SkillData.std", SKILLS.length, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                int[] s = SKILLS[i];
                shorts(o, s, 0, 8);
                o.writeShort((s.length - 8) / 3);
                for (int k = 8; k < s.length; k += 3) {
                    modifier(o, s, k);
                }
            }
        });
        table("PlayerTypeData.std", 1, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                // id, exp coefficients 10*d*d + 40*d + 50, walk step 4, collision frame 0
                shorts(o, new int[] {1, 10, 40, 50, 4, 0}, 0, 6);
                int[] attacks = {100, 2, 0, 100, 2, 0, 120, 4, 0, 150, 10, 6};
                o.writeShort(attacks.length / 3);
                for (int k = 0; k < attacks.length; k += 3) {
                    modifier(o, attacks, k);
                }
                o.writeShort(BODY_ANIMATIONS);
                for (int a = 0; a < BODY_ANIMATIONS; a++) {
                    boolean behind = false;
                    for (int k = 0; k < WEAPON_BEHIND.length; k++) {
                        behind |= WEAPON_BEHIND[k] == a;
                    }
                    o.writeBoolean(behind);
                }
            }
        });
        table("BossTypeData.std", BOSSES.length, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                int[] b = BOSSES[i];
                shorts(o, b, 0, 3);
                o.writeInt(b[3]);
                o.writeInt(b[4]);
                o.writeShort(1);
                o.writeInt(b[3]);
                o.writeShort(1);
                o.writeInt(b[4]);
                modifier(o, b, 5);
                modifier(o, b, 8);
                shorts(o, b, 11, 5);
            }
        });
        // Market stock: item, count.
        final int[] market = {7001, 10, 7002, 10, 8101, 1, 8102, 1, 8201, 1, 1002, 1, 3002, 1};
        table("AHPropData.std", market.length / 2, new Rows() {
            public void row(DataOutputStream o, int i) throws IOException {
                shorts(o, market, i * 2, 2);
            }
        });
    }

    interface Rows {
        void row(DataOutputStream o, int i) throws IOException;
    }

    private static void table(String name, final int n, final Rows rows) {
        Maker.entry(ARCHIVE, name, Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                o.writeShort(n);
                for (int i = 0; i < n; i++) {
                    rows.row(o, i);
                }
            }
        }));
    }

    private static void shorts(DataOutputStream o, int[] values, int from, int count) throws IOException {
        for (int k = from; k < from + count; k++) {
            o.writeShort(values[k]);
        }
    }

    /** A game.combat.Modifier: short scale percent, byte offsetA, byte offsetB. */
    private static void modifier(DataOutputStream o, int[] values, int at) throws IOException {
        o.writeShort(values[at]);
        o.writeByte(values[at + 1]);
        o.writeByte(values[at + 2]);
    }

    private static int num(Object o) {
        return ((Integer) o).intValue();
    }

    private static int[] find(int[][] rows, int id) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] == id) {
                return rows[i];
            }
        }
        return null;
    }
}

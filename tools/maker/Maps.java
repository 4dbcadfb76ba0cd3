package maker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The maps: for each, the .gdf (r5, read by game.GameController.loadScene), its tile set and tile
 * layout (r5), its object script (r3, read by game.LevelData.load) and its script file (r13, see
 * ScriptFile). Maps: m1_1 the village (start of a new game), m2_1 the field with the mobs, m10_1
 * the battle map of their encounters, m10_2 the imp king's arena (a copy of m10_1 whose story
 * teaches the three skills).
 *
 * Tile layout (engine.kit.map.TileParser): byte layers, short rows, short cols, then the shorts
 * layer by layer; layer 0 the drawn cells (-1 none), layer 1 the terrain codes (0 walkable, 1
 * solid). Positions are pixels; an actor's position is where it stands (its feet).
 */
public final class Maps {
    private Maps() {
    }

    static final int FLOOR = 0;
    static final int WALL = 1;

    /** Script ids of m1_1 (r13 m1_1). */
    static final int TALK_WOODCUTTER = 100;
    static final int TALK_VILLAGER = 101;
    static final int OPEN_SHOP = 110;
    static final int OPEN_SAVE = 120;
    static final int ENTRANCE_SCENE = 130;
    /** Script id of m2_1 (r13 m2_1). */
    static final int TALK_PATROL = 200;
    /** Script id of m10_2 (r13 m10_2). */
    static final int AWAKENING = 300;

    /** Marker NPC action types (game.actor.Npc.performAction): 0 tasks only, 1 run a script. */
    static final int TASKS = 0;
    static final int SCRIPT = 1;

    public static void make() {
        village();
        field();
        arena("m10_1", new Objects(), new ScriptFile());
        bossArena();
    }

    private static void village() {
        Maker.image("r5", "village", 16, 16, 0x6f8f4a);
        Grid g = new Grid(30, 25).border();
        g.fill(3, 3, 8, 6, WALL);      // the shop
        g.fill(20, 3, 26, 6, WALL);    // the elder's hall
        g.fill(10, 12, 18, 12, WALL);  // a fence south of the square
        g.fill(2, 15, 4, 17, WALL);    // a woodpile
        Maker.entry("r5", "m1_1.tl", g.layout(FLOOR));

        Maker.entry("r5", "m1_1.gdf", Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                meta(o, "village.png", "m1_1.tl");
                header(o, "m1_1", "m1_1");
                // 1 new game start, in the square; 2 arrival from the field, by the warp
                spawns(o, new int[][] {{1, 240, 250, 2}, {2, 408, 340, 1}});
                o.writeShort(1);               // random enemy level range
                o.writeByte(1);
                o.writeByte(2);
                roots(o, 0, 1);
                o.writeShort(6);
                npc(o, 1, MapArt.WOODCUTTER, 2, 0, SCRIPT, TALK_WOODCUTTER, 1,
                        new int[] {120, 200}, new int[] {300, 300}, new int[] {30, 30}, "樵夫", 1);
                npc(o, TaskData.ELDER, MapArt.ELDER, 0, 1, TASKS, 0, 0,
                        new int[] {376}, new int[] {136}, new int[] {0}, "守山长老", 2);
                npc(o, TaskData.DISCIPLE, MapArt.DISCIPLE, 1, 1, TASKS, 0, 0,
                        new int[] {420}, new int[] {150}, new int[] {0}, "受伤弟子", 2);
                npc(o, 3, MapArt.SHOPKEEPER, 0, 0, SCRIPT, OPEN_SHOP, 0,
                        new int[] {120}, new int[] {136}, new int[] {0}, "杂货铺掌柜", 2);
                npc(o, 4, MapArt.INNKEEPER, 0, 0, SCRIPT, OPEN_SAVE, 0,
                        new int[] {240}, new int[] {96}, new int[] {0}, "驿站伙计", 2);
                // A villager by the chest tells how to open it; out of talk range (30 px) of
                // anyone touching the chest, so holding the action key there opens the chest only.
                npc(o, 6, MapArt.PATROL, 3, 0, SCRIPT, TALK_VILLAGER, 0,
                        new int[] {120}, new int[] {344}, new int[] {0}, "村民", 2);
                o.writeShort(0);               // no mobs
                o.writeShort(0);               // no weather
            }
        }));

        Objects obj = new Objects();
        // Countdown 1 runs the entrance scene once per visit, gated by requirement 1: only until
        // task 1 (the elder's) has been handed in.
        obj.countdown(1, 1, ENTRANCE_SCENE, 1);
        obj.requirement(1, 0, 0, 0, 1);
        // Sensor 1: any overlap with the warp pad.
        obj.sensor(1, false, false);
        obj.chest(1, MapArt.CHEST, 60, 330, 101);
        obj.trigger(1, 384, 256, 32, 64, 1, 0);
        obj.warp(1, MapArt.WARP, 440, 368, 2, 1, 1, 1, 0, "山下");
        obj.door(1, MapArt.DOOR, 96, 112, false);
        Maker.entry("r3", "m1_1", obj.toBytes());

        ScriptFile s = new ScriptFile();
        s.text(1, "樵夫：这几日山下妖气越来越重，", "砍柴都不敢走远了。");
        s.text(2, "樵夫：听说守山长老正在找人帮忙，", "少侠不妨去问问。");
        s.text(3, "村民：宝箱里的东西，", "靠近后按住5键就能打开。");
        s.text(11, "掌柜：客官里边请，", "小店丹药物资一应俱全！");
        s.text(12, "驿站伙计：一路辛苦了，", "要在驿站记下行程吗？");
        s.text(21, "云天扬：咦，长老似乎有事找我……");
        s.text(22, "守山长老：天扬，你来得正好。", "山下妖物作乱，按5键与我细谈。");
        // The walking tutorial (game.battle2.BattleHud.buildMoveMenu).
        s.text(221, "按2键向上走");
        s.text(222, "按8键向下走");
        s.text(223, "按4键向左走");
        s.text(224, "按6键向右走");
        s.text(225, "很好！靠近人物按5键可以交谈。");
        s.text(226, "行走教学");
        s.script(TALK_WOODCUTTER).say(1).say(2);
        s.script(TALK_VILLAGER).say(3);
        s.script(OPEN_SHOP).say(11).step(ScriptFile.COMMAND, 1, 1);
        s.script(OPEN_SAVE).say(12).step(ScriptFile.COMMAND, 2, 0);
        s.script(ENTRANCE_SCENE).say(21).act(1, 0, 0, ScriptFile.WALK_TO, 376, 168, 3).say(22);
        Maker.entry("r13", "m1_1", s.toBytes());
    }

    private static void field() {
        Maker.image("r5", "field", 16, 16, 0x5f7f3a);
        Grid g = new Grid(40, 25).border();
        g.fill(10, 5, 12, 8, WALL);    // rocks
        g.fill(25, 14, 28, 17, WALL);
        g.fill(18, 19, 30, 19, WALL);  // a ridge before the imp king's corner
        Maker.entry("r5", "m2_1.tl", g.layout(FLOOR));

        Maker.entry("r5", "m2_1.gdf", Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                meta(o, "field.png", "m2_1.tl");
                header(o, "m2_1", "m2_1");
                // 1 arrival from the village, right of the warp
                spawns(o, new int[][] {{1, 80, 200, 4}});
                o.writeShort(1);
                o.writeByte(1);
                o.writeByte(3);
                roots(o, 0, 1);
                o.writeShort(1);
                npc(o, 5, MapArt.PATROL, 3, 0, SCRIPT, TALK_PATROL, 0,
                        new int[] {120}, new int[] {120}, new int[] {0}, "巡山弟子", 2);
                // Mobs: every encounter is fought at place 1 against enemy group 1, on battle
                // map 10_1; the imp king adds boss type 2 and is fought in his arena 10_2.
                o.writeShort(3);
                npc(o, 1, MapArt.IMP, 0, 0, TASKS, 0, 1,
                        new int[] {300, 380}, new int[] {120, 120}, new int[] {20, 20}, "小妖", 1);
                mob(o, 0, false, 300, 0, 1);
                npc(o, 2, MapArt.FLYING_IMP, 0, 0, TASKS, 0, 0,
                        new int[] {500}, new int[] {250}, new int[] {0}, "飞妖", 1);
                mob(o, 0, true, 300, 4, 0);
                npc(o, 3, MapArt.IMP_KING, 0, 0, TASKS, 0, 0,
                        new int[] {560}, new int[] {360}, new int[] {0}, "妖王", 1);
                mob(o, 2, false, 600, 0, 3, 2);
                o.writeShort(1);
                o.writeUTF("shanyun");
            }
        }));

        Objects obj = new Objects();
        obj.warp(1, MapArt.WARP, 40, 200, 1, 1, 2, 0, 0, "峨眉村");
        Maker.entry("r3", "m2_1", obj.toBytes());

        ScriptFile s = new ScriptFile();
        s.text(31, "巡山弟子：前面就是妖物出没的地方，", "红色的是小妖，紫色的会扑过来。");
        s.text(32, "巡山弟子：南边的妖王十分厉害，", "多备些金创药再去！");
        s.script(TALK_PATROL).say(31).say(32);
        Maker.entry("r13", "m2_1", s.toBytes());
    }

    /**
     * A battle map: its tiles, .gdf, object script obj and script file s, which gets the battle
     * tutorial's texts.
     */
    private static void arena(final String name, Objects obj, ScriptFile s) {
        Maker.image("r5", "arena", 16, 16, 0x6a5a48);
        // Open air above a solid floor three rows deep; only the floor is drawn.
        Grid g = new Grid(30, 20).fill(0, 17, 29, 19, WALL);
        Maker.entry("r5", name + ".tl", g.layout(WALL));

        Maker.entry("r5", name + ".gdf", Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                meta(o, "arena.png", name + ".tl");
                header(o, name, name);
                // Place 1 (game data): 1 the player, 2-4 the enemy group, 5 the boss; all stand
                // on the floor's top (y 272).
                spawns(o, new int[][] {{1, 100, 272, 4}, {2, 280, 272, 3}, {3, 330, 272, 3},
                        {4, 380, 272, 3}, {5, 420, 272, 3}});
                o.writeShort(0);               // keeps the walking map's level range
                roots(o, 1, 0);
                o.writeShort(0);
                o.writeShort(0);
                o.writeShort(0);
            }
        }));
        Maker.entry("r3", name, obj.toBytes());

        // The battle tutorial (game.battle2.BattleHud.buildActionMenu).
        s.text(10, "战斗教学");
        s.text(1, "按6键向右移动");
        s.text(2, "按4键向左移动");
        s.text(3, "按5键攻击，连按可以连击");
        s.text(4, "按8键防御");
        s.text(5, "按5键开始战斗！");
        Maker.entry("r13", name, s.toBytes());
    }

    /**
     * The imp king's arena: on arrival at the player's spawn (1) a trigger runs the awakening
     * once per visit (countdown 1), in which the fused soul casts the three skills (script step
     * 112), and a cast teaches its skill (game.battle.BattleScene.activateSkill).
     */
    private static void bossArena() {
        Objects obj = new Objects();
        obj.countdown(1, 1, AWAKENING, 0);
        obj.trigger(1, 84, 240, 32, 32, 1, 0);

        ScriptFile s = new ScriptFile();
        // The foes hold while the story runs (BattleScene.canBeEngaged and isActive): one box before
        // the first cast, the others after each cast.
        s.text(31, "妖王：峨眉的小娃娃，也敢来送死！");
        s.text(32, "云天扬：身体……自己动了？！", "魔气成刀——习得通魔刀法！");
        s.text(33, "魔尊神魂：小子，借你身躯一用！", "仙魔二气相融——习得紫霄上清诀！");
        s.text(34, "神魔附体——习得仙魔同体决！", "按1、3、7键施展技能，*、#键服药。");
        s.script(AWAKENING).say(31)
                .act(1, 0, 0, ScriptFile.SKILL, 1).say(32)
                .act(1, 0, 0, ScriptFile.SKILL, 2).say(33)
                .act(1, 0, 0, ScriptFile.SKILL, 3).say(34);
        arena("m10_2", obj, s);
    }

    /** The .gdf head: tile set, tile layout, no band rows, then the camera block. */
    private static void meta(DataOutputStream o, String tileSet, String layout) throws IOException {
        o.writeShort(0);
        o.writeUTF(tileSet);
        o.writeUTF(layout);
        o.writeShort(-1);
        o.writeShort(-1);
        // camera: marginX, marginY, speed (battle maps follow with this dead zone)
        o.writeShort(40);
        o.writeShort(40);
        o.writeShort(8);
    }

    /** The script file (r13) and object script (r3) entries. */
    private static void header(DataOutputStream o, String script, String objects) throws IOException {
        o.writeShort(1);
        o.writeUTF(script);
        o.writeUTF(objects);
    }

    /** The spawn table (game.MapData): id, x, y, facing; each lands where it stands, area 0. */
    private static void spawns(DataOutputStream o, int[][] points) throws IOException {
        o.writeShort(points.length);
        for (int i = 0; i < points.length; i++) {
            int[] p = points[i];
            o.writeShort(p[0]);
            o.writeShort(p[1]);
            o.writeShort(p[2]);
            o.writeShort(p[2]);
            o.writeByte(p[3]);
            o.writeShort(0);
        }
    }

    /**
     * The roots: the battle player with its spawn id, or the map player with its default spawn
     * id (0: none).
     */
    private static void roots(DataOutputStream o, int battleSpawn, int mapSpawn) throws IOException {
        o.writeShort(battleSpawn > 0 ? 1 : 0);
        if (battleSpawn > 0) {
            o.writeShort(battleSpawn);
        }
        o.writeShort(mapSpawn > 0 ? 1 : 0);
        if (mapSpawn > 0) {
            o.writeShort(mapSpawn);
        }
    }

    /**
     * A marker NPC record (game.actor.Npc.load): facing animation, badge (0 none), action, path
     * mode (1 back and forth), waypoints with their pauses, label, walk step in px per tick.
     * Shadow on, visible, no requirement.
     */
    private static void npc(DataOutputStream o, int id, int sheet, int facing, int badge,
            int actionType, int actionId, int pathMode, int[] xs, int[] ys, int[] pauses,
            String label, int step) throws IOException {
        o.writeShort(id);
        o.writeInt(sheet);
        o.writeInt(sheet);
        o.writeByte(facing);
        o.writeBoolean(true);
        o.writeByte(badge);
        o.writeByte(actionType);
        o.writeInt(actionId);
        o.writeByte(pathMode);
        shorts(o, xs);
        shorts(o, ys);
        shorts(o, pauses);
        o.writeUTF(label);
        o.writeBoolean(true);
        o.writeShort(0);
        o.writeByte(step);
    }

    /**
     * The mob part after its NPC record (game.actor.Mob.load): boss type, enemy group 1, place 1,
     * flying, ticks hidden after a fight (0: for good), chase radius in 16 px, the battle map
     * 10_1, enemy level (0: random in the map's range), no reward countdown.
     */
    private static void mob(DataOutputStream o, int boss, boolean flying, int hidden, int tier,
            int level) throws IOException {
        mob(o, boss, flying, hidden, tier, level, 1);
    }

    /** The same, fought on battle map 10_{sub}. */
    private static void mob(DataOutputStream o, int boss, boolean flying, int hidden, int tier,
            int level, int sub) throws IOException {
        o.writeShort(boss);
        o.writeShort(1);
        o.writeShort(1);
        o.writeBoolean(flying);
        o.writeShort(hidden);
        o.writeByte(tier);
        o.writeByte(10);
        o.writeByte(sub);
        o.writeByte(level);
        o.writeShort(0);
    }

    private static void shorts(DataOutputStream o, int[] values) throws IOException {
        o.writeShort(values.length);
        for (int i = 0; i < values.length; i++) {
            o.writeShort(values[i]);
        }
    }

    /** Terrain codes of a map, cols x rows, floor unless filled. */
    static final class Grid {
        final int cols;
        final int rows;
        final int[][] code;

        Grid(int cols, int rows) {
            this.cols = cols;
            this.rows = rows;
            this.code = new int[rows][cols];
        }

        /** Sets the tiles (c0, r0) to (c1, r1), inclusive. */
        Grid fill(int c0, int r0, int c1, int r1, int value) {
            for (int r = r0; r <= r1; r++) {
                for (int c = c0; c <= c1; c++) {
                    code[r][c] = value;
                }
            }
            return this;
        }

        /** Walls all round the edge. */
        Grid border() {
            fill(0, 0, cols - 1, 0, WALL);
            fill(0, rows - 1, cols - 1, rows - 1, WALL);
            fill(0, 0, 0, rows - 1, WALL);
            return fill(cols - 1, 0, cols - 1, rows - 1, WALL);
        }

        /** The layout entry; tiles of the drawn code show cell 0 of the tile set. */
        byte[] layout(final int drawn) {
            return Maker.bytes(new Maker.Body() {
                public void write(DataOutputStream o) throws IOException {
                    o.writeByte(2);
                    o.writeShort(rows);
                    o.writeShort(cols);
                    for (int r = 0; r < rows; r++) {
                        for (int c = 0; c < cols; c++) {
                            o.writeShort(code[r][c] == drawn ? 0 : -1);
                        }
                    }
                    for (int r = 0; r < rows; r++) {
                        for (int c = 0; c < cols; c++) {
                            o.writeShort(code[r][c]);
                        }
                    }
                }
            });
        }
    }

    /**
     * An object script (r3): countdowns, sensors, zones, requirements, then the map objects by
     * type: 9 chests, 12 triggers, 14 warps, 17 doors, 22 decorations.
     */
    static final class Objects {
        private final Vector countdowns = new Vector();
        private final Vector sensors = new Vector();
        private final Vector requirements = new Vector();
        private final Vector chests = new Vector();
        private final Vector triggers = new Vector();
        private final Vector warps = new Vector();
        private final Vector doors = new Vector();

        /** Countdown code: runs script times times (-1 always) while requirement gate is met. */
        void countdown(int code, int times, int script, int gate) {
            countdowns.addElement(new int[] {code, times, script, gate});
        }

        /** Sensor key: edge crossings only (else any overlap); the view as area (else its own). */
        void sensor(int key, boolean edges, boolean view) {
            sensors.addElement(new Object[] {Integer.valueOf(key), Boolean.valueOf(edges), Boolean.valueOf(view)});
        }

        /** Requirement id: save flags that must / must not be set, tasks done / not done. */
        void requirement(int id, int flag, int noFlag, int task, int noTask) {
            requirements.addElement(new int[] {id, flag, noFlag, task, noTask});
        }

        /** A chest at (x, y) holding package pkg. */
        void chest(int id, int sheet, int x, int y, int pkg) {
            chests.addElement(new int[] {id, sheet, x, y, pkg});
        }

        /** A trigger area (x, y, w, h) ticking countdown code, watched by sensor key (0 default). */
        void trigger(int id, int x, int y, int w, int h, int code, int sensor) {
            triggers.addElement(new int[] {id, x, y, w, h, code, sensor});
        }

        /** A warp pad at (x, y) to spawn point spawn of map m{map}_{sub} (or script, if > 0). */
        void warp(int id, int sheet, int x, int y, int map, int sub, int spawn, int sensor,
                int script, String label) {
            warps.addElement(new Object[] {new int[] {id, sheet, x, y, map, sub, spawn, sensor,
                script}, label});
        }

        void door(int id, int sheet, int x, int y, boolean open) {
            doors.addElement(new int[] {id, sheet, x, y, open ? 1 : 0});
        }

        byte[] toBytes() {
            return Maker.bytes(new Maker.Body() {
                public void write(DataOutputStream o) throws IOException {
                    o.writeShort(countdowns.size());
                    for (int i = 0; i < countdowns.size(); i++) {
                        int[] c = (int[]) countdowns.elementAt(i);
                        o.writeShort(c[0]);
                        o.writeShort(c[1]);
                        o.writeInt(c[2]);
                        o.writeShort(c[3]);
                    }
                    o.writeShort(sensors.size());
                    for (int i = 0; i < sensors.size(); i++) {
                        Object[] s = (Object[]) sensors.elementAt(i);
                        o.writeShort(((Integer) s[0]).intValue());
                        o.writeBoolean(((Boolean) s[1]).booleanValue());
                        for (int k = 0; k < 4; k++) {
                            o.writeBoolean(true);
                        }
                        o.writeBoolean(((Boolean) s[2]).booleanValue());
                    }
                    o.writeShort(0);
                    o.writeShort(requirements.size());
                    for (int i = 0; i < requirements.size(); i++) {
                        int[] r = (int[]) requirements.elementAt(i);
                        for (int k = 0; k < 5; k++) {
                            o.writeShort(r[k]);
                        }
                    }
                    o.writeShort(chests.size());
                    for (int i = 0; i < chests.size(); i++) {
                        int[] c = (int[]) chests.elementAt(i);
                        base(o, c[0], c[1], 2, c[2], c[3]);
                        o.writeInt(c[4]);
                    }
                    o.writeShort(triggers.size());
                    for (int i = 0; i < triggers.size(); i++) {
                        int[] t = (int[]) triggers.elementAt(i);
                        base(o, t[0], 0, 0, t[1], t[2]);
                        o.writeShort(t[3]);
                        o.writeShort(t[4]);
                        o.writeShort(t[5]);
                        o.writeShort(t[6]);
                    }
                    o.writeShort(warps.size());
                    for (int i = 0; i < warps.size(); i++) {
                        Object[] w = (Object[]) warps.elementAt(i);
                        int[] v = (int[]) w[0];
                        // drawn first, under the actors that walk over it
                        base(o, v[0], v[1], 1, v[2], v[3]);
                        o.writeByte(v[4]);
                        o.writeByte(v[5]);
                        o.writeShort(v[6]);
                        o.writeShort(v[7]);
                        o.writeInt(v[8]);
                        o.writeUTF((String) w[1]);
                    }
                    o.writeShort(doors.size());
                    for (int i = 0; i < doors.size(); i++) {
                        int[] d = (int[]) doors.elementAt(i);
                        base(o, d[0], d[1], 2, d[2], d[3]);
                        o.writeBoolean(d[4] != 0);
                    }
                    o.writeShort(0);
                }
            });
        }

        /** The record head of every map object: visible, no offset, no requirement. */
        private static void base(DataOutputStream o, int id, int sheet, int layer, int x, int y)
                throws IOException {
            o.writeShort(id);
            o.writeInt(sheet);
            o.writeShort(0);
            o.writeBoolean(true);
            o.writeByte(layer);
            o.writeShort(0);
            o.writeShort(x);
            o.writeShort(y);
        }
    }
}

package game.data;

import engine.kit.core.base.StageDataStore;
import game.combat.StatTable;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The game's data tables, loaded once at boot by loadAll (LoadingScene step 20). Each table is
 * one entry of archive /r15: {@code short n}, then n records keyed by their typeId. Getters
 * return null for an id the table does not hold.
 */
public class GameData {
    static final String ARCHIVE = "/r15";

    /** Enemy and boss HP pool, in percent of stat 8 (max HP). */
    public static final int hpPoolPercent = 100;
    /** Gold multiplier of a boss kill. */
    public static final int bossGoldMultiplier = 10;
    /** Experience multiplier of a boss kill. */
    public static final int bossExpMultiplier = 10;

    /** Player types (PlayerTypeData) by id. */
    public static StageDataStore types;

    static StageDataStore props;
    static StageDataStore packages;
    static StageDataStore enemies;
    static StageDataStore enemyGroups;
    static StageDataStore places;
    static StageDataStore shops;
    static StageDataStore skills;
    static StageDataStore bossTypes;
    static StageDataStore statTables;

    private GameData() {
    }

    public static void loadAll() {
        props = loadTable("PropData.std", new PropData());
        packages = loadTable("PackageData.std", new PackageData());
        enemies = loadTable("EnemyData.std", new EnemyData());
        enemyGroups = loadTable("EnemyGroupData.std", new EnemyGroupData());
        places = loadTable("PlaceData.std", new PlaceData());
        shops = loadTable("ShopData.std", new ShopData());
        skills = loadTable("SkillData.std", new SkillData());
        types = loadTable("PlayerTypeData.std", new PlayerTypeData());
        bossTypes = loadTable("BossTypeData.std", new BossTypeData());
        statTables = loadTable("StatTable.std", new StatTable());
    }

    private static StageDataStore loadTable(String entry, DataRecord proto) {
        Vector records = new Vector();
        loadList(ARCHIVE, entry, records, proto);
        StageDataStore table = new StageDataStore();
        for (int i = 0; i < records.size(); ++i) {
            DataRecord record = (DataRecord) records.elementAt(i);
            table.put(record.typeId, record);
        }
        return table;
    }

    /**
     * Appends the records of entry {@code entry} of {@code archive} to {@code into}, each made by
     * {@code proto.newInstance()}. A missing or short entry is a broken build and throws.
     */
    public static void loadList(String archive, String entry, Vector into, DataRecord proto) {
        String path = archive + "/" + entry;
        InputStream stream = GameData.class.getResourceAsStream(path);
        if (stream == null) {
            throw new RuntimeException("missing table " + path);
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            readList(in, into, proto);
        } catch (Exception e) {
            throw new RuntimeException("bad table " + path + ": " + e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // the records are read; nothing is lost
            }
        }
    }

    /**
     * Reads {@code short n} and then n records shaped like {@code proto}.
     */
    static void readList(DataInputStream in, Vector into, DataRecord proto) throws Exception {
        int n = in.readShort();
        for (int i = 0; i < n; ++i) {
            DataRecord record = proto.newInstance();
            record.readFrom(in);
            into.addElement(record);
        }
    }

    public static PropData getProp(int typeId) {
        return (PropData) props.get(typeId);
    }

    public static PropData findProp(int typeId) { return getProp(typeId); }

    public static PropData getItemInfo(int typeId) { return getProp(typeId); }

    /** The equipment record of an item type. */
    public static ArmData getArm(int typeId) {
        return getProp(typeId).arm;
    }

    public static PackageData getPackage(int id) {
        return (PackageData) packages.get(id);
    }

    public static EnemyData getEnemy(int id) {
        return (EnemyData) enemies.get(id);
    }

    public static EnemyGroupData getEnemyGroup(int id) {
        return (EnemyGroupData) enemyGroups.get(id);
    }

    public static PlaceData getPlace(int id) {
        return (PlaceData) places.get(id);
    }

    public static ShopData getShop(int id) {
        return (ShopData) shops.get(id);
    }

    public static SkillData getSkill(int id) {
        return (SkillData) skills.get(id);
    }

    public static BossTypeData getBossType(int id) {
        return (BossTypeData) bossTypes.get(id);
    }

    /** Base and growth of the 14 stats: the player's table is 1, enemies and bosses name theirs. */
    public static StatTable getStatTable(int id) {
        return (StatTable) statTables.get(id);
    }

    /** Experience paid for a kill at {@code level}, times {@code mul}. */
    public static int killExp(int level, int mul) {
        return (level * 5 + 10) * mul;
    }

    /** Gold paid for a kill at {@code level}, times {@code mul}. */
    public static int killGold(int level, int mul) {
        return (level * 2 + 5) * mul;
    }
}

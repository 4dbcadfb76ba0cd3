/*
 * Holds one level's actor lists, map objects and keyed lookup tables, and drives their loading,
 * updating and drawing. load reads countdowns, sensors, zones and requirements into keyed stores,
 * refreshes the countdowns, then reads five typed object lists in a fixed order; readRoots,
 * readMarkers and readMobs read more actors from a stream the caller supplies. Several public
 * fields are aliases of the same Vectors, and activeActors gathers mobs, markers, the map player
 * and anything flagged 2. Each frame the update methods advance the lists, and drawLayers drops
 * finished actors and draws three lists in y order, then the bodies and pooled effects. findByKind
 * resolves an actor from a kind code, a slot and an id matched against frames.id.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.kit.map.ShapeTable;
import engine.kit.core.base.MathUtil;
import engine.kit.core.base.ResourceEntry;
import engine.kit.core.base.ResourceFile;
import engine.kit.core.base.StageDataStore;
import game.actor.ControlledActor;
import game.actor.Mob;
import game.actor.Npc;
import game.actor.PlayerActor;
import game.battle.Actor;
import game.battle.Battle;
import game.battle.BattleController;
import game.battle.BattleScene;
import game.battle.Effect;
import game.battle.ItemSlot;
import game.battle.MovableActor;
import game.battle.RewardScreen;
import game.battle.RewardScreenVariant;
import game.data.EnemyData;
import game.data.EnemyGroupData;
import game.data.Entity;
import game.data.GameData;
import game.data.PackageData;
import game.data.PackageItem;
import game.entity.Countdown;
import game.entity.Decoration;
import game.entity.Door;
import game.entity.MapObject;
import game.entity.Requirement;
import game.entity.Sensor;
import game.entity.Teleporter;
import game.entity.Trigger;
import game.entity.Zone;
import game.level.SpawnPoint;
import pool.MotionConfig;
import pool.ObjectPool;
import pool.TimedConfig;

public class LevelData {
    /**
     * Battle sprites from createSprite, also reached as enemies and hitEvent; checkCompletion
     * waits until each of them is finished.
     */
    public Vector items;
    /**
     * Effects from spawn and spawnFrom that do not come from the pool; reset updates them,
     * paintBodies draws them, and findByKind kind 11 searches them.
     */
    private Vector bodies;
    /**
     * Serves the effect id it was built with (1002003) to spawn, which reuses its effects instead
     * of creating new ones.
     */
    private ObjectPool pool;
    /**
     * Positive frame ids of the map objects, each kept once, which loadObjectSheets loads from
     * "/r9".
     */
    private Vector ids;
    /**
     * Countdowns keyed by code; updateHeader ticks one by that key, and refreshHeaders walks them
     * all.
     */
    private StageDataStore headers;
    /**
     * Sensors keyed by their delay field, read by getEntry.
     */
    private StageDataStore entries;
    /**
     * Zones keyed by their x field, read by getRecord.
     */
    private StageDataStore records;
    /**
     * Requirements keyed by triggerId, read by getState.
     */
    private StageDataStore states;
    public Vector teleporters;
    public Vector triggers;
    public Vector npcs;
    public Vector doors;
    public Vector decorations;
    public Vector markers;
    public Vector mobs;
    public Vector controllers;
    /**
     * frontActors, activeActors and effects are the draw lists that addByKind fills for flags 1, 2
     * and 3; drawLayers draws them in that order, so later lists paint over earlier ones.
     */
    public Vector frontActors;
    public Vector activeActors;
    public Vector effects;
    /**
     * ControlledActors from addEntity and addEntityEx; findByKind kind 15 searches them and
     * updateObjects advances them.
     */
    private Vector tempList;
    /**
     * hasPrimary and hasSecondary record which of the two roots the last readRoots found.
     */
    public boolean hasPrimary;
    public boolean hasSecondary;
    /**
     * The root actor that readRoots read last; when both roots are present the map player replaces
     * the battle scene.
     */
    public MovableActor current;
    /** Names other classes use for current; readRoots sets them with it. */
    public MovableActor player;
    public MovableActor paused;
    public MovableActor focus;
    public MovableActor singleEvent;
    public MovableActor timeline;
    /** Names other classes use for the lists above: each is the same Vector (see the constructor). */
    public Vector enemies;
    public Vector hitEvent;
    public Vector props;
    public Vector areaHitEvent;
    public Vector players;
    public Vector pickups;
    public Vector objects;
    /**
     * The mini-map layers (StageSelectScreen draws them in this order): warps, marker NPCs, mobs,
     * then tiles, which holds only current, the actor the mini-map opens on.
     */
    public Vector floorLayer;
    public Vector wallLayer;
    public Vector objectLayer;
    public Vector tiles;

    /**
     * Kind codes: 1 current, 2 items, 3 the first controller, 6 a map object whose type is slot,
     * 11 bodies, 12 markers, 13 mobs, 15 tempList; any other kind gives null. For example,
     * findByKind(6, 17, 4) searches doors for frames.id 4.
     */
    public MovableActor findByKind(int kind, int slot, int id) {
        MovableActor result = null;
        switch (kind) {
            case 1:
                result = this.current;
                break;
            case 2:
                result = this.findById(this.items, id);
                break;
            case 3:
                // Kind 3 ignores id and takes only the first controller; an empty list gives null.
                if (this.controllers.size() > 0) {
                    result = (MovableActor) this.controllers.elementAt(0);
                }
                break;
            case 6:
                result = this.findByType(slot, id);
                break;
            case 11:
                result = this.findById(this.bodies, id);
                break;
            case 12:
                result = this.findById(this.markers, id);
                break;
            case 13:
                result = this.findById(this.mobs, id);
                break;
            case 15:
                result = this.findById(this.tempList, id);
                break;
        }
        return result;
    }

    /**
     * Locks the actor findByKind resolves; a miss does nothing.
     */
    public void activate(int kind, int slot, int id) {
        Actor target = this.findByKind(kind, slot, id);
        if (target != null) {
            target.setLocked(true);
        }
    }

    /**
     * Each root is preceded by a short that acts as a presence flag, and that root's data follows
     * only when the flag is positive, so both flags must be read in this order to stay aligned
     * with the stream.
     */
    public void readRoots(DataInputStream buf) throws Exception {
        this.hasPrimary = false;
        this.hasSecondary = false;
        if (buf.readShort() > 0) {
            this.hasPrimary = true;
            // The battle scene is a singleton, so reading a primary root refills the shared
            // instance rather than making a new one.
            BattleScene battlePlayer = BattleScene.getInstance();
            battlePlayer.readSpawnIndex(buf);
            this.current = battlePlayer;
        }
        if (buf.readShort() > 0) {
            this.hasSecondary = true;
            PlayerActor mapPlayer = new PlayerActor();
            mapPlayer.loadExtra(buf);
            // Joining activeActors puts the map player in the draw pass of drawLayers.
            this.activeActors.addElement(mapPlayer);
            this.current = mapPlayer;
        }
        // Every alias ends up pointing at the same actor, or at null when neither flag was
        // positive.
        this.player = this.paused = this.focus = this.singleEvent = this.timeline = this.current;
        if (this.current != null) {
            // Each call appends current to tiles again; tiles is not cleared here.
            this.tiles.addElement(this.current);
        }
    }

    /**
     * Returns actor keys and exp keys, in that order, for the pending event's enemy group, and
     * fills cache with each actor key's palette variants; with no pending event both Vectors are
     * empty and cache stays empty.
     */
    private Vector[] collectLinks(StageDataStore cache) {
        Vector actorKeys = new Vector();
        Vector expKeys = new Vector();
        GameController gc = GameController.getInstance();
        Mob target = gc.pendingEvent;
        if (target != null) {
            this.collectInto(actorKeys, expKeys, cache, GameData.getEnemyGroup(target.enemyGroupId));
        }
        return new Vector[]{actorKeys,
                expKeys};
    }

    /**
     * Each member's imageId is its actor key and frameDataId its exp key, each added once. A null
     * group adds nothing.
     */
    private void collectInto(Vector actorKeys, Vector expKeys, StageDataStore cache, EnemyGroupData data) {
        if (data != null) {
            int m = 0;
            while (m < data.memberIds.length) {
                // Each member id is looked up in GameData, and its fields are read straight away.
                EnemyData md = GameData.getEnemy(data.memberIds[m]);
                MathUtil.addIfAbsent(actorKeys, md.imageId);
                MathUtil.addIfAbsent(expKeys, md.frameDataId);
                this.addLink(cache, md);
                ++m;
            }
        }
    }

    /**
     * Builds a map from actor key to the set of positive paletteVariant values seen for it. The Integer
     * values only mark membership.
     */
    private void addLink(StageDataStore cache, EnemyData md) {
        int actorIndex = md.imageId;
        short expIndex = md.paletteVariant;
        // A variant of zero or below is skipped, so an actor key may have no entry in cache at
        // all.
        if (expIndex > 0) {
            StageDataStore ic = (StageDataStore) cache.get(actorIndex);
            if (ic == null) {
                StageDataStore ht = new StageDataStore();
                ht.put(expIndex, new Integer(expIndex));
                cache.put(actorIndex, ht);
            } else {
                ic.put(expIndex, new Integer(expIndex));
            }
        }
    }

    /**
     * The alias fields are set after the lists exist and share them: adding to enemies adds to
     * items, and adding to objects adds to activeActors.
     */
    public LevelData() {
        this.items = new Vector();
        this.bodies = new Vector();
        // The pool is built from an Effect of id 1002003, the one id spawn hands off to it.
        this.pool = new ObjectPool(new Effect(1002003, 0));
        this.ids = new Vector();
        this.headers = new StageDataStore();
        this.entries = new StageDataStore();
        this.records = new StageDataStore();
        this.states = new StageDataStore();
        this.teleporters = new Vector();
        this.triggers = new Vector();
        this.npcs = new Vector();
        this.doors = new Vector();
        this.decorations = new Vector();
        this.markers = new Vector();
        this.mobs = new Vector();
        this.controllers = new Vector();
        this.frontActors = new Vector();
        this.activeActors = new Vector();
        this.effects = new Vector();
        this.tempList = new Vector();
        this.enemies = this.hitEvent = this.items;
        this.props = this.areaHitEvent = this.players = this.controllers;
        this.pickups = this.teleporters;
        this.objects = this.activeActors;
        this.floorLayer = this.npcs;
        this.wallLayer = this.markers;
        this.objectLayer = this.mobs;
        // tiles is the one mini-map layer that gets its own Vector rather than sharing a list.
        this.tiles = new Vector();
    }

    /**
     * Loads the level for action, attaches the view and sets depth from side before the enter and
     * defeat hooks run, then adds the sprite to items so checkCompletion waits on it.
     */
    public Battle createSprite(int action, int side) {
        Battle sprite = new Battle();
        sprite.loadLevel(action);
        sprite.attachView();
        sprite.spawnInfo.depth = (short) side;
        sprite.onEnter();
        sprite.onDefeat();
        this.items.addElement(sprite);
        return sprite;
    }

    /**
     * Loads the enemy sheets of the pending encounter: actor keys with their palette variants as
     * type 1, then exp keys as type 2. For example, two members sharing imageId 5 with variants 2
     * and 3 give idx {5} and ids {{2, 3}}, in the store's key order.
     */
    public void loadEncounterSheets() {
        StageDataStore cache = new StageDataStore();
        Vector[] keys = this.collectLinks(cache);
        int[] idx = MathUtil.toIntArray(keys[0]);
        int[][] ids = new int[idx.length][];
        for (int i = 0; i < idx.length; ++i) {
            StageDataStore ic = (StageDataStore) cache.get(idx[i]);
            // A key with no positive variants leaves its row of ids null.
            if (ic == null) continue;
            ids[i] = new int[ic.size()];
            Enumeration en = ic.keys();
            int j = 0;
            while (en.hasMoreElements()) {
                Integer key = (Integer) en.nextElement();
                ids[i][j] = key.intValue();
                ++j;
            }
        }
        ResourceLoader.loadResources("/r7", idx, ids, (byte) 1, false);
        ResourceLoader.loadResources("/r7", MathUtil.toIntArray(keys[1]), (int[][]) null, (byte) 2, false);
    }

    /**
     * Re-attaches the view and re-runs onEnter for every sprite; the cast requires items to hold
     * only Battle objects.
     */
    public void updateAll() {
        int n = this.items.size();
        for (int i = 0; i < n; ++i) {
            Battle sprite = (Battle) this.items.elementAt(i);
            sprite.attachView();
            sprite.onEnter();
        }
    }

    /**
     * An actor's id is its frames.id, which addMarker and addEntity set from their id argument.
     * The first match wins, and a miss returns null.
     */
    private MovableActor findById(Vector list, int id) {
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            MovableActor actor = (MovableActor) list.elementAt(i);
            if (actor.frames.id != id) continue;
            return actor;
        }
        return null;
    }

    /**
     * Action 0 spawns nothing and returns null.
     */
    public Effect spawn(int action, int effect, byte orientation, int x, int y, int flag) {
        if (action == 0) {
            return null;
        }
        // this id is served from the shared pool
        if (action == 1002003) {
            // A pooled effect is restarted at the new position but does not join bodies or any
            // draw list, and effect and flag are ignored; the pool updates and paints it.
            Effect pooled = (Effect) this.pool.obtain();
            pooled.restart(orientation, x, y);
            return pooled;
        }
        Effect vfx = Effect.create(action, effect, orientation, x, y);
        vfx.updateBounds();
        // Other effects join bodies, and also the draw list that flag selects (1, 2 or 3; any
        // other value picks none).
        this.bodies.addElement(vfx);
        this.addByKind(vfx, flag);
        return vfx;
    }

    /**
     * Like spawn, but positioned from target, and it never uses the pool.
     */
    public Effect spawnFrom(int action, int effect, byte orientation, MovableActor target, int flag) {
        if (action == 0) {
            return null;
        }
        Effect vfx = Effect.createFrom(action, effect, orientation, target);
        vfx.updateBounds();
        this.bodies.addElement(vfx);
        this.addByKind(vfx, flag);
        return vfx;
    }

    /**
     * Advances the bodies, then the pooled effects.
     */
    public void reset() {
        MovableActor.updateAll(this.bodies);
        this.pool.updateAndRecycle();
    }

    public void paintBodies(Graphics g) {
        // The pool paints first, so bodies paint over pooled effects.
        this.pool.paint(g);
        MovableActor.paintAll(g, this.bodies);
    }

    public static ItemSlot createItem(int id) {
        ItemSlot ei = new ItemSlot(id);
        ei.attachView();
        return ei;
    }

    /**
     * An unknown category adds nothing; each package item is converted and then merged into the
     * list by addMerged.
     */
    public static void collectFromType(int category, Vector into) {
        Vector items = null;
        PackageData pkg = GameData.getPackage(category);
        if (pkg == null) {
            return;
        }
        items = pkg.getItems();
        for (int i = 0; i < items.size(); ++i) {
            PackageItem bi = (PackageItem) items.elementAt(i);
            app.equipment.ItemSlot oi = bi.toItemObject();
            LevelData.addMerged(into, oi);
        }
    }

    /**
     * equals decides a match; the first match absorbs the new item's count and the new item is
     * dropped. For example, an entry with count 2 and an equal item with count 3 leave one entry
     * with count 5.
     */
    private static void addMerged(Vector store, app.equipment.ItemSlot item) {
        for (int i = 0; i < store.size(); ++i) {
            app.equipment.ItemSlot existing = (app.equipment.ItemSlot) store.elementAt(i);
            if (!existing.equals(item)) continue;
            existing.setCount(existing.getCount() + item.getCount());
            return;
        }
        store.addElement(item);
    }

    /**
     * The sections must be read in this order to match the resource layout, and refreshHeaders
     * runs only after the requirements exist. Any exception stops reading and is only printed, so
     * sections already read stay loaded.
     */
    public void load(String name) {
        try {
            ResourceFile rl = new ResourceFile("/r3");
            ResourceEntry entry = rl.open(name);
            byte[] data = entry.readBytes();
            DataInputStream buf = new DataInputStream(new ByteArrayInputStream(data));
            this.readHeaders(buf);
            this.readEntries(buf);
            this.readRecords(buf);
            this.readStates(buf);
            this.refreshHeaders();
            this.readAllObjects(buf);
            buf.close();
            buf = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A short count followed by that many requirements; the three readers above use the same
     * framing.
     */
    private void readStates(DataInputStream buf) throws Exception {
        int size = buf.readShort();
        for (int i = 0; i < size; ++i) {
            Requirement trigger = new Requirement();
            trigger.readData(buf);
            this.states.put(trigger.triggerId, trigger);
        }
    }

    /**
     * Countdowns work out their readiness as they are read, before the requirements they check
     * exist; this works it out again once the requirements are loaded.
     */
    private void refreshHeaders() {
        Enumeration en = this.headers.elements();
        while (en.hasMoreElements()) {
            ((Countdown) en.nextElement()).refresh();
        }
    }

    private void readHeaders(DataInputStream buf) throws Exception {
        int size = buf.readShort();
        for (int i = 0; i < size; ++i) {
            Countdown timed = new Countdown();
            timed.readData(buf);
            this.headers.put(timed.code, timed);
        }
    }

    private void readEntries(DataInputStream buf) throws Exception {
        int size = buf.readShort();
        for (int i = 0; i < size; ++i) {
            Sensor entry = new Sensor();
            entry.readData(buf);
            this.entries.put(entry.delay, entry);
        }
    }

    private void readRecords(DataInputStream buf) throws Exception {
        int size = buf.readShort();
        for (int i = 0; i < size; ++i) {
            Zone record = new Zone();
            record.readData(buf);
            this.records.put(record.x, record);
        }
    }

    /**
     * A type outside 9, 12, 14, 17 and 22 yields a null object and fails on readData. Positive
     * frame ids are collected once each for loadObjectSheets. Inactive objects stay in their type list
     * but join no draw layer.
     */
    private void readObjects(DataInputStream buf, short type, Vector into) throws Exception {
        // A short count followed by that many objects of one type.
        int size = buf.readShort();
        for (int i = 0; i < size; ++i) {
            MapObject obj = LevelData.createObject(type);
            obj.readData(buf);
            if (obj.frames.getId() > 0) {
                MathUtil.addIfAbsent(this.ids, obj.frames.getId());
            }
            into.addElement(obj);
            if (!obj.isActive()) continue;
            this.addByKind(obj, obj.getFlag());
        }
    }

    /**
     * Flag 1 goes to frontActors, 2 to activeActors and 3 to effects; any other value adds the
     * actor to no draw list.
     */
    private void addByKind(MovableActor ma, int kind) {
        switch (kind) {
            case 1: {
                this.frontActors.addElement(ma);
                break;
            }
            case 2: {
                this.activeActors.addElement(ma);
                break;
            }
            case 3: {
                this.effects.addElement(ma);
            }
        }
    }

    /**
     * The type codes here are the ones readAllObjects reads and findByType searches.
     */
    private static MapObject createObject(short type) {
        MapObject obj = null;
        switch (type) {
            case 9: {
                obj = new Teleporter();
                break;
            }
            case 12: {
                obj = new Trigger();
                break;
            }
            case 14: {
                obj = new game.entity.Npc();
                break;
            }
            case 17: {
                obj = new Door();
                break;
            }
            case 22: {
                obj = new Decoration();
            }
        }
        return obj;
    }

    /**
     * The order 9, 12, 14, 17, 22 must match the order in the resource, because each list is read
     * straight after the one before it.
     */
    private void readAllObjects(DataInputStream buf) throws Exception {
        this.readObjects(buf, (short) 9, this.teleporters);
        this.readObjects(buf, (short) 12, this.triggers);
        this.readObjects(buf, (short) 14, this.npcs);
        this.readObjects(buf, (short) 17, this.doors);
        this.readObjects(buf, (short) 22, this.decorations);
    }

    /**
     * Attaches views and runs onEnter for every map object, adds the markers to activeActors
     * (readMarkers does not), then loads the marker and mob sheets and enters those actors.
     */
    public void linkAll() {
        this.refreshAll(this.teleporters);
        this.refreshAll(this.triggers);
        this.refreshAll(this.npcs);
        this.refreshAll(this.doors);
        this.refreshAll(this.decorations);
        int i = 0;
        while (i < this.markers.size()) {
            Npc mp = (Npc) this.markers.elementAt(i);
            this.activeActors.addElement(mp);
            ++i;
        }
        this.loadActorSheets(this.markers, "/r25");
        this.loadActorSheets(this.mobs, "/r25");
    }

    private void refreshAll(Vector list) {
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            MapObject obj = (MapObject) list.elementAt(i);
            obj.attachView();
            obj.onEnter();
        }
    }

    public Zone getRecord(int id) {
        return (Zone) this.records.get(id);
    }

    public Sensor getEntry(int id) {
        return (Sensor) this.entries.get(id);
    }

    public Requirement getState(int id) {
        return (Requirement) this.states.get(id);
    }

    /**
     * Id 0 gives a new Sensor that is not stored in entries; any other id is looked up, and a miss
     * gives null.
     */
    public Sensor getOrCreateEntry(int id) {
        Sensor entry = null;
        if (id == 0) {
            entry = new Sensor();
        } else {
            entry = this.getEntry(id);
        }
        return entry;
    }

    /**
     * Searches the list for that object type by frames.id; a type outside 9, 12, 14, 17 and 22
     * gives null.
     */
    public MovableActor findByType(int type, int index) {
        switch (type) {
            case 9: {
                return this.findById(this.teleporters, index);
            }
            case 12: {
                return this.findById(this.triggers, index);
            }
            case 14: {
                return this.findById(this.npcs, index);
            }
            case 17: {
                return this.findById(this.doors, index);
            }
            case 22: {
                return this.findById(this.decorations, index);
            }
        }
        return null;
    }

    public void updateObjects() {
        MovableActor.updateAll(this.tempList);
        MovableActor.updateAll(this.doors);
        // Teleporters are the only list updated through updateAllAndCull; the others go through
        // plain updateAll.
        MovableActor.updateAllAndCull(this.teleporters);
        MovableActor.updateAll(this.triggers);
        MovableActor.updateAll(this.npcs);
        MovableActor.updateAll(this.mobs);
        MovableActor.updateAll(this.markers);
    }

    /**
     * An id with no countdown is ignored.
     */
    public void updateHeader(int effectID) {
        Countdown h = (Countdown) this.headers.get(effectID);
        if (h != null) {
            h.tick();
        }
    }

    public void loadObjectSheets() {
        ResourceLoader.loadResources("/r9", MathUtil.toIntArray(this.ids), (int[][]) null, false);
    }

    public void readMarkers(DataInputStream buf) throws Exception {
        short count = buf.readShort();
        for (int i = 0; i < count; ++i) {
            Npc mp = new Npc();
            mp.load(buf);
            this.markers.addElement(mp);
        }
    }

    public void readMobs(DataInputStream buf) throws Exception {
        short count = buf.readShort();
        for (int i = 0; i < count; ++i) {
            Mob mb = new Mob();
            mb.load(buf);
            this.activeActors.addElement(mb);
            this.mobs.addElement(mb);
        }
    }

    /**
     * Gathers each actor's frame id and sub id once each, loads them from sourceID as type 1 and
     * type 2, and then runs onEnter, so the actors enter only after their sheets are loaded.
     */
    private void loadActorSheets(Vector list, String sourceID) {
        Vector actorIdx = new Vector();
        Vector expIdx = new Vector();
        for (int i = 0; i < list.size(); ++i) {
            Actor ma = (MovableActor) list.elementAt(i);
            MathUtil.addIfAbsent(actorIdx, ma.frames.getId());
            MathUtil.addIfAbsent(expIdx, ma.frames.getSubId());
        }
        ResourceLoader.loadResources(sourceID, MathUtil.toIntArray(actorIdx), (int[][]) null, (byte) 1, false);
        ResourceLoader.loadResources(sourceID, MathUtil.toIntArray(expIdx), (int[][]) null, (byte) 2, false);
        int i = 0;
        while (i < list.size()) {
            // Each element is cast to Npc at this point.
            Npc np = (Npc) list.elementAt(i);
            np.onEnter();
            ++i;
        }
    }

    /**
     * The resource is loaded only when absent, and before onEnter. The id becomes frames.id, so
     * findByKind kind 12 can find this marker.
     */
    public Npc addMarker(int id, int version, int a, int b) {
        Npc np = new Npc();
        if (ResourceLoader.findResource(version) == null) {
            ResourceLoader.loadResources("/r25", new int[]{version}, (int[][]) null, false);
        }
        np.frames.id = (short) id;
        np.frames.setCurrent(version);
        np.setPathPoint(a, b);
        np.onEnter();
        this.markers.addElement(np);
        this.activeActors.addElement(np);
        return np;
    }

    /**
     * Returns the first marker, in list order, that isWithinRange accepts, or null.
     */
    public Npc findMarker(MovableActor cs, int frame) {
        for (int i = 0; i < this.markers.size(); ++i) {
            Npc npc = (Npc) this.markers.elementAt(i);
            if (!npc.isWithinRange(cs, frame)) continue;
            return npc;
        }
        return null;
    }

    /**
     * Type 2 builds a RewardScreen and types 1 and 3 a RewardScreenVariant; any other type returns
     * null and adds nothing. setupUnit must run first, because the loads below read ac.unitStats.
     */
    public BattleController createController(int type, int versionInfo) {
        BattleController ac = null;
        switch (type) {
            case 2: {
                ac = new RewardScreen();
                break;
            }
            case 1: {
                ac = new RewardScreenVariant();
                break;
            }
            case 3: {
                ac = new RewardScreenVariant();
            }
        }
        if (ac == null) {
            return null;
        }
        ac.setupUnit(type, versionInfo);
        ResourceLoader.loadResources("/r8", ac.unitStats.frameIds, null, (byte) 1, false);
        ResourceLoader.loadResources("/r8", ac.unitStats.animIds, null, (byte) 2, false);
        ac.onEnter();
        this.controllers.addElement(ac);
        return ac;
    }

    public void drawLayers(Graphics g) {
        // Every list is drawn with the same ShapeTable, GameController.shapeC.
        this.drawList(g, this.frontActors, GameController.shapeC);
        this.drawList(g, this.activeActors, GameController.shapeC);
        this.drawList(g, this.effects, GameController.shapeC);
        this.paintBodies(g);
    }

    /**
     * Removes finished actors from the list itself, sorts the rest by y, and then draws only the
     * ones in bounds, setting camera on each before it draws.
     */
    private void drawList(Graphics g, Vector list, ShapeTable camera) {
        if (list.size() == 0) {
            return;
        }
        // Walking backwards keeps the remaining indexes valid while elements are removed.
        for (int i = list.size(); --i >= 0; ) {
            MovableActor ma = (MovableActor) list.elementAt(i);
            if (!ma.isFinished()) continue;
            list.removeElementAt(i);
        }
        int[][] data = this.sortByDepth(list);
        if (data == null) {
            return;
        }
        int i = 0;
        while (i < data.length) {
            // data[i][0] is a list index; it stays valid because nothing changes the list between
            // sorting and drawing.
            MovableActor ma = (MovableActor) list.elementAt(data[i][0]);
            ma.updateBounds();
            if (ma.isInBounds()) {
                ma.camera = camera;
                ma.draw(g);
            }
            ++i;
        }
    }

    /**
     * Builds one row per actor as {list index, y} and sorts the rows on the y column, so draw
     * order follows y; for example, ys 40, 10, 25 give rows (0,40), (1,10), (2,25) before sorting.
     * An empty list gives null.
     */
    private int[][] sortByDepth(Vector list) {
        int[][] data = null;
        int n = list.size();
        if (n <= 0) {
            return null;
        }
        data = new int[n][2];
        int i = 0;
        while (i < data.length) {
            MovableActor ma = (MovableActor) list.elementAt(i);
            data[i][0] = i;
            data[i][1] = ma.getY();
            ++i;
        }
        MathUtil.sortRows(data, 1, true);
        return data;
    }

    /**
     * Returns at the first item or controller that is not finished; finishEvent runs only when all
     * of them are finished, which includes the case where both lists are empty.
     */
    public void checkCompletion(MovableActor cs) {
        for (int i = 0; i < this.items.size(); ++i) {
            MovableActor item = (MovableActor) this.items.elementAt(i);
            if (item.isFinished()) continue;
            return;
        }
        for (int i = 0; i < this.controllers.size(); ++i) {
            MovableActor item = (MovableActor) this.controllers.elementAt(i);
            if (item.isFinished()) continue;
            return;
        }
        GameController.getInstance().finishEvent();
    }

    /**
     * Runs onDie on every marker, then every mob, then current, which must be set by this point.
     */
    public void updateCore() {
        this.updateList(this.markers);
        this.updateList(this.mobs);
        this.current.onDie();
    }

    private void updateList(Vector list) {
        int i = 0;
        // The loop re-reads size on every pass.
        while (i < list.size()) {
            MovableActor ma = (MovableActor) list.elementAt(i);
            ma.onDie();
            ++i;
        }
    }

    /**
     * Entities in tempList are found by kind 15 and updated by updateObjects. The effect value is cut
     * to a short when stored as the id.
     */
    public ControlledActor addEntity(int effect, int x, int y, int shiftY, int a, int b) {
        // Builds a MotionConfig from the offset x, y, the speed shiftY, the delay a and the count
        // b, and adds the actor to tempList without calling onEnter.
        ControlledActor rac = new ControlledActor();
        MotionConfig ac = new MotionConfig();
        ac.setOffset(x, y);
        ac.setSpeed(shiftY);
        ac.setDelay(a);
        ac.setCount(b);
        rac.setConfig(ac);
        rac.frames.id = (short) effect;
        this.tempList.addElement(rac);
        return rac;
    }

    public ControlledActor addEntityEx(int effect, int x, int y, int shiftY, int a, int b, int c) {
        ControlledActor rac = new ControlledActor();
        TimedConfig ac = new TimedConfig();
        ac.setRange(b, c);
        ac.setMotion(x, y, shiftY, a);
        rac.setConfig(ac);
        // For example, an effect of 70000 is stored as the short 4464.
        rac.frames.id = (short) effect;
        this.tempList.addElement(rac);
        return rac;
    }

    /** Map load step 50: the object sheets (/r9), and the enemy sheets of a pending encounter. */
    public void initLayers() {
        this.loadObjectSheets();
        this.loadEncounterSheets();
    }

    /** Map load step 60: objects, markers and mobs enter the map (once per load). */
    public void refresh() {
        this.linkAll();
    }

    /** Map load step 80: fresh overlays for markers, mobs and current. */
    public void rebuild() {
        this.updateCore();
    }

    /**
     * The one-line methods below forward their arguments unchanged to the methods above under
     * other names.
     */
    public Sensor findSensor(int id) { return getOrCreateEntry(id); }

    public Requirement findRequirement(int id) { return getState(id); }

    public void activateEffect(int id) { updateHeader(id); }

    public MovableActor findActor(int kind, int slot, int id) { return findByKind(kind, slot, id); }

    public Npc findNpcNear(MovableActor cs, int range) { return findMarker(cs, range); }

    public Effect spawnEffect(int action, int effect, byte orientation, int x, int y, int flag) {
        return spawn(action, effect, orientation, x, y, flag);
    }

    public void removeEnemy(MovableActor enemy) { checkCompletion(enemy); }

    public void enter(MovableActor boss) { checkCompletion(boss); }

    /** Spawn point id of the current map's spawn table (game.MapData), or null. */
    public SpawnPoint getSpawnPoint(int id) {
        // Looks the point up in the map GameController currently holds; nothing is cached here.
        return GameController.getInstance().getMap().getSpawnPoint(id);
    }

    /** The same table seen as placements (MovableActor.runEvent). */
    public Entity findEntity(int id) {
        return getSpawnPoint(id);
    }

    public void markUsed(int id) {
        // Marks the id on the map GameController currently holds, not in any of this class's
        // lists.
        GameController.getInstance().getMap().markUsed(id);
    }

    /**
     * An actor placed at a spawn point enters that point's area: the area's countdown (its
     * script) runs; area 0, or one without a countdown, runs nothing.
     */
    public void enterArea(int areaId) {
        this.updateHeader(areaId);
    }
}

/*
 * Runs the map and battle loop as a lazily created singleton. update and paint switch on a byte
 * state code, and an overlay Scene held in currentState is ticked first and drawn last. A map
 * comes in through enterMap or handleSelection, which call loadMap to tear everything down and
 * open a GameLoadScreen. loadCurrentMap reads the map's data file from the packed resource "/r5".
 * enterBattle then builds the camera, places the pending encounter's actors and starts music. The
 * public statics world and stage, the three shape tables, spawnPoint and paused are visible to
 * other classes.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import app.equipment.BagScreen;
import app.equipment.ItemListScreen;
import app.equipment.MainController;
import app.loading.LoadingScreen;
import app.screen.Scene;
import app.screen.game.ContinueConfirmScreen;
import app.screen.game.GameLoadScreen;
import app.screen.game.GameStateScreen;
import app.screen.game.MainMenuScreen;
import app.screen.game.SaveConfirmScreen;
import app.screen.game.SaveSlotScreen;
import app.screen.game.StageSelectScreen;
import app.screen.game.TransitionScreen;
import app.task.TaskManager;
import engine.kit.core.base.MathUtil;
import engine.kit.core.base.ResourceFile;
import engine.kit.core.base.ResourceEntry;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import engine.kit.map.ShapeTable;
import engine.kit.map.TileParser;
import engine.kit.map.TileSelection;
import engine.kit.map.WorldState;
import game.actor.Mob;
import game.battle.BattleScene;
import game.battle.MovableActor;
import game.battle.ViewSwitcher;
import game.battle2.BattleHud;
import game.data.EnemyGroupData;
import game.data.GameData;
import game.data.PlaceData;
import game.data.ShopData;
import game.dialog.DialogManager;
import game.dialog.ShopConfig;
import game.effect.EffectList;
import game.effect.EffectStage;
import game.effect.MessageBanner;
import game.effect.TextPopup;
import game.entity.Npc;
import game.ui.ConfirmPrompt;
import game.ui.Panel;
import game.ui.TextRenderer;
import game.online.ScoreUploader;
import assets.AssetLoader;
import assets.DialogQueue;
import pool.ObjectPool;
import reward.TimedRewardTracker;

public class GameController {
	private static GameController instance;

	private byte state;

	/**
	 * Encounter level bounds, overwritten by loadScene only when the map file's range flag is
	 * positive; startEncounter draws from min to max inclusive.
	 */
	private byte maxEncounterLevel;

	private byte minEncounterLevel;

	/**
	 * Replaced by a new MapData on every loadScene; restartFight and restartMap clear it in place.
	 */
	private MapData map;

	/**
	 * Filled by readMapHeader; initScripts hands it to the scene loader and releaseMap nulls it.
	 */
	private String mapName;

	private String scriptName;

	public SceneLoader loader;

	public String tileSetName;

	public String tileImageName;

	/**
	 * Tile row range read by readMapMeta; loadTiles treats 0 and 0 as the whole map.
	 */
	private short firstRow;

	private short lastRow;

	public PathMapView tileMap;

	private TileSelection tileSelection;

	private Sprite overlay;

	public WorldState viewport;

	/**
	 * Eight x/y offset pairs turned into shapeA by loadShapes; shapeA also becomes the tile map's
	 * cursor in initView.
	 */
	public static final byte[][] offsetTableA = {
		{ 0, -2 },	{ 0, 2 },	{ 0, -2 },
		{ 0, 2 },	{ 0, -2 },	{ 0, 2 },
		{ 0, -2 },	{ 0, 2 }
	};

	public static final byte[][] offsetTableB = {
		{ -4, 0 },	{ 0, 4 },	{ 4, 0 },
		{ -4, -4 },	{ -4, 0 },	{ 0, 4 },
		{ 4, 0 },	{ -4, -4 }
	};

	public static final byte[][] offsetTableC = {
		{ -2, -2 },	{ 2, 2 },	{ 0, 2 },
		{ 0, -2 },	{ 0, 2 },	{ 0, -2 },
		{ 0, 2 },	{ 0, -2 }
	};

	public static ShapeTable shapeA;

	public static ShapeTable shapeB;

	public static ShapeTable shapeC;

	public Camera camera;

	public byte mapId;

	public byte mapSubId;

	public boolean isTutorial;

	/**
	 * The value given to takeExit; getSelectedTile uses it to find the type-14 object, and
	 * enterBattle resets it to 0.
	 */
	private int pendingValue;

	/** Cover level (percent) of the darkened battle background; 0 = none (playEffect). */
	private int skillShade;

	/**
	 * Copied from the selected exit in takeExit; cleared at the end of enterBattle, or at once
	 * when the exit stays on the current map.
	 */
	public static int spawnPoint;

	/**
	 * Always assigned together with stage, by the constructor and by resetState, so both names
	 * point to one LevelData.
	 */
	public static LevelData world;

	/** The name the battle player uses for world; the same object. */
	public static LevelData stage;

	public byte savedMapId;

	public byte savedMapSubId;

	/**
	 * Set by startEncounter, consumed by applyEventEffects during enterBattle and finishEvent,
	 * nulled by clearSelection.
	 */
	public Mob pendingEvent;

	/**
	 * Level used for spawned enemies; -1 after clearSelection.
	 */
	private static int encounterLevel;

	public static boolean paused;

	public SaveSlotScreen spoilsScreen = new SaveSlotScreen((byte) 1);
	/**
	 * One screen reused by every openLoot call.
	 */
	private SaveSlotScreen lootScreen = new SaveSlotScreen((byte) 2);

	public ItemListScreen marketScreen;

	public Scene mainMenu;

	/**
	 * Overlay scene; while set, update ticks it first and paint draws it on top of the state's
	 * drawing.
	 */
	public Scene currentState;

	public TextPopup textPopup;

	public MessageBanner messageBanner;

	public DialogQueue dialogQueue;

	public EffectList menu;

	public static Panel confirmButton;

	public BattleScreen battleScreen;

	public static GameController getInstance() {
		if (instance == null) {
			instance = new GameController();
		}
		return instance;
	}

	private GameController() {
		// loadShapes must run before initView, because initView passes shapeA to the tile map as
		// its cursor.
		loadShapes();
		initView();
		world = stage = new LevelData();
		messageBanner = new MessageBanner();
		dialogQueue = new DialogQueue();
	}

	private byte getState() {
		return state;
	}

	/**
	 * The switch has only a default branch, so every value is stored unchanged.
	 */
	public void setState(byte state) {
		switch (state) {
			default:
				this.state = state;
				break;
		}
	}

	/**
	 * The state code runs when there is no overlay or the overlay is not persistent. An overlay
	 * that finishes this tick is dropped, and the state code is skipped for that one tick.
	 * stepShapes runs only on ticks where the state code ran.
	 */
	public void update() {
		if (currentState != null) {
			currentState.update();
			if (currentState.isFinished()) {
				currentState = null;
			}
			if (currentState == null || currentState.isPersistent()) {
				return;
			}
		}
		switch (state) {
		case 2:
			updateLoading();
			// Menu and bag buttons are checked only once assets are loaded and the script loader
			// is not idling.
			if (isWaitingInput()) {
				checkTriggers();
			}
			break;
		case 14:
			updateWorld();
			break;
		case 21:
			// Ticks only the current actor and effects; no camera or world objects advance in this
			// state.
			world.current.tick();
			EffectStage.getInstance().update();
			world.reset();
			break;
		case 35:
			ObjectPool.getInstance().update();
			break;
		default:
			break;
		}
		stepShapes();
	}

	public void paint(Graphics g) {
		switch (state) {
		case 2:
			renderWorld(g);
			if (isWaitingInput()) {
				renderTriggers(g);
			}
			break;
		case 14:
			Draw.clearBackground(g);
			Draw.saveClip(g);
			MovableActor.paintAllWithCamera(g, world.items);
			MovableActor.paintAllWithCamera(g, world.players);
			world.current.draw(g);
			world.paintBodies(g);
			EffectStage.getInstance().render(g);
			Draw.restoreClip(g);
			renderHud(g);
			break;
		// Draws exactly as state 14 does.
		case 21:
			Draw.clearBackground(g);
			Draw.saveClip(g);
			MovableActor.paintAllWithCamera(g, world.items);
			MovableActor.paintAllWithCamera(g, world.players);
			world.current.draw(g);
			world.paintBodies(g);
			EffectStage.getInstance().render(g);
			Draw.restoreClip(g);
			renderHud(g);
			break;
		case 35:
			ObjectPool.getInstance().paint(g);
			break;
		default:
			break;
		}
		// A finished overlay is not drawn even before update drops it.
		if (currentState != null && !currentState.isFinished()) {
			currentState.paint(g);
		}
	}

	/**
	 * Opens the load screen (code 6). enterMap sets isTutorial only after this returns, so that
	 * screen's start still sees the previous map's value.
	 */
	private void loadMap(int level, int rank) {
		resetState();
		mapId = (byte) level;
		mapSubId = (byte) rank;
		setActiveState((byte) 6);
	}

	/**
	 * Empties items, players and the spawn table, and in tutorial mode reloads the battle sprites
	 * and finishes the current actor, before entering the battle again.
	 */
	public void restartFight() {
		world.items.removeAllElements();
		world.players.removeAllElements();
		map.clear();
		if (isTutorial) {
			BattleScene.getInstance().loadSprites();
			world.current.onFinish();
		}
		enterBattle();
	}

	private void updateLoading() {
		AssetLoader.getInstance().reset();
		TimedRewardTracker.getInstance().update();
		updateWorld();
	}

	/**
	 * Nothing happens while the current actor is not alive. If both buttons are confirmed in one
	 * tick, the bag screen (7) replaces the main menu (1), because the second setActiveState
	 * overwrites currentState.
	 */
	private void checkTriggers() {
		if (!world.current.isAlive()) {
			return;
		}
		if (ConfirmPrompt.menuButton.isConfirmed()) {
			setActiveState((byte) 1);
		}
		if (ConfirmPrompt.bagButton.isConfirmed()) {
			setActiveState((byte) 7);
		}
	}

	private void renderTriggers(Graphics g) {
		ConfirmPrompt.bagButton.paint(g);
		ConfirmPrompt.menuButton.paint(g);
	}

	/**
	 * The loader starts after the world objects update and before world.reset and the camera update.
	 * The actors in view update last, using the camera position from this tick.
	 */
	private void updateWorld() {
		TaskManager.getInstance().update();
		menu.tick();
		ScreenEffect.getInstance().update();
		updateNpcs();
		world.updateObjects();
		EffectStage.getInstance().update();
		loader.tick();
		world.reset();
		updateCamera();
		camera.update();
		MovableActor.updateAll(viewport.getObjects());
	}

	/**
	 * Map 10 gets a solid fill instead of a saved clip. Tutorial maps draw the whole battle stack:
	 * enemies under the tiles, then the shade window, NPCs, items, players, bodies, objects and
	 * effects.
	 */
	public void renderWorld(Graphics g) {
		Draw.clearBackground(g);
		if (mapId == 10) {
			Draw.fillBackground(g, 11258594);
		} else {
			Draw.saveClip(g);
		}
		if (overlay != null) {
			overlay.update();
			overlay.paint(g, 0, ScreenMetrics.screenHeight);
		}
		if (!isTutorial) {
			tileMap.paint(g);
			world.drawLayers(g);
		} else {
			MovableActor.paintVisible(g, world.enemies, shapeB);
			tileMap.paint(g);
			TextRenderer.drawWindow(g, 0, skillShade);
			MovableActor.paintVisible(g, world.npcs, shapeC);
			MovableActor.paintAllWithCamera(g, world.items);
			MovableActor.paintAll(g, world.players);
			world.current.draw(g);
			world.paintBodies(g);
			MovableActor.paintVisible(g, world.objects, shapeC);
			EffectStage.getInstance().render(g);
		}
		menu.render(g);
		Draw.restoreClip(g);
		// The loading panel covers the scene until the asset loader reports it is loaded.
		if (!AssetLoader.getInstance().isLoaded()) {
			GameScreen.paintPanel(g);
		}
		ScreenEffect.getInstance().paint(g);
		renderHud(g);
	}

	/**
	 * With assets loaded it advances the battle screen, the current actor (if hasPrimary), players
	 * and items; otherwise only the loading panel moves. An idle running loader stops the rest. If
	 * hasPrimary and hasSecondary are both set, the current actor ticks twice in one frame.
	 */
	private void updateNpcs() {
		if (AssetLoader.getInstance().isLoaded()) {
			battleScreen.update();
			if (world.hasPrimary) {
				world.current.tick();
			}
			MovableActor.updateAll(world.players);
			MovableActor.updateAll(world.items);
		} else {
			GameScreen.updatePanel();
		}
		if (loader.isRunning()) {
			if (loader.isIdle()) {
				return;
			}
		}
		if (world.hasSecondary) {
			world.current.tick();
		}
	}

	public boolean isInputEnabled() {
		return isWaitingInput();
	}

	/**
	 * False while the loader is running but idle; otherwise true only in state 2 with assets
	 * loaded.
	 */
	public boolean isWaitingInput() {
		if (loader.isRunning()) {
			if (loader.isIdle()) {
				return false;
			}
		}
		if (state == 2) {
			if (AssetLoader.getInstance().isLoaded()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Advances only the text popup, the message banner and the effect scene; updateWorld moves the
	 * camera itself through camera.update.
	 */
	public void updateCamera() {
		textPopup.update();
		messageBanner.update();
		EffectStage.getInstance().tickScene();
	}

	/**
	 * The reward tracker sits 2 pixels above the screen bottom, or 25 in tutorial mode. For
	 * example, a 320-pixel screen gives 318 or 295.
	 */
	public void renderHud(Graphics g) {
		if (!isTutorial) {
			TimedRewardTracker.getInstance().render(g, ScreenMetrics.screenHeight - 2);
		} else {
			TimedRewardTracker.getInstance().render(g, ScreenMetrics.screenHeight - 25);
		}
		EffectStage.getInstance().renderScene(g);
		battleScreen.paint(g);
		loader.render(g);
		textPopup.render(g, ScreenMetrics.hudY);
		messageBanner.render(g, 0);
	}

	/**
	 * For example, mapId 3 with mapSubId 1 opens "m3_1.gdf". A script is loaded only when the map
	 * header supplied one.
	 */
	public void loadCurrentMap() {
		String scenePath = buildMapFileName(mapId, mapSubId);
		loadScene(world, scenePath);
		if (scriptName != null) {
			world.load(scriptName);
		}
	}

	/**
	 * Any exception is printed and swallowed. Fields read before the failure keep their new
	 * values, and the rest keep the previous map's.
	 */
	private void loadScene(LevelData level, String fileName) {
		try {
			ResourceFile prc = new ResourceFile("/r5");
			ResourceEntry re = prc.open(fileName);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(re.getBytes()));
			// The read order must match the file layout: meta, camera, header, map, encounter
			// range, roots, markers, mobs, effects.
			readMapMeta(in);
			Camera.readCameraData(in);
			readMapHeader(in);
			map = new MapData();
			map.readFrom(in);
			// optional range for the random encounter level
			short levelRangeFlag = in.readShort();
			// With a flag of 0 or less, minEncounterLevel and maxEncounterLevel keep their values
			// from the previous map.
			if (levelRangeFlag > 0) {
				minEncounterLevel = in.readByte();
				maxEncounterLevel = in.readByte();
			}
			level.readRoots(in);
			level.readMarkers(in);
			level.readMobs(in);
			menu = new EffectList();
			menu.load(in);
			in.close();
			in = null;
			re = null;
			prc = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A flag of 0 or less leaves both names as they were; after resetState, that means null.
	 */
	private void readMapHeader(DataInputStream in) throws Exception {
		short flag = in.readShort();
		if (flag > 0) {
			mapName = in.readUTF();
			scriptName = in.readUTF();
		}
	}

	/**
	 * A new SceneLoader is always created, even when a mapName ending in "null" skips loading,
	 * because other methods call loader without a null check.
	 */
	public void initScripts() {
		loader = new SceneLoader();
		if (mapName.endsWith("null")) {
			return;
		}
		loader.load("/r13", mapName);
		loader.init();
		loader.setFont(TextRenderer.defaultFont);
		loader.setFontData(TextRenderer.getInstance().colours);
	}

	/**
	 * shared only decides whether loader.release runs; the references are cleared either way.
	 */
	private void releaseMap(boolean shared) {
		if (shared && loader != null) {
			loader.release();
		}
		loader = null;
		mapName = null;
		scriptName = null;
	}

	/** The current map's spawn table. */
	public MapData getMap() {
		return map;
	}

	public boolean hasScript(int index) {
		// The default font is set again before every query.
		loader.setFont(TextRenderer.defaultFont);
		return loader.hasScript(index);
	}

	/**
	 * Tears down the map: tiles, world, battle scene, loaded resources, scripts, sound and pooled
	 * objects. It ends in state 0, which update and paint do not handle, so only an overlay stays
	 * active.
	 */
	private void resetState() {
		overlay = null;
		battleScreen = null;
		clearTiles(true);
		world = stage = new LevelData();
		BattleScene.getInstance().clear();
		ResourceLoader.unloadAll();
		releaseMap(true);
		SoundManager.getInstance().pause();
		EffectStage.getInstance().release();
		camera = null;
		mapId = 0;
		mapSubId = 0;
		ObjectPool.getInstance().clear();
		System.gc();
		setState((byte) 0);
	}

	/**
	 * For example, level 4 and rank 2 build "m4_2.gdf".
	 */
	private static String buildMapFileName(int level, int rank) {
		StringBuffer sb = new StringBuffer();
		sb.append("m");
		sb.append(level);
		sb.append('_');
		sb.append(rank);
		sb.append(".gdf");
		return sb.toString();
	}

	/**
	 * The 16-by-16 tile view is shared statically through MovableActor.world and is bound to a
	 * viewport the size of the screen.
	 */
	private void initView() {
		viewport = new WorldState(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		tileMap = new PathMapView(16, 16);
		tileMap.setWorld(viewport);
		tileMap.setCursor(shapeA);
		MovableActor.world = tileMap;
	}

	private void readMapMeta(DataInputStream in) throws Exception {
		// A leading short is read and ignored to reach the names.
		in.readShort();
		tileSetName = in.readUTF();
		tileImageName = in.readUTF();
		firstRow = in.readShort();
		lastRow = in.readShort();
	}

	/**
	 * Both resource entries are opened in one call, in names order: the tileset image, then the
	 * tile map data.
	 */
	public void loadTiles() {
		ResourceFile prc = new ResourceFile("/r5");
		ResourceEntry re = null;
		String[] names = new String[] { tileSetName, tileImageName };
		ResourceEntry[] entries = prc.openAll(names);
		DigitSprite tileset = DigitSprite.fromData(entries[0].getData(), 16, 16);
		short[][][] mapData = TileParser.parse(entries[1]);
		tileMap.setTiles(tileset, mapData);
		// A row selection is built when either bound is non-negative, except on platform 18;
		// otherwise the tile map gets no callback.
		if ((firstRow >= 0 || lastRow >= 0) && (ScreenMetrics.platform != 18)) {
			int w = ScreenMetrics.screenWidth;
			if (firstRow == 0 && lastRow == 0) {
				firstRow = 0;
				lastRow = (short) (tileMap.getRowCount() - 1);
			}
			// For example, firstRow 2, lastRow 5 and 16-pixel tiles give 4 * 16 = 64,
			// clamped to the screen height.
			int h = (lastRow - firstRow + 1) * 16;
			h = Math.min(h, ScreenMetrics.screenHeight);
			tileSelection = new TileSelection(w, h);
			tileMap.setCallback(tileSelection);
			tileMap.setRange(firstRow, lastRow);
		} else {
			tileMap.setCallback(null);
		}
	}

	/**
	 * With release false nothing is cleared.
	 */
	private void clearTiles(boolean release) {
		if (release) {
			tileMap.clear();
			tileSelection = null;
		}
	}

	/**
	 * Only maps 1 and 2 get an overlay sprite. menu.initAll needs the EffectList that loadScene
	 * created.
	 */
	public void initOverlays() {
		if (mapId == 1 || mapId == 2) {
			ResourceLoader.loadGroup("/r9",
					new int[] { 909001, 909002 }, (int[][]) null, false);
			overlay = ResourceLoader.getSprite(909001);
		}
		menu.initAll();
	}

	private void loadShapes() {
		shapeA = new ShapeTable(offsetTableA);
		shapeB = new ShapeTable(offsetTableB);
		shapeC = new ShapeTable(offsetTableC);
	}

	private void stepShapes() {
		shapeA.step();
		shapeB.step();
		shapeC.step();
	}

	/**
	 * Order matters here. The camera must exist before the event effects place sprites, and it is
	 * centred on the current actor and updated before the first frame is drawn. A new game without
	 * a saved record writes one immediately through saveGame.
	 */
	public void enterBattle() {
		setState((byte) 2);
		paused = false;
		StatusChecker.instance.reset();
		ScreenEffect.getInstance().reset();
		resetShapes();
		pendingValue = 0;
		camera = new Camera(viewport, tileMap);
		// The camera centres on its target except in tutorial mode.
		camera.centered = !isTutorial;
		world.current.onEnter();
		BattleScene.getInstance().syncBuffers();
		applyEventEffects();
		camera.setTarget(world.current, true);
		camera.update();
		map.prepare();
		MovableActor.updateAll(viewport.getObjects());
		updateLoading();
		tileMap.notifyCallback();
		String[] bgm = SoundManager.getInstance().getTrackNames(mapId, mapSubId);
		// The first track from getTrackNames plays with a loop count of -1.
		SoundManager.getInstance().playMusic(bgm[0], -1);
		TaskManager.getInstance().refreshAvailable();
		currentState = new TransitionScreen((byte) 2);
		currentState.start();
		spawnPoint = 0;
		// A new game without a record is saved right away.
		if (!SaveManager.getHasRecord()) {
			saveGame();
		}
	}

	/**
	 * Unlike restartFight, this does not re-enter the battle. It clears the spawn table, reloads
	 * tutorial resources when needed and always finishes the current actor.
	 */
	public void restartMap() {
		map.clear();
		if (isTutorial) {
			ResourceLoader.loadGroup("/r6", new int[] { 600001, 600002 },
					(int[][]) null, (byte) 1, false);
			ResourceLoader.loadGroup("/r6", new int[] { 600001, 600002 },
					(int[][]) null, (byte) 2, false);
			BattleScene.getInstance().loadSprites();
		}
		world.current.onFinish();
	}

	private void clearSelection() {
		pendingEvent = null;
		encounterLevel = -1;
	}

	public boolean isCurrentMap(int level, int rank) {
		if (mapId == level && mapSubId == rank) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The menu opens only when the main menu scene is finished, input is being awaited in state 2
	 * and no overlay is active.
	 */
	public boolean canOpenMenu() {
		if (!mainMenu.isFinished()) {
			return false;
		}
		if (!isWaitingInput()) {
			return false;
		}
		if (getState() != 2) {
			return false;
		}
		if (currentState != null) {
			return false;
		}
		return true;
	}

	/**
	 * All three shape tables get the same frame. The timer is used only for a vibration, so it has
	 * an effect only when resetTimer is set.
	 */
	public void setShapeIndex(int index, boolean resetTimer) {
		applyShapeIndex(shapeA, index);
		applyShapeIndex(shapeB, index);
		applyShapeIndex(shapeC, index);
		if (resetTimer) {
			// For example, 4 frames give a delay of 240.
			int delay = (shapeA.getFrameCount()) * (StatusChecker.FRAME_MS);
			sendAudioEvent(delay);
		}
	}

	public static void applyShapeIndex(ShapeTable shape, int index) {
		shape.setFrame(index);
		shape.updateFrame();
	}

	private void resetShapes() {
		shapeA.reset();
		shapeB.reset();
		shapeC.reset();
	}

	public void shake(int index, boolean resetTimer) { setShapeIndex(index, resetTimer); }

	public static void vibrate(int ms) { sendAudioEvent(ms); }

	/**
	 * Darkens the battle background (drawn over the tiles, under the fighters) at level percent
	 * while a skill plays; clearEffect lifts it.
	 */
	public void playEffect(byte level) { skillShade = level; }

	public void clearEffect() { skillShade = 0; }

	/** The player fighter has fallen: the continue prompt (yes fights again, no to the title). */
	public void onPlayerDead() { setActiveState((byte) 8); }

	/**
	 * Only vibrates, and only when SaveManager.optionFlag is set.
	 */
	public static void sendAudioEvent(int delay) {
		if (SaveManager.optionFlag) {
			Vibrator.getInstance().vibrate(delay);
		}
	}

	private Npc getSelectedTile() {
		return (Npc) world.findByType(14, pendingValue);
	}

	/**
	 * Clears the player record and the selection, then picks the exit object for value. An exit
	 * into the current map runs its spawn event at once. In state 35 the target map loads directly
	 * through handleSelection; otherwise a transition screen (3) opens.
	 */
	public void takeExit(int value) {
		SaveManager.player.clear();
		clearSelection();
		pendingValue = value;
		Npc tile = getSelectedTile();
		int level = tile.getLevel();
		int rank = tile.getRank();
		spawnPoint = tile.getSpawnPoint();
		LevelData sc = world;
		if (isCurrentMap(level, rank)) {
			sc.current.runEvent(spawnPoint);
			spawnPoint = 0;
			pendingValue = 0;
		} else if (state == 35) {
			handleSelection();
		} else {
			currentState = new TransitionScreen((byte) 3);
			currentState.start();
		}
	}

	public void openMenuFromMap() {
		GameScreen.getInstance().setState((byte)8);
		setState((byte) 2);
	}

	/**
	 * Resets the map, shows page 8, turns off the battle HUD and saves the reward tracker.
	 */
	public void returnToTitle() {
		clearSelection();
		resetState();
		pendingEvent = null;
		GameScreen.getInstance().setCurrentPage((byte) 8);
		BattleHud.deactivate();
		TimedRewardTracker.getInstance().save();
	}

	/**
	 * level and rank are those of the map to load. Level 4, rank 1 while
	 * GameInfo.state is 5 opens page 5 and loads nothing.
	 */
	public void enterMap(int level, int rank) {
		if (level == 4 && rank == 1) {
			switch (GameInfo.state) {
				case 5:	
					GameScreen.getInstance().setCurrentPage((byte) 5);
					return;	
				default:
					break;
			}
		}
		GameScreen.getInstance().enterGame();
		AssetLoader.getInstance().start();
		loadMap(level, rank);
		// Level 10 and above are tutorial maps.
		isTutorial = level >= 10 ? true : false;
	}

	/**
	 * loadMap runs before the checks, so even the early returns for map 1-1 leave the old map torn
	 * down and the load screen open. enterMap, by contrast, returns before loading.
	 */
	public void handleSelection() {
		Npc tile = getSelectedTile();
		int level = tile.getLevel();
		int rank = tile.getRank();
		loadMap(level, rank);
		if (level == 1 && rank == 1) {
			switch (GameInfo.state) {
			case 3:
			case 4:
				if (!DialogManager.getInstance().getDialog().isComplete()) {
					GameScreen.getInstance().setState((byte) 23);
					return;
				}
				break;
			case 5:
				GameScreen.getInstance().setCurrentPage((byte) 5);
				return;
			default:
				break;
			}
		}
		playBattleSound();
	}

	/**
	 * Uploads ShopConfig.maxCount and then sets it back to 100; no sound is played here.
	 */
	public void playBattleSound() {
		ScoreUploader.getInstance().confirmUpload(ShopConfig.maxCount);
		ShopConfig.maxCount = 100;
	}

	/**
	 * The purchase dialog's cancel: the map handleSelection had begun to load stays closed, its
	 * queued load screen is dropped and the game returns to the title.
	 */
	public void endBattle() {
		currentState = null;
		returnToTitle();
	}

	/**
	 * Writes the scene and battle through saveMapState first, then the record flag, bag, player,
	 * stages and reward timer.
	 */
	public void saveGame() {
		saveMapState();
		SaveManager.setHasRecord(true);
		SaveManager.saveHasRecord();
		SaveManager.saveBag();
		SaveManager.savePlayer();
		SaveManager.saveStages();
		TimedRewardTracker.getInstance().save();
	}

	/**
	 * The player's map and position are recorded only for non-tutorial maps below 10.
	 */
	public void saveMapState() {
		SaveManager.saveScene(mapId, mapSubId);
		BattleScene.getInstance().sync();
		SaveManager.saveBattle();
		if (!isTutorial && mapId < 10) {
			SaveManager.player.levelId = mapId;
			SaveManager.player.stageId = mapSubId;
			SaveManager.player.savedX = world.current.getX();
			SaveManager.player.savedY = world.current.getY();
			SaveManager.player.phase = (byte) world.current.view.getAnimation();
		}
	}

	/**
	 * The reward is collected immediately, and the current map ids are kept in savedMapId and
	 * savedMapSubId before the transition screen (6) starts.
	 */
	public void startEncounter(Mob event) {
		pendingEvent = event;
		pendingEvent.collectReward();
		savedMapId = mapId;
		savedMapSubId = mapSubId;
		if (event.enemyLevel > 0) {
			encounterLevel = event.enemyLevel;
		} else {
			// An enemyLevel of 0 or less picks randomly. For example, min 2 and max 4 call randomTo(2, 5).
			encounterLevel = MathUtil.randomTo(minEncounterLevel, (maxEncounterLevel + 1));
		}
		currentState = new TransitionScreen((byte) 6);
		currentState.start();
	}

	/**
	 * Runs only when an encounter is pending. Group members get slots from info.memberEntities in
	 * order; a missing group spawns no members, and a boss is added only for a positive bossId.
	 */
	private void applyEventEffects() {
		if (pendingEvent != null) {
			PlaceData info = GameData.getPlace(pendingEvent.placeId);
			world.current.runEvent(info.playerEntity);
			EnemyGroupData eg = GameData.getEnemyGroup(pendingEvent.enemyGroupId);
			if (eg != null) {
				for (int i = 0; i < eg.memberIds.length; ++i) {
					// info.memberEntities must be at least as long as eg.memberIds.
					world.createSprite(eg.memberIds[i], encounterLevel)
							.setFrame(info.memberEntities[i]);
				}
			}
			if (pendingEvent.bossId > 0) {
				world.createController(pendingEvent.bossId, encounterLevel)
						.setFrame(info.bossEntity);
			}
			BattleScene.getInstance().setSpawnIndex(info.playerEntity);
			BattleHud.buildActionMenu();
		}
	}

	/**
	 * GameStateScreen starts while pendingEvent is still set; the reward is applied and the
	 * selection cleared only afterwards.
	 */
	public void finishEvent() {
		if (pendingEvent == null) {
			return;
		}
		setActiveState((byte) 9);
		if (pendingEvent.reward > 0) {
			world.updateHeader(pendingEvent.reward);
		}
		clearSelection();
	}

	public void openLoot(int index) {
		// lootScreen is a single reused screen; each call reloads and restarts it.
		lootScreen.loadPackage(index);
		lootScreen.start();
		// getInstance() is this singleton, so this is the same lootScreen just restarted.
		currentState = getInstance().lootScreen;
	}

	/**
	 * Looks up the marker's linked view and swaps its primary view for resource sprite 5010002 at
	 * frameIndex; nothing happens without a marker or link.
	 */
	public void setTileOverlay(int x, int y, int z, int frameIndex) {
		ViewSwitcher renderable = getTileAt(x, y, z);
		if (renderable != null) {
			Sprite overlay = ResourceLoader.getSprite(5010002);
			overlay.setFrame(frameIndex);
			renderable.setPrimaryView(overlay);
		}
	}

	public void clearTileOverlay(int x, int y, int z) {
		ViewSwitcher renderable = getTileAt(x, y, z);
		if (renderable != null) {
			renderable.setPrimaryView((Sprite) null);
		}
	}

	/**
	 * Like setTileOverlay, but merges resource sprite 5010001 into the view instead of replacing
	 * the primary view.
	 */
	public void setTileSprite(int x, int y, int z, byte frameIndex) {
		ViewSwitcher renderable = getTileAt(x, y, z);
		if (renderable != null) {
			Sprite sprite = ResourceLoader.getSprite(5010001);
			sprite.setFrame(frameIndex);
			renderable.mergeView(sprite);
		}
	}

	public void clearTileSprite(int x, int y, int z) {
		ViewSwitcher renderable = getTileAt(x, y, z);
		if (renderable != null) {
			renderable.mergeView((Sprite) null);
		}
	}

	/**
	 * Returns null when no marker is found or the marker has no linked view.
	 */
	private ViewSwitcher getTileAt(int tileX,
			int tileY, int layer) {
		ViewSwitcher tile = null;
		MovableActor marker = world.findByKind(tileX, tileY, layer);
		if (marker != null) {
			tile = marker.getLinked();
		}
		return tile;
	}

	public boolean isSaveAllowed() {
		return false;
	}

	/**
	 * Fills the shared bag screen with the shop's item ids and makes it the overlay.
	 */
	public void openNpcShop(int shopId) {
		ShopData shopData = GameData.getShop(shopId);
		BagScreen.getInstance().loadItems(shopData.shopItemIds);
		currentState = BagScreen.getInstance();
		currentState.start();
	}

	public void openSavePrompt() {
		currentState = new TransitionScreen((byte) 4);
		currentState.start();
	}

	/**
	 * The action of a task dialog button (app.task.ButtonItem), run after the dialog closed:
	 * starts script id as an NPC's own action does; 0 or less runs nothing.
	 */
	public void runAction(int id) {
		if (id > 0) {
			GameScreen.startScript(id);
		}
	}

	/**
	 * Must run before setActiveState codes 1 and 3 and before canOpenMenu, all of which use these
	 * fields.
	 */
	public void initStateObjects() {
		marketScreen = new ItemListScreen();
		mainMenu = new MainMenuScreen();
	}

	/**
	 * Codes 1, 3 and 7 reuse shared screens, and the other listed codes create new ones. An
	 * unlisted code leaves currentState as it is and calls start on it again.
	 */
	public void setActiveState(byte state) {
		switch (state) {
		case 2:
			currentState = new StageSelectScreen();
			break;
		case 3:
			currentState = marketScreen;
			break;
		case 4:
			currentState = new SaveConfirmScreen();
			break;
		case 8:
			currentState = new ContinueConfirmScreen();
			break;
		case 9:
			currentState = new GameStateScreen();
			break;
		case 6:
			currentState = new GameLoadScreen();
			break;
		case 10:
			currentState = new TransitionScreen((byte) 7);
			break;
		case 11:
			currentState = new LoadingScreen();
			break;
		case 1:
			currentState = mainMenu;
			break;
		case 7:
			currentState = MainController.getInstance();
			break;
		default:
			break;
		}
		currentState.start();
	}

	public void startInventory() {
		currentState = new TransitionScreen((byte) 3);
		currentState.start();
	}

	public boolean isWaitingState() {
		return state == 2;
	}
}

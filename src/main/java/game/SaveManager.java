/*
 * Saves and restores game progress: settings, the player with equipment, tasks, actors, level and
 * progression, a have-save flag, the bag and per-scene mob data each go to a named record through
 * MathUtil.readRecord and writeRecord, while the current battlefield's markers are kept only in an
 * in-memory byte array. Each save method serializes with a DataOutputStream and its load partner
 * reads the same fields in the same order, so the two must change together. Most load methods fill
 * defaults when a record is absent, and the load and save methods catch and print exceptions
 * rather than passing them on. Scene mob data lives in stageStore keyed by sceneKey, filled by
 * saveScene and written out as a whole by saveStages.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import app.equipment.BagManager;
import app.task.TaskManager;
import engine.kit.core.base.MathUtil;
import engine.kit.core.base.StageDataStore;
import game.actor.Mob;
import game.actor.Npc;
import game.battle.BattleScene;
import game.battle.PlayerState;

/**
 * 存档/读档管理类
 */
public class SaveManager {
    
    /**
     * 设置内容
     * <option 说明="设置内容"/>
     */
    static public byte   optionLevel;
    /**
     * Persisted after optionLevel in the "option" record as a boolean; set to true when that
     * record does not exist.
     */
    static public boolean   optionFlag;
    
    /**
     * 玩家
     * <player 说明="玩家"/>
     */
    static public PlayerState player = new PlayerState();
    
    /**
     * 是否有存档的标志
     * <hasRecord 说明="是否有存档"/>
     */
    static private   boolean hasRecord;
    
    
    /**
     * 场景数据容器
     * <stages 说明="场景数据容器"/>
     */
    static public StageDataStore stageStore = new StageDataStore();
    /**
     * Battlefield snapshot built by saveBattle; it lives only in memory, so it is lost when the
     * program ends, and it is cleared on a map mismatch in loadBattle and by deleteAllRecords.
     */
    static private byte[] cachedBattleData; // 缓存的战场数据

    private SaveManager(){}
    
    /**
     * 读取设置内容
     */
	static public void loadOption()
    {
        try
        {
			// A null record means no settings were ever saved; 60 and true are then used and
			// nothing is written back.
			byte[] b = MathUtil.readRecord("option");
            if ( b == null ){
                //默认设置
                optionLevel = 60;
                optionFlag = true;
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream( bais );
            // Fields are read in the order saveOption writes them: a byte, then a boolean.
            optionLevel = dais.readByte();
            optionFlag = dais.readBoolean();
            dais.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 保存设置内容
     */
	static public void saveOption()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            daos.writeByte(optionLevel);
            daos.writeBoolean(optionFlag);
            MathUtil.writeRecord("option", baos.toByteArray());
            daos.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    
	/**
     * 读取玩家角色内容
     */
	static public void loadPlayer()
    {
        try
        {
			// With no player record, a new player is created on the current battle scene and
			// nothing else is read.
			byte[] b = MathUtil.readRecord("playerData");
            if ( b == null ){
                //默认设置
                BattleScene.current().createPlayer();
                // Both fields are set again after the try block, so these two lines matter only
                // because the return skips that code.
                player.hp = -1;
                player.sceneIndex = 0;
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream( bais );
            // Read order must mirror savePlayer exactly: player, equipment, tasks, actors, the
            // level short, then progression; any mismatch shifts every later field.
            player.load(dais);
            BattleScene.current().equipment.load(dais);
            TaskManager.getInstance().load(dais);
            BattleScene.current().loadActors(dais);
            // spawnInfo.depth (the player level) is stored as a short, so only values in the short
            // range survive a save and load.
            BattleScene.current().spawnInfo.depth = dais.readShort();
            BattleScene.current().progression.load(dais);
            dais.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Runs after a successful read and after a caught exception alike, so the player starts
        // with hp -1 and scene 0 whatever was saved.
        player.hp = -1;
        player.sceneIndex = 0;
    }
	
	/**
     * 保存玩家角色内容
     */
	static public void savePlayer()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            player.save(daos);
            BattleScene.current().equipment.save(daos);
            TaskManager.getInstance().save(daos);
            BattleScene.current().saveActors(daos);
            // Sits between the actors and progression, the position loadPlayer reads it from.
            daos.writeShort(BattleScene.current().spawnInfo.depth);
            BattleScene.current().progression.save(daos);
            MathUtil.writeRecord("playerData", baos.toByteArray());
            daos.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 读取是否有存档的标记
     */
	static public void loadHasRecord()
    {
        try
        {
			// An absent record means no save exists yet, so the flag is false.
			byte[] b = MathUtil.readRecord("hasRecord");
            if ( b == null ){
                //默认设置
                hasRecord = false;
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream( bais );
            hasRecord = dais.readBoolean();
            dais.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 保存是否有存档的标记
     */
	static public void saveHasRecord()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            // Persists whatever setHasRecord last stored; setHasRecord alone changes only the
            // in-memory flag.
            daos.writeBoolean(hasRecord);
            MathUtil.writeRecord("hasRecord", baos.toByteArray());
            daos.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
	/**
     * 设置hasRecord(有存档标志)的值
     */
    static public void setHasRecord(boolean b){
        hasRecord = b;
    }
    
	/**
     * 获取hasRecord(有存档标志)的值
     */
    static public boolean getHasRecord(){
        return hasRecord;
    }
    
	/**
     * 读取背包内容
     */
	static public void loadBag()
    {
        try
        {
			// On a first run or after deleteAllRecords, the bag starts with 50 each of items 7001
			// and 7002, and nothing is written to the store here.
			byte[] b = MathUtil.readRecord("bag");
            if ( b == null ){
                BagManager.getInstance().addItem(LevelData.createItem(7001), 50);
                BagManager.getInstance().addItem(LevelData.createItem(7002), 50);
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream( bais );
            BagManager.getInstance().load(dais);
            dais.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 保存背包内容
     */
	static public void saveBag()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            BagManager.getInstance().save(daos);
            MathUtil.writeRecord("bag", baos.toByteArray());
            daos.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
	/**
     * 读取场景容器内容
     */
	static public void loadStages()
    {
        try
        {
			// No record leaves stageStore unchanged.
			byte[] b = MathUtil.readRecord("stageData");
            if ( b == null ){
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream( bais );
            // Layout from saveStages: a short count, then for each scene an int key, an int byte
            // length and that many bytes.
            short i = dais.readShort();//场景数量
            for(short j = 0;j < i;j++)
            {
                int sceneID = dais.readInt();
                int size = dais.readInt();
                byte[] data = new byte[size];
                dais.read(data);
                stageStore.put(sceneID, data);
            }
            dais.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 保存场景容器内容
     */
	static public void saveStages()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            Enumeration keys = stageStore.keys();
            byte[] b;
            // The count is written as a short, so the count reads back correctly only while the
            // store holds at most 32767 scenes.
            daos.writeShort(stageStore.size());
            while(keys.hasMoreElements())
            {
                // Keys are boxed Integers; writeInt unboxes them, matching the int key that
                // loadStages reads.
                Integer code = (Integer)keys.nextElement();
                daos.writeInt(code);
                b = (byte[])stageStore.get(code);
                daos.writeInt(b.length);
                daos.write(b);
            }
            MathUtil.writeRecord("stageData", baos.toByteArray());
            daos.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
	/**
     * 从缓存读取战场内容
     */
	static public void loadBattle()
    {
        // In tutorial mode the battlefield is neither restored nor cached; saveBattle has the same
        // guard.
        if (GameController.getInstance().isTutorial) return;

        try
        {
			byte[] b = cachedBattleData;
            if ( b == null ){
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream( bais );
            
            short mapID = dais.readShort();
            short mapSubtype = dais.readShort();

            // The snapshot fits only the map it was taken on; with a different map or sub-map it
            // is dropped and no markers are restored.
            if (mapID != GameController.getInstance().mapId || mapSubtype != GameController.getInstance().mapSubId){
                cachedBattleData = null;  // 场景不匹配：清除缓存
            }
            else {
                short markerCount = dais.readShort();
                for (short i = 0; i < markerCount; ++i){
                    // Each marker record starts with an ai type short, an int, and two position
                    // shorts, followed by the part loadPartial reads, so Npc.save in saveBattle
                    // has to produce exactly this layout.
                    short aiType = dais.readShort();
                    int mob = dais.readInt();
                    short pointX = dais.readShort();
                    short pointY = dais.readShort();
                    // A marker of this ai type already in the world is moved to the saved point;
                    // otherwise a new one is added with the saved values, and either way the rest
                    // of its record is read into it.
                    Npc marker = (Npc)GameController.world.findByKind(12, 0, aiType);
                    if (marker == null){
                        marker = GameController.world.addMarker(aiType, mob, pointX, pointY);
                    }
                    else {
                        marker.setPathPoint(pointX, pointY);
                    }
                    marker.loadPartial(dais);
                }
            }
            dais.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 将战场内容保存到缓存
     */
	static public void saveBattle()
    {
        if (GameController.getInstance().isTutorial) return;

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            
            daos.writeShort(GameController.getInstance().mapId);
            daos.writeShort(GameController.getInstance().mapSubId);
            // The count is written as a short, so loadBattle reads it back correctly only while
            // the marker list stays within the short range.
            int markerCount = GameController.world.markers.size();
            daos.writeShort(markerCount);
            
            for (int i = 0; i < markerCount; ++i){
                ((Npc) GameController.world.markers.elementAt(i)).save(daos);
            }
            cachedBattleData = baos.toByteArray();
            daos.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
	/**
     * 将当前场景的数据存入场景容器
     */
    static public void saveScene(int mapID,int mapSubType)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream( baos );
            // Mobs are written back to back with no count or ids, so loadScene must see the same
            // mobs in the same order to restore them.
            Vector mobs = GameController.world.mobs;
            for (int i = 0; i < mobs.size(); ++i){
                ((Mob)mobs.elementAt(i)).save(daos);
            }
            byte[] bs = baos.toByteArray();
            // Stored only in memory under the scene key; it reaches the record store only when
            // saveStages runs.
            int sceneID = sceneKey(mapID,mapSubType);
            stageStore.put(sceneID, bs);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取当前场景保存过的一些数据
     */
    static public void loadScene(int mapID,int mapSubType){
        try{
            int sceneID = sceneKey(mapID,mapSubType);
            byte[] bs = (byte[]) stageStore.get(sceneID);
            // A scene with no saved data leaves every mob as it was.
            if (bs != null){
                ByteArrayInputStream bais = new ByteArrayInputStream(bs);
                DataInputStream dais = new DataInputStream( bais );
                Vector mobs = GameController.world.mobs;
                for (int i = 0; i < mobs.size(); ++i){
                    ((Mob)mobs.elementAt(i)).loadPartial(dais);
                }
            }
        }
        catch ( Exception e ){
            e.printStackTrace();
        }
    }
    
	/**
     * 根据mapID和mapSubType计算场景的唯一键：mapID*10000+mapSubType
     */
    static public int sceneKey(int mapID,int mapSubType)
    {
        // For example, map 3 with sub-map 12 gives 30012; keys stay distinct only while mapSubType
        // is within 0..9999, since (1, 10000) and (2, 0) both give 20000.
        return mapID*10000+mapSubType;
    }

	/**
     * 删除所有存档并重置数据
     */
	static public void deleteAllRecords(){
        try{
            // The "option" store is not deleted, so settings survive. A store that was never
            // created is passed over, so the later steps still run.
            deleteStore("bag");
            deleteStore("playerData");
            deleteStore("hasRecord");
            deleteStore("stageData");
            // A new PlayerState replaces the old one, so any reference kept to the previous player
            // no longer matches SaveManager.player.
            player=new PlayerState();
            stageStore.clear();
            cachedBattleData = null;
            // Runs before loadBag below, which adds the default items to the bag in memory.
            BagManager.getInstance().clearBag();
            // The "bag" store is gone, so this gives the new player the default potions.
            loadBag();
            TaskManager.getInstance().reset();
            // Reset and player creation go to the scene returned by current() before
            // BattleScene.release() is called.
            BattleScene.current().resetAll();      	
            BattleScene.current().createPlayer();
            BattleScene.release();	                
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Only a missing store is ignored; any other RecordStoreException goes up to deleteAllRecords,
     * whose catch then skips every later step.
     */
    static private void deleteStore(String name) throws RecordStoreException {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // never created: nothing to delete
        }
    }
}

/*
 * Holds the game's shared static text and flags: the basic info lines (name, version, rights and
 * contact lines), help pages grouped as arrays of lines, the game-over text, skill names with
 * their descriptions at matching indexes, and tips. Most strings start with a backslash marker
 * such as \y1 ahead of the visible text, and some switch markers mid-line. Nothing here is
 * per-instance, and the private constructor blocks instances, so every field is read and written
 * through the class.
 */
package game;

/**
 * 游戏模块
 */
public class GameInfo {
	/**
	 * Starts at 0, the default for a static byte, until resetState or other code assigns it.
	 */
	public static byte state;
	/**
	 * Two-character default for the shared code string; any class can reassign it because it is
	 * public and not final.
	 */
	public static String code = "XX";
	public static boolean flagTry=false;
	public static boolean flagInt=true;
	public static boolean flagElse=false;
	/**
	 * Draws the battle key hints on touch screens too (non-touch screens always show them).
	 */
	public static boolean showKeyHints = false;
	/**
	 * 游戏基本信息文本
	 * <变量 属于="游戏模块" 说明="游戏名称、版本、版权及客服信息"/>
	 */
	public static String[] infoTexts = {
			"\\y5游戏名称",
			"\\y1两界传-神魔奇谭",
			"\\y5版本号",
			"\\y1V1.0.0",
			"",
			"\\y5版权说明",
			"\\y1青石互动工作室为两界传-神魔奇谭游戏的软件著作权人。青石互动工作室授权远帆运营服务社在中国大陆从事本游戏的商业运营。远帆运营服务社同时负责处理本游戏运营的相关客户服务及技术支持",
			"",
			"\\y5客服联系人:",
			"\\y1王明",
			"\\y5客服电话",
			"\\y14000000000",
			"\\y5email:",
			"\\y1support@service.example",
	};
	/**
	 * 帮助
	 * <变量 属于="游戏模块" 说明="存放帮助内容"/>
	 */
	public static String[][] helpSections = {
			{
				"\\y1游戏只支持竖屏",
				"\\y2【游戏描述】",
				"\\y1魔界魔尊身陨峨眉。数年后，峨眉得意弟子云天扬无意间和神魂融合，一度丧失意识，而同时，魔界新的主宰图谋魔尊的神魂，居心叵测，魔界至尊野心勃勃！神魔附体，主角究竟是福是祸？",
			},
			{
				"\\y2【使用规则】",
				"\\y1使用\\y2导航键盘\\y1进行游戏操作，根据屏幕中出现的\\y2按键提示\\y1进行游戏。",
			},
			{
				"\\y2【菜单操作】",
				"\\y2上键：\\y1向上移动选项",
				"\\y2下键：\\y1向下移动选项",
				"\\y2左键：\\y1向左移动选项",
				"\\y2右键：\\y1向右移动选项",
				"\\y2确认键：\\y1确定当前选项",
				"\\y2左软键：\\y1确定",
				"\\y2右软键：\\y1返回",
			},
			{
				"\\y2【基本操作】",
				"\\y2大地图",
				"\\y3左键\\y1：左移动",
				"\\y3右键\\y1：右移动",
				"\\y3上键\\y1：向上移动",
				"\\y3下键\\y1：向下移动",
				"",
				"\\y2战斗场景",
				"\\y3左键\\y1：左移动",
				"\\y3右键\\y1：右移动",
				"\\y3下键\\y1：防御",
				"\\y3确认键\\y1：攻击"
			},
			{
				"\\y2【其它操作】",
				"\\y2左软键：\\y1菜单",
				"\\y2右软键：\\y1背包"
			},
			{
				"\\y2【特殊属性】",
				"\\y3暴击\\y1：暴击后伤害加倍",
				"\\y3吸血\\y1：吸收攻击伤害的百分比的血量",
				"\\y3龙怒\\y1：有一定几率附加一次使用中武器的伤害",
				"\\y3忽视防御\\y1：忽视敌人固定点数的防御",
				"\\y3聚力\\y1：吸收攻击伤害的百分比的真元"
			},
			{
				"\\y2【仙灵商铺】",
				"\\y1仙灵店铺是一个快捷的商城，可以在其中买到一些实惠的物资！"
			}
	};
	/**
	 * 游戏结束文本
	 * <变量 属于="游戏模块"  说明="游戏结束文本"/>
	 */
	public static String endTexts[]={
		"\\y1游戏结束"
	};
	/**
	 * 技能名称
	 * <变量 属于="游戏模块"  说明="技能名称"/>
	 */
	public static final String skillNames[]=
	{
		"通魔刀法",
		"紫霄上清诀",
		"仙魔同体决",
	};
	/**
	 * 技能效果的描述
	 * <变量 属于="游戏模块"  说明="技能效果的描述"/>
	 */
	public static final String[] skillDescriptions={
		"\\y1魔气成刀，开山裂石！造成600%的伤害，每级上升10%。",
		"\\y1得成仙道，御气如轮！造成1000%的伤害，每级上升10%。",
		"\\y1仙魔同体，世间无敌！造成3000%的伤害，每级上升10%。"
	};
	/**
	 * 游戏提示的描述
	 * <变量 属于="游戏模块"  说明="游戏提示的描述"/>
	 */
	public static final String[] tips=
	{
		"\\y3不同的装备穿上后有不同的样子。",
		"\\y4仙灵店铺\\y3中有许多实惠的物资，价格都比较便宜，菜单中有这个选项。",
		"\\y3强化高级装备才能更顺利的进行游戏。",
		"\\y3技能的熟练度需要通过不停使用才会得到提升。",
		"\\y3装备升级后属性会有很大的提升。",
		"\\y3装备是会损坏的！需要用\\y4天工宝玉\\y1复原！",
		"\\y3背包要经常进行清理。以免失去获得的物品。",
	};
	
	
	
	
	/**
	 * 将游戏状态设为 2
	 */
	public static void resetState()
	{
		// Because state is static, every reader of GameInfo.state sees this value afterwards.
		state = 2;
	}
	/**
	 * 不可实例化
	 */
	private GameInfo(){}
}

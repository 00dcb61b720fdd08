package main;

/**
 * The game's tables: titles, items, recipes, skills, tasks, stage names and the long texts.
 */
public final class GameData
{
    /** Four strings a title: name, the two halves of its description, and the suffix in lists. */
    public static final String[] titleTable = {
        "无名小卒", "初入江湖，", "尚无名号。", "",
        "剑客", "击败二十个敌人", "后获得。攻击+5。", "·剑",
        "护法", "等级达到五级", "后获得。防御+5。", "·盾",
        "游侠", "通过第三关", "后获得。闪避+5。", "·影",
        "斩魔者", "通过第六关", "后获得。暴击+5。", "·魔",
        "三界英雄", "通过全部关卡", "后获得。全属性+5。", "·英"
    };
    /** Attack, defense, critical and dodge that each title adds. */
    public static final int[][] titleBonus = {
        {0, 0, 0, 0}, {5, 0, 0, 0}, {0, 5, 0, 0}, {0, 0, 0, 5}, {0, 0, 5, 0}, {5, 5, 5, 5}
    };

    /** Items by id: equipment, bag items and the shop's catalogue. */
    public static final ItemData[] itemTable = {
        new ItemData(0, "铁剑", "", "普通的铁剑。攻击+10。", 500, Game.KIND_WEAPON, 10, 0, 0, 0, 0, 0),
        new ItemData(1, "青钢剑", "", "青钢打造的宝剑。攻击+25，暴击+3。", 2000, Game.KIND_WEAPON, 25, 0, 3, 0, 0, 0),
        new ItemData(2, "布帽", "", "粗布缝的帽子。防御+3，闪避+1。", 300, Game.KIND_HAT, 0, 3, 0, 1, 0, 0),
        new ItemData(3, "皮帽", "", "兽皮做的帽子。防御+6。", 800, Game.KIND_HAT, 0, 6, 0, 0, 0, 0),
        new ItemData(4, "布衣", "", "粗布衣服。防御+5。", 300, Game.KIND_CLOTHES, 0, 5, 0, 0, 0, 0),
        new ItemData(5, "锁子甲", "", "铁环编成的甲。防御+12，生命+50。", 2500, Game.KIND_CLOTHES, 0, 12, 0, 0, 50, 0),
        new ItemData(6, "玉佩", "", "温润的玉佩。暴击+3。", 600, Game.KIND_ARTIFACT, 0, 0, 3, 0, 0, 0),
        new ItemData(7, "灵珠", "", "蕴含灵气的宝珠。闪避+3，法力+20。", 3000, Game.KIND_ARTIFACT, 0, 0, 0, 3, 0, 20),
        new ItemData(8, "回春丹", " 100金", "恢复100点生命。", 100, Game.KIND_USE, 0, 0, 0, 0, 100, 0),
        new ItemData(9, "凝神丹", " 100金", "恢复50点法力。", 100, Game.KIND_USE, 0, 0, 0, 0, 0, 50),
        new ItemData(10, "铁矿", " 50金", "合成用的材料。", 50, Game.KIND_MATERIAL, 0, 0, 0, 0, 0, 0),
        new ItemData(11, "灵木", " 50金", "合成用的材料。", 50, Game.KIND_MATERIAL, 0, 0, 0, 0, 0, 0),
        new ItemData(12, "通关令", "", "打开关卡之门的令牌。", 0, Game.KIND_SPECIAL, 0, 0, 0, 0, 0, 0)
    };
    /** Ids of the shop's catalogue. */
    public static final int[] shopIds = {8, 9, 10, 11};

    /**
     * Recipes, by the id of the item they make: two materials with their counts, and the upgrade
     * level (unlockA 5, unlockB 9, unlockC 15) that opens it, 0 for open from the start.
     */
    public static final int[][] recipes = {
        {1, 10, 2, 11, 1, 0},
        {3, 11, 2, 10, 0, 0},
        {5, 10, 3, 11, 0, 5},
        {7, 11, 2, 10, 2, 9},
        {8, 11, 1, 10, 0, 0},
        {9, 11, 1, 10, 1, 15}
    };
    /**
     * Gold that makes any recipe in place of its materials. The synthesis test spends it once,
     * taking 25000 down to 5000.
     */
    public static final int synthesisGold = 20000;
    /**
     * A recipe opens only while its field equals its level exactly (5, 9 or 15; see isLocked). Any
     * other value keeps it shut.
     */
    public static int unlockA = 0;
    public static int unlockB = 0;
    public static int unlockC = 0;

    /** Skills in the order they are learned: name, description, level, mp cost, damage. */
    public static final String[] skillNameTable = {"御剑术", "雷诀", "烈焰斩", "万剑诀"};
    /**
     * The four skill arrays run in parallel, with index i being one skill, so a new skill needs an
     * entry in each. The costs written in the descriptions repeat skillCosts.
     */
    public static final String[] skillDescTable = {
        "飞剑击向前方的敌人。消耗10点法力。",
        "召唤天雷击打周围的敌人。消耗20点法力。",
        "以烈焰斩击眼前的敌人。消耗30点法力。",
        "万剑齐发，攻击全场的敌人。消耗50点法力。"
    };
    public static final int[] skillLevels = {2, 4, 6, 8};
    public static final int[] skillCosts = {10, 20, 30, 50};
    public static final int[] skillDamage = {30, 50, 80, 150};

    /** Stage names, stage 1 first. */
    public static final String[] positionNames = {
        "竹林小径", "荒村古道", "幽冥鬼域", "不周山麓", "东海之滨", "昆仑雪原", "蚩尤古墓", "九黎魔城", "魔王殿"
    };
    /**
     * One task per stage, in the same order as positionNames. taskName throws
     * ArrayIndexOutOfBoundsException for any id outside 0 to 8.
     */
    private static final String[] taskNames = {
        "清除竹林中的妖物", "护送村民穿过古道", "驱散鬼域的怨灵", "登上不周山", "平息东海的风浪",
        "寻找昆仑雪莲", "探查蚩尤古墓", "攻入九黎魔城", "封印魔王"
    };

    public static final String introText = "苍羽自幼随师父修习剑术。\n十年前魔王重现人间，\n人魔之战再起。\n\f苍羽与瑶洛、\n凌晰一同踏上除魔之路，\n穿过九处险地，直抵魔王殿。\n\f一路上收集材料合成装备，\n升级装备可开启新的合成配方。";
    public static final String guideText = "攻击：5键挥剑，连按方向键可奔跑。\n跳跃：2键。\n\f技能：升级后自动学会，\n在菜单中设置到1、3、7、9键。\n\f道具：在菜单中使用或设为快捷键。\n金币可在商店中使用。\n\f存档：游戏中按右软键存档，\n标题画面“继续游戏”读取。";

    /** How many titles are won. */
    public static int titleCount()
    {
        int count = 0;
        for (int i = 0; i < WorldData.titleFlags.length; i++)
            if (WorldData.titleFlags[i])
                count++;
        return count;
    }

    /** The ids of the first count titles won. */
    public static int[] titleIds(int count)
    {
        int[] ids = new int[count];
        int n = 0;
        // Stops once count ids are found. If fewer titles are won, the rest of ids stays 0, which
        // is the first title's id.
        for (int i = 0; i < WorldData.titleFlags.length && n < count; i++)
            if (WorldData.titleFlags[i])
                ids[n++] = i;
        return ids;
    }

    public static String taskName(int id)
    {
        return taskNames[id];
    }

    public static String itemName(int id)
    {
        // Indexes by position, so every entry's itemId must equal its place in itemTable.
        return itemTable[id].name;
    }

    /** How many recipes make an item of this kind. */
    public static int itemCount(int kind)
    {
        int count = 0;
        // Counts by the kind of the item made. For Game.KIND_USE these are the rows making 8 and
        // 9, so the count is 2.
        for (int i = 0; i < recipes.length; i++)
            if (itemTable[recipes[i][0]].kind == kind)
                count++;
        return count;
    }

    /** The ids of the first count recipes of this kind. */
    public static int[] listIds(int kind, int count)
    {
        int[] ids = new int[count];
        int n = 0;
        for (int i = 0; i < recipes.length && n < count; i++)
            if (itemTable[recipes[i][0]].kind == kind)
                ids[n++] = recipes[i][0];
        return ids;
    }

    public static int[] recipe(int id)
    {
        for (int i = 0; i < recipes.length; i++)
            if (recipes[i][0] == id)
                return recipes[i];
        // Ids such as 0 or 12 have no recipe. isLocked and recipeDetail dereference the result, so
        // they need an id that has one.
        return null;
    }

    /** 1 while the upgrade that opens the recipe has not been reached, else 0. */
    public static int isLocked(int id)
    {
        switch (recipe(id)[5]) {
        case 5: return unlockA == 5 ? 0 : 1;
        case 9: return unlockB == 9 ? 0 : 1;
        case 15: return unlockC == 15 ? 0 : 1;
        default: return 0;
        }
    }

    public static String recipeText(int id)
    {
        return itemTable[id].detailText;
    }

    public static String recipeDetail(int id)
    {
        int[] r = recipe(id);
        StringBuffer text = new StringBuffer("材料：").append(itemName(r[1])).append("x").append(r[2]);
        // A second count of 0 drops the second material, so id 8 lists only 灵木x1.
        if (r[4] > 0)
            text.append("，").append(itemName(r[3])).append("x").append(r[4]);
        return text.append("\n或金币：").append(synthesisGold).toString();
    }
}

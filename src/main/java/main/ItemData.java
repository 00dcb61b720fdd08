package main;

/**
 * One entry of a list: a weapon, hat, clothes, artifact or bag item, a shop catalogue entry, or a
 * task. The save writes every field below but price; the generic params keep their save names.
 */
public final class ItemData
{
    public String name = "";
    /** Shown after the name in the lists. */
    public String desc = "";
    /** The longer text of the description panels. */
    public String detailText = "";
    public int itemId;
    /** Upgrade level of equipment; how many of a bag item. */
    public int level;
    /** Catalogue price in gold. */
    public int price;
    /** A task: 1 once done. */
    public int done;
    // Equipment and bag values: param3 attack, param4 defense, param5 critical, param6 dodge,
    // param7 hp, param8 mp; param9 the kind (see Game.KIND_*).
    public int param3;
    public int param4;
    public int param5;
    public int param6;
    public int param7;
    public int param8;
    public int param9;
    public int param10;
    public int param11;
    public int param12;
    public int param13;
    public int param14;
    public int param15;
    public int param16;
    public int gridParam2;
    public int gridParam3;
    public int[][] grid;

    public ItemData()
    {
    }

    public ItemData(int itemId, String name, String desc, String detailText, int price, int kind, int attack, int defense, int critical, int dodge, int hp, int mp)
    {
        this.itemId = itemId;
        this.name = name;
        this.desc = desc;
        this.detailText = detailText;
        this.price = price;
        param9 = kind;
        param3 = attack;
        param4 = defense;
        param5 = critical;
        param6 = dodge;
        param7 = hp;
        param8 = mp;
    }

    /** A copy of a catalogue entry, count (or level) as given. */
    public ItemData copy(int count)
    {
        ItemData item = new ItemData(itemId, name, desc, detailText, price, param9, param3, param4, param5, param6, param7, param8);
        item.level = count;
        return item;
    }
}

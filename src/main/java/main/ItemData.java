package main;

/**
 * One entry of a list: a weapon, hat, clothes, artifact or bag item, a shop catalogue entry, or a
 * task. The save writes every field below but price; param10 to param16 have no reader.
 */
public final class ItemData
{
    public String name = "";
    /** Shown after the name in the lists. */
    public String desc = "";
    /** The longer text of the description panels. */
    public String detailText = "";
    /**
     * Equals the entry's place in GameData.itemTable, which GameData.itemName relies on.
     */
    public int itemId;
    /** Upgrade level of equipment; how many of a bag item. */
    public int level;
    /** Catalogue price in gold. */
    public int price;
    /** A task: 1 once done. */
    public int done;
    // Equipment and bag values; kind is one of Game.KIND_*.
    public int attack;
    public int defense;
    public int critical;
    public int dodge;
    public int hp;
    public int mp;
    public int kind;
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
        this.kind = kind;
        this.attack = attack;
        this.defense = defense;
        this.critical = critical;
        this.dodge = dodge;
        this.hp = hp;
        this.mp = mp;
    }

    /** A copy of a catalogue entry, count (or level) as given. */
    public ItemData copy(int count)
    {
        // Only the constructor's fields and level are carried over; done, the param fields and
        // grid keep their defaults.
        ItemData item = new ItemData(itemId, name, desc, detailText, price, kind, attack, defense, critical, dodge, hp, mp);
        item.level = count;
        return item;
    }
}

package eu.teltatec.bikemaplecce.models;

import com.orm.SugarRecord;

/**
 * Each public field becomes a column of the Sugar ORM table, so renaming one changes the stored
 * schema.
 */
public class Category extends SugarRecord<Category> {
    public String name;
    public String drawable;
    public int isDeleted;

    // In Sugar ORM, ogni modello necessita di un costruttore vuoto
    public Category() {}

    public Category(String name, String drawable, int isDeleted) {
        this.name = name;
        this.drawable = drawable;
        this.isDeleted = isDeleted;
    }
}

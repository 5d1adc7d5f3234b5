/*
 * Defines a Sugar ORM record for a place tied to a Category, with contact details, string
 * coordinates and an integer deletion flag.
 */
package eu.teltatec.bikemaplecce.models;

import com.orm.SugarRecord;

public class Place extends SugarRecord<Place> {
    public Category category;
    /**
     * The lat and lng fields are strings, so callers must parse them before numeric use.
     */
    public String name, address, tel, report_email, lat, lng;
    public int isDeleted;

    // In Sugar ORM, ogni modello necessita di un costruttore vuoto
    public Place() {}

    public Place(Category category, String name, String address, String tel, String report_email, String lat, String lng, int isDeleted) {
        this.category = category;
        this.name = name;
        this.address = address;
        this.tel = tel;
        this.report_email = report_email;
        this.lat = lat;
        this.lng = lng;
        this.isDeleted = isDeleted;
    }
}

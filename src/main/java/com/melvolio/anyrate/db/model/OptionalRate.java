/*
 * Plain Serializable bean for one saved currency, with an empty constructor and one that takes
 * every field. The price is held as a String: the seed rows use "1" for the reference currency and
 * "0" for the others.
 */
package com.melvolio.anyrate.db.model;

/**
 * 自选币种, mapped to table "OPTIONAL_RATE" by OptionalRateDao.
 */
public class OptionalRate implements java.io.Serializable {

    /**
     * Null in the seed rows, which leaves the key to the database.
     */
    private Long id;
    private String name;
    private String price;
    private String code;
    /**
     * Display order; the test expects a newly added currency to get 4 after the three seeds.
     */
    private int serial;
    /**
     * An int flag: 1 marks the reference currency and 0 the others, as in the seed rows.
     */
    private int isReference;

    public OptionalRate() {
    }

    public OptionalRate(Long id, String name, String price, String code, int serial, int isReference) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.code = code;
        this.serial = serial;
        this.isReference = isReference;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getIsReference() {
        return isReference;
    }

    public void setIsReference(int isReference) {
        this.isReference = isReference;
    }

}

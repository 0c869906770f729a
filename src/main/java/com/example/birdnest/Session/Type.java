/*
 * A sub type row with a fixed id and name and a selection flag that setIsselect changes. It has
 * the same shape as ShopType but holds no nested list.
 */
package com.example.birdnest.Session;

/** An interest sub type with its selection flag. */
public class Type {
    private String id;
    private String name;
    private boolean isselect;

    public Type(String id, String name, boolean isselect) {
        this.id = id;
        this.name = name;
        this.isselect = isselect;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}

/*
 * A main type row whose id and name are fixed at construction. The selection flag and the list of
 * sub types can change later through their setters.
 */
package com.example.birdnest.Session;

import java.util.ArrayList;

/** An interest main type with its selection flag and loaded sub types. */
public class ShopType {
    private String id;
    private String name;
    private boolean isselect;
    /**
     * types is null until setTypes runs, because the constructor does not create a list. Callers
     * of getTypes must allow for that before loading finishes.
     */
    private ArrayList<Type> types;

    public ShopType(String id, String name, boolean isselect) {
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

    public ArrayList<Type> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<Type> types) {
        this.types = types;
    }
}

/*
 * Pairs a type title with the list of chosen sub type names. getName returns the stored list
 * itself, not a copy, so a caller's changes to it show here too.
 */
package com.example.birdnest.Session;

import java.io.Serializable;
import java.util.ArrayList;

/** A chosen interest type with its chosen sub type names. */
public class Interes implements Serializable {
    private String title;
    private ArrayList<String> name;

    public Interes(String title, ArrayList<String> name) {
        this.title = title;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getName() {
        return name;
    }

    public void setName(ArrayList<String> name) {
        this.name = name;
    }
}

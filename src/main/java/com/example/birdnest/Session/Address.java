package com.example.birdnest.Session;

/** A region row in the market area picker. */
public class Address {
    private String name;
    private String id;

    public Address(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}

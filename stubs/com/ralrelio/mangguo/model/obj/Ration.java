/*
 * Stand-in for the Mangguo ad mediation core: one ad network's slot (its name and key).
 */
package com.ralrelio.mangguo.model.obj;

public class Ration {
    public String name;
    public String key;

    public Ration(String name, String key) {
        this.name = name;
        this.key = key;
    }
}

/*
 * Pairs a path string with a boolean flag, both set once in the constructor and read back through
 * two getters.
 */
package com.galrevia.addfacetovideofunnyvideomaker.model;

public class Model_online {

    String path;
    boolean flag;
    public Model_online(String path, boolean flag) {
        this.path = path;
        this.flag = flag;
    }
    public String getStrpath() {
        return path;
    }
    public boolean getflag() {
        return flag;
    }
}

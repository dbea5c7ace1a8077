/*
 * Holds one stored record: a numeric id, a string id, a path, a title and a saved URI string, each
 * read and written through an unchecked getter and setter. Utils.mediaPlay takes its playback path
 * from getUrisave of the first record.
 */
package com.syviza.tools.touch.myphone.utils;

public class Modeldatabase {
    long currentId;
    String Id;
    String path;
    String currentTitle;
    String urisave;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(long currentId) {
        this.currentId = currentId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getUrisave() {
        return urisave;
    }

    public void setUrisave(String urisave) {
        this.urisave = urisave;
    }
}

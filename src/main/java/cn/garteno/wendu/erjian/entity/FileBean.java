/*
 * Holds a Results list of File; with no java.io import, File resolves within this package.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

public class FileBean {
    private ArrayList<File> Results;

    public ArrayList<File> getResults() {
        return Results;
    }

    public void setResults(ArrayList<File> results) {
        Results = results;
    }
}

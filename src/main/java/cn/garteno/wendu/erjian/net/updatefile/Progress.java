/*
 * Callback interface through which a caller receives progress reported as an integer percent.
 */
package cn.garteno.wendu.erjian.net.updatefile;

public interface Progress {
    public void progress(int percent);
}

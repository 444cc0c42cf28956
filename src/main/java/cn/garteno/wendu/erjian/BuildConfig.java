package cn.garteno.wendu.erjian;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

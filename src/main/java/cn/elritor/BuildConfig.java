package cn.elritor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

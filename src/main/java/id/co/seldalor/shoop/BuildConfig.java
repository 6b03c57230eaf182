package id.co.seldalor.shoop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

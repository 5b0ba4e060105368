package app.cache;

public final class DismissCallback implements b.i.a.b.d.d.d_2 {

    public static final DismissCallback INSTANCE = new DismissCallback();
}

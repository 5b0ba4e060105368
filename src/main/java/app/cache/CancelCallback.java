package app.cache;

public final class CancelCallback implements b.i.a.b.d.d.b_2 {

    public static final CancelCallback INSTANCE = new CancelCallback();
}

package app.cache;

public final class ErrorCallback implements b.i.a.b.d.d.c_2 {

    public static final ErrorCallback INSTANCE = new ErrorCallback();
}

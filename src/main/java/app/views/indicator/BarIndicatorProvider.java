package app.views.indicator;

import b.g.a.a.k0.g;
import b.g.a.a.k0.i;
import b.g.a.a.k0.t.c_2;

public class BarIndicatorProvider implements i {

    @Override
    public g[] a() {
        // Returns a single-element array holding one c_2 built with argument 0.
        return new g[]{new c_2(0)};
    }
}

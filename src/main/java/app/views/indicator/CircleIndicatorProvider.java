package app.views.indicator;

import b.g.a.a.k0.g;
import b.g.a.a.k0.i;

public class CircleIndicatorProvider implements i {

    @Override
    public g[] a() {
        // Returns a single-element array holding one u.g built with argument 0.
        return new g[]{new b.g.a.a.k0.u.g(0)};
    }
}

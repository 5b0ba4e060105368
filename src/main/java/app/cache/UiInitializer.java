package app.cache;

import a.b.i.x0;

import app.util.CommonUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;

/**
 * Everything happens in the static block, so it runs once, when the class is first loaded or
 * INIT_VALUE is accessed.
 */
public class UiInitializer {

    public static final int INIT_VALUE = 0;

    static {
        a.e.c_2<WeakReference<a.b.c.j>> activityDelegates = a.b.c.j.b_4;
        x0.a = true;

        b.i.a.b.c.a_2.r = CommonUtils.getStringById(2131624354);
        b.i.a.b.c.a_2.t = CommonUtils.getStringById(2131624374);
        b.i.a.b.c.a_2.s = CommonUtils.getStringById(2131624362);
        b.i.a.b.c.a_2.u = CommonUtils.getStringById(2131624361);

        b.i.a.b.b.a_2.r = CommonUtils.getStringById(2131624355);
        b.i.a.b.b.a_2.s = CommonUtils.getStringById(2131624373);
        b.i.a.b.b.a_2.t = CommonUtils.getStringById(2131624255);
        b.i.a.b.b.a_2.u = CommonUtils.getStringById(2131624253);

        // These defaults must be set before any SmartRefreshLayout is created, or that instance
        // will not pick them up.
        SmartRefreshLayout.setDefaultRefreshInitializer(DismissCallback.INSTANCE);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(ErrorCallback.INSTANCE);
        SmartRefreshLayout.setDefaultRefreshFooterCreator(CancelCallback.INSTANCE);
    }

}

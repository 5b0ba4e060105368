/*
 * Its static block runs once, when the class is first initialised. It enables vector drawables
 * from resources and sets SmartRefreshLayout's header and footer texts, plus the default
 * initializer and the default header and footer creators. INIT_VALUE is a compile-time constant,
 * so reading it alone does not trigger that initialisation.
 */
package app.cache;

import androidx.appcompat.app.AppCompatDelegate;

import app.util.CommonUtils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UiInitializer {

    public static final int INIT_VALUE = 0;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ClassicsHeader.REFRESH_HEADER_PULLING = CommonUtils.getStringById(2131624354);
        ClassicsHeader.REFRESH_HEADER_LOADING = CommonUtils.getStringById(2131624374);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = CommonUtils.getStringById(2131624362);
        ClassicsHeader.REFRESH_HEADER_RELEASE = CommonUtils.getStringById(2131624361);

        ClassicsFooter.REFRESH_FOOTER_PULLING = CommonUtils.getStringById(2131624355);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = CommonUtils.getStringById(2131624373);
        ClassicsFooter.REFRESH_FOOTER_LOADING = CommonUtils.getStringById(2131624255);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = CommonUtils.getStringById(2131624253);

        // These defaults are global and apply to SmartRefreshLayouts created afterwards.
        SmartRefreshLayout.setDefaultRefreshInitializer(DismissCallback.INSTANCE);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(ErrorCallback.INSTANCE);
        SmartRefreshLayout.setDefaultRefreshFooterCreator(CancelCallback.INSTANCE);
    }

}

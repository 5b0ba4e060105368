package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.welvavia.crm.net.glide.OkHttpAppGlideModule;

import app.glide.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor generates for the app's module: Glide finds it by this
 * name, runs the app's OkHttpAppGlideModule through it and takes its request manager factory, so
 * every Glide.with(...) hands out an ImageRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final OkHttpAppGlideModule appGlideModule;

    /**
     * The context is not used. The app module is built once, together with this object.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new OkHttpAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // When true, Glide also loads modules declared in the manifest in addition to this one.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no library module is left out.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The factory holds no state, so a new one each time is equivalent.
        return new ImageRequestManagerFactory();
    }

    /**
     * Builds the typed request manager for each scope Glide tracks.
     */
    static final class ImageRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
        @Override
        public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                    Context context) {
            // Every request manager Glide creates comes from here, which is what makes the
            // ImageRequestManager casts in CommonUtils hold.
            return new ImageRequestManager(glide, lifecycle, treeNode, context);
        }
    }
}

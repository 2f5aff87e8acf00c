/*
 * Request builder subclass of h_2 that narrows the return type of its chaining methods to
 * GlideRequestBuilder. GlideRequestManager.a constructs it with the Glide instance, the manager
 * itself, a class and a context. Each override only forwards to the superclass method of the same
 * name and casts the result, so all behavior comes from the superclass and callers can chain calls
 * without casting.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder extends h_2 implements Cloneable {
    /**
     * Package-private, so only code in app.core, such as GlideRequestManager.a, can create
     * instances.
     */
    GlideRequestBuilder(Glide glide, i_2 requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public GlideRequestBuilder e0(RequestListener requestListener) {
        return (GlideRequestBuilder) super.e0(requestListener);
    }

    @Override
    public GlideRequestBuilder a(com.bumptech.glide.request.a_2 options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder d(Class cls) {
        return (GlideRequestBuilder) super.d(cls);
    }

    @Override
    public GlideRequestBuilder e(com.bumptech.glide.load.engine.f strategy) {
        return (GlideRequestBuilder) super.e(strategy);
    }

    @Override
    public GlideRequestBuilder f(com.bumptech.glide.load.resource.bitmap.l_2 strategy) {
        return (GlideRequestBuilder) super.f(strategy);
    }

    @Override
    public GlideRequestBuilder k0(h_2 builder) {
        return (GlideRequestBuilder) super.k0(builder);
    }

    @Override
    public GlideRequestBuilder g(b_2 option) {
        return (GlideRequestBuilder) super.g(option);
    }

    @Override
    public GlideRequestBuilder s0(RequestListener requestListener) {
        return (GlideRequestBuilder) super.s0(requestListener);
    }

    @Override
    public GlideRequestBuilder t0(Bitmap bitmap) {
        return (GlideRequestBuilder) super.t0(bitmap);
    }

    @Override
    public GlideRequestBuilder u0(Uri uri) {
        return (GlideRequestBuilder) super.u0(uri);
    }

    @Override
    public GlideRequestBuilder v0(File file) {
        return (GlideRequestBuilder) super.v0(file);
    }

    @Override
    public GlideRequestBuilder w0(Integer num) {
        return (GlideRequestBuilder) super.w0(num);
    }

    @Override
    public GlideRequestBuilder x0(Object obj) {
        return (GlideRequestBuilder) super.x0(obj);
    }

    @Override
    public GlideRequestBuilder y0(String str) {
        return (GlideRequestBuilder) super.y0(str);
    }

    /**
     * The names and parameter lists from K through d0 match those in GlideOptions; here the cast
     * is to GlideRequestBuilder instead.
     */
    @Override
    public GlideRequestBuilder K() {
        return (GlideRequestBuilder) super.K();
    }

    @Override
    public GlideRequestBuilder L() {
        return (GlideRequestBuilder) super.L();
    }

    @Override
    public GlideRequestBuilder M() {
        return (GlideRequestBuilder) super.M();
    }

    @Override
    public GlideRequestBuilder P(int width, int height) {
        return (GlideRequestBuilder) super.P(width, height);
    }

    @Override
    public GlideRequestBuilder Q(int value) {
        return (GlideRequestBuilder) super.Q(value);
    }

    @Override
    public GlideRequestBuilder R(com.bumptech.glide.f priority) {
        return (GlideRequestBuilder) super.R(priority);
    }

    @Override
    public GlideRequestBuilder V(Option option, Object obj) {
        return (GlideRequestBuilder) super.V(option, obj);
    }

    @Override
    public GlideRequestBuilder W(Key key) {
        return (GlideRequestBuilder) super.W(key);
    }

    @Override
    public GlideRequestBuilder X(float value) {
        return (GlideRequestBuilder) super.X(value);
    }

    @Override
    public GlideRequestBuilder Y(boolean flag) {
        return (GlideRequestBuilder) super.Y(flag);
    }

    @Override
    public GlideRequestBuilder Z(Transformation transformation) {
        return (GlideRequestBuilder) super.Z(transformation);
    }

    @Override
    public GlideRequestBuilder d0(boolean flag) {
        return (GlideRequestBuilder) super.d0(flag);
    }
}

/*
 * Subclass of the Glide option type d that re-declares its chaining methods with GlideOptions as
 * the return type. Each override calls the superclass method of the same name with the same
 * arguments and casts the result, so a chain of calls stays typed as GlideOptions.
 * GlideRequestManager checks for this type to decide whether incoming options need wrapping.
 */
package app.core;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

public final class GlideOptions extends com.bumptech.glide.request.d implements Cloneable {
    @Override
    public GlideOptions a(com.bumptech.glide.request.a_2 options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions d(Class cls) {
        return (GlideOptions) super.d(cls);
    }

    @Override
    public GlideOptions e(com.bumptech.glide.load.engine.f strategy) {
        return (GlideOptions) super.e(strategy);
    }

    @Override
    public GlideOptions f(com.bumptech.glide.load.resource.bitmap.l_2 strategy) {
        return (GlideOptions) super.f(strategy);
    }

    @Override
    public GlideOptions J() {
        return (GlideOptions) super.J();
    }

    @Override
    public GlideOptions K() {
        return (GlideOptions) super.K();
    }

    @Override
    public GlideOptions L() {
        return (GlideOptions) super.L();
    }

    @Override
    public GlideOptions M() {
        return (GlideOptions) super.M();
    }

    @Override
    public GlideOptions P(int width, int height) {
        return (GlideOptions) super.P(width, height);
    }

    @Override
    public GlideOptions Q(int value) {
        return (GlideOptions) super.Q(value);
    }

    @Override
    public GlideOptions R(com.bumptech.glide.f priority) {
        return (GlideOptions) super.R(priority);
    }

    @Override
    public GlideOptions V(Option option, Object obj) {
        return (GlideOptions) super.V(option, obj);
    }

    @Override
    public GlideOptions W(Key key) {
        return (GlideOptions) super.W(key);
    }

    @Override
    public GlideOptions X(float value) {
        return (GlideOptions) super.X(value);
    }

    @Override
    public GlideOptions Y(boolean flag) {
        return (GlideOptions) super.Y(flag);
    }

    @Override
    public GlideOptions Z(Transformation transformation) {
        return (GlideOptions) super.Z(transformation);
    }

    @Override
    public GlideOptions d0(boolean flag) {
        return (GlideOptions) super.d0(flag);
    }
}

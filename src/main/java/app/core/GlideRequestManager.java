/*
 * Subclass of i_2 that ties the two Glide subclasses together. Options passed in through p are
 * turned into GlideOptions, and a(Class) creates GlideRequestBuilder instances.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.i_2;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends i_2 {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void p(com.bumptech.glide.request.d options) {
        // Options that are already GlideOptions pass through as they are; any other d is wrapped
        // by calling a on a fresh GlideOptions.
        if (options instanceof GlideOptions) {
            super.p(options);
        } else {
            super.p(new GlideOptions().a(options));
        }
    }

    @Override
    public GlideRequestBuilder a(Class cls) {
        // Passes the superclass fields b and c, along with this manager, in the order of the
        // builder constructor's Glide and Context parameters.
        return new GlideRequestBuilder(this.b, this, cls, this.c);
    }

    @Override
    public GlideRequestBuilder b() {
        return (GlideRequestBuilder) super.b();
    }

    @Override
    public GlideRequestBuilder c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public GlideRequestBuilder i(Integer num) {
        return (GlideRequestBuilder) super.i(num);
    }

    @Override
    public GlideRequestBuilder j(Object obj) {
        return (GlideRequestBuilder) super.j(obj);
    }

    @Override
    public GlideRequestBuilder k(String str) {
        return (GlideRequestBuilder) super.k(str);
    }
}

/*
 * Stateless singleton function that builds a new EmptyView for the Context it receives;
 * ViewBridgeKt passes INSTANCE to AndroidView as the view factory.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pdb.app.base.wigets.EmptyView;

public final class EmptyViewFactory extends Lambda implements Function1 {
    public static final EmptyViewFactory INSTANCE = new EmptyViewFactory();

    public EmptyViewFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Any argument that is not a Context fails here with a ClassCastException.
        return invoke((Context) obj);
    }

    public final EmptyView invoke(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new EmptyView(context);
    }

}

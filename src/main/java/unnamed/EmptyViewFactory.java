package unnamed;

import android.content.Context;

import pdb.app.base.wigets.EmptyView;

/**
 * Stateless factory for EmptyView. The shared INSTANCE lets callers pass it as a static argument.
 */
public final class EmptyViewFactory extends Lambda implements Function1 {
    public static final EmptyViewFactory INSTANCE = new EmptyViewFactory();

    public EmptyViewFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return invoke((Context) obj);
    }

    public final EmptyView invoke(Context context) {
        Intrinsics.i(context, "context");
        return new EmptyView(context, null, 0, 6, null);
    }

}

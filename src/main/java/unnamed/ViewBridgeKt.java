/*
 * Composable functions that place the app's empty, error-retry, loading and state widgets inside
 * Jetpack Compose. Each one opens a restart group and folds the caller's changed bits into a dirty
 * mask. It skips when no input differs; otherwise it emits a Box layout node whose only child is
 * an AndroidView. Factories that capture an input are stored in the slot table and rebuilt only
 * when that input's dirty bits say it changed. On exit each function registers a lambda that lets
 * the runtime re-run it with the same arguments and the force bit set.
 */
package unnamed;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.view.View;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import pdb.app.base.wigets.ErrorRetryView;
import pdb.app.base.wigets.LoadingView;
import pdb.app.base.wigets.StateLayout;

public abstract class ViewBridgeKt {
    /**
     * Shows an EmptyView filling a Box. In changed the caller reports each parameter's state, and
     * bit 0 of defaults means modifier was omitted, in which case Modifier.Companion is used.
     */
    public static final void CpEmptyView(Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty;
        Composer bodyComposer;
        int bodyDirty;
        Composer scopeComposer;
        final Modifier restartModifier;
        // The group opened here must be closed by endRestartGroup below on both the skipping and
        // the emitting path, otherwise the composer's group stack is left unbalanced.
        Composer startRestartGroup = composer.startRestartGroup(400677389);
        // modifier's state lives in bits 1–3 (mask 14). It is 6 when defaulted and the caller's
        // bits when the caller already knows them; otherwise it is 4 if the composer sees a
        // changed value and 2 if the value is equal.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (startRestartGroup.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Mask 11 keeps bit 0 (forced run) plus bits 1 and 3, so the result is 2 only for states 2
        // or 6 with bit 0 clear. For example 6 & 11 = 2 may skip, while 4 & 11 = 0 and 3 & 11 = 3
        // run the body.
        if ((dirty & 11) == 2 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
            scopeComposer = startRestartGroup;
            // The skip path keeps modifier as passed, so the restart lambda replays exactly the
            // caller's argument.
            restartModifier = modifier;
        } else {
            if ((defaults & 1) != 0) {
                bodyComposer = startRestartGroup;
                bodyDirty = dirty;
                // The default is resolved only on the emitting path, because the skip path never
                // reads modifier.
                modifier = Modifier.Companion;
            } else {
                bodyComposer = startRestartGroup;
                bodyDirty = dirty;
            }
            // traceEventStart and traceEventEnd are both guarded by the same check, so they stay
            // paired while a trace is recording.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(400677389, dirty, -1, "pdb.app.compose.CpEmptyView (ViewBridge.kt:37)");
            }
            int modifierDirty = bodyDirty & 14;
            Composer nodeComposer = bodyComposer;
            // The replaceable groups opened from here are closed in reverse order after endNode,
            // and every start needs its matching end in the same pass.
            nodeComposer.startReplaceableGroup(733328855);
            MeasurePolicy rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, nodeComposer, ((modifierDirty >> 3) & 14) | ((modifierDirty >> 3) & 112));
            nodeComposer.startReplaceableGroup(-1323940314);
            // The composite key hash identifies this call position; it is written to the node only
            // when it differs from the stored value, as checked below.
            int currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(nodeComposer, 0);
            CompositionLocalMap currentCompositionLocalMap = nodeComposer.getCurrentCompositionLocalMap();
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            // Composed modifiers are expanded against this composer before they are set on the
            // node.
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(nodeComposer, modifier);
            int materializerDirty = ((((modifierDirty << 3) & 112) << 9) & 7168) | 6;
            // A layout node can only be emitted through an applier, and invalidApplier reports the
            // case where the composer has none.
            if (!(nodeComposer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            // On the first composition the node is built from ComposeUiNode's constructor; on
            // later passes the existing node is reused and only the changed properties are applied
            // again.
            nodeComposer.startReusableNode();
            if (nodeComposer.getInserting()) {
                nodeComposer.createNode(constructor);
            } else {
                nodeComposer.useNode();
            }
            Composer updaterComposer = nodeComposer;
            // The measure policy, composition locals, key hash and modifier are written in this
            // fixed order. Each write uses one slot, so reordering them would compare each value
            // against another property's stored value.
            setNodeValue(updaterComposer, rememberBoxMeasurePolicy, companion.getSetMeasurePolicy());
            setNodeValue(updaterComposer, currentCompositionLocalMap, companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
            // This is the same compare-and-apply as setNodeValue, done inline on the boxed hash so
            // the comparison with the stored Integer goes through equals.
            if (updaterComposer.getInserting() || !Intrinsics.areEqual(updaterComposer.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                updaterComposer.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash));
                updaterComposer.apply(Integer.valueOf(currentCompositeKeyHash), setCompositeKeyHash);
            }
            setNodeValue(updaterComposer, materializedModifier, companion.getSetModifier());
            nodeComposer.startReplaceableGroup(2058660585);
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            // EmptyViewFactory is a shared singleton, so the factory never differs between passes.
            // The trailing 6 sets the default bits for AndroidView's second and third parameters,
            // so the nulls given for modifier and update take AndroidView's defaults.
            AndroidView_androidKt.AndroidView(EmptyViewFactory.INSTANCE, null, null, nodeComposer, 6, 6);
            nodeComposer.endReplaceableGroup();
            // endNode closes the reusable node started above; everything emitted between the two
            // calls becomes the Box's content.
            nodeComposer.endNode();
            nodeComposer.endReplaceableGroup();
            nodeComposer.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            scopeComposer = nodeComposer;
            restartModifier = modifier;
        }
        // endRestartGroup returns null when the runtime keeps no restart scope for this group;
        // otherwise the lambda stored here is what it calls to recompose just this function.
        ScopeUpdateScope endRestartGroup = scopeComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Captures the modifier as resolved together with the original defaults, so a replay
            // takes the same defaulting branch again.
            final class EmptyViewRestart extends Lambda implements Function2 {
                final Modifier modifier;
                final int changed;
                final int defaults;

                EmptyViewRestart(Modifier modifier, int changed, int defaults) {
                    super(2);
                    this.modifier = modifier;
                    this.changed = changed;
                    this.defaults = defaults;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                /**
                 * flags is ignored. changed | 1 sets bit 0, which makes the skip test fail on
                 * replay, and updateChangedFlags adjusts the stored bits for the new call.
                 */
                public final void invoke(Composer composer, int flags) {
                    ViewBridgeKt.CpEmptyView(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                }
            }
            // Registered on both paths, so a skipped call can still be replayed later.
            endRestartGroup.updateScope(new EmptyViewRestart(restartModifier, changed, defaults));
        }
    }

    /**
     * Shows an ErrorRetryView whose retry button invokes onErrorClick. Bit 0 of defaults stands
     * for modifier and bit 1 for onErrorClick.
     */
    public static final void CpErrorView(Modifier modifier, Function0 onErrorClick, Composer composer, int changed, int defaults) {
        int dirty;
        Composer scopeComposer;
        // A null callback fails here before any group is opened, so the composer's groups are
        // never left half-open by it.
        Intrinsics.checkNotNullParameter(onErrorClick, "onErrorClick");
        Composer startRestartGroup = composer.startRestartGroup(1713046526);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (startRestartGroup.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // onErrorClick occupies bits 4–6 (mask 112). It is 48 when defaulted; otherwise it is 32
        // when the lambda instance differs and 16 when it is the same one.
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            // changedInstance compares by identity, so a recreated lambda counts as different even
            // if it behaves the same.
            dirty |= startRestartGroup.changedInstance(onErrorClick) ? 32 : 16;
        }
        // Mask 91 keeps bit 0 plus bits 1, 3, 4 and 6, and 18 means both parameters are same or
        // default. For example 2|16 = 18 and 54 & 91 = 18 both skip, while a new lambda gives 2|32
        // = 34 and 34 & 91 = 2, which runs the body.
        if ((dirty & 91) == 18 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
            scopeComposer = startRestartGroup;
        } else {
            if ((defaults & 1) != 0) {
                modifier = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1713046526, dirty, -1, "pdb.app.compose.CpErrorView (ViewBridge.kt:59)");
            }
            // The Box node is emitted exactly as in CpEmptyView; only the child differs.
            int modifierDirty = dirty & 14;
            startRestartGroup.startReplaceableGroup(733328855);
            MeasurePolicy rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, startRestartGroup, ((modifierDirty >> 3) & 14) | ((modifierDirty >> 3) & 112));
            startRestartGroup.startReplaceableGroup(-1323940314);
            int currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(startRestartGroup, 0);
            CompositionLocalMap currentCompositionLocalMap = startRestartGroup.getCurrentCompositionLocalMap();
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(startRestartGroup, modifier);
            int materializerDirty = ((((modifierDirty << 3) & 112) << 9) & 7168) | 6;
            if (!(startRestartGroup.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            startRestartGroup.startReusableNode();
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor);
            } else {
                startRestartGroup.useNode();
            }
            Composer updaterComposer = startRestartGroup;
            setNodeValue(updaterComposer, rememberBoxMeasurePolicy, companion.getSetMeasurePolicy());
            setNodeValue(updaterComposer, currentCompositionLocalMap, companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
            if (updaterComposer.getInserting() || !Intrinsics.areEqual(updaterComposer.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                updaterComposer.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash));
                updaterComposer.apply(Integer.valueOf(currentCompositeKeyHash), setCompositeKeyHash);
            }
            setNodeValue(updaterComposer, materializedModifier, companion.getSetModifier());
            startRestartGroup.startReplaceableGroup(2058660585);
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            // The factory is kept in its own group and replaced only when bits 4–6 hold 32 or the
            // slot is empty. A caller that reports 16 or 48 therefore keeps the factory from the
            // earlier pass.
            startRestartGroup.startReplaceableGroup(2062454380);
            // the factory is rebuilt only when the click callback changed
            boolean onErrorClickChanged = (dirty & 112) == 32;
            Object rememberedValue = startRestartGroup.rememberedValue();
            // getEmpty() is the marker for a slot that has never been written, as on the first
            // composition.
            if (onErrorClickChanged || rememberedValue == Composer.Companion.getEmpty()) {
                final class ErrorViewFactory extends Lambda implements Function1 {
                    final Function0 onErrorClick;

                    ErrorViewFactory(Function0 onErrorClick) {
                        super(1);
                        this.onErrorClick = onErrorClick;
                    }

                    @Override
                    public Object invoke(Object obj) {
                        return invoke((Context) obj);
                    }

                    public final ErrorRetryView invoke(Context context) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        // Each call builds a new view whose retry button runs the callback
                        // captured when this factory was created.
                        final ErrorRetryView errorRetryView = new ErrorRetryView(context);
                        final Function0 clickCallback = onErrorClick;
                        ErrorRetryView retryView = errorRetryView;
                        retryView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                Intrinsics.checkNotNullParameter(clickCallback, "$onErrorClick");
                                clickCallback.invoke();
                            }
                        });
                        return retryView;
                    }
                }
                // Storing the factory lets later passes hand AndroidView the same instance until
                // the callback changes.
                rememberedValue = new ErrorViewFactory(onErrorClick);
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            // The cast holds because this group's slot only ever receives the factory written just
            // above.
            Function1 factory = (Function1) rememberedValue;
            startRestartGroup.endReplaceableGroup();
            // changed is 0, leaving the factory's state for AndroidView to determine, and defaults
            // is 6, so the null modifier and update take AndroidView's defaults.
            AndroidView_androidKt.AndroidView(factory, null, null, startRestartGroup, 0, 6);
            startRestartGroup.endReplaceableGroup();
            startRestartGroup.endNode();
            startRestartGroup.endReplaceableGroup();
            startRestartGroup.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            scopeComposer = startRestartGroup;
        }
        ScopeUpdateScope endRestartGroup = scopeComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Replays with modifier as resolved in this call and with the original onErrorClick,
            // changed and defaults.
            final class ErrorViewRestart extends Lambda implements Function2 {
                final Modifier modifier;
                final Function0 onErrorClick;
                final int changed;
                final int defaults;

                ErrorViewRestart(Modifier modifier, Function0 onErrorClick, int changed, int defaults) {
                    super(2);
                    this.modifier = modifier;
                    this.onErrorClick = onErrorClick;
                    this.changed = changed;
                    this.defaults = defaults;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer, int flags) {
                    ViewBridgeKt.CpErrorView(modifier, onErrorClick, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                }
            }
            endRestartGroup.updateScope(new ErrorViewRestart(modifier, onErrorClick, changed, defaults));
        }
    }

    /**
     * Shows a LoadingView colored from a packed Compose color passed as a long. Bit 1 of defaults
     * marks color as defaulted, but the color argument is used as given.
     */
    public static final void CpLoadingView(Modifier modifier, long color, Composer composer, int changed, int defaults) {
        int dirty;
        Composer scopeComposer;
        Composer startRestartGroup = composer.startRestartGroup(-760703083);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (startRestartGroup.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            // changed(long) compares the packed value directly; a different value puts 32 in bits
            // 4–6.
            dirty |= startRestartGroup.changed(color) ? 32 : 16;
        }
        if ((dirty & 91) == 18 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
            scopeComposer = startRestartGroup;
        } else {
            // The resolved modifier is kept in a separate local and copied back into modifier only
            // after the node is finished.
            Modifier resolvedModifier = (defaults & 1) != 0 ? Modifier.Companion : modifier;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-760703083, dirty, -1, "pdb.app.compose.CpLoadingView (ViewBridge.kt:47)");
            }
            int modifierDirty = dirty & 14;
            startRestartGroup.startReplaceableGroup(733328855);
            MeasurePolicy rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, startRestartGroup, ((modifierDirty >> 3) & 14) | ((modifierDirty >> 3) & 112));
            startRestartGroup.startReplaceableGroup(-1323940314);
            int currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(startRestartGroup, 0);
            CompositionLocalMap currentCompositionLocalMap = startRestartGroup.getCurrentCompositionLocalMap();
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(startRestartGroup, resolvedModifier);
            int materializerDirty = ((((modifierDirty << 3) & 112) << 9) & 7168) | 6;
            if (!(startRestartGroup.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            startRestartGroup.startReusableNode();
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor);
            } else {
                startRestartGroup.useNode();
            }
            Composer updaterComposer = startRestartGroup;
            setNodeValue(updaterComposer, rememberBoxMeasurePolicy, companion.getSetMeasurePolicy());
            setNodeValue(updaterComposer, currentCompositionLocalMap, companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
            if (updaterComposer.getInserting() || !Intrinsics.areEqual(updaterComposer.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                updaterComposer.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash));
                updaterComposer.apply(Integer.valueOf(currentCompositeKeyHash), setCompositeKeyHash);
            }
            setNodeValue(updaterComposer, materializedModifier, companion.getSetModifier());
            startRestartGroup.startReplaceableGroup(2058660585);
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            // The factory is keyed on color. The LoadingView is colored only inside the factory
            // because update is null, so a new color reaches AndroidView only as a new factory
            // instance.
            startRestartGroup.startReplaceableGroup(1661265698);
            // the factory is rebuilt only when the color changed
            boolean colorChanged = (dirty & 112) == 32;
            Object rememberedValue = startRestartGroup.rememberedValue();
            if (colorChanged || rememberedValue == Composer.Companion.getEmpty()) {
                final class LoadingViewFactory extends Lambda implements Function1 {
                    final long color;

                    LoadingViewFactory(long color) {
                        super(1);
                        this.color = color;
                    }

                    @Override
                    public Object invoke(Object obj) {
                        return invoke((Context) obj);
                    }

                    public final LoadingView invoke(Context context) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        // For example, a packed value of 0xFF2196F3_00000000 becomes the int
                        // 0xFF2196F3.
                        LoadingView loadingView = new LoadingView(context);
                        // toArgb turns the packed Compose color into the ARGB int the view's
                        // setter takes.
                        // A packed sRGB Compose colour holds its ARGB int in the high 32 bits.
                        loadingView.setColor((int) (color >>> 32));
                        return loadingView;
                    }
                }
                rememberedValue = new LoadingViewFactory(color);
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            Function1 factory = (Function1) rememberedValue;
            startRestartGroup.endReplaceableGroup();
            AndroidView_androidKt.AndroidView(factory, null, null, startRestartGroup, 0, 6);
            startRestartGroup.endReplaceableGroup();
            startRestartGroup.endNode();
            startRestartGroup.endReplaceableGroup();
            startRestartGroup.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // Copying back makes the restart lambda capture the resolved modifier instead of the
            // original argument.
            modifier = resolvedModifier;
            scopeComposer = startRestartGroup;
        }
        ScopeUpdateScope endRestartGroup = scopeComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Carries the primitive color unboxed so that a replay passes the same packed value.
            final class LoadingViewRestart extends Lambda implements Function2 {
                final Modifier modifier;
                final long color;
                final int changed;
                final int defaults;

                LoadingViewRestart(Modifier modifier, long color, int changed, int defaults) {
                    super(2);
                    this.modifier = modifier;
                    this.color = color;
                    this.changed = changed;
                    this.defaults = defaults;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer, int flags) {
                    ViewBridgeKt.CpLoadingView(modifier, color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                }
            }
            endRestartGroup.updateScope(new LoadingViewRestart(modifier, color, changed, defaults));
        }
    }

    /**
     * Hosts one StateLayout remembered for this call site and pushes state into it on each pass
     * that runs the body. The dirty slots are modifier in bits 1–3, state in bits 4–6 and
     * onErrorClick in bits 7–9.
     */
    public static final void CpStateView(Modifier modifier, AdLoadState state, Function0 onErrorClick, Composer composer, int changed, int defaults) {
        int dirty;
        Composer scopeComposer;
        // Both object parameters are checked before the restart group is opened.
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(onErrorClick, "onErrorClick");
        Composer startRestartGroup = composer.startRestartGroup(146831322);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (startRestartGroup.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            // changed(state) compares with equals, so an equal but new AdLoadState still counts as
            // same (16).
            dirty |= startRestartGroup.changed(state) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            // onErrorClick occupies bits 7–9 (mask 896): 384 when defaulted, 256 for a new
            // instance and 128 for the same one.
            dirty |= startRestartGroup.changedInstance(onErrorClick) ? 256 : 128;
        }
        // Mask 731 keeps bit 0 plus bits 1, 3, 4, 6, 7 and 9, and 146 = 2|16|128 means every
        // parameter is same or default. All defaulted gives 6|48|384 = 438, and 438 & 731 = 146,
        // so that call skips too.
        if ((dirty & 731) == 146 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
            scopeComposer = startRestartGroup;
        } else {
            if ((defaults & 1) != 0) {
                modifier = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(146831322, dirty, -1, "pdb.app.compose.CpStateView (ViewBridge.kt:73)");
            }
            // The layout is built with the Context provided to the composition, not one passed by
            // the caller.
            Context context = (Context) startRestartGroup.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            startRestartGroup.startReplaceableGroup(-1236292019);
            Object rememberedValue = startRestartGroup.rememberedValue();
            // The layout and its retry handler are built only while the slot is empty, so the
            // handler keeps the onErrorClick from the first composition. Later lambdas reach only
            // the restart lambda.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                StateLayout newLayout = new StateLayout(context);
                rememberedValue = newLayout;
                final class RetryClickHandler extends Lambda implements Function1 {
                    final Function0 onErrorClick;

                    RetryClickHandler(Function0 onErrorClick) {
                        super(1);
                        this.onErrorClick = onErrorClick;
                    }

                    @Override
                    public Object invoke(Object obj) {
                        invoke((View) obj);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(View view) {
                        Intrinsics.checkNotNullParameter(view, "it");
                        onErrorClick.invoke();
                    }
                }
                // The handler ignores the clicked view and just runs the captured callback.
                newLayout.setOnErrorRetryClick(new RetryClickHandler(onErrorClick));
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            StateLayout stateLayout = (StateLayout) rememberedValue;
            startRestartGroup.endReplaceableGroup();
            // Runs before the node is emitted and on each pass that is not skipped, so a changed
            // state reaches the existing layout without rebuilding it.
            stateLayout.setState(state);
            // From here the Box node is emitted as in CpEmptyView.
            int modifierDirty = dirty & 14;
            startRestartGroup.startReplaceableGroup(733328855);
            MeasurePolicy rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, startRestartGroup, ((modifierDirty >> 3) & 14) | ((modifierDirty >> 3) & 112));
            startRestartGroup.startReplaceableGroup(-1323940314);
            int currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(startRestartGroup, 0);
            CompositionLocalMap currentCompositionLocalMap = startRestartGroup.getCurrentCompositionLocalMap();
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(startRestartGroup, modifier);
            int materializerDirty = ((((modifierDirty << 3) & 112) << 9) & 7168) | 6;
            if (!(startRestartGroup.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            startRestartGroup.startReusableNode();
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor);
            } else {
                startRestartGroup.useNode();
            }
            Composer updaterComposer = startRestartGroup;
            setNodeValue(updaterComposer, rememberBoxMeasurePolicy, companion.getSetMeasurePolicy());
            setNodeValue(updaterComposer, currentCompositionLocalMap, companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
            if (updaterComposer.getInserting() || !Intrinsics.areEqual(updaterComposer.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                updaterComposer.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash));
                updaterComposer.apply(Integer.valueOf(currentCompositeKeyHash), setCompositeKeyHash);
            }
            setNodeValue(updaterComposer, materializedModifier, companion.getSetModifier());
            startRestartGroup.startReplaceableGroup(2058660585);
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            // Ignores the Context supplied by AndroidView and returns the remembered layout, so
            // every call hands back the same view instance.
            final class StateLayoutFactory extends Lambda implements Function1 {
                final StateLayout stateLayout;

                StateLayoutFactory(StateLayout stateLayout) {
                    super(1);
                    this.stateLayout = stateLayout;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Context) obj);
                }

                public final StateLayout invoke(Context context) {
                    Intrinsics.checkNotNullParameter(context, "it");
                    return stateLayout;
                }
            }
            // A new factory object is created on each pass, but each one wraps the same remembered
            // StateLayout.
            AndroidView_androidKt.AndroidView(new StateLayoutFactory(stateLayout), null, null, startRestartGroup, 0, 6);
            startRestartGroup.endReplaceableGroup();
            startRestartGroup.endNode();
            startRestartGroup.endReplaceableGroup();
            startRestartGroup.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            scopeComposer = startRestartGroup;
        }
        ScopeUpdateScope endRestartGroup = scopeComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Replays with the resolved modifier, the last state and the last callback, with bit 0
            // forced on through the changed flags.
            final class StateViewRestart extends Lambda implements Function2 {
                final Modifier modifier;
                final AdLoadState state;
                final Function0 onErrorClick;
                final int changed;
                final int defaults;

                StateViewRestart(Modifier modifier, AdLoadState state, Function0 onErrorClick, int changed, int defaults) {
                    super(2);
                    this.modifier = modifier;
                    this.state = state;
                    this.onErrorClick = onErrorClick;
                    this.changed = changed;
                    this.defaults = defaults;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer, int flags) {
                    ViewBridgeKt.CpStateView(modifier, state, onErrorClick, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                }
            }
            endRestartGroup.updateScope(new StateViewRestart(modifier, state, onErrorClick, changed, defaults));
        }
    }

    /**
     * Sets [value] on the node being emitted through [setter] when inserting or when it differs
     * from the remembered value, as Compose's Updater.set does (Java cannot call that value-class
     * member).
     */
    private static <T> void setNodeValue(Composer composer, T value, Function2 setter) {
        // Each call uses one composition slot, so callers must make the same sequence of
        // setNodeValue calls on every pass for stored values to line up.
        if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, setter);
        }
    }
}

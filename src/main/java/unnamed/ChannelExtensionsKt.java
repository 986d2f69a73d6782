/*
 * Reads a chat channel's extra-data map, members and messages to classify the channel (request,
 * friend, expiring, instant, livestream group) and derive times and IDs from it. It also builds
 * server-side query filters for channel lists, turns the chat client's callback-based send into
 * suspending calls, and opens the chat screen for a channel. Many checks come as twins, one for a
 * loaded Channel and one for a live ChannelState or a holder of one, that read the same extra-data
 * key, so a key changed in one must be changed in its twin. Checks for the current user go through
 * UserContext, and several getters fall back to defaults such as an empty string, 0, the current
 * time or 14 when a field is missing.
 */
package unnamed;

import io.getstream.chat.android.client.api.models.FilterObject;
import io.getstream.chat.android.client.call.Call;
import io.getstream.chat.android.client.channel.ChannelClient;
import io.getstream.chat.android.client.channel.state.ChannelState;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Filters;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.models.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import pdb.app.common.UserContext;
import pdb.app.common.UserContextConfigsKt;
import pdb.app.im.api.ChatIntentData;
import pdb.app.im.api.ChatUser;
import pdb.app.network.ChatConfig;
import pdb.app.network.UserConfigs;
import pdb.app.network.bean.Image;

/**
 * Holds only static methods with no state of its own, so each call reads the channel, the holder
 * or UserContext afresh.
 */
public abstract class ChannelExtensionsKt {
    public static final boolean isHidden(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // Comparing against true rather than unboxing treats a null hidden flag as not hidden.
        return Intrinsics.areEqual(channel.getHidden(), true);
    }

    /**
     * Matches only the exact string value; a missing channelType key or a value of another type
     * gives false.
     */
    public static final boolean isInstantChat(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        return Intrinsics.areEqual(channelState.getExtraData().get("channelType"), "instant_chat");
    }

    public static final boolean isInstantChat(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("channelType"), "instant_chat");
    }

    public static final boolean isMutedChannel(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // The cast expects a Boolean or nothing under this key; a missing key gives false.
        Boolean bool = (Boolean) channel.getExtraData().get("mutedChannel");
        return bool != null ? bool.booleanValue() : false;
    }

    public static final boolean isOwnChannel(ChannelStateHolder channelStateHolder) {
        Intrinsics.checkNotNullParameter(channelStateHolder, "<this>");
        // Reads the holder's current channel state value and compares its creator's ID with the
        // signed-in user's ID; nothing is observed, so later state changes need another call.
        return Intrinsics.areEqual(((ChannelState) channelStateHolder.getChannelState().getValue()).getCreatedBy().getId(), UserContext.Companion.currentUserId());
    }

    /**
     * The ChannelState, holder and Channel overloads below read the same key and value, so keep
     * them in step.
     */
    public static final boolean isRequestChannel(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        return Intrinsics.areEqual(channelState.getExtraData().get("channelType"), "request_channel");
    }

    public static final boolean isRequestChannel(ChannelStateHolder channelStateHolder) {
        Intrinsics.checkNotNullParameter(channelStateHolder, "<this>");
        return Intrinsics.areEqual(((ChannelState) channelStateHolder.getChannelState().getValue()).getExtraData().get("channelType"), "request_channel");
    }

    public static final boolean isRequestChannel(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("channelType"), "request_channel");
    }

    public static final boolean isSuperLiked(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // Only a Boolean true counts; a missing flag or any other value gives false.
        return Intrinsics.areEqual(channel.getExtraData().get("isSuperLiked"), true);
    }

    /**
     * Unlike the Channel overload, this one needs only the livestream type and does not require a
     * group chat ID.
     */
    public static final boolean isGroupChat(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        if (isLivestream(channelState)) {
            Object obj = channelState.getExtraData().get("groupChatType");
            // A missing, empty, "public" or "private" groupChatType counts as a group chat; any
            // other value, such as "x", gives false even on a livestream.
            if (obj == null || Intrinsics.areEqual(obj, "") || Intrinsics.areEqual(obj, "public") || Intrinsics.areEqual(obj, "private")) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isGroupChat(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // Requires both the livestream type and a non-empty group chat ID before groupChatType is
        // looked at.
        if (isLivestreamWithGroupId(channel)) {
            Object obj = channel.getExtraData().get("groupChatType");
            if (obj == null || Intrinsics.areEqual(obj, "") || Intrinsics.areEqual(obj, "public") || Intrinsics.areEqual(obj, "private")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The per-user flag lives under a key built from the user ID, so each member can hold their
     * own setting on one channel.
     */
    public static final boolean isAutoTranslationEnabled(ChannelState channelState, String userId, Function0 predicate) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        Object obj = channelState.getExtraData().get("auto_translation_" + userId);
        // A value that is not a Boolean, such as the string "true", is treated as unset and falls
        // through to the predicate.
        Boolean bool = obj instanceof Boolean ? (Boolean) obj : null;
        // The predicate supplies the default only when the channel holds no Boolean for this user;
        // an explicit false is returned as is and never reaches the predicate.
        return bool == null ? (Boolean) predicate.invoke() : bool;
    }

    public static final boolean isAutoTranslationEnabled(Channel channel, String userId, Function0 predicate) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        Object obj = channel.getExtraData().get("auto_translation_" + userId);
        Boolean bool = obj instanceof Boolean ? (Boolean) obj : null;
        return bool == null ? (Boolean) predicate.invoke() : bool;
    }

    public static final boolean isRegularChannel(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        Object obj = channelState.getExtraData().get("channelType");
        // Regular means none of the four special types, so a missing channelType (null) or any
        // unknown value gives true.
        return (Intrinsics.areEqual(obj, "friend_channel") || Intrinsics.areEqual(obj, "request_channel") || Intrinsics.areEqual(obj, "instant_chat") || Intrinsics.areEqual(obj, "expire_channel")) ? false : true;
    }

    public static final boolean isRegularChannel(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Object obj = channel.getExtraData().get("channelType");
        return (Intrinsics.areEqual(obj, "friend_channel") || Intrinsics.areEqual(obj, "request_channel") || Intrinsics.areEqual(obj, "instant_chat") || Intrinsics.areEqual(obj, "expire_channel")) ? false : true;
    }

    /**
     * Matches messaging channels of the expiring type that include uid and are neither frozen nor
     * hidden.
     */
    public static final FilterObject expiredChannelsFilter(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        return Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "expire_channel"), Filters.in("members", CollectionsKt.listOf(uid)), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    public static final FilterObject friendChannelsFilter(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Friend channels are messaging channels with the friend type, or any livestream channel,
        // always limited to ones that include uid and are neither frozen nor hidden.
        return Filters.and(Filters.or(Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "friend_channel")), Filters.eq("type", "livestream")), Filters.in("members", CollectionsKt.listOf(uid)), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    /**
     * Bit 1 of the mask marks uid as omitted, so the signed-in user's ID is used instead of the
     * passed value.
     */
    public static FilterObject friendChannelsFilter$default(String uid, int i, Object obj) {
        return friendChannelsFilter((i & 1) != 0 ? UserContext.Companion.currentUserId() : uid);
    }

    public static final FilterObject friendSearchFilter(String name, String uid) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Same as the friend filter plus autocomplete matching of name against members' user
        // names, so search results stay within the user's friend and livestream channels.
        return Filters.and(Filters.or(Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "friend_channel")), Filters.eq("type", "livestream")), Filters.in("members", CollectionsKt.listOf(uid)), Filters.autocomplete("member.user.name", name), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    public static FilterObject friendSearchFilter$default(String name, String uid, int i, Object obj) {
        // Bit 2 of the mask marks uid as omitted; name is always taken as passed.
        if ((i & 2) != 0) {
            uid = UserContext.Companion.currentUserId();
        }
        return friendSearchFilter(name, uid);
    }

    public static final FilterObject notSuperLikedRequestFilter(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Request channels that others created for uid where isSuperLiked is absent or false; the
        // notExists branch is needed because channels without the field would not match an
        // equality test on false.
        return Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "request_channel"), Filters.or(Filters.notExists("isSuperLiked"), Filters.eq("isSuperLiked", Boolean.FALSE)), Filters.ne("created_by_id", uid), Filters.in("members", CollectionsKt.listOf(uid)), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    public static final FilterObject requestChannelsFromOthersFilter(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Covers both the super-liked and the not-super-liked requests from others, with no
        // condition on isSuperLiked.
        return Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "request_channel"), Filters.ne("created_by_id", uid), Filters.in("members", CollectionsKt.listOf(uid)), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    public static final FilterObject ownNonBubbleRequestFilter(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Requests that uid created, leaving out those where fromBubble is true; an absent field
        // counts as not from a bubble.
        return Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "request_channel"), Filters.or(Filters.notExists("fromBubble"), Filters.eq("fromBubble", Boolean.FALSE)), Filters.eq("created_by_id", uid), Filters.in("members", CollectionsKt.listOf(uid)), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    public static final FilterObject superLikedRequestFilter(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // The super-liked counterpart of the not-super-liked filter; together the two split the
        // requests from others by the isSuperLiked flag.
        return Filters.and(Filters.eq("type", "messaging"), Filters.eq("channelType", "request_channel"), Filters.eq("isSuperLiked", true), Filters.ne("created_by_id", uid), Filters.in("members", CollectionsKt.listOf(uid)), Filters.eq("frozen", Boolean.FALSE), Filters.eq("hidden", Boolean.FALSE));
    }

    /**
     * Suspends until the chat client's callback delivers the sent message, which becomes the
     * return value, or the failure, which is thrown to the caller.
     */
    public static final Object sendMessageSuspend(ChannelClient chatClient2, Message message, Continuation continuation) {
        // Resume mode 1 is a cancellable continuation bound to the caller's dispatcher, so the
        // callback's resume runs on the caller's context and not on the client's callback thread.
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        CancellableContinuation cancellableContinuation = cancellableContinuationImpl;
        cancellableContinuationImpl.initCancellability();
        // The request is enqueued before getResult is called below, so a callback that fires early
        // is still seen by getResult.
        chatClient2.sendMessage(message, false).enqueue(new Call.Callback<Message>() {
            @Override
            public final void onResult(io.getstream.chat.android.client.utils.Result<Message> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // On success the continuation resumes with the message itself, which is what the
                // suspended caller receives.
                if (result.isSuccess()) {
                    Continuation resumed = cancellableContinuation;
                    resumed.resumeWith(result.data());
                } else {
                    // The underlying cause, when there is one, is reported before resuming; errors
                    // without a cause are only converted and thrown.
                    Throwable cause = result.error().getCause();
                    if (cause != null) {
                        ErrorReporter.INSTANCE.report(cause);
                    }
                    Continuation resumed = cancellableContinuation;
                    // createFailure wraps the converted error so resumeWith rethrows it in the
                    // caller.
                    resumed.resumeWith(ResultKt.createFailure(ChatErrors.toThrowable(result.error())));
                }
            }
        });
        // Normally returns the suspended marker, and the real value then arrives through
        // resumeWith; if the callback has already run, the result is returned directly.
        Object result = cancellableContinuationImpl.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Works like sendMessageSuspend but first builds the message for this client's channel from
     * the text, the type and the optional list.
     */
    public static final Object sendTextMessage(ChannelClient chatClient2, String text, String type, List list, Continuation continuation) {
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        CancellableContinuation cancellableContinuation = cancellableContinuationImpl;
        cancellableContinuationImpl.initCancellability();
        // The list is copied into a new mutable list, or replaced by an empty one when null, so
        // the caller's list is not shared with the message.
        chatClient2.sendMessage(new Message(null, chatClient2.getCid(), text, null, null, null, null, list == null ? new ArrayList() : CollectionsKt.toMutableList(list), null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false, null, false, null, null, type, false, null, null, null, null, false, false, -1073741959, 63, null), false).enqueue(new Call.Callback<Message>() {
            @Override
            public final void onResult(io.getstream.chat.android.client.utils.Result<Message> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.isSuccess()) {
                    Continuation resumed = cancellableContinuation;
                    resumed.resumeWith(result.data());
                } else {
                    Throwable cause = result.error().getCause();
                    if (cause != null) {
                        ErrorReporter.INSTANCE.report(cause);
                    }
                    Continuation resumed = cancellableContinuation;
                    resumed.resumeWith(ResultKt.createFailure(ChatErrors.toThrowable(result.error())));
                }
            }
        });
        Object result = cancellableContinuationImpl.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Returns the value only if it is a String; a missing key or a value of another type gives
     * null.
     */
    public static final String getConnectedThrough(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        Object obj = channelState.getExtraData().get("connectedThrough");
        return (String) (obj instanceof String ? (String) obj : null);
    }

    /**
     * Picks the first member who is not the signed-in user, which suits one-to-one channels; with
     * more members the choice follows member order.
     */
    public static final User getOtherUser(Channel channel) {
        Member member;
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // Group livestreams have no single counterpart, so they give null before members are
        // scanned.
        if (isLivestreamWithGroupId(channel)) {
            return null;
        }
        Iterator<Member> it = channel.getMembers().iterator();
        while (true) {
            if (!it.hasNext()) {
                member = null;
                break;
            }
            member = it.next();
            // The loop stops at the first member who is not the current user; if every member is
            // the current user or there are no members, member ends as null.
            if (!UserContext.Companion.isCurrentUser(((Member) member).getUserId())) {
                break;
            }
        }
        Member otherMember = member;
        return otherMember != null ? otherMember.getUser() : null;
    }

    public static final String getConnectedThrough(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Object obj = channel.getExtraData().get("connectedThrough");
        return (String) (obj instanceof String ? (String) obj : null);
    }

    public static final void openChat(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        ChatIntentLauncher chatIntentLauncher = ChatIntentLauncher.INSTANCE;
        User otherUser = getOtherUser(channel);
        // Clears the user again for group livestreams, so a group chat is opened by type and ID
        // alone.
        if (!(true ^ isLivestreamWithGroupId(channel))) {
            otherUser = null;
        }
        // A missing last-active time becomes 0, and the image is wrapped with zero width and
        // height.
        ChatUser chatUser = otherUser != null ? new ChatUser(otherUser.getId(), new Image(otherUser.getImage(), 0, 0), otherUser.getLastActive() != null ? otherUser.getLastActive().getTime() : 0L, otherUser.getName()) : null;
        String type = channel.getType();
        String id = channel.getId();
        boolean isRequestChannel = isRequestChannel(channel);
        // The request flag travels with the intent data, so request channels can be opened
        // differently from others.
        chatIntentLauncher.openChat(new ChatIntentData(chatUser, type, id, null, isRequestChannel, false, null, null, null, null, null, null, null, false, false, null, null, 131040, null));
    }

    /**
     * Returns the expiry duration from the current user's chat config, and 14 when the config is
     * missing or reading it throws.
     */
    public static final int getExpiredChannelDuration() {
        int expiredChannelDuration;
        Object obj;
        int i = 14;
        try {
            // Any exception from reading the user configs is caught below, so a failure here still
            // ends in the default and never reaches the caller.
            ChatConfig chatConfig = ((UserConfigs) UserContextConfigsKt.userConfigs(UserContext.Companion.current()).getValue()).getChatConfig();
            if (chatConfig != null) {
                expiredChannelDuration = chatConfig.getExpiredChannelDuration();
            } else {
                expiredChannelDuration = 14;
            }
            obj = Integer.valueOf(expiredChannelDuration);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // A failure object is not an Integer, so the cast gives null and i keeps its default of
        // 14.
        Integer num = (Integer) (obj instanceof Integer ? obj : null);
        if (num != null) {
            i = num.intValue();
        }
        return i;
    }

    /**
     * Collects every member entry whose user ID is the signed-in user's, keeping member order;
     * this can be empty or hold more than one entry.
     */
    public static final List<Member> getCurrentUserMembers(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Iterable members = channel.getMembers();
        Collection arrayList = new ArrayList();
        for (Object next : members) {
            if (UserContext.Companion.isCurrentUser(((Member) next).getUserId())) {
                arrayList.add(next);
            }
        }
        return (List) arrayList;
    }

    /**
     * Falls back in order: a numeric beFriendAt converted to a long, then the channel's update
     * time, then the current time.
     */
    public static final long getBeFriendAt(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Object obj = channel.getExtraData().get("beFriendAt");
        // Any Number type is accepted, so a Double 1.7E12 and a Long 1700000000000 both give
        // 1700000000000.
        Number number = obj instanceof Number ? (Number) obj : null;
        if (number != null) {
            return number.longValue();
        }
        if (channel.getUpdatedAt() != null) {
            return channel.getUpdatedAt().getTime();
        }
        // With neither field set, each call returns a different value because it reads the clock.
        return System.currentTimeMillis();
    }

    public static final String getChannelType(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // A missing channelType becomes an empty string, so callers can compare with no null
        // check.
        String str = (String) channel.getExtraData().get("channelType");
        return str == null ? "" : str;
    }

    // Once more than one user has written, the earlier of the first messages of the first and last sender
    public static final long getFirstMessageAt(Channel channel) {
        Collection arrayList;
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Iterable messages = channel.getMessages();
        // The LinkedHashMap keeps senders in the order they first appear, and each sender's list
        // keeps their messages in list order.
        Map linkedHashMap = new LinkedHashMap();
        for (Object next : messages) {
            String id = ((Message) next).getUser().getId();
            Object obj = linkedHashMap.get(id);
            if (obj == null) {
                arrayList = new ArrayList();
                linkedHashMap.put(id, arrayList);
            } else {
                arrayList = (List) obj;
            }
            arrayList.add(next);
        }
        Set<Map.Entry> entrySet = linkedHashMap.entrySet();
        // With one sender or no messages the grouping is dropped and the channel-level time is
        // used instead.
        if (!(entrySet.size() > 1)) {
            entrySet = null;
        }
        if (entrySet != null) {
            // Example: messages A at 10, A at 20, B at 30 and C at 40 form the groups A, B and C;
            // A's first message is at 10 and C's is at 40, so the result is 10.
            Date createdAt = ((Message) CollectionsKt.first((List) ((Map.Entry) CollectionsKt.first(entrySet)).getValue())).getCreatedAt();
            // A missing creation time becomes Long.MAX_VALUE so min picks the other time; if both
            // are missing, Long.MAX_VALUE itself is returned.
            long firstSenderTime = createdAt != null ? createdAt.getTime() : Long.MAX_VALUE;
            Date lastSenderCreatedAt = ((Message) CollectionsKt.first((List) ((Map.Entry) CollectionsKt.last(entrySet)).getValue())).getCreatedAt();
            return Math.min(firstSenderTime, lastSenderCreatedAt != null ? lastSenderCreatedAt.getTime() : Long.MAX_VALUE);
        } else if (channel.getLastMessageAt() != null) {
            return channel.getLastMessageAt().getTime();
        } else {
            // Zero means there are too few senders and the channel has no last-message time.
            return 0;
        }
    }

    public static final long getLastMessageTime(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // Takes the last message by list position, with no sorting, unlike getLatestMessage.
        Message message = (Message) CollectionsKt.lastOrNull(channel.getMessages());
        if (message == null || message.getCreatedAt() == null) {
            // With no messages, or a last message with no creation time, falls back to the
            // channel's lastMessageAt and then to 0.
            return channel.getLastMessageAt() != null ? channel.getLastMessageAt().getTime() : 0;
        }
        return message.getCreatedAt().getTime();
    }

    /**
     * Sorts a copy of the messages by creation time and takes the last one; an empty list gives
     * null.
     */
    public static final Message getLatestMessage(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return (Message) CollectionsKt.lastOrNull(CollectionsKt.sortedWith(channel.getMessages(), new Comparator() {
            @Override
            public final int compare(Object left, Object right) {
                // compareValues orders null before any date, so undated messages sort first and
                // are picked only when none has a date; the stable sort keeps list order for equal
                // times.
                return ComparisonsKt.compareValues(((Message) left).getCreatedAt(), ((Message) right).getCreatedAt());
            }
        }));
    }

    // Blurred unless short-term blurred with its timestamp not yet passed
    public static final boolean isBlurred(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        // Friend channels are never blurred, whatever their flags; other channels follow the same
        // rule as isBlurredNow.
        if (isFriendChannel(channel)) {
            return false;
        }
        // Only a Boolean true blurred flag can blur; otherwise the result is false.
        if (Intrinsics.areEqual(channel.getExtraData().get("blurred"), true)) {
            if (!Intrinsics.areEqual(channel.getExtraData().get("shortTermBlurred"), true)) {
                long currentTimeMillis = System.currentTimeMillis();
                Object obj = channel.getExtraData().get("shortTermTimestamp");
                Number number = obj instanceof Number ? (Number) obj : null;
                // Example: timestamp 5000 with the clock at 4000 gives false and at 6000 gives
                // true; a missing or non-numeric timestamp counts as Long.MAX_VALUE and so gives
                // false.
                if (currentTimeMillis <= (number != null ? number.longValue() : Long.MAX_VALUE)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The group chat ID may be stored as a number or a string, and both come back as a string.
     */
    public static final String getGroupChatId(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        Object obj = channelState.getExtraData().get("groupChatID");
        Number number = obj instanceof Number ? (Number) obj : null;
        // Numbers go through longValue, so a Double 12.0 becomes "12" and any fractional part is
        // dropped.
        String valueOf = number != null ? String.valueOf(number.longValue()) : null;
        // A String is returned as is; any other type, or a missing key, ends as null.
        Object obj2 = obj instanceof String ? (String) obj : null;
        return valueOf == null ? (String) obj2 : valueOf;
    }

    /**
     * Reads the holder's current state value, so it reflects the state only at the time of the
     * call.
     */
    public static final String getGroupChatId(ChannelStateHolder channelStateHolder) {
        Intrinsics.checkNotNullParameter(channelStateHolder, "<this>");
        return getGroupChatId((ChannelState) channelStateHolder.getChannelState().getValue());
    }

    public static final String getGroupChatId(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Object obj = channel.getExtraData().get("groupChatID");
        Number number = obj instanceof Number ? (Number) obj : null;
        String valueOf = number != null ? String.valueOf(number.longValue()) : null;
        Object obj2 = obj instanceof String ? (String) obj : null;
        return valueOf == null ? (String) obj2 : valueOf;
    }

    /**
     * Finds the first member entry for the signed-in user and returns its ban flag; a user who is
     * not a member counts as not banned.
     */
    public static final boolean isCurrentUserBanned(Channel channel) {
        Member member;
        Intrinsics.checkNotNullParameter(channel, "<this>");
        Iterator<Member> it = channel.getMembers().iterator();
        while (true) {
            if (!it.hasNext()) {
                member = null;
                break;
            }
            member = it.next();
            if (UserContext.Companion.isCurrentUser(((Member) member).getUserId())) {
                break;
            }
        }
        Member member2 = member;
        if (member2 != null) {
            return member2.getBanned();
        }
        return false;
    }

    /**
     * Same rule as isBlurred without the friend-channel exemption: a blurred channel flagged
     * short-term is blurred, while one without that flag stays unblurred until shortTermTimestamp
     * has passed.
     */
    public static final boolean isBlurredNow(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        if (Intrinsics.areEqual(channel.getExtraData().get("blurred"), true)) {
            if (!Intrinsics.areEqual(channel.getExtraData().get("shortTermBlurred"), true)) {
                long currentTimeMillis = System.currentTimeMillis();
                Object obj = channel.getExtraData().get("shortTermTimestamp");
                Number number = obj instanceof Number ? (Number) obj : null;
                if (currentTimeMillis <= (number != null ? number.longValue() : Long.MAX_VALUE)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Both overloads match only the exact string and give false for a missing key.
     */
    public static final boolean isExpireChannel(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        return Intrinsics.areEqual(channelState.getExtraData().get("channelType"), "expire_channel");
    }

    public static final boolean isExpireChannel(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("channelType"), "expire_channel");
    }

    /**
     * Used by isBlurred to exempt friend channels.
     */
    public static final boolean isFriendChannel(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("channelType"), "friend_channel");
    }

    /**
     * Only a Boolean true counts; a missing flag gives false.
     */
    public static final boolean isBoom(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("isBoom"), true);
    }

    /**
     * The ChannelState and Channel overloads for fromBubble, fromContacts and fromPaperPlane each
     * read a Boolean flag, and only an exact true counts.
     */
    public static final boolean isFromBubble(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        return Intrinsics.areEqual(channelState.getExtraData().get("fromBubble"), true);
    }

    public static final boolean isFromBubble(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("fromBubble"), true);
    }

    public static final boolean isFromContacts(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        return Intrinsics.areEqual(channelState.getExtraData().get("fromContacts"), true);
    }

    public static final boolean isFromContacts(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("fromContacts"), true);
    }

    public static final boolean isFromPaperPlane(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        return Intrinsics.areEqual(channelState.getExtraData().get("fromPaperPlane"), true);
    }

    public static final boolean isFromPaperPlane(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        return Intrinsics.areEqual(channel.getExtraData().get("fromPaperPlane"), true);
    }

    public static final boolean isLivestream(ChannelState channelState) {
        Intrinsics.checkNotNullParameter(channelState, "<this>");
        // Checks the type alone; isLivestreamWithGroupId, its Channel-side twin, also needs a
        // non-empty group chat ID.
        return Intrinsics.areEqual(channelState.getType(), "livestream");
    }

    /**
     * A livestream whose group chat ID is missing or empty, as a number or a string, does not
     * count as a group livestream.
     */
    public static final boolean isLivestreamWithGroupId(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "<this>");
        if (Intrinsics.areEqual(channel.getType(), "livestream")) {
            CharSequence groupChatId = getGroupChatId(channel);
            // getGroupChatId gives null for missing or non-String, non-Number values, so those
            // count the same as an empty ID.
            if (!(groupChatId == null || groupChatId.length() == 0)) {
                return true;
            }
        }
        return false;
    }

    // ---- what the chats list's diff (ChannelDiffUtils) compares ----

    public static final List<Member> getMemberList(Channel channel) {
        // Returns the channel's own member list.
        return channel.getMembers();
    }

    /** The signed-in user's membership of the channel, with its mute. */
    public static final List<Object> getMembership(Channel channel) {
        // Returns a two-element list holding the channel's membership and its muted flag, so a
        // List equality check changes when either of them changes.
        return java.util.Arrays.asList(channel.getMembership(), isMutedChannel(channel));
    }

    public static final boolean isFrozen(Channel channel) {
        // Returns the channel's frozen flag as it stands.
        return channel.getFrozen();
    }

    /**
     * Returns the channel's creator as stored on the channel.
     */
    public static final User getCreatedBy(Channel channel) {
        return channel.getCreatedBy();
    }
}

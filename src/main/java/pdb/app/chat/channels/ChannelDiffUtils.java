/*
 * Decides which parts of a chat-list channel row need redrawing by comparing an old and a new
 * ListChannel and packing nine booleans into a ChannelDiff. Each flag groups a few display inputs:
 * the member list, the first member's name together with badges and mbti, membership together with
 * the mention symbol, update and last-message times, unread count, frozen state, creator, relation
 * type and blur. The method is static and keeps no state, so it can be called for any pair in any
 * order.
 */
package pdb.app.chat.channels;

import androidx.annotation.NonNull;

import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;

import java.util.List;

import unnamed.ChannelExtensionsKt;
import kotlin.collections.CollectionsKt;
import unnamed.ObjectUtils;

/**
 * 频道列表差分比较工具。
 * <p>
 * 比较两个 [ChatChannel] 的显示相关字段，返回需要更新的 UI 部分。
 */
public abstract class ChannelDiffUtils {

    /**
     * 比较两个 [ChatChannel]，返回具体差异。
     *
     * @param self  旧的频道状态
     * @param other 新的频道状态
     * @return [ChannelDiff] 描述 UI 哪些部分需要刷新
     */
    @NonNull
    public static ChannelDiff diff(@NonNull ChatListItem.ListChannel self,
            @NonNull ChatListItem.ListChannel other) {
        List<Member> oldMembers = ChannelExtensionsKt.getMemberList(self.getChannel());
        List<Member> newMembers = ChannelExtensionsKt.getMemberList(other.getChannel());
        boolean membersChanged = !ObjectUtils.areEqual(oldMembers, newMembers);

        // 取各自第一个成员的用户名作为显示名
        Member oldFirstMember = (Member) CollectionsKt.firstOrNull(oldMembers);
        // An empty member list yields a null first member, so the name falls back to null, and two
        // empty lists compare null with null.
        User oldUser = oldFirstMember != null ? oldFirstMember.getUser() : null;
        String oldProfileName = oldUser != null ? oldUser.getName() : null;
        Member newFirstMember = (Member) CollectionsKt.firstOrNull(newMembers);
        User newUser = newFirstMember != null ? newFirstMember.getUser() : null;
        String newProfileName = newUser != null ? newUser.getName() : null;
        // Only the first member's name is compared here, so renaming any other member is seen only
        // through membersChanged.
        boolean profileChanged = !ObjectUtils.areEqual(oldProfileName, newProfileName) ||
                !ObjectUtils.areEqual(self.getBadges(), other.getBadges()) ||
                !ObjectUtils.areEqual(self.getMbti(), other.getMbti());

        // Flipping the mention symbol alone also marks membership as changed.
        boolean membershipChanged = !ObjectUtils.areEqual(ChannelExtensionsKt.getMembership(self.getChannel()),
                ChannelExtensionsKt.getMembership(other.getChannel())) ||
                self.getShowMentionSymbol() != other.getShowMentionSymbol();

        boolean updatedAtChanged = !ObjectUtils.areEqual(self.getChannel().getLastUpdated(),
                other.getChannel().getLastUpdated()) ||
                ChannelExtensionsKt.getLastMessageTime(self.getChannel())
                        != ChannelExtensionsKt.getLastMessageTime(other.getChannel());

        boolean unreadChanged = self.getUnreadCount() != other.getUnreadCount();
        boolean frozenChanged = ChannelExtensionsKt.isFrozen(self.getChannel())
                != ChannelExtensionsKt.isFrozen(other.getChannel());

        boolean createdByChanged = !ObjectUtils.areEqual(ChannelExtensionsKt.getCreatedBy(self.getChannel()),
                ChannelExtensionsKt.getCreatedBy(other.getChannel()));
        boolean relationChanged = !ObjectUtils.areEqual(self.getRelationType(), other.getRelationType());

        boolean blurChanged = self.isBlur() != other.isBlur();

        // The arguments are positional booleans, so their order must match ChannelDiff's
        // constructor; a swap still compiles but refreshes the wrong part of the row.
        return new ChannelDiff(
                membersChanged,
                profileChanged,
                membershipChanged,
                updatedAtChanged,
                unreadChanged,
                frozenChanged,
                createdByChanged,
                relationChanged,
                blurChanged
        );
    }
}

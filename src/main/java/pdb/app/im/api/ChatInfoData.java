package pdb.app.im.api;

import com.google.gson.annotations.SerializedName;

import pdb.app.repo.user.User;

/**
 * What opening a one-to-one chat needs: the channel (type and id), the user on the other side and
 * the token the chat is opened with (null when none is needed).
 */
public final class ChatInfoData {
  @SerializedName("chatChannelInfo")
  private final ChatChannelInfo chatChannelInfo;

  @SerializedName("targetUser")
  private final User targetUser;

  @SerializedName("token")
  private final String token;

  public ChatInfoData(ChatChannelInfo chatChannelInfo, User targetUser, String token) {
    this.chatChannelInfo = chatChannelInfo;
    this.targetUser = targetUser;
    this.token = token;
  }

  public ChatChannelInfo getChatChannelInfo() {
    return chatChannelInfo;
  }

  public User getTargetUser() {
    return targetUser;
  }

  public String getToken() {
    return token;
  }

  /** A chat channel's type ("messaging") and id. */
  public static final class ChatChannelInfo {
    @SerializedName("type")
    public final String type;

    @SerializedName("channelID")
    public final String channelID;

    public ChatChannelInfo(String type, String channelID) {
      this.type = type;
      this.channelID = channelID;
    }
  }
}

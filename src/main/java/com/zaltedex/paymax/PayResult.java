/*
 * Holds one payment outcome as four final values fixed at creation and read back through getters.
 * Of the two factory methods, the shorter one sets the channel code to 0 and the description to
 * null.
 */
package com.zaltedex.paymax;

/**
 * An immutable payment result: the result code, the channel name, the channel's own code and a
 * description.
 */
public class PayResult {
  private final int code;
  private final String channel;
  private final int channelCode;
  private final String desc;

  /**
   * The constructor is private, so results can only be made through makeResult.
   */
  private PayResult(int code, String channel, int channelCode, String desc) {
    this.code = code;
    this.channel = channel;
    this.channelCode = channelCode;
    this.desc = desc;
  }

  public static PayResult makeResult(int code, String channel) {
    return new PayResult(code, channel, 0, null);
  }

  public static PayResult makeResult(int code, String channel, int channelCode, String desc) {
    return new PayResult(code, channel, channelCode, desc);
  }

  public int getCode() {
    return code;
  }

  public String getChannel() {
    return channel;
  }

  public int getChannelCode() {
    return channelCode;
  }

  public String getDesc() {
    return desc;
  }
}

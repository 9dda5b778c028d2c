/*
 * Mutable holder of the current RTC channel's client role, video profile, uid and channel name.
 */
package com.brasaren.wkzww.room.rtc;

public class ChannelState
{
    public int clientRole;
    public int videoProfile;
    public int uid;
    public String channelName;

    ChannelState()
    {
    }

    public void clearChannelName()
    {
        channelName = null;
    }
}

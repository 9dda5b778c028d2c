/*
 * Holds one HallBroadcastEntity in a final field, fixed at construction.
 */
package com.brasaren.wkzww.wsmanager.event;

import com.brasaren.wkzww.wsmanager.entity.HallBroadcastEntity;

public class HallBroadcastMessage {
    public final HallBroadcastEntity data;

    public HallBroadcastMessage(HallBroadcastEntity data) {
        this.data = data;
    }
}

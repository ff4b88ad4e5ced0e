/*
 * Holds an activity name and a boolean flag as public fields that callers set directly.
 */
package com.jalrotor.anb.event;

/**
* @Description: 关闭activity的event
*/
public class FinishEvent {
    public String ActivitName;
    public boolean isDeatory;
}

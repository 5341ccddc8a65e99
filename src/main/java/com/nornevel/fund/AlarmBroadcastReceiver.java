/*
 * Turns every broadcast it receives, whatever its action or extras, into a call to the subclass's
 * alarmReceiverCallback.
 */
package com.nornevel.fund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AlarmBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        alarmReceiverCallback();
    }

    abstract public void alarmReceiverCallback();
}

/*
 * Runs on the activity's handler once logout cleanup is done: puts an IS_LOGOUT flag of 1 on the
 * EventBus, then asks ActivityRegistry to navigate from this activity to screen 3.
 */
package com.evvevik.mtrader.gui.setting.activity;

import com.evvevik.util.common.EventBus;
import com.evvevik.util.app.ActivityRegistry;

final class LogoutSignalTask
  implements Runnable
{
  final TradeInsideSettingsPageActivity activity;

  LogoutSignalTask(TradeInsideSettingsPageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
	  EventBus.getInstance().put("IS_LOGOUT", Byte.valueOf((byte)1));
	  ActivityRegistry.getInstance().navigate(this.activity, Short.valueOf((short)3));
  }
}

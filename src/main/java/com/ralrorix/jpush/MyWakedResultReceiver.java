/*
 * Subclasses the push SDK's WakedResultReceiver without changing any behaviour.
 */
package com.ralrorix.jpush;

import cn.jpush.android.service.WakedResultReceiver;

public class MyWakedResultReceiver extends WakedResultReceiver {
}

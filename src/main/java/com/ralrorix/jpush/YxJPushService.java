/*
 * Subclasses the push SDK's JCommonService without adding any code.
 */
package com.ralrorix.jpush;

import cn.jpush.android.service.JCommonService;

public class YxJPushService extends JCommonService {
}

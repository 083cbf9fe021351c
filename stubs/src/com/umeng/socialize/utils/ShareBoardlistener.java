// Stand-in for Umeng's ShareBoardlistener (com.umeng.socialize is served by no registry here).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    /** An item of the share board was picked; media is null for a button added with addButton. */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}

/*
 * Keeps a list of YBean entries in a static in-memory cache, backed by a JSON copy in MMKV under
 * "position_detail_list" and by the list held in SdkConfig. getPositionList fills the cache on
 * demand, savePositionList writes both cache and storage, and findPosition searches whatever
 * getPositionList returns. Every method replaces the shared static field, so the last call wins
 * for all callers.
 */
package app.config.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzh.base.mode.YBean;
import com.gzh.base.yuts.YMmkvUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.base.core.config.SdkConfig;
import kotlin.text.StringsKt;

public final class PositionListStore {
    public static List<YBean> positionList;
    public static final PositionListStore instance = new PositionListStore();

    static {
        positionList = new ArrayList<>();
    }

    /**
     * Takes SdkConfig's list, or a new empty list when it has none, and makes it the cache without
     * writing it to MMKV.
     */
    public final List<YBean> fetchPositionList() {
        List<YBean> positionList2 = SdkConfig.getInstance().getPositionList();
        if (positionList2 == null) {
            positionList2 = new ArrayList<>();
        }
        positionList = positionList2;
        return positionList2;
    }

    public final void savePositionList(List<YBean> yList) {
        // An empty list is ignored, leaving cache and stored JSON as they were; a null list throws
        // here.
        if (yList.size() <= 0) {
            return;
        }
        YMmkvUtils.set("position_detail_list", new Gson().toJson(yList));
        positionList = yList;
    }

    // Uses the cached list first, then the stored JSON, then the remote source.
    public final List<YBean> getPositionList() {
        List<YBean> list = positionList;
        // With an empty cache, a non-empty stored string yields null here so the JSON is parsed
        // below; otherwise SdkConfig is asked, and that path never gives null.
        List<YBean> fetchPositionList = (list == null || list.size() == 0) ? !TextUtils.isEmpty(YMmkvUtils.getString("position_detail_list")) ? null : fetchPositionList() : positionList;
        if (fetchPositionList == null) {
            Type type = new TypeToken<List<? extends YBean>>() {}.getType();
            fetchPositionList = new Gson().fromJson(YMmkvUtils.getString("position_detail_list"), type);
            positionList = fetchPositionList;
        }
        return fetchPositionList;
    }

    public final YBean findPosition(String positionId) {
        YBean yBean;
        Iterator<YBean> it = getPositionList().iterator();
        while (true) {
            if (!it.hasNext()) {
                yBean = null;
                break;
            }
            yBean = it.next();
            // Case-sensitive substring match, so "12" matches an id of "A123"; the first such
            // entry is returned, or null when none matches.
            if (StringsKt.contains(yBean.getPositionId(), positionId, false)) {
                break;
            }
        }
        return yBean;
    }
}

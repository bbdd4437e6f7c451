package sdk.core.internal.adv;

import com.brasaren.api.bean.AdvInfo;

import java.util.Comparator;

/**
 * Raw Comparator over AdvInfo objects whose compare casts both arguments and returns 0 for every
 * pair.
 */
public class AdvStartTimeComparator implements Comparator {
    public AdvStartTimeComparator(AdvDataManager advManager) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        // An argument that is not an AdvInfo throws ClassCastException here. A stable sort keeps
        // the input order.
        AdvInfo value1 = (AdvInfo) o1;
        AdvInfo value2 = (AdvInfo) o2;

        return 0;
    }
}

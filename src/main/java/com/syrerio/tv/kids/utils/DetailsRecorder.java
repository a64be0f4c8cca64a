/*
 * Keeps a singleton stack of viewed video ids: addToDetailRecord pushes, removeCurrentRecord pops,
 * and the getters peek at the top and the entry beneath it, with 0 standing for no entry.
 * onDestroy drops the stack and the instance, so the next getInstance starts empty.
 */
package com.syrerio.tv.kids.utils;

import java.util.ArrayList;

public class DetailsRecorder {
    private static final String TAG = "DetailsRecorder";

    private static DetailsRecorder m_Instance = null;

    private ArrayList<Long> m_VideoIdList = null;

    public static DetailsRecorder getInstance() {
        if (m_Instance == null)
            m_Instance = new DetailsRecorder();

        return m_Instance;
    }

    public static void onDestroy() {
        if (m_Instance != null) {
            m_Instance.destroy();
            m_Instance = null;
        }
    }

    public void addToDetailRecord(long id) {
        if (m_VideoIdList == null)
            m_VideoIdList = new ArrayList<Long>();

        // Only the top is compared, so adding 5, 5, 7 stores [5, 7] while 5, 7, 5 stores all
        // three; adding 0 to an empty stack is ignored because the empty top reads as 0.
        long currentId = getCurrentRecord();
        if (id != currentId)
            m_VideoIdList.add(id);
    }

    public long getCurrentRecord() {
        long id = 0;

        if (m_VideoIdList != null) {
            int size = m_VideoIdList.size();
            if (size > 0)
                id = m_VideoIdList.get(size - 1);
        }

        return id;
    }

    public long getLastRecord() {
        long id = 0;

        if (m_VideoIdList != null) {
            int size = m_VideoIdList.size();
            if (size > 1)
                id = m_VideoIdList.get(size - 2);
        }

        return id;
    }

    /**
     * Returns the new top after the pop: from [5, 7] it removes 7 and returns 5; from a single
     * entry it returns 0.
     */
    public long removeCurrentRecord() {
        long id = 0;

        if (m_VideoIdList != null) {
            int size = m_VideoIdList.size();
            if (size > 0) {
                m_VideoIdList.remove(size - 1);

                id = getCurrentRecord();
            }
        }

        return id;
    }

    private void destroy() {
        m_VideoIdList.clear();
        m_VideoIdList = null;
    }

}

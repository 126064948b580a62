/*
 * Callback that receives a single BaseBean result item.
 */
package solvira.util;

import solvira.adapter.BaseBean;

public interface ResultCallback {
    void onResult(BaseBean dataItem);
}

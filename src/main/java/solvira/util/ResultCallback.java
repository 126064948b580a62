package solvira.util;

import solvira.common.model.DataItem;

public interface ResultCallback {
    void onResult(DataItem dataItem);
}

/*
 * Abstract RdTable of ProjectItem records whose constructor passes a null query to the parent.
 */
package solvira.account;

import com.google.firebase.database.Query;

import java.util.HashMap;
import java.util.LinkedHashMap;

import solvira.firebase.RdTable;

public abstract class UserCache extends RdTable<ProjectItem> {

    static {
        new HashMap<>();
        new LinkedHashMap<>();
        new HashMap<>();
    }

    protected UserCache() {
        super((Query)null);
    }
}

/*
 * Every constant takes the R.id field of the same name, so removing that id from the resources
 * stops the build here.
 */
package solvira.b;

import solvira.projectteam.firebase.R;

/**
 * View ids used by number, with the values of the resources they name.
 */
public final class ViewIds {
    /**
     * The values are read from R, so they match the ids that findViewById looks up in the inflated
     * layouts.
     */
    public static final int barSubView = R.id.barSubView;
    public static final int barTitleView = R.id.barTitleView;
    public static final int btnBack = R.id.btnBack;
    public static final int btnSelect = R.id.btnSelect;
    public static final int etFileName = R.id.etFileName;
    public static final int etPassword = R.id.etPassword;
    public static final int img = R.id.img;
    public static final int llCustomToolbarTitle = R.id.llCustomToolbarTitle;
    public static final int llFilename = R.id.llFilename;
    public static final int llPassword = R.id.llPassword;
    public static final int lsList = R.id.lsList;
    public static final int name = R.id.name;
    public static final int selectCaption = R.id.selectCaption;
    public static final int toolbar = R.id.toolbar;
    public static final int tvExtName = R.id.tvExtName;
    public static final int tvFileName = R.id.tvFileName;
}

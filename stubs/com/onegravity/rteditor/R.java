package com.onegravity.rteditor;

/**
 * Stand-in for the rich-text editor's R: the ids, layout, texts and theme of the editor screen. The
 * stand-in's resources are compiled with the app's (res/layout/rte_default_editor.xml,
 * res/values/rteditor.xml), so each value is the app's R value.
 */
public final class R
{
    /** The ids of the editor screen's views. */
    public static final class id
    {
        public static final int rte_toolbar_container = solvira.projectteam.firebase.R.id.rte_toolbar_container;
        public static final int rte_toolbar = solvira.projectteam.firebase.R.id.rte_toolbar;
        public static final int rtEditText_1 = solvira.projectteam.firebase.R.id.rtEditText_1;
        public static final int btnOK = solvira.projectteam.firebase.R.id.rte_btnOK;
        public static final int btnCancel = solvira.projectteam.firebase.R.id.rte_btnCancel;

        private id()
        {
        }
    }

    /** The editor screen's layout. */
    public static final class layout
    {
        public static final int default_editor = solvira.projectteam.firebase.R.layout.rte_default_editor;

        private layout()
        {
        }
    }

    /** The texts of the "save changes?" prompt. */
    public static final class string
    {
        public static final int rt_Alert = solvira.projectteam.firebase.R.string.rt_Alert;
        public static final int rt_SaveAlert = solvira.projectteam.firebase.R.string.rt_SaveAlert;

        private string()
        {
        }
    }

    /** The editor screen's theme. */
    public static final class style
    {
        public static final int RTE_ThemeLight = solvira.projectteam.firebase.R.style.RTE_ThemeLight;

        private style()
        {
        }
    }

    private R()
    {
    }
}

/*
 * Locates translation labels in the database and writes them there. Each label set lives under a
 * language node named from the device locale. A set is a group node holding its own title plus a
 * "c" child of indexed itemKey/itemText entries, which is the shape ItemGroup and LabelItem read
 * back. seedTaiwanLabels writes Chinese texts for a Taiwan locale and English texts for every
 * other locale. writeData saves one edited bean.
 */
package solvira.account;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import solvira.adapter.Bean;
import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;

public class LanguageSeeder {
    public static DatabaseReference languageNode(DatabaseReference root) {
        return root.child(FirebaseUtil.prefixName(languageTag()));
    }

    public static String languageTag() {
        // Script subtags are dropped so that script variants share one node: "zh-Hant-TW" becomes
        // "Language-zh-TW", while "en-US" gives "Language-en-US".
        return "Language-" + Locale.getDefault().toLanguageTag().replace("-Hant", "").replace("-Hans", "");
    }

    private static void putLabel(DatabaseReference parent, int index, String key, String text) {
        Map<String, String> fields = new HashMap<>();
        fields.put("itemKey", key);
        fields.put("itemText", text);
        // Child keys are the index as a string ("0", "1", ...), so entries follow the order of the
        // calls.
        parent.child("c").child(String.valueOf(index)).setValue(fields);
    }

    public static void writeData(DatabaseReference root, String itemKey, Bean bean, FirebaseUtil.ResultCallback callback) {
        // itemKey may be a path. TranslationStore passes "group/c/child", so only that one label
        // is overwritten.
        FirebaseHelper.setMap(languageNode(root).child(itemKey), bean.getValues(), callback);
    }

    public static void seedTaiwanLabels(DatabaseReference root) {
        String tag = Locale.getDefault().toLanguageTag();
        // The tag of Locale.TAIWAN is "zh-TW". The second check covers a locale that also carries
        // the Hant script.
        boolean isTaiwan = tag.equals(Locale.TAIWAN.toLanguageTag());
        boolean isTraditionalChinese = tag.equals("zh-Hant-TW");

        // Every other locale, including simplified Chinese, gets the English texts.
        if (!isTaiwan && !isTraditionalChinese) {
            seedEnglishLabels(root);
            return;
        }

        Map<String, String> projectStateColor = new HashMap<>();
        projectStateColor.put("ProjectStateColor", "專案狀態(Project State)");
        DatabaseReference projectState = languageNode(root).child("ProjectStateColor");
        // setValue replaces the whole node, including any "c" children. The group title must
        // therefore be written before the labels, or it would erase them.
        projectState.setValue(projectStateColor);
        putLabel(projectState, 0, "Project/Task State", "專案/任務 狀態");
        putLabel(projectState, 1, "wait", "未啟動");
        putLabel(projectState, 2, "start", "啟動");
        putLabel(projectState, 3, "pause", "暫停");
        putLabel(projectState, 4, "other", "其它");
        putLabel(projectState, 5, "end", "終止");
        putLabel(projectState, 6, "finish", "結案");
        putLabel(projectState, 7, "Task Control", "任務執行管控");
        putLabel(projectState, 8, "report", "進度回報");
        putLabel(projectState, 9, "response", "回報回應");
        putLabel(projectState, 10, "issue", "新問題");
        putLabel(projectState, 11, "feedback", "要求回覆");
        putLabel(projectState, 12, "acknowledged", "已接受");
        putLabel(projectState, 13, "confirmed", "已確認");
        putLabel(projectState, 14, "assigned", "已分配");
        putLabel(projectState, 15, "resolved", "已解決");
        putLabel(projectState, 16, "closed", "已結束");

        // The same map is reused for the next group's title, so it is cleared first to keep the
        // ProjectStateColor entry out of UserRole.
        projectStateColor.clear();
        projectStateColor.put("UserRole", "使用者角色(User Role)");
        DatabaseReference userRole = languageNode(root).child("UserRole");
        userRole.setValue(projectStateColor);
        putLabel(userRole, 0, "roleAdmin", "管理員");
        putLabel(userRole, 1, "roleProject", "專案管理員");
        putLabel(userRole, 2, "roleTask", "任務規劃員");
        putLabel(userRole, 3, "roleUser", "基礎成員");
        putLabel(userRole, 4, "roleDisable", "停用成員");
    }

    private static void seedEnglishLabels(DatabaseReference root) {
        // Uses the same keys and indexes as the Taiwan seeding, so both languages produce the same
        // node layout.
        Map<String, String> projectStateColor = new HashMap<>();
        projectStateColor.put("ProjectStateColor", "Project State");
        DatabaseReference projectState = languageNode(root).child("ProjectStateColor");
        projectState.setValue(projectStateColor);
        putLabel(projectState, 0, "Project/Task State", "Project/Task State");
        putLabel(projectState, 1, "wait", "Wait");
        putLabel(projectState, 2, "start", "Start");
        putLabel(projectState, 3, "pause", "Pause");
        putLabel(projectState, 4, "other", "Other");
        putLabel(projectState, 5, "end", "End");
        putLabel(projectState, 6, "finish", "Finish");
        putLabel(projectState, 7, "Task Control", "Task Control");
        putLabel(projectState, 8, "report", "Report");
        putLabel(projectState, 9, "response", "Response");
        putLabel(projectState, 10, "issue", "Issue");
        putLabel(projectState, 11, "feedback", "Feedback");
        putLabel(projectState, 12, "acknowledged", "Acknowledged");
        putLabel(projectState, 13, "confirmed", "Confirmed");
        putLabel(projectState, 14, "assigned", "Assigned");
        putLabel(projectState, 15, "resolved", "Resolved");
        putLabel(projectState, 16, "closed", "Closed");

        projectStateColor.clear();
        projectStateColor.put("UserRole", "User Role");
        DatabaseReference userRole = languageNode(root).child("UserRole");
        userRole.setValue(projectStateColor);
        putLabel(userRole, 0, "roleAdmin", "Administrator");
        putLabel(userRole, 1, "roleProject", "Project manager");
        putLabel(userRole, 2, "roleTask", "Task planner");
        putLabel(userRole, 3, "roleUser", "User");
        putLabel(userRole, 4, "roleDisable", "Disable user");
    }
}

/*
 * Loads translation groups from the locale's language node and keeps a static key-to-text map that
 * translate uses across the app. Each group is parsed into an ItemGroup. collectTranslations
 * flattens all groups' labels into a new map, which MultiLanguageActivity installs on pause.
 * saveItem writes one edited label back to its group.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solvira.firebase.FirebaseUtil;
import solvira.firebase.GroupedRdTable;

public class TranslationStore extends GroupedRdTable<ItemGroup, LabelItem> {
    public static Map<String, String> translations = new HashMap<>();
    public static String translate(String key) {
        if (translations.containsKey(key)) {
            return translations.get(key);
        }
        // A missing key falls back to the key itself: "wait" shows as "wait" until a map
        // containing "wait" → "Wait" is installed.
        return key;
    }

    public TranslationStore(DatabaseReference root) {
        super(root);
        // altRef points at the language node under this store's ref, e.g. Language-en-US.
        altRef = LanguageSeeder.languageNode(ref);
    }

    private ItemGroup parseGroup(DataSnapshot dataSnapshot) {
        ItemGroup group = null;
        try {
            group = new ItemGroup(dataSnapshot);
        } catch (Exception e) {
        }
        return group;
    }

    @Override
    public ItemGroup parseGroup(DataSnapshot dataSnapshot, String key) {
        return parseGroup(dataSnapshot);
    }

    public void saveItem(String itemKey, LabelItem item, FirebaseUtil.ResultCallback callback) {
        // Example: group "UserRole" with label key "3" gives "UserRole/c/3".
        String path = itemKey + String.format("/c/%1$s", item.getKey());
        LanguageSeeder.writeData(ref, path, item, callback);
    }

    @Override
    public boolean isAllLoaded() {
        // Seeds the locale's labels on every call, then reports everything as loaded.
        LanguageSeeder.seedTaiwanLabels(ref);
        return true;
    }

    @Override
    public ItemGroup parseGroupUpdate(DataSnapshot dataSnapshot, String key) {
        return parseGroup(dataSnapshot);
    }

    public Map<String, String> collectTranslations() {
        Map<String, String> translations = new HashMap<>();
        for (int i = 0; i < groups.size(); i++) {
            ItemGroup group = groups.get(i);
            List<LabelItem> children = group.getChildren();
            for (int ci = 0; ci < children.size(); ci++) {
                // If a later group has the same itemKey, its text overwrites the earlier one.
                translations.put(children.get(ci).getString("itemKey"), children.get(ci).getString("itemText"));
            }
        }
        return translations;
    }
}
